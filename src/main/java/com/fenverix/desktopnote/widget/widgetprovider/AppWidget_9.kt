package com.fenverix.desktopnote.widget.widgetprovider

/**
 * getClazz returns this exact subclass so each provider is told apart.
 */
class AppWidget_9: BaseWidgetProvider() {
    override fun getClazz(): Class<*> {
        return AppWidget_9::class.java
    }
}
