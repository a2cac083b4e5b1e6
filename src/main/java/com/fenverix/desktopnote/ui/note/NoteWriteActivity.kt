/*
 * Edits a note or table in a rich-text editor: the launch intent picks the view model, `initData`
 * loads the entry by id, and observers write the HTML text and background colour into the views.
 * Saving turns the editor's spans into HTML and hands them to the view model. The `saveFlag`
 * observer then sets `isSave` and calls `onBackPressed` again, so the second pass finishes the
 * activity. Toolbar clicks go through `onClick` to editor actions and an animated colour picker. A
 * layout listener sizes a placeholder view to the keyboard height.
 */
package com.fenverix.desktopnote.ui.note

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Rect
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenverix.desktopnote.base.BindingActivity
import com.fenverix.desktopnote.base.MyAdapter
import com.fenverix.common.util.logD
import com.fenverix.common.util.toast
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.databinding.ActivityNoteWriteBinding
import com.fenverix.desktopnote.ui.myclass.TableWriteVm
import com.fenverix.desktopnote.ui.note.viewmodel.NoteWriteVm
import com.fenverix.desktopnote.util.BackgroundUtil
import com.fenverix.desktopnote.viewmodel.WriteBoardViewModel

class NoteWriteActivity : BindingActivity<ActivityNoteWriteBinding>() {
    private val editText by lazy { binding.etNoteWrite }

    /**
     * The -1 here is replaced in `initField` by the extra "dataId", which falls back to 0 when the
     * key is missing.
     */
    private var dataId = -1
    private lateinit var vm: WriteBoardViewModel<*>
    /**
     * Gates `onBackPressed`: while false, a back press saves instead of leaving. It becomes true
     * once `saveFlag` emits, whether the save succeeded or failed.
     */
    private var isSave = false
    /**
     * The placeholder height is set only from the first keyboard measurement. Later keyboard size
     * changes do not resize it.
     */
    private var needSetOccupiedHeight = true

    override fun initWindow() {
        super.initWindow()
        resetStatusBar(darkFont = true, statusBar = binding.statusBar)  //开启沉浸式状态栏
    }

    override fun initField() {
        super.initField()
        // Both `extras!!` calls throw if the activity is started without any extras.
        dataId = intent.extras!!.getInt("dataId", 0)
        val writeBoardType = intent.extras!!.getInt("writeBoardType", 2)
        // Types 1 and 2 share `NoteWriteVm`. Any other value, such as 3, uses `TableWriteVm`, and
        // a missing type falls back to 2.
        vm = when (writeBoardType) {
            1, 2 -> ViewModelProvider(this).get(NoteWriteVm::class.java)
            else -> ViewModelProvider(this).get(TableWriteVm::class.java)
        }
        vm.writeBoardType = writeBoardType
        binding.activity = this
        binding.vm = vm
    }

    override fun initData() {
        super.initData()
        // The loaded text and colour come back through the LiveData observed in `onObserve`.
        vm.refreshData(dataId)
    }

    override fun onRestart() {
        super.onRestart()
        // Hides the placeholder on return. The layout listener shows it again when the keyboard
        // opens.
        binding.occupiedView.visibility = View.GONE
    }

    override fun onBackPressed() {
        if (isSave) {
            super.onBackPressed()
        } else {
            save()
        }
    }

    override fun initView() {
        // Only type 3 enables `firstTitle`.
        if (vm.writeBoardType == 3) {
            //设置第一
            binding.firstTitle.isEnabled = true
        }
        addLayoutListener(binding.noteWriteParent)
        initRecyclerView()

    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        // Each item is a colour type that becomes a rounded swatch. A tap goes through `changeBg`
        // to the view model, so the background observer repaints the parent.
        val adapter = MyAdapter<Int>(R.layout.list_color_selector_item).apply {
            setOnBindListener { data, holder, position ->
                val colorView = holder.itemView.findViewById<View>(R.id.color_view)
                val color = data[position]
                val drawable = ColorDrawable(BackgroundUtil.getBgColor(color),10f)
                colorView.background = drawable
                holder.itemView.findViewById<FrameLayout>(R.id.color_item).setOnClickListener {
                    changeBg(color)
                }
            }
        }
        binding.colorSelectorRecyclerview.layoutManager = manager
        binding.colorSelectorRecyclerview.adapter = adapter
        // The picker always offers the fixed colour types 1 to 9.
        adapter.replaceAll(listOf(1, 2, 3, 4, 5, 6, 7, 8, 9))
    }

    override fun onObserve() {
        vm.text.observe(this) {
            logD("源文本=$it")
            // Each emission replaces the whole editor content with the parsed HTML.
            binding.etNoteWrite.setHtml(it, null)
        }
        vm.backgroundColorType.observe(this) {
            binding.noteWriteParent.setBackgroundColor(BackgroundUtil.getBgColor(it))
        }
        vm.saveFlag.observe(this) {
            // `isSave` is set before calling `onBackPressed`, so that call reaches `super` and
            // finishes rather than saving again.
            isSave = true
            if (it) {
                vm.refreshWidget()
                toast("保存成功")
            } else {
                toast("保存失败")
            }
            onBackPressed()
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.wake_up -> editText.apply {
                requestFocus()
                val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.showSoftInput(this, 0)
                // Puts the cursor at the end of the text after the keyboard is requested.
                setSelection(editableText.length)
            }
            R.id.write_complete -> save()
            R.id.write_back -> save()
            R.id.list -> list()
            R.id.done_bt -> done()
            R.id.color -> {
                val colorSelectorView = binding.colorSelectorRecyclerview
                if (colorSelectorView.visibility == View.VISIBLE) {
                    // Hiding fades out and slides down by the height of `linearLayout2`. The view
                    // becomes `GONE` only when the animation ends, so the fade stays visible.
                    colorSelectorView.animate()
                        .alpha(0f)
                        .translationY(binding.linearLayout2.height.toFloat())
                        .setDuration(500)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                colorSelectorView.visibility = View.GONE
                            }
                        })
                } else {
                    colorSelectorView.visibility = View.VISIBLE
                    // Alpha is reset to 0 so the fade-in starts from transparent, even if it was
                    // left partly visible.
                    colorSelectorView.alpha = 0f
                    colorSelectorView.animate()
                        .alpha(1f)
                        .translationY(binding.linearLayout2.height * -1f)
                        .setDuration(500)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                colorSelectorView.visibility = View.VISIBLE
                            }
                        })
                }
            }
            R.id.indent -> editText.indent()
            R.id.revoke -> editText.revoke()
        }
    }

    /**
     * 保存
     */
    private fun save() {
        val fromHtml = editText.text.toString()
        // The `!!` throws if the background colour LiveData has no value yet.
        var backgroundType: Number = vm.backgroundColorType.value!!
        // Text that is exactly "" or "\n\n" is saved with background type 0, while the view
        // model's current colour stays as it is.
        if (fromHtml == "" || fromHtml == "\n\n") {
            backgroundType = 0
        }
        // This assumes the editor's text is a `Spanned`. The HTML keeps the list, strike-through
        // and colour spans.
        val htmlText = Html.toHtml(editText.text as Spanned)
        vm.save(htmlText, backgroundType.toInt())
    }

    /**
     * 切换颜色
     */
    internal fun changeBg(type: Int) {
        vm.setBackgroundColorType(type)
    }

    /**
     * 给当前行添加无序列表
     */
    private fun list() {
        editText.switchToListOnThisLine()
    }

    /**
     * 给当前行添加删除线
     */
    private fun done() {
        editText.switchDeleteLineOnThisLine()
        // `needPushRevokeStack` is cleared only around the colour switch and restored right after,
        // so later edits run with it set again.
        editText.needPushRevokeStack = false
        editText.switchTextColorOnThisLine(resources.getColor(R.color.done))
        editText.needPushRevokeStack = true
    }

    /**
     * 监听系统键盘高度
     */
    private fun addLayoutListener(mainView: View) {
        mainView.viewTreeObserver.addOnGlobalLayoutListener {
            /**
             * 这里要弄清楚的是，setContentView(R.layout.xxxxxxx)方法实际上把布局添加到id为content的布局中
             * 其中根布局是DecorView(FrameLayout)
             */
            val r = Rect()
            //获取当前窗口的大小，原点为(0,0)
            mainView.getWindowVisibleDisplayFrame(r)
            //获取具体屏幕具体的高度
            val screenHeight = mainView.rootView.height
            // For example, with a 2400 px root view and a visible bottom of 1500, the keyboard
            // height is 900. That is above 600, a quarter of the screen, so the keyboard counts as
            // shown.
            val keyboardHeight = screenHeight - r.bottom
            if (keyboardHeight > screenHeight * 0.25) { //键盘高度大于屏幕的1/4
                // `INVISIBLE` keeps the placeholder's space in the layout, so the content is
                // pushed above the keyboard.
                binding.occupiedView.visibility = View.INVISIBLE
                if (needSetOccupiedHeight) {
                    binding.occupiedView.apply {
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            // For example, 900 minus a 126 px navigation bar gives 774. When no
                            // bar is detected, the full 900 is used.
                            height = keyboardHeight - navBarHeight
                        }
                    }
                    needSetOccupiedHeight = false
                }
            } else {
                binding.occupiedView.visibility = View.GONE
            }
        }
    }

    /**
     * 获取底部导航栏的高度,不存在底部导航栏时为0
     */
    private val navBarHeight: Int
        get() {
            if (!isNavigationBarExist()) {
                return 0
            }
            val resources = resources
            // Looks up the platform's "navigation_bar_height" dimen at runtime. If it cannot be
            // resolved, the height stays 0.
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            var height = 0
            if (resourceId > 0) {
                height = resources.getDimensionPixelSize(resourceId)
            }
            return height
        }

    /**
     * 返回是否存在底部导航栏
     */
    private fun isNavigationBarExist(): Boolean {
        val vp = this.window.decorView as ViewGroup
        // Scans only the direct children of the `DecorView` for a view whose id entry name is
        // "navigationBarBackground". Children with id -1 are skipped, since they have no entry
        // name to look up.
        for (i in 0 until vp.childCount) {
            if (vp.getChildAt(i).id != -1 && "navigationBarBackground" == resources.getResourceEntryName(
                    vp.getChildAt(
                        i
                    ).id
                )
            ) {
                logD("存在底部导航栏")
                return true
            }
        }
        logD("不存在底部导航栏")
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_note_write
    }
}
