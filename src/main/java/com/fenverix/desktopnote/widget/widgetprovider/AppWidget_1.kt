package com.fenverix.desktopnote.widget.widgetprovider

/**
 * getWidgetClass returns this exact subclass so each provider is told apart.
 */
class AppWidget_1: BaseWidgetProvider() {
    override fun getWidgetClass(): Class<*> {
        return AppWidget_1::class.java
    }
}
