/*
 * Tests call bind first, then poll with waitFor, and then read views or shownBitmap. Every reader
 * walks the host's current view tree afresh, so what it reads follows later updates of the same
 * widget. waitFor also runs the main looper between checks, so an update that is waiting on the
 * looper can land while the test waits.
 */
package app.widget2

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RemoteViews
import app.card.model.Template
import app.media.TemplateHelper
import app.template.WidgetViewLoader
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_4x2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Places a widget of a provider on the (shadow) home screen, binds a template to it the way the
 * app does, and reads back the image the widget shows.
 */
object WidgetRig {
    /**
     * Getters rather than stored values, so each test uses its own fresh application and widget
     * manager.
     */
    val context: Context get() = RuntimeEnvironment.getApplication()
    val host get() = shadowOf(AppWidgetManager.getInstance(context))

    /**
     * Saves the template to a file and passes that path to WidgetHelper, as the app does. It
     * returns only once the widget shows a bitmap, so a caller can read the bitmap at once.
     */
    fun bind(template: Template): Int {
        val path = TemplateHelper.saveTemplate(template)
        val id = host.createWidget(AppWidget_4x2::class.java, R.layout.widget_base_layout)
        WidgetHelper.applyWidget(id, path)
        waitFor { shownBitmap(id) != null }
        return id
    }

    /** Room refuses the main thread, as on a device. */
    fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** A launcher shows the provider's initial layout as it adds a widget; Robolectric's host shows none. */
    fun showInitialLayout(id: Int) {
        // Applies the base layout only when the host has no view yet, so a widget that already
        // shows content is not reset.
        if (host.getViewFor(id) == null) {
            AppWidgetManager.getInstance(context).updateAppWidget(id, RemoteViews(context.packageName, R.layout.widget_base_layout))
        }
    }

    fun waitFor(done: () -> Boolean) {
        // 400 rounds of a 25 ms sleep plus 25 ms of looper time give the condition at least ten
        // seconds of wall time before the wait fails.
        repeat(400) {
            // The check runs before the first sleep, so a condition that already holds returns at
            // once.
            if (done()) return
            Thread.sleep(25)
            // the clock moves on too, so that layout passes and posted work run
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS)
        }
        throw AssertionError("the widget was not updated")
    }

    fun views(id: Int): View = host.getViewFor(id)

    fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        // Searches depth first, parent before children, and returns the first match it finds.
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /**
     * Null when there is no image view or its drawable is not a BitmapDrawable, so waitFor treats
     * a widget that is not drawn yet as not ready.
     */
    fun shownBitmap(id: Int): Bitmap? =
        ((find(views(id)) { it is ImageView && it.id == R.id.image } as? ImageView)?.drawable as? BitmapDrawable)?.bitmap

    /** The template drawn the way the config screen previews it. */
    fun drawn(template: Template): Bitmap = WidgetViewLoader(context, 0, false).render(template, false)!!
}
