package com.fenverix.desktopnote.widget.widgetprovider

/**
 * getClazz returns this exact subclass so each provider is told apart.
 */
class AppWidget_3: BaseWidgetProvider() {
    override fun getClazz(): Class<*> {
        return AppWidget_3::class.java
    }
}
