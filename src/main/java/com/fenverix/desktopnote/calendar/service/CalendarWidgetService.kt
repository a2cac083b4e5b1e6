/*
 * Hands the widget's list host a new CalendarWidgetFactory for each factory request, ignoring the
 * intent's contents.
 */
package com.fenverix.desktopnote.calendar.service

import android.content.Intent
import android.widget.RemoteViewsService
import com.fenverix.desktopnote.calendar.CalendarWidgetFactory

/**
 * 这是AppWidget内列表项的视图工厂构造器
 */
class CalendarWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(p0: Intent): RemoteViewsFactory {
        return CalendarWidgetFactory(this)
    }
}
