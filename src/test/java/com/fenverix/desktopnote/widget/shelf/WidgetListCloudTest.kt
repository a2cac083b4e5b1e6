/*
 * Drives the template gallery against a local cloud store: the cloud database zone folder lists
 * one template of one type, and the template's JSON is served over HTTP by an in-process server
 * with a deliberate delay. Each test shows the gallery fragment in a plain activity, waits for its
 * single cover, then taps it or checks its image. The checks follow what a tap leaves behind: the
 * configuration activity started with its preview data, the downloaded template and picture, the
 * stored version and the progress bar, or for a missing file a toast and nothing started.
 */
package com.fenverix.desktopnote.widget.shelf

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.card.model.Image
import app.clouddb.CloudManager
import app.helper.FileUtil
import app.helper.GsonUtil
import app.media.TemplateHelper
import app.preview.PreviewItem
import com.fenverix.common.pref.PrefUtil
import com.fenverix.desktopnote.R
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/** The gallery from the cloud store: covers, and a template not yet on the phone (its JSON from its WebDAV folder, its images from Cloud Storage). */
@RunWith(RobolectricTestRunner::class)
class WidgetListCloudTest {
    /**
     * Built lazily, so its first use in fillTheStore creates it.
     */
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }
    /**
     * Response bodies by request path; paths not in the map are answered with 404.
     */
    private val served = mutableMapOf<String, ByteArray>()
    /**
     * Port 0 lets the system pick a free port, read back later through server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = served[exchange.requestURI.path]
            // a slow network, so the progress of the download shows
            Thread.sleep(400)
            // A length of -1 sends the 404 without a body; otherwise the exact body length is
            // sent.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        start()
    }
    private val photo by lazy { File(FileUtil.getImageDir(), "photo.png") }
    /**
     * 3000 bytes of a fixed pattern, compared byte for byte after the download.
     */
    private val picture = ByteArray(3000) { (it % 251).toByte() }

    @Before
    fun fillTheStore() {
        CloudManager.closeZones()
        val store = File(activity.filesDir, "agconnect")
        val zone = File(store, "clouddb/AppVersion200").apply { mkdirs() }
        zone.resolve("TemplateType.json").writeText("""[{"id":1304,"rank":1,"name":"图片"}]""")
        zone.resolve("TemplateInfo.json").writeText(
            """[{"cloudId":"frame","name":"相框","typeId":1304,"rank":1,"version":200,"updateVersion":3,
                 "url":"http://127.0.0.1:${server.address.port}/templates","account":"dav","pas":"davpass"}]"""
        )
        File(store, "storage/image").mkdirs()
        // The picture is taken from the store's image folder, not from the HTTP server.
        File(store, "storage/image/photo.png").writeBytes(picture)
        // the template as the editor saves it, with one picture
        val template = TemplateHelper.createTemplate().apply {
            templateName = "相框"
            // The image points at photo in the app's image folder, where the download must put the
            // picture.
            elements = mutableListOf(Image(path = photo.path).apply { width = 100f; height = 100f })
        }
        // The URL in TemplateInfo plus the cloud id and .json gives this path.
        served["/templates/frame.json"] = GsonUtil.toJson(template).toByteArray()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun waitUntil(done: () -> Boolean) {
        // Up to 300 rounds, each moving the main looper 20 ms and sleeping 20 ms for the server
        // and background threads; on timeout it returns quietly and leaves failure to the asserts
        // after it.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun showTheGallery(): Pair<View, () -> RecyclerView?> {
        val fragment = WidgetListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Takes the first resumed WidgetListPage, so pages that exist but are not resumed are
        // skipped.
        val covers = { activity.supportFragmentManager.fragments.filterIsInstance<WidgetListPage>().firstOrNull { it.isResumed }
            ?.view?.findViewById<RecyclerView>(R.id.rv_widget_cover) }
        waitUntil { (covers()?.childCount ?: 0) == 1 }
        return Pair(fragment.requireView(), covers)
    }

    private fun tapTheCover(): View {
        val (root, covers) = showTheGallery()
        covers()!!.getChildAt(0).performClick()
        return root
    }

    @Test
    fun theCoverOfTheStoreIsDrawn() {
        val cover = File(activity.filesDir, "frame_cover.png")
        cover.outputStream().use { Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val infos = File(activity.filesDir, "agconnect/clouddb/AppVersion200/TemplateInfo.json")
        // Adds a cover field, pointing at the red file, to the one template entry.
        infos.writeText(infos.readText().replace("\"rank\":1,", "\"rank\":1,\"cover\":\"${cover.path}\","))
        val (_, covers) = showTheGallery()
        val image = { covers()!!.getChildAt(0).findViewById<ImageView>(R.id.iv_cover).drawable }
        // A BitmapDrawable only appears once the cover file has loaded.
        waitUntil { image() is BitmapDrawable }

        // the placeholder, shown while loading and on an error, is no bitmap
        assertTrue(image() is BitmapDrawable)
    }

    @Test
    fun applyingATemplateDownloadsItsFilesThenOpensItsConfiguration() {
        val root = tapTheCover()
        val progress = root.findViewById<ProgressBar>(R.id.progress_bar_shelf)
        var shownOnTheWay = false
        waitUntil {
            // The progress bar may show only briefly, so its visibility is sampled on every poll
            // and remembered.
            shownOnTheWay = shownOnTheWay || progress.visibility == View.VISIBLE
            shadowOf(activity).peekNextStartedActivity() != null
        }

        val config = shadowOf(activity).nextStartedActivity
        assertEquals("com.fenverix.desktopnote.widget.config.WidgetConfigActivity", config.component!!.className)
        val cloudPath = FileUtil.getCloudTemplateDir() + "/frame.json"
        assertEquals(PreviewItem("相框", "", cloudPath, false, 0), Gson().fromJson(config.getStringExtra("key_preview_data"), PreviewItem::class.java))
        assertEquals("相框", TemplateHelper.loadTemplate(cloudPath)!!.templateName)
        assertTrue(picture.contentEquals(photo.readBytes()))
        // Matches updateVersion 3 of the template entry.
        assertEquals(3, PrefUtil.getStoredVersion("frame", 0))
        assertTrue(shownOnTheWay)
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun aTemplateMissingFromItsFolderOpensNothing() {
        // With nothing served, the request for the template JSON gets a 404.
        served.clear()
        tapTheCover()
        waitUntil { ShadowToast.getTextOfLatestToast() == "资源下载失败" }

        assertEquals("资源下载失败", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
        // The version stays at the default 0 because the download failed.
        assertEquals(0, PrefUtil.getStoredVersion("frame", 0))
    }
}
