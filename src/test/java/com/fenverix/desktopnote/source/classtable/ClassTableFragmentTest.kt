/*
 * Seeds the class table with 35 empty cells, seven weekdays across and five pairs of periods down.
 * Lessons are then written into cells through WriteBoardActivity, and the tests check that the
 * grid shows them, that they are stored and that they survive recreating the activity. The
 * editor's two titles name the cell's periods and weekday, which pins down the cell order.
 */
package com.fenverix.desktopnote.source.classtable

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.model.ClassTable
import app.repository.ClassTableRepository
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.PageHost.host
import com.fenverix.desktopnote.source.PageHost.items
import com.fenverix.desktopnote.source.PageHost.offMain
import com.fenverix.desktopnote.source.PageHost.waitUntil
import com.fenverix.desktopnote.source.text.WriteBoardActivity
import com.fenverix.richtextx.view.RichEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClassTableFragmentTest {
    private val page = ClassTableFragment()
    /**
     * Lazy, so the page is attached only after storeTable has filled the table.
     */
    private val host by lazy { host(page) }

    /**
     * The 35 cells the first start stores: i % 7 the weekday, i / 7 the pair of periods.
     */
    @Before
    fun storeTable() {
        val weeks = listOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")
        val order = listOf("一、二节", "三、四节", "五、六节", "七、八节", "九、十节")
        offMain {
            ClassTableRepository.deleteAll()
            // Cell i gets weekday i % 7 and periods i / 7, so cell 9 is 星期三 (9 % 7 = 2) in 三、四节 (9
            // / 7 = 1).
            ClassTableRepository.insertAll((0 until 35).map { ClassTable(week = weeks[it % 7], section = order[it / 7]) })
        }
    }

    /**
     * The default reads the first page; after recreate, tests pass the restored fragment.
     */
    private fun cells(fragment: ClassTableFragment = page) =
        items(fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view))

    private fun View.text() = findViewById<TextView>(R.id.class_text).text.toString().trim()

    /**
     * Opens the editor from the cell, checks its titles, writes text and leaves by the done button.
     */
    private fun write(cell: Int, text: String): Pair<String, String> {
        // The tap goes to class_body inside the cell.
        cells()[cell].findViewById<View>(R.id.class_body).performClick()
        val intent = shadowOf(host.get()).nextStartedActivity
        // The class table opens the editor with board type 35.
        assertEquals("35", intent.getStringExtra("writeBoardType"))
        val editor = Robolectric.buildActivity(WriteBoardActivity::class.java, intent).setup().get()
        val title = editor.findViewById<EditText>(R.id.first_title)
        waitUntil { title.text.isNotEmpty() }
        // The first title stays editable for class cells.
        assertTrue(title.isEnabled)
        val titles = title.text.toString() to editor.findViewById<TextView>(R.id.second_title).text.toString()
        editor.findViewById<RichEditText>(R.id.et_write).setText(text)
        editor.findViewById<View>(R.id.write_complete).performClick()
        waitUntil { editor.isFinishing }
        return titles
    }

    @Test
    fun lessonsWrittenInCellsShowInTheGridAndStay() {
        // Reading host attaches the page.
        host.get()
        waitUntil { cells().size == 35 }
        write(9, "高等数学")
        write(0, "大学英语")
        // onStart is called by hand so the page reloads the cells the editors saved.
        page.onStart()
        waitUntil { cells()[9].text() == "高等数学" && cells()[0].text() == "大学英语" }
        // The stored text is HTML; Html.fromHtml with flags 0, then trim, gives back the typed
        // lesson.
        assertEquals("高等数学", offMain { ClassTableRepository.getAllClassTables() }[9].text.let { android.text.Html.fromHtml(it, 0).toString().trim() })

        // The lessons must still show in the grid rebuilt after recreate.
        host.recreate()
        val restored = host.get().supportFragmentManager.findFragmentByTag("page") as ClassTableFragment
        waitUntil { restored.view != null && cells(restored).size == 35 }
        assertEquals(listOf("大学英语", "高等数学"), listOf(cells(restored)[0].text(), cells(restored)[9].text()))
    }

    @Test
    fun cellsRunByWeekdayAcrossAndPeriodsDown() {
        host.get()
        waitUntil { cells().size == 35 }
        // the editor's titles are the cell's periods and weekday
        assertEquals("三、四节" to "星期三", write(9, ""))
        assertEquals("九、十节" to "星期日", write(34, ""))
        assertEquals("一、二节" to "星期一", write(0, ""))
    }
}
