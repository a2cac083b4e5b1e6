package com.fenverix.desktopnote.template.edit.view

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.card.model.Template
import app.card.model.TextElement
import com.fenverix.desktopnote.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import store.TemplateStore

@RunWith(RobolectricTestRunner::class)
class ExportActivityTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the export screen on a template with one text; the previews are drawn on the IO dispatcher. */
    private fun openExport(): Pair<ExportActivity, RecyclerView> {
        val text = TextElement(textType = 2, content = "早安").apply {
            elementId = 11L
            width = 150f
            height = 40f
        }
        TemplateStore.setCurrentTemplate(Template().apply { elements = mutableListOf(text) })
        val activity = Robolectric.buildActivity(ExportActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_extra_param)
        repeat(300) {
            idle()
            if (list.adapter!!.itemCount > 0) return@repeat
            Thread.sleep(10)
        }
        return activity to list
    }

    /** Picks the first entry of the shown list, adds it as a parameter named [name] and leaves. */
    private fun addFirst(activity: ExportActivity, list: RecyclerView, name: String) {
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        activity.findViewById<View>(R.id.btn_add_param).performClick()
        idle()
        val input = activity.supportFragmentManager.findFragmentByTag("btn_add_param")!!
        input.requireView().findViewById<EditText>(R.id.et_text).setText(name)
        input.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        activity.findViewById<View>(R.id.btn_done).performClick()
    }

    @Test
    fun pickedTextBecomesANamedParameterOfTheTemplate() {
        // the text-content list comes first
        val (activity, list) = openExport()
        addFirst(activity, list, "问候")

        val param = TemplateStore.currentTemplate()!!.extraParamInfo.extraParamList.single()
        assertEquals(401, param.type)
        assertEquals("问候", param.name)
        assertEquals(listOf(11L), param.elementIds)
        assertEquals("早安", param.valueStr)
    }

    @Test
    fun aFontParameterOffersEachFontWithItsOwnTypeface() {
        val (activity, list) = openExport()
        // the font list, second among the types
        activity.findViewById<RecyclerView>(R.id.rv_extra_param_type).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        addFirst(activity, list, "")

        // the configuration screen offers the names before ':' with the typefaces after it
        val (names, faces) = TemplateStore.currentTemplate()!!.extraParamInfo.extraParamList.single().name.split(":")
        val offered = names.split("#").zip(faces.split(",")).toMap()
        assertEquals("font_fang_song", offered["宋体"])
        assertEquals("fang_zheng_kai_ti", offered["方正楷体"])
    }
}
