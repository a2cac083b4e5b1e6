/*
 * Unlike LaunchActivityTest, it asserts only that the launcher opened a screen; the printed view
 * tree and the PNG are its result. start drives the launcher and then MainActivity. nextActivity
 * polls for the launcher's intent, and printViews walks the visible view tree depth first,
 * indenting two spaces per level.
 */
package com.fenverix.liblaunch

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenverix.desktopnote.main.MainActivity
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the app the way the launcher does and prints what its main screen shows:
 * `mvn -B -q test -Dtest=StartApp`. The application comes from the manifest; LaunchActivity gets
 * the launcher's MAIN intent, the agreement is accepted, the first-run work (seeding the data,
 * upgrading templates) runs, and MainActivity opens on the home tab. Each visible view is printed
 * as its class, id name and text, and the screen is drawn to target/start-screen.png (native
 * graphics, which Robolectric's SDK 35 runtime has for Arm and x86 Linux). The name does not end
 * in Test, so `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartApp {

    /**
     * With the default of 0, only tasks that are already due run; a positive value also moves the
     * looper clock forward and runs what falls due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun start() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()
        idle()
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { agreement ->
            println("${agreement.findViewById<TextView>(R.id.tvTitle).text}: ${agreement.findViewById<TextView>(R.id.tvAgree).text}")
            agreement.findViewById<TextView>(R.id.tvAgree).performClick()
        }
        val next = nextActivity(launcher)
        assertNotNull("the launcher opened no screen", next)
        println("${launcher.javaClass.simpleName} -> ${next!!.component?.shortClassName}")

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // lets the tabs load their data and lay out
        repeat(20) { idle(50); Thread.sleep(50) }
        val screen = main.window.decorView
        printViews(screen, "")
        val png = File("target/start-screen.png")
        // The bitmap takes the decor view's laid-out size, 360 by 760 dp at xhdpi, where one dp is
        // two pixels.
        Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888).apply {
            screen.draw(Canvas(this))
            // PNG is lossless, so Android ignores the quality value of 100.
            png.outputStream().use { compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("screen: ${png.absolutePath} (${screen.width}x${screen.height})")
    }

    /** The first-run work runs on Dispatchers.IO and reports back through the main looper. */
    private fun nextActivity(launcher: Activity): Intent? {
        // Waits up to 1200 rounds of 50 ms, about 60 s, twice LaunchActivityTest's limit, and
        // gives null on timeout.
        repeat(1200) {
            idle()
            shadowOf(launcher).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun printViews(view: View, indent: String) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown) return
        // generated ids (pagers, lists) have no resource name
        val id = if (view.id > 0xffffff) " #" + view.resources.getResourceEntryName(view.id) else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printViews(view.getChildAt(i), "$indent  ")
        }
    }
}
