package com.fenverix.desktopnote.habit

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.TemplateHelper
import app.widget2.WidgetRig
import com.fenverix.desktopnote.R
import habitcard.HabitTemplateFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HabitApplyActivityTest {

    @Test
    fun theListOffersTheSavedHabitCardsAndPickingOneReturnsIt() {
        TemplateHelper.createDefaultTemplateFile()
        val habit = HabitTemplateFactory().create()
        val path = TemplateHelper.saveTemplate(habit)
        val controller = Robolectric.buildActivity(HabitApplyActivity::class.java).setup()
        fun shownList() = controller.get().findViewById<RecyclerView>(R.id.rv_habit_list).also { list ->
            WidgetRig.waitFor {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
                list.findViewHolderForAdapterPosition(1) != null
            }
        }
        val list = shownList()
        // the add entry, then the one habit card; other templates are no habits
        assertEquals(2, list.adapter!!.itemCount)
        val card = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(habit.templateName, card.findViewById<TextView>(R.id.tv_item_title).text.toString())
        assertEquals("00", card.findViewById<TextView>(R.id.tv_item_num).text.toString())

        // after a turn of the screen one list is left, and a pick there is still returned
        val activity = controller.recreate().get()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is HabitListFragment })
        shownList().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(path, shadowOf(activity).resultIntent.getStringExtra("template_path"))
        assertFalse(shadowOf(activity).resultIntent.getBooleanExtra("key_need_delete", true))
    }
}
