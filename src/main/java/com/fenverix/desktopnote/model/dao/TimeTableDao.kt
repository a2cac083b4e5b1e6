/*
 * Room DAO for the time_table table. It loads rows with the newest id first or by id, inserts
 * lists, updates one or many rows, and clears the whole table.
 */
package com.fenverix.desktopnote.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.fenverix.desktopnote.model.bean.TimeTable

@Dao
interface TimeTableDao {

    @Query("select * from time_table order by id desc")
    fun loadAllTable(): List<TimeTable>

    @Query("select * from time_table where id=(:id)")
    fun loadTableById(id: Int): TimeTable

    @Insert
    fun insertTables(tables: List<TimeTable>): List<Long>

    @Update
    fun updateTable(table: TimeTable): Int

    @Update
    fun updateTables(tables: List<TimeTable>)

    @Query("delete from time_table")
    fun deleteAllTable(): Int
}
