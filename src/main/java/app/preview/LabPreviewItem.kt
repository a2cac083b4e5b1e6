/*
 * Immutable data for one preview entry that carries its own click handler.
 */
package app.preview

import com.fenverix.desktopnote.widget.shelf.WidgetType

/**
 * Every field has a default, so a bare instance has type NONE and a no-op click.
 */
data class LabPreviewItem(
     val widgetId: Int=0,
     val path: String="",
     val title: String="",
     val coverPath: String="",
     val cacheKey: Long=0,
     val type: WidgetType = WidgetType.NONE,
     val onClick:()->Unit = {}
)
