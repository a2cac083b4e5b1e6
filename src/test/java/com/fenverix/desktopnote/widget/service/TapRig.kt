/*
 * Drives widget taps in tests: it finds the click overlays in a widget's view tree, clicks one,
 * and follows the chain of starts a tap makes, first the trampoline activity and then the service
 * it starts. Services are kept by class name so later taps reach the same running instance. Two
 * helpers read back a saved template once it exists and make this month's calendar rows.
 */
package com.fenverix.desktopnote.widget.service

import android.app.Service
import android.content.Intent
import android.view.View
import app.card.model.Template
import app.data.model.CalendarItem
import app.media.TemplateHelper
import app.widget2.WidgetRig
import com.fenverix.libmodel.dao.DwDatabase
import datetime.DateUtils.monthBounds
import java.util.Calendar
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.activity.PoxyServiceActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper

/**
 * Taps a widget's click overlay the way the launcher does and plays the part of Android in what
 * follows: the started trampoline activity runs, and the service it starts gets the intent. A
 * running service gets later intents, as on a device. One rig a test.
 */
class TapRig {
    /**
     * Service controllers by class name; each is created once and then given every later intent.
     */
    private val running = mutableMapOf<String, ServiceController<out Service>>()
    /**
     * Increased before each start, so every startCommand gets a new id, the first being 1.
     */
    private var startId = 0

    /**
     * Depth-first walk that collects every view with the click overlay id in tree order, so an
     * index counts overlays in that order.
     */
    fun overlays(widgetId: Int): List<View> {
        val found = mutableListOf<View>()
        fun walk(view: View) {
            if (view.id == R.id.view_click) found.add(view)
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(WidgetRig.views(widgetId))
        return found
    }

    /** Taps overlay [index] of the widget; returns the activity intent the tap started. */
    fun click(widgetId: Int, index: Int): Intent {
        // Overlays may not be drawn yet right after binding, so this waits until the one asked for
        // exists.
        WidgetRig.waitFor { overlays(widgetId).size > index }
        overlays(widgetId)[index].performClick()
        // Lets the click's posted work run so the activity start is recorded.
        ShadowLooper.idleMainLooper()
        // Takes the start off the queue, so the next call sees only newer starts.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: throw AssertionError("the tap started nothing")
    }

    /** Taps a service action of the widget; returns the service that got the tap. */
    fun tap(widgetId: Int, index: Int): Service {
        val started = click(widgetId, index)
        check(started.component?.className == PoxyServiceActivity::class.java.name) { "started $started" }
        // setup runs the trampoline through create, start and resume, where it starts the service.
        val trampoline = Robolectric.buildActivity(PoxyServiceActivity::class.java, started).setup()
        WidgetRig.waitFor { trampoline.get().isFinishing }
        return run(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
            ?: throw AssertionError("the trampoline started no service"))
    }

    /** Starts (or reaches the running) service of [intent] the way Android does. */
    @Suppress("UNCHECKED_CAST")
    fun run(intent: Intent): Service {
        val name = intent.component!!.className
        // The first intent creates the service; later ones skip create, as for a service that is
        // already running.
        val controller = running.getOrPut(name) {
            Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create()
        }
        return controller.withIntent(intent).startCommand(0, ++startId).get()
    }
}

/** The template as saved at [path], read once a service has finished writing it. */
fun saved(path: String): Template {
    var template: Template? = null
    // loadTemplate returns null until the file can be read, so this polls until it can.
    WidgetRig.waitFor { TemplateHelper.loadTemplate(path)?.also { template = it } != null }
    return template!!
}

/**
 * This month's calendar rows, one a day at 08:00 as the app keeps them, made if there are none
 * (the database outlives a test).
 */
fun monthRows(): List<CalendarItem> = WidgetRig.io {
    val dao = DwDatabase.getDatabase().calendarDao()
    val bounds = Calendar.getInstance().monthBounds()
    // Rows are made only when the month has none, and are then read back from the database.
    dao.getBetween(bounds[0], bounds[1]).ifEmpty {
        val c = Calendar.getInstance()
        dao.insertAll((1..c.getActualMaximum(Calendar.DAY_OF_MONTH)).map { day ->
            c.set(c[Calendar.YEAR], c[Calendar.MONTH], day, 8, 0, 0)
            CalendarItem(createTime = c.timeInMillis, day = day)
        })
        dao.getBetween(bounds[0], bounds[1])
    }
}
