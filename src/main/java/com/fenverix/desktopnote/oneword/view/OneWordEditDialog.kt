/*
 * Edits one OneWords item in a centered dialog. The fields start from the passed item, and confirm
 * writes both fields back into that same object before handing it to onConfirm, so callers holding
 * that reference see the change. A delete option exists only when a delete callback is given.
 */
package com.fenverix.desktopnote.oneword.view

import android.content.Context
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import com.example.libui.setVisible
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R
import com.fenverix.libmodel.model.OneWords
import kotlinx.android.synthetic.main.dialog_one_word_edit.*

class OneWordEditDialog(
    private val inOneWord: OneWords,
    private val onConfirm: (OneWords) -> Unit,
    private val onDelete: ((OneWords) -> Unit)? = null
) : BaseDialogFragment() {


    override fun getLayoutId(): Int = R.layout.dialog_one_word_edit

    override fun getGravity(): Int = Gravity.CENTER



    override fun initView() {
        super.initView()
        et_content.setText(inOneWord.text)
        et_author.setText(inOneWord.from)
        btn_confirm.setOnClickListener {
            inOneWord.text = et_content.text.toString()
            inOneWord.from = et_author.text.toString()
            onConfirm(inOneWord)
            dismiss()
        }

        // Hidden when no delete callback is passed, as for a new item, and the listener is only
        // attached when there is a callback to run.
        val deleteBtn = btn_delete.apply { setVisible(onDelete != null) }
        if (onDelete != null) deleteBtn.setOnClickListener {
            onDelete?.invoke(inOneWord)
            dismiss()
        }
        btn_cancel.setOnClickListener {
            dismiss()
        }
        // Tapping the field's background opens the keyboard with the caret after the existing
        // text.
        bg_et_content.setOnClickListener {
            et_content.requestFocus()
            val imm = et_content.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(et_content, 0)
            et_content.setSelection(et_content.text.length)
        }
    }


}
