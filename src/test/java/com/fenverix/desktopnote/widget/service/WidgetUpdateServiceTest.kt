/*
 * Checks that a refresh action redraws its widget from the current saved template. The title is
 * changed in the saved file behind the widget's back; a tap must then make the shown bitmap match
 * a render of the new template and differ from the one shown before.
 */
package com.fenverix.desktopnote.widget.service

import app.card.model.ActionClick
import app.card.model.TextElement
import app.media.TemplateHelper
import app.repository.WidgetInfoRepository
import app.widget2.WidgetRig
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetUpdateServiceTest {

    @Test
    fun tappingARefreshTextRedrawsItsWidget() {
        val template = TemplateHelper.createTemplate()
        val title = TextElement(textType = 2, content = "旧的标题", size = 24f).apply {
            elementId = 7; x = 10f; y = 10f; width = 240f; height = 50f
            actionClick = ActionClick("刷新", "widget_update_service")
        }
        template.elements = template.elements.apply { add(title) }
        val id = WidgetRig.bind(template)
        val path = WidgetRig.io { WidgetInfoRepository.getWidget(id)!!.path!! }
        // Copied so the pixels from before the tap are kept for the last comparison.
        val before = WidgetRig.shownBitmap(id)!!.let { it.copy(it.config, false) }
        // the text's source has changed since the widget was drawn
        TemplateHelper.saveTemplate(saved(path).apply {
            // Index 1 is the added title; index 0 belongs to the new template.
            elements = elements.apply { (this[1] as TextElement).content = "新的标题" }
        })

        TapRig().tap(id, 0)
        WidgetRig.waitFor { WidgetRig.shownBitmap(id)?.sameAs(WidgetRig.drawn(saved(path))) == true }
        assertFalse(WidgetRig.shownBitmap(id)!!.sameAs(before))
    }
}
