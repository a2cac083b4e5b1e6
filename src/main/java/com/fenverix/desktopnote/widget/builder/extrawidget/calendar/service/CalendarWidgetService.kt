/*
 * Supplies the list factory for the calendar widget, passing the intent's template path or an
 * empty string when the extra is missing.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget.calendar.service

import android.content.Intent
import android.widget.RemoteViewsService
import s2.CalendarViewsFactory

class CalendarWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return CalendarViewsFactory(this, intent.getStringExtra("template_path") ?: "")
    }
}
