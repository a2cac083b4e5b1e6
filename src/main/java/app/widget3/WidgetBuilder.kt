/*
 * Picks an extra widget builder by type and, if one exists, has it update the given RemoteViews
 * for the widget id; only type 112 has a builder.
 */
package app.widget3

import android.content.Context
import android.widget.RemoteViews
import app.card.model.Template
import app.helper.logInfo
import app.widget4.AlbumWidgetBuilder

class WidgetBuilder {
    fun buildExtraWidget(type: Int, template: Template, context: Context, rootRemoteViews: RemoteViews, appWidgetId: Int) {
        val isSupport = type in listOf(112)
        val widget = if(isSupport) {
            when(type) {
                112 -> AlbumWidgetBuilder(template)
                else -> null
            }
        }else {
            // Any other type yields null, so the call returns without logging or updating.
            null
        }
        widget?.apply {
            logInfo("build extra widget", "WidgetBuilder")
            updateWidget(context, rootRemoteViews, appWidgetId)
        }
    }
}
