package com.fenverix.desktopnote.widget.widgetprovider

/**
 * getClazz returns this exact subclass so each provider is told apart.
 */
class AppWidget_6: BaseWidgetProvider() {
    override fun getClazz(): Class<*> {
        return AppWidget_6::class.java
    }
}
