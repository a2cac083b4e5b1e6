package com.fenverix.desktopnote.widget.widgetprovider

import android.app.job.JobParameters
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.PersistableBundle
import app.card.model.Rect2
import app.card.model.TextElement
import app.media.TemplateHelper
import app.repository.WidgetInfoRepository
import app.widget2.WidgetRig
import app.widget2.WidgetRig.context
import com.fenverix.desktopnote.widget.widgetprovider.scheduler.WidgetJobService
import deeplink.DeepLinkUtil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import store.TemplateStore

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BaseWidgetProviderTest {

    private fun card(words: String) = TemplateHelper.createTemplate().apply {
        elements = elements.apply {
            (this[0] as Rect2).colors = listOf("#ff4caf50")
            add(TextElement(textType = 2, content = words, size = 18f).apply { x = 10f; y = 10f; width = 200f; height = 40f })
        }
    }

    @Test
    fun refreshBroadcastRedrawsTheChangedTemplate() {
        val id = WidgetRig.bind(card("早安"))
        assertTrue(WidgetRig.shownBitmap(id)!!.sameAs(WidgetRig.drawn(card("早安"))))

        // the text is edited and saved the way the editor does it
        TemplateStore.loadTemplate(WidgetRig.io { WidgetInfoRepository.getWidget(id)!!.path })
        (TemplateStore.elements[1] as TextElement).content = "晚安"
        TemplateStore.save()

        // a widget click action "refresh_..." is a broadcast to the widget's provider
        context.sendBroadcast(DeepLinkUtil.getIntent("refresh_widget", context, id)!!.first)
        ShadowLooper.idleMainLooper()
        WidgetRig.waitFor { WidgetRig.shownBitmap(id)!!.sameAs(WidgetRig.drawn(card("晚安"))) }
    }

    @Test
    fun aScheduledRefreshRedrawsTheWidgetAndThenEndsTheJob() {
        val id = WidgetRig.bind(card("早安"))
        TemplateStore.loadTemplate(WidgetRig.io { WidgetInfoRepository.getWidget(id)!!.path })
        (TemplateStore.elements[1] as TextElement).content = "晚安"
        TemplateStore.save()

        // the job that scheduleUpdateJob hands to the system, with its extras
        val extras = PersistableBundle().apply { putIntArray("app_widget_id_array", intArrayOf(id)) }
        val job = JobParameters(null, null, 1, extras, null, null, 0, false, false, false, null, null, null)
        val service = Robolectric.buildService(WidgetJobService::class.java).create().get()
        // the job stays running while the widgets are redrawn
        assertTrue(service.onStartJob(job))
        WidgetRig.waitFor { WidgetRig.shownBitmap(id)!!.sameAs(WidgetRig.drawn(card("晚安"))) }
        WidgetRig.waitFor { shadowOf(service).isJobFinished }
    }

    @Test
    fun deletingTheWidgetUnbindsIt() {
        val id = WidgetRig.bind(card("早安"))
        assertTrue(WidgetRig.io { WidgetInfoRepository.getWidget(id)!!.isBind })
        // the provider hands the unbinding to IO when it runs on the thread Android names "main"
        Thread.currentThread().name = "main"

        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).apply {
            setClass(context, AppWidget_4x2::class.java)
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        })
        ShadowLooper.idleMainLooper()
        WidgetRig.waitFor { WidgetRig.io { WidgetInfoRepository.getWidget(id)?.isBind == false } }
    }
}
