/*
 * Loads all timetable entries from TableRepository on the IO dispatcher, so a caller can block on
 * the result without doing the read on its own thread.
 */
package com.fenverix.desktopnote.ui.widget

import com.fenverix.desktopnote.model.bean.TimeTable
import com.fenverix.desktopnote.model.repository.TableRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 课表小部件视图的viewModel
 */
class ClassWidgetVm {
        suspend fun refreshClassList(): List<TimeTable> = withContext(Dispatchers.IO) {
                TableRepository.loadTables()
        }
}
