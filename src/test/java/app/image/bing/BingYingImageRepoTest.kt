/*
 * Runs the daily picture load against a StubServer and checks the cache file and the
 * image_every_day_bing album. With the server up, the file has content and is the album's only
 * path. With the server closed, neither the file nor the album exists.
 */
package app.image.bing

import album.store.AlbumStore
import android.os.Looper
import app.helper.FileUtil
import app.net.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CompletableFuture

@RunWith(RobolectricTestRunner::class)
class BingYingImageRepoTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        // the start screen creates the app's folders
        File(FileUtil.getImageDir()).mkdirs()
        File(FileUtil.getAlbumDir()).mkdirs()
        // FileUtil keeps the folders of the first test's app: start without today's picture
        File(BingYingImageRepo.cacheFileName).delete()
        AlbumStore.deleteAlbum("image_every_day_bing")
        // A new stub server for each test, closed again in stop.
        server = StubServer()
    }

    @After
    fun stop() = server.close()

    // tryLoadBingYingImage blocks on Glide, which answers through the main looper: load on
    // another thread and run the main looper until it is done
    private fun load() {
        val done = CompletableFuture.runAsync { BingYingImageRepo.tryLoadBingYingImage() }
        while (!done.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep lets the load thread move on between idles instead of spinning.
            Thread.sleep(10)
        }
        // get rethrows any exception from the load, so a failure inside it fails the test.
        done.get()
    }

    @Test
    fun daysPictureLandsInItsAlbum() {
        load()
        val file = BingYingImageRepo.cacheFileName
        // length() is 0 for a missing file, so this also checks that the file exists.
        assertTrue(File(file).length() > 0)
        assertEquals(listOf(file), AlbumStore.loadAlbum("image_every_day_bing")!!.pathList)
    }

    @Test
    fun withTheServerStoppedNoPictureIsStored() {
        server.close()
        load()
        assertFalse(File(BingYingImageRepo.cacheFileName).exists())
        assertNull(AlbumStore.loadAlbum("image_every_day_bing"))
    }
}
