/*
 * Edits a single note. On creation it reads a note id and a time from the launching intent, hands
 * them to NoteWriteVm and loads the note; the note's HTML text fills the editor and its type picks
 * the background colour. Clicks routed through onClick change the type, prefix a bullet, toggle a
 * done style on the current line, or save. A save result from saveFlag marks the screen saved,
 * broadcasts a refresh to three widget classes, shows a toast and re-enters onBackPressed, which
 * then closes the screen. A global layout listener compares the visible window frame with the root
 * height to show a placeholder sized like the soft keyboard.
 */
package com.fenverix.desktopnote.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Html
import android.text.Selection
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.base.BaseActivity
import com.fenverix.desktopnote.databinding.ActivityNoteWriteBinding
import com.fenverix.desktopnote.ui.widget.NoteWidget
import com.fenverix.desktopnote.ui.widget.Note_2_Widget
import com.fenverix.desktopnote.ui.widget.Note_3_Widget
import com.fenverix.desktopnote.util.BackgroundUtil
import com.fenverix.desktopnote.util.toast

class NoteWriteActivity : BaseActivity() {
    private lateinit var binding: ActivityNoteWriteBinding
    private lateinit var vm: NoteWriteVm
    /**
     * Stays -1 when the intent has no noteId extra, and is passed to refreshData unchanged.
     */
    private var noteId=-1
    private val editText by lazy { binding.etNoteWrite }
    /**
     * Only the saveFlag observer sets this, so the first back press saves instead of closing.
     */
    private var isSave=false
    /**
     * Cleared after the first keyboard measurement, so the placeholder height is set only once per
     * activity instance.
     */
    private var needSetOccupiedHeight=true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_note_write)
        vm=ViewModelProvider(this).get(NoteWriteVm::class.java)
        // The intent must carry extras, or the non-null assertion throws.
        noteId=intent.extras!!.getInt("noteId",noteId)
        binding.lifecycleOwner=this
        binding.activity=this
        binding.vm=vm
        initView()
        initObserve()
        initListener()
        // Set before refreshData, so the view model already has the time when it loads the note.
        vm.ms=intent.extras!!.getLong("time",0)
        vm.refreshData(noteId)
    }


    override fun onRestart() {
        super.onRestart()
        //重新回到界面时隐藏键盘占位视图
        binding.occupiedView.visibility=View.GONE
    }

    /**
     * Closing waits for a save result. The first press saves, then the observer sets isSave and
     * calls this again, and that second call closes the screen.
     */
    override fun onBackPressed() {
        if (isSave){
            super.onBackPressed()
        }else{
            save()
        }
    }

    private fun initView(){
        resetStatusBar(1,binding.statusBar)
        binding.task1Logo.background=BackgroundUtil.getCircleDrawable(resources.getColor(R.color.task1),6f)
        binding.task2Logo.background=BackgroundUtil.getCircleDrawable(resources.getColor(R.color.task2),6f)
        binding.task3Logo.background=BackgroundUtil.getCircleDrawable(resources.getColor(R.color.task3),6f)
    }
    private fun initObserve(){
        vm.note.observe(this, Observer {
            changeBg(it.type)
            // The stored note text is HTML, so it is parsed into styled text before it is shown.
            editText.setText(Html.fromHtml(it.text))
        })
        vm.saveFlag.observe(this, Observer {
            // Set on both success and failure, so the following onBackPressed always closes
            // instead of saving again.
            isSave=true
            if (it){
                sendBroadcast(Intent(this,NoteWidget::class.java).apply {
                    action="refreshWidget"
                })
                sendBroadcast(Intent(this,Note_2_Widget::class.java).apply {
                    action="refreshWidget"
                })
                sendBroadcast(Intent(this,Note_3_Widget::class.java).apply {
                    action="refreshWidget"
                })
                toast("保存成功")
            }else{
                toast("保存失败")
            }
            onBackPressed()
        })
    }
    private fun initListener(){
        addLayoutListener(binding.noteWriteParent)
    }

    fun onClick(v: View){
        when(v.id){
            R.id.write_complete->save()
            R.id.write_back->save()
            R.id.task1->{
                // Needs a loaded note. The type is changed in place on the LiveData value and is
                // persisted only when saved.
                vm.note.value!!.type=1
                changeBg(1)
            }
            R.id.task2->{
                vm.note.value!!.type=2
                changeBg(2)
            }
            R.id.task3->{
                vm.note.value!!.type=3
                changeBg(3)
            }
            R.id.list->list()
            R.id.done_bt->done()
            R.id.wake_up->{
                editText.requestFocus()
                val imm = editText.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, 0)
                // After focusing, the cursor is moved to the end of the text.
                var editable = editText.editableText
                Selection.setSelection(editable, editable.length)
            }
        }
    }
    private fun save(){
        vm.saveNote(editText.text)
    }
    /**
     * Types 0 and 1 share the task1 colour. Any other value leaves the background as it was.
     */
    private fun changeBg(type:Int){
        when(type){
            0->binding.noteWriteParent.setBackgroundColor(resources.getColor(R.color.task1))
            1->binding.noteWriteParent.setBackgroundColor(resources.getColor(R.color.task1))
            2->binding.noteWriteParent.setBackgroundColor(resources.getColor(R.color.task2))
            3->binding.noteWriteParent.setBackgroundColor(resources.getColor(R.color.task3))
        }
    }
    /**
     * Puts the bullet at the start of the layout line that holds the cursor. On a wrapped
     * paragraph this is the visual line, not the start of the paragraph.
     */
    private fun list(){
        val selectStart=editText.getSelectionStart()
        val lineIndex=editText.layout.getLineForOffset(selectStart)
        val lineStart=editText.layout.getLineStart(lineIndex)
        editText.text.insert(lineStart,"● ")
    }
    /**
     * Toggles the done style on the cursor's layout line. If no strikethrough or foreground colour
     * span overlaps the line, the line is replaced by a copy that carries both spans. Otherwise
     * every such overlapping span is removed.
     */
    private fun done(){
        val selectStart=editText.getSelectionStart()
        val lineIndex=editText.layout.getLineForOffset(selectStart)
        val lineEnd=editText.layout.getLineEnd(lineIndex)
        val lineStart=editText.layout.getLineStart(lineIndex)
        val text=editText.text.subSequence(lineStart,lineEnd).toString()
        val spans=editText.text.getSpans(lineStart,lineEnd,StrikethroughSpan::class.java)
        val colorSpans=editText.text.getSpans(lineStart,lineEnd,ForegroundColorSpan::class.java)
        if (spans.isNullOrEmpty() && colorSpans.isNullOrEmpty()){
            // The copy is built from plain toString text, so any other spans on the line are lost
            // when it replaces the original.
            SpannableString(text).apply {
                setSpan(StrikethroughSpan(),0,length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                setSpan(ForegroundColorSpan(resources.getColor(R.color.done)),0,length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }.apply {
                editText.text.delete(lineStart,lineEnd)
                editText.text.insert(editText.selectionStart,this)
            }
            // Puts the cursor back at its offset from before the replace.
            editText.setSelection(selectStart)
        }else{
            spans.forEach { editText.text.removeSpan(it) }
            colorSpans.forEach { editText.text.removeSpan(it) }
        }
    }

    private fun addLayoutListener(mainView: View){
        mainView.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val r = Rect();
                    mainView.getWindowVisibleDisplayFrame(r)
                    val screenHeight = mainView.getRootView().getHeight()
                    val heightDifference = screenHeight - r.bottom
                    //当键盘弹出时绘制遮罩
                    if (heightDifference > screenHeight * 0.25){
                        binding.occupiedView.visibility=View.VISIBLE
                        if (needSetOccupiedHeight){
                            binding.occupiedView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                                   height=heightDifference
                            }
                            needSetOccupiedHeight=false
                        }
                    }else{
                        binding.occupiedView.visibility=View.GONE
                    }
                }
            })
    }

}
