/*
 * Handles a tap on a habit widget: it loads the card's template, reads the habit out of it,
 * changes the check-in count, saves the result and refreshes the widget. handleIntent chooses the
 * change from the intent extras and the habit type. saveHabit writes the habit back into the
 * template so that the widget's number element shows the new count.
 */
package com.fenverix.desktopnote.habit

import android.content.Intent
import app.card.model.HabitInfo
import app.card.model.NumWidget
import app.card.model.Template
import app.helper.GsonUtil
import app.media.TemplateHelper
import app.repository.CalendarNoteRepository
import com.fenverix.desktopnote.widget.service.BaseWidgetService
import datetime.DateUtils

class HabitUpdateService : BaseWidgetService() {

    override suspend fun handleIntent(intent: Intent?, flags: Int, startId: Int) {
        if (intent == null) return
        val templatePath = intent.getStringExtra("template_path") ?: return
        val stateRaw = intent.getStringExtra("key_extra_info")
        val template = TemplateHelper.loadTemplate(templatePath) ?: return
        // Round-trips the template's extra widget through JSON to get a HabitInfo that can be
        // edited.
        val habit = GsonUtil.instance.fromJson(GsonUtil.toJson(template.extraWidget), HabitInfo::class.java)
        // An extra of "true" resets the count to -1 and adds or removes no calendar tag; any other
        // value, or none, counts as a check-in.
        if (stateRaw == "true") {
            habit.num.value = -1
            saveHabit(template, habit)
        } else {
            val today = DateUtils.format2(System.currentTimeMillis(), "dd").toInt()
            // Yesterday's day of the month, which is the last day of the previous month on the 1st.
            val yesterday = DateUtils.format2(System.currentTimeMillis() - 24 * 60 * 60 * 1000, "dd").toInt()
            if (habit.type == 1) {
                // Streak counting: continue, restart or undo depending on the last checked day
                if (habit.lastDoneDay != yesterday && habit.lastDoneDay != today) {
                    // Example: last done on the 14th and today is the 16th, so the streak restarts
                    // at 1 and today is tagged.
                    habit.num.value = 1
                    habit.lastDoneDay = today
                    CalendarNoteRepository.appendTemplateTag(DateUtils.dayBounds(), template.templateId, true)
                } else if (habit.lastDoneDay == yesterday) {
                    habit.num.value = habit.num.value + 1
                    habit.lastDoneDay = today
                    CalendarNoteRepository.appendTemplateTag(DateUtils.dayBounds(), template.templateId, true)
                } else if (habit.lastDoneDay == today) {
                    // A second tap on the same day undoes it: the count drops by one, and the last
                    // day moves back so the next tap continues the streak.
                    habit.num.value = habit.num.value - 1
                    habit.lastDoneDay = yesterday
                    CalendarNoteRepository.appendTemplateTag(DateUtils.dayBounds(), template.templateId, false)
                }
            } else {
                // Other types add one per tap with no streak rules, even several times on one day.
                habit.num.value = habit.num.value + 1
                habit.lastDoneDay = today
                CalendarNoteRepository.appendTemplateTag(DateUtils.dayBounds(), template.templateId, true)
            }
            saveHabit(template, habit)
        }
        // Uses widget id 0 when the intent carries none; runs after either branch has saved.
        helper.refreshWidget(intent.getIntExtra("app_widget_id", 0))
    }

    fun saveHabit(template: Template, habit: HabitInfo) {
        // The habit is kept as the template's extra widget, and its count shows in the number element
        template.extraWidget = habit
        // Every NumWidget element takes the count; onEach changes the elements in place and
        // returns the same list.
        template.elements = template.elements.onEach { if (it is NumWidget) it.value = habit.num.value }
        TemplateHelper.saveTemplate(template)
    }
}
