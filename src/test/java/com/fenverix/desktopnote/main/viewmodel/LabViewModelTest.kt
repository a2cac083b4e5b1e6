package com.fenverix.desktopnote.main.viewmodel

import android.os.Looper
import app.helper.FileUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LabViewModelTest {

    private val lab = LabViewModel()

    // the view model works on the IO dispatcher and posts to the main thread
    private fun waitUntil(what: String, cond: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out: $what")
    }

    private fun listed(path: String): Set<String> {
        lab.loadTemplate()
        waitUntil("listed") { lab.templates.value?.any { it.path == path } == true }
        return lab.templates.value!!.map { it.path }.toSet()
    }

    @Test
    fun copyAddsAnotherTemplateAndDeleteRemovesOnlyThatOne() {
        File(FileUtil.getTemplateDir()).mkdirs()
        lab.addTemplate()
        waitUntil("template created") { lab.addTemplateResult.value != null }
        val original = lab.addTemplateResult.value!!
        // the app's folders outlive a test, so templates of earlier tests may be listed too
        val before = listed(original)

        lab.copyTemplate(original)
        waitUntil("copy listed") { lab.templates.value?.size == before.size + 1 }
        val copy = (lab.templates.value!!.map { it.path } - before).single()

        lab.deleteTemplate(copy)
        waitUntil("copy deleted") { lab.templates.value?.size == before.size }
        assertEquals(before, lab.templates.value!!.map { it.path }.toSet())
        assertEquals("删除成功", lab.getMessageLiveData().value)
    }
}
