/*
 * Centered dialog with a title and one text field that hands the entered text to onConfirm, or to
 * onDelete when that is given. onInitViews fills the views from the constructor values and wires
 * up the buttons. Each button closes the dialog through the overridden dismiss, which hides the
 * soft keyboard first. When encrypted is set, the initial text goes through
 * HtmlUtil.fromHtmlString and the returned text through HtmlUtil.toHtmlString.
 */
package com.fenverix.common.dialog

import android.content.Context
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.fenverix.common.R
import com.fenverix.common.app.DwApplication
import app.helper.HtmlUtil
import com.example.libui.visible

class InputTextDialog constructor(
    private val title: String = "标题",
    private val text: String = "",
    private val hintText: String = "",
    private val inputType: Int? = null,
    private val encrypted: Boolean = false,
    private val onConfirm: ((String) -> Unit)? = null,
    private val onDelete: ((String) -> Unit)? = null,
    private val maxLength: Int? = null
) : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.dialog_input_text
    override fun getGravity() = Gravity.CENTER
    override fun dismiss() {
        // The keyboard is hidden with the window token while the window still exists. If there is
        // no window yet, the let block is skipped.
        dialog?.window?.decorView?.windowToken?.let {
            (DwApplication.contextHolder.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        super.dismiss()
    }

    override fun onInitViews() {
        super.onInitViews()
        (findCachedView(R.id.tv_title) as TextView).setText(title)
        (findCachedView(R.id.et_text) as EditText).let {
            it.setHint(hintText)
            it.setText(if (encrypted) HtmlUtil.fromHtmlString(text) else text)
            // When null, the field keeps the input type from the layout.
            inputType?.let { type ->
                it.inputType = type
            }
            // This replaces the field's whole filter array, so any filters set in the layout are
            // dropped. With max 10, input stops at ten characters.
            maxLength?.let { max -> it.filters = arrayOf(InputFilter.LengthFilter(max)) }
        }
        (findCachedView(R.id.btn_cancel) as TextView).setOnClickListener {
            dismiss()
        }
        (findCachedView(R.id.btn_confirm) as TextView).setOnClickListener {
            onConfirm?.invoke(
                if (encrypted)
                    HtmlUtil.toHtmlString((findCachedView(R.id.et_text) as EditText).text)
                else
                    (findCachedView(R.id.et_text) as EditText).text.toString()
            )
            dismiss()
        }
        (findCachedView(R.id.bg_et_text) as FrameLayout).setOnClickListener {
            (findCachedView(R.id.et_text) as EditText).let {
                // Tapping the frame around the field focuses it, opens the keyboard and moves the
                // cursor to the end of the existing text.
                it.requestFocus()
                ((it.context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager).showSoftInput(
                    it, 0
                )
            }
            (findCachedView(R.id.et_text) as EditText).let {
                it.setSelection(it.text.length)
            }
        }
        (findCachedView(R.id.btn_delete) as TextView).let {
            // The delete button is shown only when an onDelete callback was passed; otherwise it
            // gets no click listener.
            it.visible = onDelete != null
            if (onDelete != null) {
                (findCachedView(R.id.btn_delete) as TextView).setOnClickListener {
                    onDelete.invoke(
                        if (encrypted)
                            HtmlUtil.toHtmlString((findCachedView(R.id.et_text) as EditText).text)
                        else
                            (findCachedView(R.id.et_text) as EditText).text.toString()
                    )
                    dismiss()
                }
            }
        }

    }

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Caches findViewById results by id. It returns null without caching before the view exists,
     * and onDestroyView clears the cache so a recreated view is looked up again.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
