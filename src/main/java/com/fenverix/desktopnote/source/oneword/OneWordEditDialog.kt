/*
 * Centered dialog that edits a OneWords item's text and author and hands the result back through
 * callbacks. initView fills the fields from the passed object and wires the buttons. Confirm
 * writes the fields into that same object, calls onConfirm, then dismisses. The delete button
 * appears only when an onDelete callback is given.
 */
package com.fenverix.desktopnote.source.oneword

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.data.model.OneWords
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R
import com.example.libui.setVisible

class OneWordEditDialog(
    private val inOneWord: OneWords,
    private val onConfirm: (OneWords) -> Unit,
    private val onDelete: ((OneWords) -> Unit)? = null
) : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.dialog_one_word_edit

    override fun initView() {
        super.initView()
        etContent.setText(inOneWord.text)
        etAuthor.setText(inOneWord.from)

        btnConfirm.setOnClickListener { onConfirmClick(it) }
        // The delete button is hidden when no onDelete callback is given, so the add flow shows
        // only confirm and cancel.
        btnDelete.setVisible(onDelete != null)
        onDelete?.let {
            btnDelete.setOnClickListener { onDeleteClick(it) }
        }
        btnCancel.setOnClickListener { onCancelClick(it) }
        bgEtContent.setOnClickListener { onContentClick(it) }
    }

    /**
     * These getters call findViewById on every access and use requireView, so they work only while
     * the dialog's view exists.
     */
    private val etContent: EditText get() = requireView().findViewById(R.id.et_content)
    private val etAuthor: EditText get() = requireView().findViewById(R.id.et_author)
    private val btnConfirm: TextView get() = requireView().findViewById(R.id.btn_confirm)
    private val btnCancel: TextView get() = requireView().findViewById(R.id.btn_cancel)
    private val bgEtContent: FrameLayout get() = requireView().findViewById(R.id.bg_et_content)
    private val btnDelete: TextView get() = requireView().findViewById(R.id.btn_delete)

    fun onConfirmClick(view: View) {
        // The caller's own object is changed in place before onConfirm runs, even if the callback
        // then ignores it.
        inOneWord.text = etContent.text.toString()
        inOneWord.from = etAuthor.text.toString()
        onConfirm(inOneWord)
        dismiss()
    }

    fun onDeleteClick(view: View) {
        onDelete?.invoke(inOneWord)
        dismiss()
    }

    fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * Tapping the area around the text field focuses it, opens the keyboard and puts the cursor
     * after the last character.
     */
    fun onContentClick(view: View) {
        etContent.requestFocus()
        val imm = etContent.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(etContent, 0)
        etContent.setSelection(etContent.text.length)
    }

    override fun getGravity(): Int = Gravity.CENTER
}
