/*
 * Hands the month grid widget a new CalendarWidgetFactory4 for each request; the intent is not
 * read.
 */
package com.fenverix.desktopnote.calendar.service

import android.content.Intent
import android.widget.RemoteViewsService
import com.fenverix.desktopnote.calendar.CalendarWidgetFactory4

class CalendarWidgetService4 : RemoteViewsService() {
    override fun onGetViewFactory(p0: Intent): RemoteViewsFactory {
        return CalendarWidgetFactory4(this)
    }
}
