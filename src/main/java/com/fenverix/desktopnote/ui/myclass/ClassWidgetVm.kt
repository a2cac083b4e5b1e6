/*
 * Loads the widget's timetable rows on the IO dispatcher, choosing a five-day or seven-day set by
 * column, and gives cell colours faded by the widget alpha setting.
 */
package com.fenverix.desktopnote.ui.myclass

import com.fenverix.desktopnote.model.bean.TimeTable
import com.fenverix.desktopnote.model.repository.SettingRepository
import com.fenverix.desktopnote.model.repository.TableRepository
import com.fenverix.desktopnote.util.BackgroundUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClassWidgetVm(
    var column: Int
) {

    suspend fun refreshClassList(): List<TimeTable> {
        return withContext(Dispatchers.IO) {
            // Only exactly 5 picks the five-day set; 7 or any other value loads seven days.
            if (column == 5) {
                TableRepository.loadTables_1To5()
            } else {
                TableRepository.loadTables_1To7()
            }
        }
    }

    fun getBgColor(type: Int): Int {
        val color = BackgroundUtil.getBgColor(type)
        return BackgroundUtil.setColorAlpha(color, SettingRepository.getNoteWidgetAlpha())
    }
}
