/*
 * Opens a calendar note in WriteBoardActivity through the deep link a calendar widget uses,
 * applies the list and indent line tools, undoes the indent and saves. It then reopens the note to
 * check that the text, its strike-through and the done colour were stored. The note row is
 * inserted off the main thread, and its generated id becomes key_source_key in the link.
 */
package com.fenverix.desktopnote.source.text

import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.TextView
import app.data.model.CalendarItem
import com.fenverix.libmodel.dao.DwDatabase
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.PageHost.offMain
import com.fenverix.desktopnote.source.PageHost.waitUntil
import com.fenverix.richtextx.view.RichEditText
import deeplink.DeepLinkUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WriteBoardActivityTest {
    private val notes by lazy { DwDatabase.getDatabase().calendarDao() }

    /**
     * Opens the note as a calendar widget's tap does.
     */
    private fun open(id: Int): WriteBoardActivity {
        // writeBoardType 34 is the calendar board; key_source_key names the note's row id.
        val link = "write_board_activity&writeBoardType=34&key_is_from_desktop=1&key_source_key=$id"
        val intent = DeepLinkUtil.getIntent(link, RuntimeEnvironment.getApplication(), 0)!!.first
        val editor = Robolectric.buildActivity(WriteBoardActivity::class.java, intent).setup().get()
        // The title fills in once the note has loaded, so the editor is returned ready to type
        // into.
        waitUntil { editor.findViewById<TextView>(R.id.first_title).text.isNotEmpty() }
        return editor
    }

    @Test
    fun lineToolsStyleTheLineAndTheStylesAreKept() {
        // insertAll returns the new row ids; the first, as an Int, is the note's id.
        val id = offMain { notes.insertAll(listOf(CalendarItem(createTime = 1_709_251_200_000L, day = 1))) }[0].toInt()
        val editor = open(id)
        val text = editor.findViewById<RichEditText>(R.id.et_write)
        text.setText("买菜")
        // The caret sits between the two characters, so the line tools act on this line.
        text.setSelection(1)
        editor.findViewById<View>(R.id.done_bt).performClick()
        editor.findViewById<View>(R.id.list).performClick()
        editor.findViewById<View>(R.id.btn_indent).performClick()
        assertEquals("▪ 买　　菜", text.text.toString())
        // revoke undoes only the last step, the indent; the bullet stays.
        text.revoke()
        assertEquals("▪ 买菜", text.text.toString())
        editor.findViewById<View>(R.id.write_complete).performClick()
        waitUntil { editor.isFinishing }

        val reopened = open(id).findViewById<RichEditText>(R.id.et_write)
        // Compared trimmed, so whitespace around the loaded text does not matter.
        waitUntil { reopened.text.toString().trim() == "▪ 买菜" }
        val done = reopened.context.getColor(R.color.done)
        val shown = reopened.text!!
        // The done mark set by done_bt comes back as a strike-through span.
        assertTrue(shown.getSpans(0, shown.length, StrikethroughSpan::class.java).isNotEmpty())
        // Alpha is forced to ff on both sides, so only the colour's RGB is compared.
        assertEquals(done or 0xff000000.toInt(), shown.getSpans(0, shown.length, ForegroundColorSpan::class.java).single().foregroundColor or 0xff000000.toInt())
    }
}
