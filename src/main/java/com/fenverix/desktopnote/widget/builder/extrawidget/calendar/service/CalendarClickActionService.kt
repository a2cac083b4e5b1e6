/*
 * Handles a tap on a calendar widget day: a new day is stored in ClickPrefs with its data id,
 * tapping the same day again clears both, and either way a named template is relaunched.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget.calendar.service

import android.content.Intent
import com.fenverix.desktopnote.template.bind.BaseWidgetService
import g3.CalendarRepository
import l2.TemplateLauncher
import t0.ClickPrefs
import java.util.Calendar

class CalendarClickActionService : BaseWidgetService() {

    override suspend fun startWork(intent: Intent?, flags: Int, startId: Int) {
        intent ?: return
        val template = intent.getStringExtra("template_path")
        val cal = Calendar.getInstance()
        // Without this extra the tapped day falls back to today's day of month.
        val day = intent.getIntExtra("key_click_day", cal.get(Calendar.DAY_OF_MONTH))
        if (day !in 1..31) return

        val oldDay = ClickPrefs.getInt("key_click_day", -1)
        // Tapping the stored day again clears the selection to -1 and data id 0.
        if (day == oldDay) {
            ClickPrefs.putInt("key_click_day", -1)
            ClickPrefs.putInt("key_click_data_id", 0)
            if (template != null) {
                TemplateLauncher.launch(template)
            }
        } else {
            val range = cal.monthRange()
            val dayEvents = CalendarRepository.queryEvents(range[0], range[1], true)
            // The result is indexed by day minus one, so tapping day 5 reads element 4.
            val first = dayEvents[day - 1]

            ClickPrefs.putInt("key_click_day", day)
            ClickPrefs.putInt("key_click_data_id", first.id)
            if (template != null) {
                TemplateLauncher.launch(template)
            }
        }
    }

    // 当月首日 8 点到末日同一时刻，前后各放宽一秒
    fun Calendar.monthRange(): LongArray {

        set(get(Calendar.YEAR), get(Calendar.MONTH), 1, 8, 0, 0)
        val start = timeInMillis
        set(Calendar.DATE, getActualMaximum(Calendar.DATE))
        return longArrayOf(start - 1000, timeInMillis + 1000)
    }

    companion object
}
