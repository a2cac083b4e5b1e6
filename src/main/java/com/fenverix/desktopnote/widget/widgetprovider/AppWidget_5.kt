package com.fenverix.desktopnote.widget.widgetprovider

/**
 * getWidgetClass returns this exact subclass so each provider is told apart.
 */
class AppWidget_5: BaseWidgetProvider() {
    override fun getWidgetClass(): Class<*> {
        return AppWidget_5::class.java
    }
}
