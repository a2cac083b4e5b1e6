/*
 * Manages timetable cells through the table DAO and fetches cloud timetable data through
 * ClassNetWork. updateTables gives each cell a type number based on its text, copies text and type
 * onto the stored rows by position, then saves them. loadTables returns either all seven days or
 * weekdays only, depending on a setting.
 */
package com.fenverix.desktopnote.model.repository

import com.fenverix.desktopnote.model.dao.AppDatabase
import com.fenverix.desktopnote.model.network.ClassNetWork
import com.fenverix.desktopnote.model.bean.TimeTable
import java.io.IOException
import kotlin.math.min

object TableRepository {
    private val dao = AppDatabase.getDataBase().tableDao()

    fun insertTables(tables: List<TimeTable>) = dao.insertTables(tables)

    fun updateTable(table: TimeTable) = dao.updateTable(table)

    fun updateTables(timeTables: List<TimeTable>) {
        // Maps each distinct text prefix to the type number first given to it, so cells that share
        // a prefix share a type.
        val map = HashMap<String, Int>()

        // Type numbers start at 1 because 0 is kept for cells with empty text.
        var index = 1
        for (table in timeTables) {
            // Uses up to four leading characters; texts "Math A", "", "Math B", "Art" get types 1,
            // 0, 1, 2.
            val subString = table.text.substring(0, min(4, table.text.length))
            if (subString != "") map[subString]?.let {
                table.type = it

            } ?: run {
                table.type = index
                map[subString] = index
                index++
            }
            else table.type = 0
        }

        val tables = dao.loadAllTable()
        // Stored rows are paired with the given list by index, so timeTables needs at least as
        // many entries as the stored table, in the same order; extra entries are ignored.
        for (i in tables.indices) {
            tables[i].text = timeTables[i].text
            tables[i].type = timeTables[i].type
        }

        dao.updateTables(tables)
    }

    fun deleteAllTable() = dao.deleteAllTable()

    fun loadTables() = if (SettingRepository.getShowWeek())
        loadTables_1To7()
    else
        loadTables_1To5()

    fun loadTables_1To7() = dao.loadAllTable()

    fun loadTables_1To5(): List<TimeTable> {
        val tables = dao.loadAllTable()
        val result = arrayListOf<TimeTable>()
        for (t in tables) {
            // Skips ids whose remainder modulo 7 is 6 or 0, such as 6, 7, 13 and 14, and keeps 1
            // to 5 and 8 to 12.
            if (t.id % 7 == 0 || t.id % 7 == 6) continue
            result.add(t)
        }
        return result
    }

    fun loadTableById(id: Int) = dao.loadTableById(id)


    /**
     * 登录云课表获取token
     * @param account String
     * @param password String
     * @return Login
     */
    suspend fun login(account: String, password: String) = ClassNetWork.getToken(account, password)

    /**
     * 获取云课表云端数据
     * @param cookie String
     * @param time String
     * @param week String
     * @return List<TimeTable>
     */
    @Throws(IOException::class)
    suspend fun getClass(cookie: String, time: String, week: String): List<TimeTable> =
        ClassNetWork.getClass(cookie, time, week)
}
