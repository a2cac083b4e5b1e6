/*
 * Checks the gallery path of a cloud template whose text uses a font not yet on the device. A
 * local WebDAV server holds the template JSON and the font file, and the cloud database zone
 * folder is filled with JSON listing the template, its type and the font with their server URLs
 * and credentials. Tapping the one cover must download both, open the configuration screen and
 * leave a font that changes how the text is drawn. A second test checks that a font key absent
 * from the font list reports failure and removes the download dialog.
 */
package com.fenverix.desktopnote.widget.shelf

import android.graphics.Typeface
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.card.model.TextElement
import app.clouddb.CloudManager
import app.helper.FileUtil
import app.helper.GsonUtil
import app.media.TemplateHelper
import app.render.TextBitmapFactory
import app.typeface.TypefaceHelper
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.PageHost.waitUntil
import com.fenverix.liblaunch.LaunchViewModel
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import webdav.WebDavServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TemplateFontTest {

    @Test
    fun theFontOfAGalleryTemplateComesOverWebDavAndItsTextIsDrawnWithIt() {
        // a font file from the class path (Robolectric's graphics runtime ships it)
        val font = javaClass.classLoader!!.getResourceAsStream("fonts/AndroidClock.ttf")!!.readBytes()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // the folders the app's first start makes
        LaunchViewModel().createDirectories()
        // Leftovers of an earlier run are removed, so the checks below can only pass through a
        // fresh download.
        TypefaceHelper.fontFile("clock_face").delete()
        File(FileUtil.getCloudTemplateDir(), "clock.json").delete()
        WebDavServer().use { server ->
            val template = TemplateHelper.createTemplate().apply {
                elements = elements.apply {
                    add(TextElement(textType = 2, content = "12:30", size = 16f).apply {
                        typeFace = "clock_face"; width = 150f; height = 30f
                    })
                }
            }
            // The server folders mirror the URLs below: the template URL names a folder, the font
            // URL a full file path.
            File(server.dir, "templates").mkdirs()
            File(server.dir, "templates/clock.json").writeText(GsonUtil.instance.toJson(template))
            File(server.dir, "fonts").mkdirs()
            File(server.dir, "fonts/clock_face.ttf").writeBytes(font)

            // Open zones are closed before the zone files are written below.
            CloudManager.closeZones()
            val zone = File(activity.filesDir, "agconnect/clouddb/AppVersion200").apply { mkdirs() }
            // Type id 1301 ties the template entry below to this one type.
            zone.resolve("TemplateType.json").writeText("""[{"id":1301,"rank":1,"name":"时钟"}]""")
            zone.resolve("TemplateInfo.json").writeText(
                """[{"cloudId":"clock","name":"时钟","typeId":1301,"rank":1,"version":200,"updateVersion":1,
                    "url":"${server.base}templates","account":"dav","pas":"davpass"}]"""
            )
            zone.resolve("TypeFaceInfo.json").writeText(
                """[{"key":"clock_face","name":"时钟体","url":"${server.base}fonts/clock_face.ttf","account":"dav","pas":"davpass"}]"""
            )

            val gallery = WidgetListFragment()
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, gallery).commitNow()
            val covers = { activity.supportFragmentManager.fragments.filterIsInstance<WidgetListPage>()
                .firstOrNull { it.isResumed }?.view?.findViewById<RecyclerView>(R.id.rv_widget_cover) }
            // One cover, for the one template listed.
            waitUntil { (covers()?.childCount ?: 0) == 1 }
            covers()!!.getChildAt(0).performClick()
            // the template and its font are fetched, then its configuration opens
            waitUntil {
                // The main looper is idled inside the condition so that callbacks posted by the
                // download get to run before each check.
                shadowOf(Looper.getMainLooper()).idle()
                shadowOf(activity).peekNextStartedActivity() != null
            }
        }

        assertArrayEquals(font, TypefaceHelper.fontFile("clock_face").readBytes())
        val text = TemplateHelper.loadTemplate(FileUtil.getCloudTemplateDir() + "/clock.json")!!
            .elements.filterIsInstance<TextElement>().single()
        // The same text is drawn with the downloaded face and then with the default key; different
        // widths show the font was used.
        val drawn = TextBitmapFactory().buildTextDrawable(text)
        text.typeFace = "type_face_default"
        val plain = TextBitmapFactory().buildTextDrawable(text)
        assertNotEquals(Typeface.DEFAULT, drawn.textPaint.typeface)
        assertNotEquals(plain.measureWidth(), drawn.measureWidth())
        // a font that loads is kept (a broken one would be deleted)
        assertTrue(TypefaceHelper.fontFile("clock_face").exists())
    }

    @Test
    fun aFontTheCloudDoesNotKnowClosesTheDownloadDialog() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LaunchViewModel().createDirectories()
        CloudManager.closeZones()
        File(activity.filesDir, "agconnect/clouddb/AppVersion200").apply { mkdirs() }.resolve("TypeFaceInfo.json").writeText("[]")
        var result: Boolean? = null
        // A fresh MainScope runs the download, and the callback stores its result.
        TypefaceHelper().downloadFontByKey(MainScope(), "missing_face", activity.supportFragmentManager) { result = it }
        waitUntil {
            shadowOf(Looper.getMainLooper()).idle()
            // Both must hold: the callback reported false and the dialog tagged download_font is
            // gone.
            result == false && activity.supportFragmentManager.findFragmentByTag("download_font") == null
        }
    }
}
