package com.fenverix.desktopnote.widget.apply

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.card.model.Rect2
import app.card.model.TextElement
import app.media.TemplateHelper
import app.repository.WidgetInfoRepository
import app.widget2.WidgetHelper
import app.widget2.WidgetRig
import app.widget2.WidgetRig.context
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_4x2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetApplierTest {

    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    /** A lab template: the default card with a coloured background and one line of text. */
    private fun labTemplate(words: String) = TemplateHelper.createTemplate().apply {
        elements = elements.apply {
            (this[0] as Rect2).colors = listOf("#ff3f51b5")
            add(TextElement(textType = 2, content = words, size = 18f).apply { x = 10f; y = 10f; width = 200f; height = 40f })
        }
    }

    @Test
    fun usingALabTemplatePinsAWidgetThatShowsIt() {
        // the launcher accepts pin requests; Robolectric's host adds the widget and answers the callback
        WidgetRig.host.setRequestPinAppWidgetSupported(true)
        val template = labTemplate("去使用")
        val path = TemplateHelper.saveTemplate(template)
        var result: Boolean? = null

        WidgetApplier(activity).applyWidget(0, path, WidgetHelper.getProviderClass(template.row, template.column)) { result = it }

        // a 4x2 card goes to the 4x2 provider
        val manager = AppWidgetManager.getInstance(context)
        val ids = manager.getAppWidgetIds(ComponentName(context, AppWidget_4x2::class.java))
        assertEquals(1, ids.size)
        WidgetRig.showInitialLayout(ids[0])
        ShadowLooper.idleMainLooper()

        assertEquals(true, result)
        WidgetRig.waitFor { WidgetRig.shownBitmap(ids[0]) != null }
        assertEquals(path, WidgetRig.io { WidgetInfoRepository.getWidget(ids[0])!!.path })
        assertTrue(WidgetRig.shownBitmap(ids[0])!!.sameAs(WidgetRig.drawn(labTemplate("去使用"))))
        // the work ends with the toast, so none of it is left to run after the test
        WidgetRig.waitFor { ShadowToast.getTextOfLatestToast() == "添加成功，前往桌面查看" }
    }

    @Test
    fun aWidgetAlreadyPlacedIsBoundWithoutAPinRequest() {
        val id = WidgetRig.host.createWidget(AppWidget_4x2::class.java, R.layout.widget_base_layout)
        val path = TemplateHelper.saveTemplate(labTemplate("已放置"))
        var result: Boolean? = null

        // pinning is not supported here, so only the direct path can bind
        WidgetApplier(activity).applyWidget(id, path, AppWidget_4x2::class.java) { result = it }

        assertEquals(true, result)
        WidgetRig.waitFor { WidgetRig.shownBitmap(id) != null }
        assertTrue(WidgetRig.shownBitmap(id)!!.sameAs(WidgetRig.drawn(labTemplate("已放置"))))
        WidgetRig.waitFor { ShadowToast.getTextOfLatestToast() == "添加成功，前往桌面查看" }
    }

    @Test
    fun aCallbackWithoutWidgetIdOrTemplateFails() {
        val receiver = AppWidgetBroadcastReceiver()
        val results = mutableListOf<Boolean>()
        receiver.callback = { results.add(it) }
        val path = TemplateHelper.saveTemplate(labTemplate("无效"))

        receiver.onReceive(context, Intent("dw_add_widget").putExtra("template_path", path))
        receiver.onReceive(context, Intent("dw_add_widget").putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 41))

        assertEquals(listOf(false, false), results)
        assertNull(WidgetRig.io { WidgetInfoRepository.getWidget(41) })
        assertTrue(WidgetRig.io { WidgetInfoRepository.getWidgetsByPath(path) }.isEmpty())
    }
}
