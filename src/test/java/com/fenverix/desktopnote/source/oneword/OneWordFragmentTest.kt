/*
 * Tests the quotes page: quotes are added through the add dialog, edited and deleted through the
 * edit dialog opened by tapping a row, filtered by search text and kept across activity
 * recreation. OneWordsRepository is checked off the main thread. The dialogs sit in the page's
 * child fragment manager under their tags, so fillDialog waits for the tagged dialog's view before
 * typing and pressing a button.
 */
package com.fenverix.desktopnote.source.oneword

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.repository.OneWordsRepository
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.PageHost.host
import com.fenverix.desktopnote.source.PageHost.items
import com.fenverix.desktopnote.source.PageHost.offMain
import com.fenverix.desktopnote.source.PageHost.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OneWordFragmentTest {

    @Before
    fun emptyList() {
        // Each test starts with no quotes stored.
        offMain { OneWordsRepository.deleteAll() }
    }

    private fun OneWordFragment.list() = requireView().findViewById<RecyclerView>(R.id.rvOneWord)

    private fun OneWordFragment.shown() =
        items(list()).map { it.findViewById<TextView>(R.id.oneWordContent).text.toString() }

    private fun OneWordFragment.fillDialog(tag: String, text: String, from: String, button: Int) {
        // The dialog is shown through a transaction, so its view exists only after the looper
        // runs.
        waitUntil { childFragmentManager.findFragmentByTag(tag)?.view != null }
        val dialog = childFragmentManager.findFragmentByTag(tag) as OneWordEditDialog
        dialog.requireView().findViewById<EditText>(R.id.et_content).setText(text)
        dialog.requireView().findViewById<EditText>(R.id.et_author).setText(from)
        // The button chosen decides the outcome: btn_confirm saves, btn_delete removes.
        dialog.requireView().findViewById<View>(button).performClick()
    }

    private fun OneWordFragment.add(text: String, from: String) {
        requireView().findViewById<View>(R.id.cv_add).performClick()
        fillDialog("add_one_word", text, from, R.id.btn_confirm)
    }

    @Test
    fun quotesAreAddedEditedDeletedAndSearched() {
        val page = OneWordFragment()
        val controller = host(page)
        page.add("山中何事？松花酿酒，春水煮茶。", "张可久")
        // The second add waits until the first save is in the repository.
        waitUntil { offMain { OneWordsRepository.getAll() }.size == 1 }
        page.add("醉后不知天在水，满船清梦压星河。", "唐珙")
        waitUntil { page.list().adapter!!.itemCount == 2 }
        // Quotes added on the page are stored with creator "custom".
        assertEquals(listOf("custom", "custom"), offMain { OneWordsRepository.getAll() }.map { it.creator })

        items(page.list())[0].performClick()
        page.fillDialog("edit_one_word", "山中何事？春水煮茶。", "张可久", R.id.btn_confirm)
        waitUntil { offMain { OneWordsRepository.getAll() }.any { it.text == "山中何事？春水煮茶。" } }
        // The edited quote keeps its place as the first row.
        assertEquals("山中何事？春水煮茶。", page.shown()[0])

        // Only the second quote contains 清梦.
        page.onTextChanged(SpannableStringBuilder("清梦"))
        waitUntil { page.list().adapter!!.itemCount == 1 }
        assertEquals(listOf("醉后不知天在水，满船清梦压星河。"), page.shown())
        // refresh drops the filter and shows both quotes again.
        page.refresh()
        waitUntil { page.list().adapter!!.itemCount == 2 }

        // Row 1 is the second quote; its edit dialog's delete button removes it.
        items(page.list())[1].performClick()
        page.fillDialog("edit_one_word", "醉后不知天在水，满船清梦压星河。", "唐珙", R.id.btn_delete)
        waitUntil { page.list().adapter!!.itemCount == 1 }
        assertEquals(listOf("山中何事？春水煮茶。"), offMain { OneWordsRepository.getAll() }.map { it.text })

        controller.recreate()
        // The recreated fragment is found under the tag PageHost.host gave it.
        val restored = controller.get().supportFragmentManager.findFragmentByTag("page") as OneWordFragment
        waitUntil { restored.list().adapter!!.itemCount == 1 }
        assertEquals(listOf("山中何事？春水煮茶。"), restored.shown())
    }
}
