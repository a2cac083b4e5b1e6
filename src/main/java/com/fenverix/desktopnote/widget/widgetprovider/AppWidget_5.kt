package com.fenverix.desktopnote.widget.widgetprovider

/**
 * getClazz returns this exact subclass so each provider is told apart.
 */
class AppWidget_5: BaseWidgetProvider() {
    override fun getClazz(): Class<*> {
        return AppWidget_5::class.java
    }
}
