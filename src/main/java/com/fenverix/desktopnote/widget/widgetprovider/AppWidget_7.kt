package com.fenverix.desktopnote.widget.widgetprovider

/**
 * getWidgetClass returns this exact subclass so each provider is told apart.
 */
class AppWidget_7: BaseWidgetProvider() {
    override fun getWidgetClass(): Class<*> {
        return AppWidget_7::class.java
    }
}
