/*
 * Edits the text and color type of one timetable entry, loaded by the id passed in the intent
 * extras, through TableWriteVm. The view model's table LiveData sets the background and fills the
 * editor from HTML. Saving hands the editor text to the view model; its saveFlag result marks the
 * screen as saved, broadcasts a widget refresh on success, then calls onBackPressed again so the
 * screen closes. Toolbar buttons add bullets or toggle a done style on the caret's line, and a
 * layout listener sizes a spacer to the soft keyboard.
 */
package com.fenverix.desktopnote.ui.timetable

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Html
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.base.BaseActivity
import com.fenverix.desktopnote.databinding.ActivityTableWriteBinding
import com.fenverix.desktopnote.model.bean.TimeTable
import com.fenverix.desktopnote.ui.myclass.ClassWidget
import com.fenverix.desktopnote.util.BackgroundUtil
import com.fenverix.common.util.toast

class TableWriteActivity : BaseActivity() {
    private lateinit var binding: ActivityTableWriteBinding
    private lateinit var vm: TableWriteVm
    private val editText by lazy { binding.etNoteWrite }
    /**
     * Stays -1 if the extras lack "tableId"; the !! on extras throws if the intent carries no
     * extras at all.
     */
    private var tableId = -1
    /**
     * Until saveFlag delivers a result, back presses trigger a save instead of leaving.
     */
    private var isSave = false
    /**
     * The spacer height is taken only from the first keyboard measurement; later changes in
     * keyboard height do not resize it.
     */
    private var needSetOccupiedHeight = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_table_write)
        vm = ViewModelProvider(this).get(TableWriteVm::class.java)
        tableId = intent.extras!!.getInt("tableId", tableId)
        binding.run {
            lifecycleOwner = this@TableWriteActivity
            activity = this@TableWriteActivity
            vm = this@TableWriteActivity.vm
        }

        initView()
        initObserve()
        initListener()
        // Called after the observers are registered so the loaded table reaches the editor and
        // background.
        vm.refreshData(tableId)
    }

    override fun onRestart() {
        super.onRestart()

        // Hides the keyboard spacer on return to the screen; the layout listener shows it again
        // once a keyboard is measured.
        binding.occupiedView.visibility=View.GONE
    }

    override fun onBackPressed() {
        if (isSave)
            super.onBackPressed()
        else
            save()
    }

    private fun initView() {
        resetStatusBar(1,binding.statusBar)
        binding.task1Logo.background = BackgroundUtil.getCircleDrawable(resources.getColor(R.color.task1),6f)
        binding.task2Logo.background = BackgroundUtil.getCircleDrawable(resources.getColor(R.color.task2),6f)
        binding.task3Logo.background = BackgroundUtil.getCircleDrawable(resources.getColor(R.color.task3),6f)
    }

    private fun initObserve() {
        vm.table.observe(this, object : Observer<TimeTable> {
            override fun onChanged(table: TimeTable) {
                changeBg(table.type)
                // Html.fromHtml turns the stored markup into styled spans in the editor.
                editText.setText(Html.fromHtml(table.text))
            }
        })
        
        vm.saveFlag.observe(this, object : Observer<Boolean> {
            override fun onChanged(b: Boolean) {
                // Set whether or not the save succeeded, so the onBackPressed below closes the
                // screen even on failure.
                isSave = true
                if (b) {
                    var intent = Intent(this@TableWriteActivity, ClassWidget::class.java)
                    intent.action = "refreshClassWidget"
                    sendBroadcast(intent)
                    toast("保存成功")
                } else {
                   toast("保存失败")
                }
                // isSave is now true, so this reaches super.onBackPressed instead of saving again.
                onBackPressed()
            }
        })
    }

    private fun initListener() {
        addLayoutListener(binding.noteWriteParent)
    }

    fun onClick(v: View) {
        when(v.id) {
            R.id.write_complete -> {
                save()
            }
            R.id.write_back -> {
                save()
            }
            R.id.done_bt -> {
                done()
            }
            R.id.list -> {
                list()
            }
            R.id.wake_up -> {
                // Focuses the editor, opens the keyboard and moves the caret to the end of the
                // text.
                editText.run {
                    requestFocus()
                    val inputMethodManager = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.showSoftInput(this, 0)
                   val spannable = editText.editableText
                    Selection.setSelection(spannable, spannable.length)
                }
            }
            R.id.task1->{
                // Changes the type on the loaded table object in place and throws if the table has
                // not been loaded yet.
                vm.table.value!!.type=1
                changeBg(1)
            }
            R.id.task2->{
                vm.table.value!!.type=2
                changeBg(2)
            }
            R.id.task3->{
                vm.table.value!!.type=3
                changeBg(3)
            }
        }
    }

    private fun save() {
        vm.saveClass(editText.text)

    }

    /**
     * Type 0 uses the same color as type 1; any other value leaves the background unchanged.
     */
    private fun changeBg(type:Int) {
        when(type) {
            0 ->  binding.noteWriteParent.setBackgroundColor(resources.getColor(R.color.task1))
            1 ->  binding.noteWriteParent.setBackgroundColor(resources.getColor(R.color.task1))
            2 ->  binding.noteWriteParent.setBackgroundColor(resources.getColor(R.color.task2))
            3 ->  binding.noteWriteParent.setBackgroundColor(resources.getColor(R.color.task3))
        }

    }

    private fun list() {
        val index = editText.selectionStart
        //当前段落
        val line = editText.layout.getLineForOffset(index)
        //起始位置
        val sStart = editText.layout.getLineStart(line)
        editText.text.insert(sStart, "● ")
    }

    /**
     * Toggles a strikethrough-and-color "done" style on the caret's layout line.
     */
    private fun done() {
        val index = editText.selectionStart
        //当前段落
        val line = editText.layout.getLineForOffset(index)
        //终止位置
        val sEnd = editText.layout.getLineEnd(line)
        //起始位置
        val sStart = editText.layout.getLineStart(line)
        //一行的内容
        val tempString = editText.text.subSequence(sStart, sEnd).toString()
        //该段有无添加过相应样式
        val spansStrike = editText.text.getSpans(
            sStart,
            sEnd, StrikethroughSpan::class.java)
        val spansColor = editText.text.getSpans(
            sStart,
            sEnd, ForegroundColorSpan::class.java)
        // Styles the line only when neither span kind touches it. Otherwise it removes every
        // overlapping span of both kinds, including spans that reach past this line.
        if (spansStrike.isEmpty() && spansColor.isEmpty()) {
            //添加删除线样式
            val sb = SpannableString(tempString)
            sb.setSpan(
                StrikethroughSpan(), 0, sb.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            //添加颜色样式
            sb.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.done)),
                0,
                sb.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            // After the delete, a caret inside the removed range collapses to sStart, so the next
            // insert lands where the line was. The copy has the same length, so restoring index
            // puts the caret back in place.
            editText.text.delete(sStart, sEnd)
            editText.text.insert(editText.selectionStart, sb)
            editText.setSelection(index)
        } else {
            for (sp in spansStrike) { //去掉style属性
                editText.text.removeSpan(sp)
            }
            for (sp in spansColor) { //去掉style属性
                editText.text.removeSpan(sp)
            }
        }
    }

    /**
     * Treats the keyboard as shown when the hidden part below the visible frame exceeds a quarter
     * of the root height. Example: with a root height of 2000 and a visible bottom of 1200, the
     * hidden part is 800, which is more than 500, so the spacer is shown at 800. With a visible
     * bottom of 1900, the hidden part is 100 and the spacer is hidden.
     */
    private fun addLayoutListener(mainView: View) {
        mainView.viewTreeObserver
            .addOnGlobalLayoutListener {
            val rootView = mainView.rootView
            val screenHeight = rootView.height
            val r = Rect()
            //获取当前界面可视部分
            mainView.getWindowVisibleDisplayFrame(r)
            //若不可视区域高度大于1/4左右，则键盘显示
            val keyboardHeight = screenHeight - (r.bottom)
            if (keyboardHeight > screenHeight * 0.25) {
                binding.occupiedView.visibility=View.VISIBLE
                if (needSetOccupiedHeight) {
                    val layoutParams = binding.occupiedView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height=keyboardHeight
                    binding.occupiedView.layoutParams=layoutParams
                    needSetOccupiedHeight=false
                }

            } else {
                binding.occupiedView.visibility=View.GONE
            }
        }
    }
}
