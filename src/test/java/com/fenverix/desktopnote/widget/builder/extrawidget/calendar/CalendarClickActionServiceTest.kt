/*
 * Binds a template whose first element's click action names the calendar select service with
 * source key 5, then taps that element twice through TapRig. The first tap records day 5 and the
 * id of rows[4] in preferences, and CalendarProvider then marks only day 5 as clicked. The second
 * tap clears both the stored selection and the mark.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget.calendar

import app.card.model.ActionClick
import app.media.TemplateHelper
import app.widget2.WidgetRig
import com.fenverix.common.pref.PrefUtil
import com.fenverix.desktopnote.widget.service.TapRig
import com.fenverix.desktopnote.widget.service.monthRows
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import provider.CalendarProvider

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CalendarClickActionServiceTest {
    private val rig = TapRig()

    @Test
    fun tappingADaySelectsItAndTappingItAgainClearsTheSelection() {
        val rows = monthRows()
        val template = TemplateHelper.createTemplate()
        template.elements = template.elements.apply {
            this[0].actionClick = ActionClick("5", "select_calendar_service&key_source_key=5")
        }
        val id = WidgetRig.bind(template)
        val clicked = { WidgetRig.io { CalendarProvider.getDayItems() }.filter { it.isClickDay }.map { it.num } }

        val selection = { PrefUtil.getValue("key_click_day", 0) to PrefUtil.getValue("key_click_data_id", -1) }

        rig.tap(id, 0)
        WidgetRig.waitFor { selection() == (5 to rows[4].id) }
        assertEquals(listOf(5), clicked())

        rig.tap(id, 0)
        // The cleared pair is -1 and 0, the reverse of the defaults passed to getValue, so the
        // wait matches values that were actually written.
        WidgetRig.waitFor { selection() == (-1 to 0) }
        assertEquals(listOf<Int>(), clicked())
    }
}
