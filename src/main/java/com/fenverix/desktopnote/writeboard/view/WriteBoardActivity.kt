/*
 * Hosts the note editing screen and chooses its view model from the "writeBoardType" extra: 101
 * selects CalendarWriteViewModel, 104 selects ClassTableWriteTableModel, and any other value
 * selects TextWriteBoardViewModel. initData loads content using the intent extras, and onObserve
 * copies the view model's LiveData into the title, editor, background and colour-tab views. Saving
 * starts from the back button, the complete and back icons, and onStop. The saveFlag result sets
 * isSave and calls onBackPressed again, so the first back press saves and the second one leaves. A
 * global layout listener measures the soft keyboard and sizes a spacer view to match it.
 */
package com.fenverix.desktopnote.writeboard.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.libui.setVisible
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.util.logD
import com.fenverix.common.util.toast
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.calendar.viewmodel.CalendarWriteViewModel
import com.fenverix.desktopnote.classtable.ClassTableWriteTableModel
import com.fenverix.desktopnote.text.viewmodel.TextWriteBoardViewModel
import com.fenverix.desktopnote.writeboard.viewmodel.WriteBoardViewModel
import com.fenverix.richtextx.view.RichEditText

class WriteBoardActivity : BaseActivity() {

    private val layoutId: Int = R.layout.activity_write_board

    //是否完成保存
    private var isSave = false

    //是否需要设置遮罩视图的高度
    private var needSetOccupiedHeight = true

    /**
     * Because of the safe call this is only null when there is no intent, so initData also calls
     * refreshData(0) when the extra is missing.
     */
    private val dataId by lazy {
        intent?.getIntExtra("dataId", 0)
    }

    private val writeBoardType by lazy {
        intent.getIntExtra("writeBoardType", -1)
    }

    private val widgetItemId by lazy {
        intent.extras?.getString("app_widget_item_id")
    }

    private val elementId by lazy {
        // A missing extra gives 0, and initData treats 0 as meaning there is no element to load.
        intent.getStringExtra("element_id")?.toLong() ?: 0
    }

    private val templatePath by lazy {
        intent?.getStringExtra("template_path")
    }

    private val isFromDesktop by lazy {
        intent.getBooleanExtra("key_is_from_desktop", false)
    }

    private val enterFrom by lazy {
        intent?.getStringExtra("key_enter_from")
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initWindow() {
        super.initWindow()
        resetStatusBar(1)
    }

    override fun initData() {
        super.initData()
        logD("dataId=$dataId widgetItemId=$widgetItemId elementId=$elementId templatePath=$templatePath")
        // Up to three loads can run here, one for each group of extras that is present.
        dataId?.let { viewModel.refreshData(it) }

        // This load runs only when both the widget item id and the template path are present.
        widgetItemId?.let { itemId ->
            templatePath?.let {
                viewModel.refreshData(itemId, it)
            }
        }

        if (elementId != 0L && templatePath != null) {
            viewModel.refreshData(elementId, templatePath!!)
        }
    }

    /**
     * The spacer is hidden on return, and the layout listener shows it again only when it measures
     * an open keyboard.
     */
    override fun onRestart() {
        super.onRestart()
        findViewById<View>(R.id.occupied_view).visibility = View.GONE
    }

    override fun onStop() {
        // Saves before the superclass stops, passing justSave = true, so this path differs from
        // the back button's save().
        save(true)
        super.onStop()
    }

    override fun onBackPressed() {
        // isSave is set only by the saveFlag observer. Until then, back starts a save, and the
        // observer then calls this method again to finish.
        if (isSave) {
            if (isFromDesktop) {
                // When the screen was opened from the desktop, the first app task is hidden from
                // recents before the activity finishes.
                val activityManager = this.getSystemService(ActivityManager::class.java)
                val appTasks = activityManager.appTasks
                if (appTasks.isNotEmpty()) {
                    appTasks[0].setExcludeFromRecents(true)
                }
            }

            super.onBackPressed()
        } else {
            save()
        }
    }

    override fun initView() {
        super.initView()

        when (writeBoardType) {
            // For type 108, if either extra is missing, initView returns early: no layout
            // listener, colour list or click handlers are set up.
            108 -> {
                widgetItemId ?: return
                templatePath ?: return
            }
            104 -> {
                findViewById<EditText>(R.id.first_title).isEnabled = true
            }
        }

        val layout = findViewById<ConstraintLayout>(R.id.write_broad_root)
        addLayoutListener(layout)

        initRecyclerView()
        onClick()
    }

    private fun initRecyclerView() {
        // This sets up a horizontal strip with one swatch per colour string from
        // ColorUtil.loadColorList.
        val lm = androidx.recyclerview.widget.LinearLayoutManager(this)
        lm.orientation = LinearLayoutManager.HORIZONTAL
        val adapter =
            BaseAdapter<String>(com.fenverix.desktopnote.R.layout.list_color_selector_item)
        adapter.setOnBindListener { data, itemView, position ->
            val backgroundView = itemView.findViewById<View>(R.id.color_view)
            // The colour strings are parsed with Color.parseColor, so each entry must be a valid
            // colour string such as "#RRGGBB".
            val bgColor = data[position]
            backgroundView.background =
                com.fenverix.common.view.ColorDrawable(Color.parseColor(bgColor), 1f * 10)

            val colorItemLayout = itemView.findViewById<FrameLayout>(R.id.color_item)
            // Tapping a swatch stores the colour in the view model, and the backgroundColor
            // observer then repaints the root.
            colorItemLayout.setOnClickListener { changeBg(bgColor) }
        }
        findViewById<RecyclerView>(R.id.color_selector_recyclerview).layoutManager = lm
        findViewById<RecyclerView>(R.id.color_selector_recyclerview).adapter = adapter
        adapter.replaceAll(com.fenverix.common.util.ColorUtil.loadColorList())
    }

    /**
     * The view model is created lazily on first use, so writeBoardType must already be readable
     * from the intent at that point.
     */
    private val viewModel: WriteBoardViewModel<*> by lazy {
        Log.d(TAG, ": writeBoardType=$writeBoardType")
        when (writeBoardType) {
            101 -> {
                getViewModel(CalendarWriteViewModel::class.java)
            }
            104 -> {
                getViewModel(ClassTableWriteTableModel::class.java)
            }
            else -> {
                getViewModel(TextWriteBoardViewModel::class.java)
            }
        }
    }

    override fun onObserve() {
        viewModel.firstTitle.observe(this) { firstTitle ->
            findViewById<EditText>(R.id.first_title).setText(firstTitle)
        }
        viewModel.secondTitle.observe(this) { secondTitle ->
            findViewById<TextView>(R.id.second_title).setText(secondTitle)
        }
        viewModel.text.observe(this) { text ->
            findViewById<RichEditText>(R.id.et_write).setTextFromHtml(text, null)
        }
        // "#1A000000" is never painted as it is. It is swapped for the second entry of the colour
        // list, the same swap save() makes.
        viewModel.backgroundColor.observe(this) { backgroundColor ->
            findViewById<ConstraintLayout>(R.id.write_broad_root).setBackgroundColor(
                Color.parseColor(
                    if (backgroundColor == "#1A000000")
                        com.fenverix.common.util.ColorUtil.loadColorList()[1]
                    else backgroundColor
                )
            )
        }
        viewModel.textSize.observe(this) { textSize ->
            findViewById<RichEditText>(R.id.et_write).setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                textSize
            )
        }
        viewModel.textColor.observe(this) { textColor ->
            findViewById<RichEditText>(R.id.et_write).setTextColor(
                Color.parseColor(
                    textColor
                )
            )
        }

        // Any save result, success or failure, marks the screen as saved and leaves through
        // onBackPressed. The widget is refreshed only on success.
        viewModel.saveFlag.observe(this) { isSuccess ->
            isSave = true
            if (isSuccess) {
                viewModel.refreshWidget()
                toast("保存成功")
            } else {
                toast("保存失败")
            }
            onBackPressed()
        }

        viewModel.showColorTab.observe(this) { isShowColorTab ->
            isShowColorTab?.let { findViewById<FrameLayout>(R.id.btn_color).setVisible(it) }
        }
    }

    private fun onClick() {
        findViewById<FrameLayout>(R.id.done_bt)
            .setOnClickListener { done() }
        findViewById<FrameLayout>(R.id.list)
            .setOnClickListener { list() }
        findViewById<FrameLayout>(R.id.btn_color)
            .setOnClickListener {
                // 显示或隐藏选色器
                val recycler = findViewById<RecyclerView>(R.id.color_selector_recyclerview)
                // The hide path fades the strip out while moving it down by linearLayout2's
                // height, and sets it to GONE only when the animation ends.
                if (recycler.isVisible) {
                    recycler.animate()
                        .alpha(0F)
                        .translationY(findViewById<LinearLayout>(R.id.linearLayout2).height.toFloat())
                        .setDuration(500)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                recycler.visibility = View.GONE
                            }
                        })
                } else {
                    // The strip must be visible at alpha 0 before it can fade in. A negative
                    // translationY moves it up by linearLayout2's height.
                    recycler.isVisible = true
                    recycler.alpha = 0F
                    recycler.animate()
                        .alpha(1F)
                        .translationY(findViewById<LinearLayout>(R.id.linearLayout2).height.toFloat() * -1)
                        .setDuration(500)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                recycler.visibility = View.VISIBLE
                            }
                        })
                }
            }
        findViewById<FrameLayout>(R.id.btn_indent)
            .setOnClickListener { findViewById<RichEditText>(R.id.et_write).indent() }
        findViewById<ImageView>(R.id.write_complete)
            .setOnClickListener { save() }
        findViewById<ImageView>(R.id.write_back)
            .setOnClickListener { save() }
        findViewById<View>(R.id.wake_up)
            .setOnClickListener {
                // Focuses the editor, opens the keyboard and puts the caret after the last
                // character.
                val edit = findViewById<RichEditText>(R.id.et_write)
                edit.requestFocus()
                val imm =
                    edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                imm.showSoftInput(edit, 0)
                edit.setSelection(edit.editableText.length)
            }
        findViewById<EditText>(R.id.first_title).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {}

                // Every change to the title is pushed to the view model at once, so a save always
                // uses the latest title.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.setCurrentFirstTitle(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
    }

    /**
     * Takes the background colour from the view model and the content from the editor, then passes
     * both to saveData.
     */
    private fun save(justSave: Boolean = false) {
        val textString = findViewById<RichEditText>(R.id.et_write).text.toString()
        // With no colour stored yet, the value "#1A000000" is used.
        val backgroundColor = viewModel.backgroundColor.value?: "#1A000000"

        // The chosen colour is kept when the view model reports isBindText or the note has real
        // text. Empty text, blank text, and exactly "\n\n" all count as no text and store
        // "#1A000000". For example, the text "hi" with a stored "#1A000000" saves
        // loadColorList()[1], while an empty note saves "#1A000000".
        val checkedBackgroundColor: String = if (viewModel.isBindText() ||
            (textString.isNotBlank() && textString != "\n\n")) {
            if (backgroundColor == "#1A000000") {
                com.fenverix.common.util.ColorUtil.loadColorList()[1]
            } else {
                backgroundColor
            }
        } else {
            "#1A000000"
        }

        // The editor's HTML is saved, not the plain text that was checked above, so formatting is
        // kept.
        val text = findViewById<RichEditText>(R.id.et_write).htmlText
        viewModel.saveData(text, checkedBackgroundColor, justSave)
    }

    private fun changeBg(color: String) {
        viewModel.setBackgroundColor(color)
    }

    private fun list() {
        findViewById<RichEditText>(R.id.et_write).switchToListOnThisLine()
    }

    private fun done() {
        // First strikes through the current line, then recolours it while needPushRevokeStack is
        // false. The flag is set back to true afterwards so later edits use the default again.
        findViewById<RichEditText>(R.id.et_write).switchDeleteLineOnThisLine()
        findViewById<RichEditText>(R.id.et_write).needPushRevokeStack = false
        findViewById<RichEditText>(R.id.et_write).switchTextColorOnThisLine(resources.getColor(R.color.done))
        findViewById<RichEditText>(R.id.et_write).needPushRevokeStack = true
    }

    private fun addLayoutListener(mainView: View) {
        // Runs on every layout pass of the root view.
        mainView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            mainView.getWindowVisibleDisplayFrame(rect)
            val screenHeight = mainView.rootView.height.toDouble()
            // This is the height of the root view minus the bottom of the visible frame.
            val heightDifference =
                (screenHeight - rect.bottom).toInt() // heightDiff表示当前状态下实际软键盘和可视区域的高度差，即得到了软键盘的高度

            // A gap larger than a quarter of the root height counts as an open keyboard. For
            // example, a root of 2400 with a bottom of 1500 gives 900, which is more than 600.
            if (heightDifference > screenHeight * 0.25) {
                // INVISIBLE keeps the spacer's height in the layout, while GONE removes its space.
                findViewById<View>(R.id.occupied_view).visibility = View.INVISIBLE
                // The spacer height is set only on the first keyboard measurement, as the gap
                // minus the navigation bar height, for example 900 - 120 = 780. Later keyboards of
                // another height reuse that first value.
                if (needSetOccupiedHeight) {
                    val layoutParams =
                        findViewById<View>(R.id.occupied_view).layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = heightDifference - getNavBarHeight()
                    findViewById<View>(R.id.occupied_view).layoutParams = layoutParams
                    needSetOccupiedHeight = false
                }
            } else {
                findViewById<View>(R.id.occupied_view).visibility = View.GONE
            }
        }
    }

    //默认的NAVIGATION_BAR高度
    private fun getNavBarHeight(): Int {
        // Returns 0 when no navigation bar view is found or when the system
        // "navigation_bar_height" dimension cannot be found.
        val flag = isNavigationBarExist()
        if (!flag) return 0
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            //获取NavigationBar的高度
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }


    //判断手机是否有navigation bar
    private fun isNavigationBarExist(): Boolean {

        // Looks only at the decor view's direct children for one whose resource entry name is
        // "navigationBarBackground".
        val viewGroup =
            window.decorView as ViewGroup
        for (i in 0 until viewGroup.childCount) {
            // Children with no id are skipped before the name lookup, because getResourceEntryName
            // cannot resolve View.NO_ID.
            if (viewGroup.getChildAt(i).id != View.NO_ID) {
                if ("navigationBarBackground" == resources.getResourceEntryName(
                        viewGroup.getChildAt(
                            i
                        ).id
                    )
                ) {
                    logD("存在底部导航栏")
                    return true
                }
            }
        }
        logD("不存在底部导航栏")
        return false
    }

    companion object {
        const val TAG = "WriteBoardActivity测试"
    }
}
