/*
 * Backs up and restores calendar notes and class tables as two JSON files in the backup directory,
 * one list per file. dbToJson loads both lists from the repositories, serializes each with Gson
 * and writes them, and turns any exception into false. jsonToDb reads and parses both files first,
 * then clears both tables and inserts the parsed lists.
 */
package com.fenverix.desktopnote.ui.backup

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.logE
import com.fenverix.libmodel.model.CalendarNote
import com.fenverix.libmodel.model.ClassTable
import com.fenverix.libmodel.repository.CalendarRepository
import com.fenverix.libmodel.repository.ClassTableRepository

object BackupUtil {
    
    private val calendarNotePath = FileUtil.BACKUP_DIR_PATH + "/calendar.json"
    private val classTablePath = FileUtil.BACKUP_DIR_PATH + "/classTable.json"
    
    suspend fun dbToJson(): Boolean {
        return try {
            val calendarNoteList = CalendarRepository.loadAllCalendarList()
            val calendarNoteString = Gson().toJson(calendarNoteList)
            val clazzTableList = ClassTableRepository.loadTables()
            val clazzTableString = Gson().toJson(clazzTableList)
            // && short-circuits: if the calendar write returns false, the class table file is not
            // written, so true means both writes reported success.
            FileUtil.writeStr(calendarNoteString, calendarNotePath) &&
                    FileUtil.writeStr(clazzTableString, classTablePath)
        } catch (e: Exception) {
            e.printStackTrace()
            e.message?.let { logE(it, "dbToJson失败") }
            false
        }
    }
    
    suspend fun jsonToDb(): Boolean {
        // A null read or parse result returns false before any delete, which leaves the database
        // as it was.
        val calendarNoteString = FileUtil.readStr(calendarNotePath) ?: return false
        val calendarNoteList =
            Gson().fromJson<List<CalendarNote>>(calendarNoteString, object : TypeToken<List<CalendarNote>>() {}.type) ?: return false
        val clazzTableString = FileUtil.readStr(classTablePath) ?: return false
        val clazzTableList =
            Gson().fromJson<List<ClassTable>>(clazzTableString, object : TypeToken<List<ClassTable>>() {}.type) ?: return false
        try {
            CalendarRepository.deleteAllCalendar()
            ClassTableRepository.deleteAllTable()
            CalendarRepository.insertCalendarList(calendarNoteList)
            ClassTableRepository.insertClassTableList(clazzTableList)
        } catch (e: Exception) {
            e.printStackTrace()
            e.message?.let { logE(it, "jsonToDb失败") }
            return false
        }
        return true
    }
    
}
