/*
 * Reuses all BaseWidgetProvider behaviour, naming AppWidget_4x1 in receive logs.
 */
package com.fenverix.desktopnote.widget.widgetprovider

/**
 * 桌面小部件大小和包名
 */
class AppWidget_4x1 : BaseWidgetProvider() {

    override fun getWidgetClass(): Class<*> {
        return AppWidget_4x1::class.java
    }
}
