/*
 * Binds templates to a widget through WidgetRig and inspects what the shadow host shows. The first
 * test builds a card with a text, a date, a count-down, a progress bar, an image and a list. It
 * then draws an equal card whose dynamic parts are already written out as plain text and requires
 * the shown bitmap to match it pixel for pixel. The list is checked apart, through the rows that
 * ListService's factory draws from the class table. The second test checks that two lists in one
 * template each become their own ListView.
 */
package app.widget2

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import app.card.model.ElementInfo
import app.card.model.Image
import app.card.model.ListLayout
import app.card.model.NumWidget
import app.card.model.ProgressBar2
import app.card.model.ProgressItem
import app.card.model.Rect2
import app.card.model.TextElement
import app.data.model.ClassTable
import app.media.TemplateHelper
import app.render.TextBitmapFactory
import app.repository.ClassTableRepository
import app.widget2.WidgetRig.context
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.builder.list.ListService
import datetime.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetHelperTest {

    /**
     * Gives every text the same x, width and height, so the literal card can put plain texts in
     * place of dynamic elements with the same geometry.
     */
    private fun text(content: String, y: Float, format: String = "") =
        TextElement(textType = 2, content = content, size = 16f, format = format).apply { x = 8f; this.y = y; width = 150f; height = 30f }

    @Test
    fun boundWidgetShowsItsTemplate() {
        // The class table rows are inserted before binding, because the list with source type 6
        // draws its rows from them; the row checks below expect them in this order.
        WidgetRig.io { ClassTableRepository.insertAll(listOf(ClassTable(text = "语文"), ClassTable(text = "数学"))) }
        val midnight = DateUtils.dayBounds().first
        val template = TemplateHelper.createTemplate()
        // The cell has no content of its own; source type 6 fills it for each row, and its 130 by
        // 30 size matches the list's item size.
        val classCell = TextElement(textType = 1, size = 14f).apply { sourceType = 6; width = 130f; height = 30f }
        // elementId 77 is the id that the factory intent names below, which ties the collection to
        // this element.
        val list = ListLayout(count = 2, column = 1, itemHeight = 30f, originW = 130f, originH = 30f).apply {
            sourceType = 6; elementId = 77; x = 170f; y = 80f; width = 130f; height = 80f
            rowItems = listOf(ElementInfo(302, classCell))
        }
        // Element 0 of a new template is a Rect2 background; made solid blue, it shows at 240,
        // 175, which lies below the list and outside every other element.
        template.elements = template.elements.apply {
            (this[0] as Rect2).colors = listOf("#ff2196f3")
            add(text("早安", 8f, "《%s》"))
            add(NumWidget(numType = 7, format = "yyyy-MM-dd", size = 16f, controlType = 13).apply { x = 8f; y = 40f; width = 150f; height = 30f })
            // Ten days after the start of today, so the count-down shows 10, the text the literal
            // card uses in its place.
            add(NumWidget(numType = 4, end = midnight + 10 * 86_400_000L, size = 16f).apply { x = 8f; y = 72f; width = 150f; height = 30f })
            add(ProgressBar2(valueList = mutableListOf(ProgressItem(value = 40f, color = "#ff0000"))).apply { x = 8f; y = 110f; width = 150f; height = 16f })
            add(Image().apply { x = 170f; y = 8f; width = 60f; height = 60f })
            add(list)
        }

        val id = WidgetRig.bind(template)

        // the same card with the texts, the date and the count-down written out
        val literal = TemplateHelper.createTemplate()
        // The literal card reuses the same element list, replacing indexes 1 to 3 and dropping the
        // list, because the host shows the list as a separate collection view and not inside the
        // bitmap.
        literal.elements = template.elements.apply {
            this[1] = text("《早安》", 8f)
            this[2] = text(DateUtils.format2(System.currentTimeMillis(), "yyyy-MM-dd"), 40f)
            this[3] = text("10", 72f)
            removeAt(lastIndex)
        }
        val expected = WidgetRig.drawn(literal)
        // the host may still be taking a later update of the same widget
        WidgetRig.waitFor { WidgetRig.shownBitmap(id)!!.sameAs(expected) }
        val shown = WidgetRig.shownBitmap(id)!!
        assertEquals(0xff2196f3.toInt(), shown.getPixel(240, 175))
        // A value of 40 fills 40 percent of the 150 wide bar from x 8, that is up to about x 68,
        // so x 20 at y 118 lies in the red part.
        assertEquals(Color.RED, shown.getPixel(20, 118))
        // an image without a file shows the example picture
        val example = BitmapFactory.decodeResource(context.resources, R.drawable.image_example)
        // The image box at 170, 8 with size 60 has its centre at 200, 38; with no file set it must
        // show image_example, which is sampled at its own centre.
        assertEquals(example.getPixel(example.width / 2, example.height / 2), shown.getPixel(200, 38))

        // the class table list is a collection view filled by ListService
        WidgetRig.waitFor { WidgetRig.find(WidgetRig.views(id)) { it is ListView && it.id == R.id.list_view } != null }
        // The intent carries the widget id and the element id 77, which select the list whose rows
        // the factory builds.
        val factory = Robolectric.setupService(ListService::class.java)
            .onGetViewFactory(Intent().putExtra("app_widget_id", id).putExtra("element_id", 77L))
        // the host calls the factory off the main thread
        val rowViews = WidgetRig.io {
            // onDataSetChanged has to run before count and getViewAt; it loads the rows, which
            // needs the database, so it runs off the main thread.
            factory.onDataSetChanged()
            (0 until factory.count).map { factory.getViewAt(it) }
        }
        assertEquals(2, rowViews.size)
        // Each RemoteViews is inflated into a throwaway FrameLayout, and its image bitmap is
        // compared with a cell drawn directly by TextBitmapFactory.
        val rows = rowViews.map { views ->
            val row = views.apply(context, FrameLayout(context))
            (row.findViewById<ImageView>(R.id.image)!!.drawable as BitmapDrawable).bitmap
        }
        val cell = { name: String -> TextBitmapFactory().toBitmap(TextElement(textType = 1, content = name, size = 14f).apply { width = 130f; height = 30f }) }
        assertTrue(rows[0].sameAs(cell("语文")))
        assertTrue(rows[1].sameAs(cell("数学")))
    }

    @Test
    fun twoListsOfOneColumnBothShowTheirCollection() {
        val cell = TextElement(textType = 1, size = 14f).apply { sourceType = 6; width = 130f; height = 30f }
        fun list(elementId: Long, y: Float) = ListLayout(count = 2, column = 1, itemHeight = 30f, originW = 130f, originH = 30f).apply {
            sourceType = 6; this.elementId = elementId; x = 8f; this.y = y; width = 130f; height = 60f
            rowItems = listOf(ElementInfo(302, cell))
        }
        val template = TemplateHelper.createTemplate()
        template.elements = template.elements.apply { add(list(77, 8f)); add(list(78, 80f)) }
        val id = WidgetRig.bind(template)
        // find is used only to walk the tree here: the matcher collects every ListView and returns
        // false, so the search never stops early.
        val lists = { mutableListOf<View>().also { found -> WidgetRig.find(WidgetRig.views(id)) { if (it is ListView) found += it; false } } }
        // Passes only when both lists exist as separate ListViews; if one were missing, the wait
        // would time out.
        WidgetRig.waitFor { lists().size == 2 }
    }
}
