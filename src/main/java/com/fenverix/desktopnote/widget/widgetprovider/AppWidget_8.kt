package com.fenverix.desktopnote.widget.widgetprovider

/**
 * getClazz returns this exact subclass so each provider is told apart.
 */
class AppWidget_8: BaseWidgetProvider() {
    override fun getClazz(): Class<*> {
        return AppWidget_8::class.java
    }
}
