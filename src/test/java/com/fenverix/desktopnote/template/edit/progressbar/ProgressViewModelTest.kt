/*
 * Checks ProgressViewModel on a ProgressBar2 inside the template held by TemplateStore. Switching
 * the bar kind clears items already on the bar. An item whose first argument names a number
 * element's id takes that number's value each time refreshProgress runs.
 */
package com.fenverix.desktopnote.template.edit.progressbar

import app.card.model.NumWidget
import app.card.model.ProgressBar2
import app.card.model.ProgressItem
import app.card.model.Template
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import store.TemplateStore

@RunWith(RobolectricTestRunner::class)
class ProgressViewModelTest {

    @Test
    fun itemsBoundToANumberFollowItAndANewKindDropsTheOldItems() {
        val number = NumWidget(numType = 6, value = 42).apply { elementId = 7L }
        val bar = ProgressBar2().apply { elementId = 8L }
        TemplateStore.setCurrentTemplate(Template().apply { elements = mutableListOf(number, bar) })
        val viewModel = ProgressViewModel()
        viewModel.setProgressBar(bar)

        viewModel.setBarKind(2)
        viewModel.addProgressItem(ProgressItem(value = 30f))
        // items typed in do not carry over to a bar that follows numbers
        viewModel.setBarKind(3)
        assertEquals(0, bar.valueList.size)
        // "7" is the NumWidget's elementId, so the refresh copies its value 42 into this item.
        viewModel.addProgressItem(ProgressItem("7", 0f))
        viewModel.refreshProgress(bar)
        assertEquals(42f, bar.valueList[0].value)

        // the number changes, the bar follows on the next refresh
        TemplateStore.elements.filterIsInstance<NumWidget>().single().value = 5
        viewModel.refreshProgress(bar)
        assertEquals(5f, bar.valueList[0].value)
        assertEquals(100f, bar.maxValue)
    }
}
