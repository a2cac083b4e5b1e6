package com.fenverix.desktopnote.template.edit.view

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.card.model.ColumnLayout
import app.card.model.ElementBase
import app.card.model.Image
import app.card.model.ListLayout
import app.card.model.NumWidget
import app.card.model.ProgressBar2
import app.card.model.Rect2
import app.card.model.TextElement
import app.helper.FileUtil
import app.media.TemplateHelper
import app.render.NumberBuilder
import app.resize.Resizable
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.main.view.LabFragment
import com.fenverix.desktopnote.template.edit.num.NumEditFragment
import com.fenverix.desktopnote.template.edit.num.RandomNumFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Calendar
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class EditActivityTest {

    private val home = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val lab = LabFragment()
    private lateinit var path: String
    private lateinit var activity: EditActivity
    private val root get() = activity.findViewById<FrameLayout>(R.id.rootView)
    private val tool: Fragment get() = activity.supportFragmentManager.findFragmentById(R.id.bottom_fragment_container)!!

    @Before
    fun openNewTemplateFromTheLab() {
        // the start screen creates the app's folders
        File(FileUtil.getTemplateDir()).deleteRecursively()
        listOf(FileUtil.getTemplateDir(), FileUtil.getTemplateCoverDir()).forEach { File(it).mkdirs() }
        home.get().supportFragmentManager.beginTransaction().add(android.R.id.content, lab).commitNow()
        lab.click(R.id.iv_create_template)
        var opened: Intent? = null
        waitUntil("editor opened") { shadowOf(home.get()).nextStartedActivity?.also { opened = it } != null }
        assertEquals(EditActivity::class.java.name, opened!!.component!!.className)
        path = opened!!.getStringExtra("template_key")!!
        activity = Robolectric.buildActivity(EditActivity::class.java, opened).setup().get()
        waitUntil("background shown") { root.childCount == 1 }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    // loading and saving run on the IO dispatcher
    private fun waitUntil(what: String, cond: () -> Boolean) {
        repeat(300) {
            idle()
            if (cond()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out: $what")
    }

    private fun RecyclerView.clickItem(position: Int) {
        scrollToPosition(position)
        idle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun tab(id: Int, position: Int) = activity.findViewById<RecyclerView>(id).clickItem(position)

    private fun Fragment.list(id: Int) = requireView().findViewById<RecyclerView>(id)

    private fun Fragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        idle()
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    /** A drag; the finger ends at (upX, upY) relative to the view where the move left it. */
    private fun drag(view: View, x: Float, y: Float, dx: Float, dy: Float, upX: Float = x, upY: Float = y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y)
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy)
        idle()
        touch(view, MotionEvent.ACTION_UP, upX, upY)
        idle()
    }

    /** The saved elements once the file shows [done]: saves run on the IO dispatcher, one at a time. */
    private fun saved(done: (List<ElementBase>) -> Boolean = { true }): List<ElementBase> {
        var elements: List<ElementBase>? = null
        waitUntil("saved") { TemplateHelper.loadTemplate(path)?.elements?.takeIf(done)?.also { elements = it } != null }
        return elements!!
    }

    @Test
    fun newTemplateGetsElementsAndIsSavedWithItsCover() {
        // text: new content, size from the slider, colour from the palette
        tab(R.id.rv_tab, 2)
        val textTool = tool
        textTool.list(R.id.rv_text_source).clickItem(0)
        val input = textTool.childFragmentManager.findFragmentByTag("showJustTextDialog")!!
        input.requireView().findViewById<EditText>(R.id.et_text).setText("考试倒计时")
        input.click(R.id.btn_confirm)
        val slider = textTool.requireView().findViewById<PullSelectorView>(R.id.selector_text_size)
        touch(slider, MotionEvent.ACTION_DOWN, 0f, slider.height / 2f)
        touch(slider, MotionEvent.ACTION_MOVE, slider.width / 2f, slider.height / 2f)
        // the slider takes its value from where it draws the thumb
        slider.draw(Canvas(Bitmap.createBitmap(slider.width, slider.height, Bitmap.Config.ARGB_8888)))
        touch(slider, MotionEvent.ACTION_UP, slider.width / 2f, slider.height / 2f)
        textTool.click(R.id.iv_color)
        val picker = textTool.childFragmentManager.findFragmentByTag("showColorPickFragment")!!
        picker.list(R.id.recycler_color).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.color_item).performClick()
        picker.click(R.id.btn_confirm)

        // number: counts down to a day ten days ahead
        tab(R.id.rv_tab, 3)
        val numTool = tool
        numTool.list(R.id.rv_text_source).clickItem(2)
        val dayCount = numTool.childFragmentManager.findFragmentByTag("showDayCountFragment")!!
        dayCount.click(R.id.btn_type_cut)
        dayCount.click(R.id.tv_time)
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 10) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        dayCount.click(R.id.btn_confirm)

        // progress bar, rect and image
        tab(R.id.rv_tab, 7)
        tab(R.id.rv_tab, 5)
        tab(R.id.rv_tab, 4)
        waitUntil("elements added") { root.childCount == 6 }

        // the new image is selected: move it by (40, 20), then widen it by 30 from its right edge
        val image = root.getChildAt(5)
        assertEquals(20, image.left)
        drag(image, 75f, 42f, 40f, 20f)
        drag(root.getChildAt(5), 145f, 42f, 30f, 0f, upX = 175f)

        // click action: the first quick action
        tab(R.id.rv_item_tool_tab, 1)
        activity.supportFragmentManager.findFragmentByTag("click")!!.list(R.id.rv_fast_way).clickItem(0)

        activity.findViewById<View>(R.id.btn_save).performClick()
        waitUntil("saved and closed") { activity.isFinishing }

        val elements = saved()
        assertEquals(listOf(Rect2::class, TextElement::class, NumWidget::class, ProgressBar2::class, Rect2::class, Image::class),
            elements.map { it::class })
        val text = elements[1] as TextElement
        assertEquals("考试倒计时", text.content)
        assertTrue(text.size > 18f)
        assertEquals("#FF2196F3", text.color)
        val number = elements[2] as NumWidget
        assertEquals(4, number.numType)
        assertEquals(10, number.value)
        val saved = elements[5] as Image
        assertEquals(listOf(60f, 40f, 180f), listOf(saved.x, saved.y, saved.width))
        assertEquals("打开相机", saved.actionClick.name)

        // back in the lab, the list shows the template with the cover drawn on saving
        home.pause().stop().restart().resume()
        val list = lab.list(R.id.rv_templateList)
        waitUntil("listed") { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        val info = TemplateHelper.loadTemplateInfos()!!.single()
        assertEquals(path, info.path)
        assertTrue(File(info.cover).length() > 0)
        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(info.name, item.findViewById<TextView>(R.id.tv_name).text.toString())
        waitUntil("cover shown") { item.findViewById<ImageView>(R.id.iv_cover).drawable is BitmapDrawable }
    }

    @Test
    fun draggedElementStaysInsideTheTemplateAndKeepsAMinimumSize() {
        tab(R.id.rv_tab, 5)
        waitUntil("rect added") { root.childCount == 2 }
        val rect = root.getChildAt(1)
        val parentWidth = (rect as Resizable).parentWidth
        // pushed far past the right and bottom edges, it stops at them
        drag(rect, rect.width / 2f, rect.height / 2f, 2000f, 2000f)
        val moved = root.getChildAt(1)
        assertEquals(parentWidth - moved.width, moved.left)
        assertEquals(root.height - moved.height, moved.top)
        // the left edge dragged past the right one leaves the handle size
        drag(moved, 5f, moved.height / 2f, 500f, 0f)
        assertEquals(Resizable.handleSize, root.getChildAt(1).width)
        val element = saved { it.getOrNull(1)?.width == Resizable.handleSize.toFloat() }[1]
        assertEquals((parentWidth - Resizable.handleSize).toFloat(), element.x)
    }

    @Test
    fun quickEditsInARowLeaveTheLastOneOnDisk() {
        repeat(3) { tab(R.id.rv_tab, 5) }
        val (background, a, b, c) = saved { it.size == 4 }.map { it.elementId }
        // the last rect, selected, goes two layers down and one up, 100 times, with no pause between the edits
        val layers = activity.findViewById<RecyclerView>(R.id.rv_item_tool_tab)
        repeat(300) { layers.findViewHolderForAdapterPosition(if (it % 3 == 2) 4 else 5)!!.itemView.performClick() }
        val last = listOf(background, a, c, b)
        saved { it.map(ElementBase::elementId) == last }
        // a save that started earlier must not finish later
        Thread.sleep(300)
        assertEquals(last, TemplateHelper.loadTemplate(path)!!.elements.map { it.elementId })
    }

    @Test
    fun columnInEditStateTakesTheTappedElementAndGivesItBack() {
        tab(R.id.rv_tab, 2)
        tab(R.id.rv_tab, 8)
        waitUntil("column added") { root.childCount == 3 }
        tool.click(R.id.btn_edit_state)
        root.getChildAt(1).performClick()
        waitUntil("text in the column") { root.childCount == 2 }
        val elements = saved { (it.getOrNull(2) as? ColumnLayout)?.elementIdList?.isNotEmpty() == true }
        val column = elements[2] as ColumnLayout
        assertEquals(listOf(elements[1].elementId), column.elementIdList)
        // the element is no bigger than its column
        assertTrue(elements[1].width <= column.width)
        (root.getChildAt(1) as ActionColumnView).getChildAt(0).performClick()
        waitUntil("text out of the column") { root.childCount == 3 }
        saved { (it.getOrNull(2) as? ColumnLayout)?.elementIdList?.isEmpty() == true }
    }

    @Test
    fun numberDialogsConfirmedEmptyChangeNothing() {
        tab(R.id.rv_tab, 9)
        tab(R.id.rv_tab, 7)
        waitUntil("elements added") { root.childCount == 3 }
        // the list's count, column and spacing dialogs
        root.getChildAt(1).performClick()
        idle()
        val listTool = tool
        listOf(R.id.btn_count, R.id.btn_column, R.id.btn_padding_h, R.id.btn_padding_v).forEach {
            listTool.click(it)
            listTool.childFragmentManager.findFragmentByTag("btn_count")!!.click(R.id.btn_confirm)
        }
        // the bar's new item and its total
        root.getChildAt(2).performClick()
        idle()
        val barTool = tool
        barTool.list(R.id.rv_dataList).clickItem(0)
        barTool.childFragmentManager.findFragmentByTag("addProgressItem")!!.click(R.id.btn_confirm)
        barTool.click(R.id.tv_total_data)
        barTool.childFragmentManager.findFragmentByTag("setProgressTotalValue")!!.click(R.id.btn_confirm)

        activity.findViewById<View>(R.id.btn_save).performClick()
        waitUntil("saved and closed") { activity.isFinishing }
        val (list, bar) = saved().drop(1).let { it[0] as ListLayout to it[1] as ProgressBar2 }
        val fresh = ListLayout()
        assertEquals(listOf(fresh.count, fresh.column, fresh.paddingH, fresh.paddingV), listOf(list.count, list.column, list.paddingH, list.paddingV))
        assertEquals(listOf(0, 100f), listOf(bar.valueList.size, bar.maxValue))
    }

    @Test
    fun aLongPressOnTheRectsAddSlotRemovesNoColour() {
        tab(R.id.rv_tab, 5)
        val rectTool = tool
        val colors = rectTool.list(R.id.rv_select_color)
        // the slots after the colours: add, then delete; a second colour comes from the add slot
        colors.clickItem(colors.adapter!!.itemCount - 2)
        val picker = rectTool.childFragmentManager.findFragmentByTag("select_color")!!
        picker.list(R.id.recycler_color).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.color_item).performClick()
        picker.click(R.id.btn_confirm)
        val two = (saved { (it.getOrNull(1) as? Rect2)?.colors?.size == 2 }[1] as Rect2).colors
        val add = colors.adapter!!.itemCount - 2
        colors.scrollToPosition(add)
        idle()
        colors.findViewHolderForAdapterPosition(add)!!.itemView.performLongClick()
        idle()
        assertEquals(two, (saved()[1] as Rect2).colors)
    }

    @Test
    fun numberShowsTheClockAtDrawTimeAndARandomNumberNeedsARange() {
        tab(R.id.rv_tab, 3)
        val numTool = tool
        // "此刻时间": the number shows the time it is drawn at
        numTool.list(R.id.rv_text_source).clickItem(4)
        val clock = saved { (it.getOrNull(1) as? NumWidget)?.numType == 7 }[1] as NumWidget
        NumberBuilder().formatText(clock)
        assertTrue(abs(clock.end - System.currentTimeMillis()) < 60_000)

        numTool.list(R.id.rv_text_source).clickItem(1)
        val random = numTool.childFragmentManager.findFragmentByTag("showRandomFragment")!!
        fun range(min: String, max: String) {
            random.requireView().findViewById<EditText>(R.id.et_min_num).setText(min)
            random.requireView().findViewById<EditText>(R.id.et_max_num).setText(max)
            random.click(R.id.btn_confirm)
        }
        range("3", "3")
        assertEquals("终点值必须大于起始值", ShadowToast.getTextOfLatestToast())
        assertEquals(7, (numTool as NumEditFragment).element.numType)
        numTool.list(R.id.rv_text_source).clickItem(1)
        range("3", "9")
        val number = saved { (it.getOrNull(1) as? NumWidget)?.numType == 5 }[1] as NumWidget
        assertEquals(listOf(3L, 9L), listOf(number.start, number.end))
        assertTrue(number.value in 3..9)

        // after a turn of the screen the system makes the dialog anew, without its callback: it closes
        val restored = activity.supportFragmentManager.fragmentFactory.instantiate(activity.classLoader, RandomNumFragment::class.java.name)
        (restored as DialogFragment).show(activity.supportFragmentManager, "restored")
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("restored") == null)
    }
}
