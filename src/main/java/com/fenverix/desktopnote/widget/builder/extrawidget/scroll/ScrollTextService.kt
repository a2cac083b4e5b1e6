/*
 * Supplies the scrolling text widget's factory with the text and template path taken from the
 * intent, each defaulting to an empty string when absent.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget.scroll

import android.content.Intent
import android.widget.RemoteViewsService
import u2.ScrollTextViewsFactory

/**
 * 滚动文字服务
 *
 */
class ScrollTextService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return ScrollTextViewsFactory(
            context = this, // 上下文
            text = intent.getStringExtra("key_text") ?: "",
            template = intent.getStringExtra("template_path") ?: ""
        )
    }

}
