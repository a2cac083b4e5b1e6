/*
 * Hosts the text edit screen built from activity_text_edit. It keeps a widget item id from the
 * launch intent, a lazily obtained TimeEditViewModel and six label and color pairs for the text
 * source buttons.
 */
package com.fenverix.desktopnote.text

import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.text.viewmodel.TimeEditViewModel

class OldTextEditActivity : BaseActivity() {
    companion object {
        const val REQUEST_PERMISSION = 1001
        const val KEY_WIDGET_ID = "widget_item_id"
    }

    /**
     * Read on first access; null when the intent has no extras, and empty when the key is missing.
     */
    private val widgetItemId by lazy {
        intent.extras?.getString(KEY_WIDGET_ID, "")
    }

    private val viewModel by lazy {
        getViewModel(TimeEditViewModel::class.java) as TimeEditViewModel
    }

    private val btnDataList = listOf(
        BtnTextSource("自定义", "#2196F3"),
        BtnTextSource("一言", "#9B69F8"),
        BtnTextSource("数字", "#FF9700"),
        BtnTextSource("计数日", "#02A7B6"),
        BtnTextSource("记录板", "#795547"),
        BtnTextSource("随机数", "#FB759A")
    )

    override fun getLayoutId(): Int = R.layout.activity_text_edit

}
