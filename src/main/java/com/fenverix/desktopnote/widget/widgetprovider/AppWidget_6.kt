package com.fenverix.desktopnote.widget.widgetprovider

/**
 * getWidgetClass returns this exact subclass so each provider is told apart.
 */
class AppWidget_6: BaseWidgetProvider() {
    override fun getWidgetClass(): Class<*> {
        return AppWidget_6::class.java
    }
}
