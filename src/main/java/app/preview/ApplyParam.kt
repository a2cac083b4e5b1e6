/*
 * Bundles what one widget apply needs into a single immutable value.
 */
package app.preview

import com.fenverix.desktopnote.widget.shelf.ApplyAction
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_4x2

/**
 * Defaults are an empty path, CONFIG_APPLY, no border and AppWidget_4x2 as the widget class.
 */
data class ApplyParam(
     val path: String="",
     val applyAction: ApplyAction=ApplyAction.CONFIG_APPLY,
     val showBorder: Boolean=false,
     val widgetClass:Class<*> = AppWidget_4x2::class.java
)
