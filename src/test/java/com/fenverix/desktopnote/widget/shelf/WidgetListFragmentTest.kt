package com.fenverix.desktopnote.widget.shelf

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.clouddb.CloudManager
import app.helper.FileUtil
import app.preview.PreviewItem
import app.ui.RoundedCornerTransformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.fenverix.common.pref.PrefUtil
import com.fenverix.desktopnote.R
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WidgetListFragmentTest {
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    @Before
    fun fillTheGallery() {
        CloudManager.closeZones()
        val zone = File(activity.filesDir, "agconnect/clouddb/AppVersion200").apply { mkdirs() }
        zone.resolve("TemplateType.json").writeText(
            """[{"id":1302,"rank":2,"name":"时钟"},{"id":1301,"rank":1,"name":"日历"},{"id":1200,"rank":0,"name":"测试"}]"""
        )
        zone.resolve("TemplateInfo.json").writeText(
            """[{"cloudId":"month","name":"月历","typeId":1301,"rank":2,"coverType":2,"version":200,"updateVersion":1,"allowImportEdit":true},
               {"cloudId":"week","name":"周历","typeId":1301,"rank":1,"coverType":3,"version":201},
               {"cloudId":"clock","name":"数字时钟","typeId":1302,"rank":1}]"""
        )
    }

    private fun show(fragment: WidgetListFragment): View {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    private fun waitUntil(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun texts(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    private fun coverList(root: View): RecyclerView? =
        activity.supportFragmentManager.fragments.filterIsInstance<WidgetListPage>().firstOrNull { it.isResumed }
            ?.view?.findViewById<RecyclerView>(R.id.rv_widget_cover)

    @Test
    fun eachTypeOfTheStoreGetsATabAndAPageOfCovers() {
        val root = show(WidgetListFragment())
        val tabs = root.findViewById<RecyclerView>(R.id.rv_widget_type)
        waitUntil { tabs.childCount == 2 && (coverList(root)?.childCount ?: 0) == 2 }

        // types ordered by rank; the test type 1200 is left out
        assertEquals(listOf("日历", "时钟"), texts(tabs, R.id.tv_tab_name))
        assertEquals(listOf("周历", "月历"), texts(coverList(root)!!, R.id.tv_cover_name))
    }

    @Test
    fun aDownloadedTemplateOpensItsConfigurationForTheDesktopWidget() {
        File(FileUtil.getCloudTemplateDir()).mkdirs()
        File(FileUtil.getCloudTemplateDir(), "month.json").writeText("{}")
        PrefUtil.setStoredVersion("month", 1)
        val root = show(WidgetListFragment(7))
        waitUntil { (coverList(root)?.childCount ?: 0) == 2 }
        val covers = coverList(root)!!

        covers.getChildAt(0).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("当前版本不支持该组件，请更新应用", ShadowToast.getTextOfLatestToast())

        covers.getChildAt(1).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val config = shadowOf(activity).nextStartedActivity
        assertEquals("com.fenverix.desktopnote.widget.config.WidgetConfigActivity", config.component!!.className)
        val preview = Gson().fromJson(config.getStringExtra("key_preview_data"), PreviewItem::class.java)
        assertEquals(PreviewItem("月历", "", FileUtil.getCloudTemplateDir() + "/month.json", true, 7), preview)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCoverIsStretchedToItsPlaceWithRoundCorners() {
        // a 2 x 2 cover: the top-left pixel red, the others blue
        val cover = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE); setPixel(0, 0, Color.RED) }
        val shown = RoundedCornerTransformation(30f).transform(activity, BitmapResource(cover, BitmapPoolAdapter()), 200, 200).get()
        assertEquals(Color.RED, shown.getPixel(20, 20))
        assertEquals(Color.BLUE, shown.getPixel(180, 180))
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0))
    }
}
