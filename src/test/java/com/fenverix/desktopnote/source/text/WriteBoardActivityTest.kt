package com.fenverix.desktopnote.source.text

import android.content.Intent
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.TextView
import app.data.model.CalendarItem
import app.repository.CalendarNoteRepository
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.PageHost.offMain
import com.fenverix.desktopnote.source.PageHost.waitUntil
import com.fenverix.richtextx.view.RichEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WriteBoardActivityTest {

    private fun open(id: Int): WriteBoardActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WriteBoardActivity::class.java)
            .putExtra("key_data_id", id).putExtra("writeBoardType", "34")
        val editor = Robolectric.buildActivity(WriteBoardActivity::class.java, intent).setup().get()
        waitUntil { editor.findViewById<TextView>(R.id.first_title).text.isNotEmpty() }
        return editor
    }

    @Test
    fun lineToolsStyleTheLineAndTheStylesAreKept() {
        val id = offMain { CalendarNoteRepository.getNoteIds(listOf(CalendarItem(createTime = 1_709_251_200_000L, day = 1))) }[0].toInt()
        val editor = open(id)
        val text = editor.findViewById<RichEditText>(R.id.et_write)
        text.setText("买菜")
        text.setSelection(1)
        editor.findViewById<View>(R.id.done_bt).performClick()
        editor.findViewById<View>(R.id.list).performClick()
        editor.findViewById<View>(R.id.btn_indent).performClick()
        assertEquals("▪ 买　　菜", text.text.toString())
        text.revoke()
        assertEquals("▪ 买菜", text.text.toString())
        editor.findViewById<View>(R.id.write_complete).performClick()
        waitUntil { editor.isFinishing }

        val reopened = open(id).findViewById<RichEditText>(R.id.et_write)
        waitUntil { reopened.text.toString().trim() == "▪ 买菜" }
        val done = reopened.context.getColor(R.color.done)
        val shown = reopened.text!!
        assertTrue(shown.getSpans(0, shown.length, StrikethroughSpan::class.java).isNotEmpty())
        assertEquals(done or 0xff000000.toInt(), shown.getSpans(0, shown.length, ForegroundColorSpan::class.java).single().foregroundColor or 0xff000000.toInt())
    }
}
