package com.fenverix.desktopnote.widget.widgetprovider

/**
 * getClazz returns this exact subclass so each provider is told apart.
 */
class AppWidget_7: BaseWidgetProvider() {
    override fun getClazz(): Class<*> {
        return AppWidget_7::class.java
    }
}
