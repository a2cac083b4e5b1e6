/*
 * Base class for per-item builders. It copies context, source flag, template path and widget id
 * from the WidgetBuilder when constructed, and forwards click and padding setup to
 * WidgetBuilder.buildBaseWidget.
 */
package com.fenverix.desktopnote.widget.builder

import android.content.Context
import android.widget.RemoteViews

import com.fenverix.libmodel.model.WidgetItem

abstract class WidgetItemBuilder(
    private val baseBuilder: WidgetBuilder
) {
    protected val context: Context = baseBuilder.context
    protected val isFromSystem: Boolean = baseBuilder.isFromSystem
    /**
     * Copied only once, so templatePath must be set before a subclass is constructed.
     */
    protected val templatePath = baseBuilder.templatePath
    protected val appWidgetId = baseBuilder.appWidgetId

    @Throws(InterruptedException::class)
    abstract fun buildWidgetItem()

    protected fun buildBaseWidget(remoteViews: RemoteViews, widgetItem: WidgetItem, useOriginLayout: Boolean = false){
        baseBuilder.buildBaseWidget(remoteViews, widgetItem, useOriginLayout)
    }
}
