/*
 * Gives widget builders a shared base: context, flags, template and widget id are copied from a
 * TemplateBuilder at construction, and subclasses produce a FreeItem through buildWidgetItem.
 * adapterWidgetSize rescales template elements in place to the widget's measured size.
 */
package com.fenverix.desktopnote.widget.builder

import android.content.Context
import android.widget.RemoteViews
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.template.TemplateManager
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.libmodel.template.model.Element
import com.fenverix.libmodel.template.model.FreeItem
import com.fenverix.libmodel.template.model.Template

abstract class BaseWidgetBuilder(private val templateBuilder: TemplateBuilder) {
    protected val context: Context = templateBuilder.context
    protected val isFromApp = templateBuilder.isFromApp
    protected val template: Template? = templateBuilder.template
    protected val appWidgetId = templateBuilder.appWidgetId
    /**
     * Lazy, so the RemoteViews are read from templateBuilder on first use rather than at
     * construction.
     */
    protected val rootRemoteViews: RemoteViews by lazy { templateBuilder.rootRemoteViews }
    protected val focusRefresh = templateBuilder.focusRefresh

    abstract fun buildWidgetItem(): FreeItem

    // Scales element positions and sizes from the template's size to the actual widget size
    protected fun adapterWidgetSize(elementList: List<Element>) {
        // Leaves the elements unscaled when there is no template or no known widget size.
        val template = template ?: return
        val widgetSizeById = WidgetHelper.getWidgetSizeById(context, appWidgetId) ?: return
        val sizeP = TemplateManager.getSizeP(template.column, template.row)
        // Example: a widget 300 wide over a template width of 150 gives per_w 2, so x 10 becomes
        // 20 and width 50 becomes 100.
        val per_w = widgetSizeById.first.toFloat() / sizeP.first
        val per_h = widgetSizeById.second.toFloat() / sizeP.second
        // Reads the first element, so the list must hold at least one element.
        logD("rootH=${elementList[0].height}", "size_optimize")
        elementList.forEach {
            it.x *= per_w
            it.y *= per_h
            it.width *= per_w
            it.height *= per_h
        }
        logD("rootH=${elementList[0].height}", "size_optimize")
    }
}
