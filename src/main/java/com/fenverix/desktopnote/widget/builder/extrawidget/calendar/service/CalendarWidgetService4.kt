/*
 * Supplies the calendar widget factory variant that also takes the widget id; a missing template
 * path becomes an empty string and a missing id becomes -1.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget.calendar.service

import android.content.Intent
import android.widget.RemoteViewsService
import s2.CalendarViewsFactory4

class CalendarWidgetService4 : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return CalendarViewsFactory4(
            context = this,
            templatePath = intent.getStringExtra("template_path") ?: "",
            appWidgetId = intent.getIntExtra("app_widget_id", -1)
        )
    }

}
