package com.fenverix.desktopnote.source.album

import album.store.AlbumStore
import app.data.model.AlbumData
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.helper.FileUtil
import com.fenverix.common.view.BottomSelectDialog
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.PageHost.host
import com.fenverix.desktopnote.source.PageHost.items
import com.fenverix.desktopnote.source.PageHost.waitUntil
import deeplink.DeepLinkUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SelectAlbumFragmentTest {

    /**
     * The gallery's media store: image n of the store is the file photo_n.png in the cache.
     */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(photo(uri.lastPathSegment!!).path)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            fun photo(n: String) = File(FileUtil.getImageDir(), "photo_$n.png")
        }
    }

    private val page = SelectAlbumFragment(true)

    @Before
    fun noAlbums() {
        // the start screen creates the app's folders
        File(FileUtil.getAlbumDir()).apply { mkdirs() }.listFiles()?.forEach { it.delete() }
        File(FileUtil.getImageDir()).mkdirs()
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
    }

    private fun albums() = AlbumStore.loadAlbums().sortedBy { it.createTime }

    private fun pick(editor: AlbumEditActivity, n: String) {
        Gallery.photo(n).writeBytes(byteArrayOf(1))
        editor.findViewById<View>(R.id.btn_add).performClick()
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, request.intent.action)
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, n)))
    }

    @Test
    fun albumsAreCreatedFilledWithPhotosAndDeleted() {
        val host = host(page)
        waitUntil { page.requireView().findViewById<View>(R.id.ll_empty_tips).visibility == View.VISIBLE }
        page.requireView().findViewById<View>(R.id.cv_add).performClick()
        // the album is saved in the background, then its screen opens
        var opened: Intent? = null
        waitUntil { albums().size == 1 && shadowOf(host.get()).nextStartedActivity?.also { opened = it } != null }
        val edit = opened!!
        assertEquals(AlbumEditActivity::class.java.name, edit.component!!.className)
        // album ids are the creation millisecond
        Thread.sleep(2)
        page.requireView().findViewById<View>(R.id.cv_add).performClick()
        waitUntil { albums().size == 2 }
        assertEquals(listOf("相册 1", "相册 2"), albums().map { it.name })
        val (first, second) = albums().map { it.albumId }
        assertEquals(first, edit.getStringExtra("key_album_id"))

        // the album widget's tap opens the same screen
        val link = DeepLinkUtil.buildDeepLink("album_edit_activity", paramMap = mapOf("key_album_id" to first))
        val editor = Robolectric.buildActivity(AlbumEditActivity::class.java, DeepLinkUtil.getIntent(link, host.get(), 0)!!.first).setup()
        val name = editor.get().findViewById<EditText>(R.id.et_album_name)
        waitUntil { name.text.toString() == "相册 1" }
        name.setText("旅行")
        pick(editor.get(), "1")
        pick(editor.get(), "2")
        waitUntil { AlbumStore.loadAlbum(first)!!.pathList.size == 2 }
        val photos = items(editor.get().findViewById(R.id.rv_image))
        photos[0].performClick()
        assertEquals(View.VISIBLE, photos[0].findViewById<View>(R.id.iv_check).visibility)
        editor.get().findViewById<View>(R.id.btn_remove).performClick()
        waitUntil { AlbumStore.loadAlbum(first)!!.pathList == listOf(Gallery.photo("2").path) }
        assertEquals("旅行", AlbumStore.loadAlbum(first)!!.name)

        editor.recreate()
        waitUntil { editor.get().findViewById<RecyclerView>(R.id.rv_image).adapter!!.itemCount == 1 }
        assertEquals("旅行", editor.get().findViewById<EditText>(R.id.et_album_name).text.toString())

        page.onStart()
        waitUntil { items(page.requireView().findViewById(R.id.rv_album_list)).any { it.findViewById<TextView>(R.id.tv_name).text == "旅行" } }
        items(page.requireView().findViewById(R.id.rv_album_list)).single { it.findViewById<TextView>(R.id.tv_name).text == "相册 2" }
            .findViewById<View>(R.id.iv_cover).performLongClick()
        waitUntil { page.parentFragmentManager.findFragmentByTag("delete_album")?.view != null }
        val dialog = page.parentFragmentManager.findFragmentByTag("delete_album") as BottomSelectDialog
        dialog.requireView().findViewById<LinearLayout>(R.id.ll_select_items).getChildAt(0).performClick()
        waitUntil { albums().size == 1 }
        assertNull(AlbumStore.loadAlbum(second))
        assertEquals(listOf("旅行"), albums().map { it.name })

        // after a turn of the screen the system makes the list anew, without its items: it closes
        val restored = page.parentFragmentManager.fragmentFactory.instantiate(page.javaClass.classLoader!!, BottomSelectDialog::class.java.name)
        (restored as DialogFragment).show(page.parentFragmentManager, "restored")
        waitUntil { page.parentFragmentManager.findFragmentByTag("restored") == null }
    }

    @Test
    fun anEmptyAlbumFileLeavesTheOtherAlbumsListed() {
        AlbumStore.saveAlbum(AlbumData(albumId = "1", name = "旅行"))
        // an album file left empty, as a write cut short leaves it
        File(AlbumStore.getAlbumPath("2")).writeText("")
        host(page)
        waitUntil { items(page.requireView().findViewById(R.id.rv_album_list)).any { it.findViewById<TextView>(R.id.tv_name).text == "旅行" } }
    }
}
