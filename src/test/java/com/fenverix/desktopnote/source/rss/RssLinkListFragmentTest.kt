/*
 * Saves two feed links with RssLoader before each test, then checks the picker dialog and the link
 * list page. Tapping a row in SelectRssLinkFragment hands that link to its callback and dismisses
 * the picker, and adding a link through the list's input dialog appends it to the saved links. The
 * main looper is idled by hand after each show, click and commit.
 */
package com.fenverix.desktopnote.source.rss

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.helper.FileUtil
import app.rss.RssLoader
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.desktopnote.R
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
class RssLinkListFragmentTest {
    /**
     * Only these strings are compared with what is picked and saved.
     */
    private val links = listOf("http://127.0.0.1:9/rss/daily", "http://127.0.0.1:9/rss/weekly")
    /**
     * A bare activity to host the dialog and the list.
     */
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    @Before
    fun saveLinks() {
        // the start screen creates the app's folders
        File(FileUtil.getWidgetDataDir()).mkdirs()
        // Both tests start from these two links.
        RssLoader.saveLinks(links)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun linkPickedInTheListIsHandedOnAndThePickerCloses() {
        var picked: String? = null
        // The callback records the picked link in picked.
        SelectRssLinkFragment { picked = it }.show(activity.supportFragmentManager, "PARAM_RSS")
        idle()
        val picker = activity.supportFragmentManager.findFragmentByTag("PARAM_RSS") as SelectRssLinkFragment
        val list = picker.requireView().findViewById<RecyclerView>(R.id.rv_list)
        // Measuring and laying out the list creates the row views, so position 1 has a holder to
        // tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(links[1], picked)
        // Picking a link dismisses the picker, so its tag no longer resolves.
        assertNull(activity.supportFragmentManager.findFragmentByTag("PARAM_RSS"))
    }

    @Test
    fun linkAddedInTheListIsSaved() {
        val list = RssLinkListFragment()
        // Added without a tag; the test keeps its own reference.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        idle()
        list.requireView().findViewById<View>(R.id.cv_add).performClick()
        idle()
        // The add button shows the input dialog in the list's child fragment manager under
        // showEditDialog.
        val dialog = list.childFragmentManager.findFragmentByTag("showEditDialog") as InputTextDialog
        // A dialog opened for a new link shows no delete button.
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.btn_delete).visibility)
        dialog.requireView().findViewById<EditText>(R.id.et_text).setText("https://example.org/feed")
        dialog.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        idle()
        // The new link is appended after the saved ones.
        assertEquals(links + "https://example.org/feed", RssLoader.loadLinks())
    }
}
