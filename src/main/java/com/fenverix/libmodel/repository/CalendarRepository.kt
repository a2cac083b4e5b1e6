/*
 * Wraps the calendar note DAO and passes most calls straight through. It adds two pieces of logic:
 * a time-range load that can drop notes by background type, and habit marking that edits the first
 * note found in a time range.
 */
package com.fenverix.libmodel.repository

import com.fenverix.libmodel.dao.DwDatabase
import com.fenverix.libmodel.model.CalendarNote

object CalendarRepository {
    private val dao = DwDatabase.dataBase.calendarNoteDao()

    fun insertCalendarList(calendarList: List<CalendarNote>): List<Long> =
        dao.insertCalendarList(calendarList)

    fun updateNote(calendarNote: CalendarNote): Int = dao.updateCalendar(calendarNote)

    fun updateCalendarList(calendarList: List<CalendarNote>) = dao.updateCalendarList(calendarList)

    fun deleteAllCalendar() = dao.deleteAllCalendar()

    fun loadAllCalendarList(): List<CalendarNote> = dao.loadAllCalendarList()

    fun loadCalendarByKeyWord(keyWord: String): List<CalendarNote> = dao.loadCalendarByKeyWord(keyWord)

    fun loadCalendarById(id: Int): CalendarNote? = dao.loadCalendarById(id)

    /**
     * With isShowBlank true, the DAO list is returned unchanged. With false, only notes whose
     * backgroundType is above 2000 stay; for example, types 2000, 2001 and 2005 leave 2001 and
     * 2005.
     */
    fun loadCalendarByTime(st: Long, end: Long, isShowBlank: Boolean = true): List<CalendarNote> {
        val list = dao.loadAllCalendarByTime(st, end)

        val result = ArrayList<CalendarNote>()
        if (!isShowBlank) {
            list.forEach {
                if (it.backgroundType > 2000) {
                    result.add(it)
                }
            }
        } else {
            return list
        }
        return result
    }

    fun loadMarkList(): List<CalendarNote> = dao.loadMarkList(80_000)

    /**
     * Only the first note found in the range is edited; an empty range changes nothing.
     */
    fun clockHabit(timeRange: Pair<Long, Long>, templateId: String, isClock: Boolean) {
        val list = dao.loadAllCalendarByTime(timeRange.first, timeRange.second)
        if (list.isNotEmpty()) {
            val cal = list[0]
            // habitList is a string of '#'-prefixed ids. Clocking "c" on "#a#b" gives "#a#b#c",
            // and unclocking "b" removes every "#b", leaving "#a".
            cal.habitList = if (isClock) cal.habitList + "#" + templateId
            else cal.habitList.replace("#" + templateId, "")
            dao.updateCalendar(cal)
        }
    }
}
