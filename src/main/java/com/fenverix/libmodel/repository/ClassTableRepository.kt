/*
 * Keeps the stored timetable cells and forwards login and timetable fetches to ClassNetWork.
 * updateTables takes freshly scraped cells, gives each one a background type, and copies text and
 * type onto the stored rows in position order. The load methods return either all rows or a subset
 * filtered by id.
 */
package com.fenverix.libmodel.repository

import com.fenverix.libmodel.dao.DwDatabase
import com.fenverix.libmodel.model.ClassTable
import com.fenverix.libmodel.network.ClassNetWork
import com.fenverix.libmodel.network.Login
import java.io.IOException
import kotlin.math.min

object ClassTableRepository {
    private val dao = DwDatabase.dataBase.classTableDao()

    /**
     * 插入新的课表
     */
    fun insertClassTableList(classTableList: List<ClassTable>): List<Long> =
        dao.insertClassTableList(classTableList)

    fun updateTable(table: ClassTable): Int = dao.updateTable(table)

    /**
     * Mutates the passed cells' backgroundType, then copies onto the stored rows by index.
     * classTables must therefore have at least as many entries as there are stored rows, in the
     * same order; its ids are ignored.
     */
    fun updateTables(classTables: List<ClassTable>) {
        // Cells sharing the same first four characters get the same background type; empty cells get 2000
        val backgroundItemMap = HashMap<String, Int>()
        var i = 2001
        classTables.forEach {
            val id = it.text
            // Text shorter than four characters is used whole as the key. Example: "Math A", "Math
            // B", "" and "Phys" give keys "Math", "Math", "" and "Phys", and types 2001, 2001,
            // 2000 and 2002.
            val key = id.substring(0, min(4, id.length))
            if (key == "") {
                it.backgroundType = 2000
            } else {
                val r = backgroundItemMap[key]
                if (r == null) {
                    backgroundItemMap[key] = i
                    it.backgroundType = i++
                } else {
                    it.backgroundType = r
                }
            }
        }
        val list = dao.loadAllTable()
        for (j in list.indices) {
            list[j].text = classTables[j].text
            list[j].backgroundType = classTables[j].backgroundType
        }
        dao.updateTables(list)
    }

    /**
     * Writes the given rows as they are, with no background reassignment and no positional copy
     * onto loaded rows.
     */
    fun updateClassTables(classTables: List<ClassTable>) {
        dao.updateTables(classTables)
    }

    fun deleteAllTable() = dao.deleteAllTable()

    fun loadTables(): List<ClassTable> = loadTables_1To7()

    fun loadTables_1To7(): List<ClassTable> = dao.loadAllTable()

    fun loadTables_1To5(): List<ClassTable> {
        val list = dao.loadAllTable()
        val result = ArrayList<ClassTable>()
        for (table in list) {
            // Drops ids whose remainder by 7 is 0 or 6; for ids 1 to 7, this keeps 1 to 5 and
            // drops 6 and 7.
            if (table.id % 7 != 0 && table.id % 7 != 6) {
                result.add(table)
            }
        }
        return result
    }

    fun loadTableById(id: Int): ClassTable? = dao.loadTableById(id)

    suspend fun login(account: String, password: String): Login = ClassNetWork.getToken(account, password)

    /**
     * An IOException from either page fetch propagates to the caller.
     */
    @Throws(IOException::class)
    suspend fun getClass(cookie: String, time: String, week: String): List<ClassTable> = ClassNetWork.getClass(cookie, time, week)
}
