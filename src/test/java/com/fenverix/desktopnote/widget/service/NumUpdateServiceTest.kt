/*
 * Checks that tapping a counter element on a widget steps its saved value and redraws the widget
 * from the saved template. Starting at 3, the test expects 5 after one tap and 7 after a second,
 * each read back from the template file the service writes.
 */
package com.fenverix.desktopnote.widget.service

import app.card.model.ActionClick
import app.card.model.NumWidget
import app.media.TemplateHelper
import app.repository.WidgetInfoRepository
import app.widget2.WidgetRig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NumUpdateServiceTest {
    private val rig = TapRig()

    @Test
    fun tappingACounterStepsItAndRedrawsTheWidget() {
        val template = TemplateHelper.createTemplate()
        val counter = NumWidget(numType = 2, value = 3, unit = 2, end = 10, size = 30f).apply {
            elementId = 42; x = 20f; y = 20f; width = 120f; height = 60f
            actionClick = ActionClick("加", "num_update_service&element_id=42")
        }
        template.elements = template.elements.apply { add(counter) }
        val id = WidgetRig.bind(template)
        val path = WidgetRig.io { WidgetInfoRepository.getWidget(id)!!.path!! }

        rig.tap(id, 0)
        val value = { (saved(path).elements[1] as NumWidget).value }
        WidgetRig.waitFor { value() == 5 }
        // Compares the bitmap on the widget with a fresh render of the saved template, so a stale
        // picture fails.
        WidgetRig.waitFor { WidgetRig.shownBitmap(id)?.sameAs(WidgetRig.drawn(saved(path))) == true }

        rig.tap(id, 0)
        // The second tap reaches the service already running from the first one.
        WidgetRig.waitFor { value() == 7 }
        assertEquals(7, value())
    }
}
