/*
 * Each time the widget's size options change, reads the widget's options bundle and logs every key
 * plus the four size bounds. It then draws a blue bitmap of 160 by 180 dp into an image layout and
 * pushes that layout to the same widget id.
 */
package com.fenverix.desktopnote.widget.widgetprovider

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.RemoteViews
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.logD
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R

class TestWidget:BaseWidgetProvider(){
    companion object{
        const val TAG="TestWidget"
    }
    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        // A null context or manager ends the call without any update.
        context?:return
        appWidgetManager?:return
        // The options are read back from the manager, and the newOptions argument is not used.
        val options=appWidgetManager.getAppWidgetOptions(appWidgetId)
        val minWidth=options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val minHeight=options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        val maxWidth=options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
        val maxHeight=options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        options.keySet().forEach {
            logD("$it=${options[it]}", TAG)
        }
        logD("minWidth=$minWidth", TAG)
        logD("minHeight=$minHeight", TAG)
        logD("maxWidth=$maxWidth", TAG)
        logD("maxHeight=$maxHeight", TAG)
        // The size is converted from dp to pixels before getBitmap, so the bitmap's pixel size
        // follows screen density.
        val drawable = ColorDrawable(Color.BLUE, 0f)
        drawable.setSize(SizeUtil.dp2px(160f),SizeUtil.dp2px(180f))
        val bitmap=drawable.getBitmap()
        val remoteViews=RemoteViews(context.packageName, R.layout.widget_image_default)
        remoteViews.setImageViewBitmap(R.id.image,bitmap)
        appWidgetManager.updateAppWidget(appWidgetId,remoteViews)
    }

    /**
     * Returns this provider's own class to the base provider.
     */
    override fun getWidgetClass(): Class<*> {
        return TestWidget::class.java
    }
}
