/*
 * Supplies the scrolling image widget's factory from the intent's template path, element id and
 * widget id, substituting an empty string, -1L and -1 for missing extras.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget.scroll

import android.content.Intent
import android.widget.RemoteViewsService
import u2.ScrollImageViewsFactory

class ScrollImageService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return ScrollImageViewsFactory(
            context = this,
            templatePath = intent.getStringExtra("template_path") ?: "",
            elementId = intent.getLongExtra("element_id", -1L),
            appWidgetId = intent.getIntExtra("app_widget_id", -1)
        )
    }

}
