/*
 * Wraps the CalendarDao from the shared database and passes most calls straight through. It adds a
 * range query that can drop notes by backgroundColorType. It also adds an edit that appends or
 * removes a "#"-prefixed template tag on a note in a time range.
 */
package app.repository

import app.dao.CalendarDao
import app.data.model.CalendarItem
import com.fenverix.libmodel.dao.DwDatabase

internal object CalendarNoteRepository {

    private val dao: CalendarDao = DwDatabase.getDatabase().calendarDao()

    /**
     * Inserts the items and returns their row ids, in list order.
     */
    fun insertAll(calendarList: List<CalendarItem>): List<Long> =
        dao.insertAll(calendarList)

    fun getAll(): List<CalendarItem> = dao.getAll()

    fun getById(id: Int): CalendarItem? = dao.getById(id)

    fun search(keyWord: String): List<CalendarItem> =
        dao.searchByKeyword(keyWord)

    fun save(calendarNote: CalendarItem): Int = dao.update(calendarNote)

    fun getInRange(
        startDay: Long,
        endDay: Long,
        allowHideNote: Boolean
    ): List<CalendarItem> {
        var notes = dao.getBetween(startDay, endDay)
        if (!allowHideNote) {
            // Keeps only notes whose backgroundColorType is above 2000, so 2000 is dropped and
            // 2001 is kept.
            notes = notes.filter { it.backgroundColorType > 2000 }
        }
        return notes
    }

    fun deleteAll():Int = dao.deleteAll()

    fun appendTemplateTag(
        timeRange: Pair<Long, Long>,
        templateId: String,
        isAdd: Boolean,
    ) {
        val notes = dao.getBetween(timeRange.first,timeRange.second)
        if (notes.isNotEmpty()) {
            // Only the first note the dao returns for the range is changed; any others are left
            // untouched.
            val note = notes[0]
            if (isAdd){
                // Appending does not check for an existing tag, so repeated adds give "#5#5".
                note.habitList += "#$templateId"
            }else{
                // Whole-tag removal: removing "#1" leaves a longer tag such as "#12" intact.
                note.habitList  = note.habitList.replace(Regex("#" + Regex.escape(templateId) + "(?=#|$)"), "")
            }
            dao.update(note)
        }

    }

}
