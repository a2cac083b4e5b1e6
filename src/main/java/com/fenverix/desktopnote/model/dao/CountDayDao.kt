/*
 * Room DAO for the count_day table. It reads all rows with the newest id first or one row by id,
 * and inserts one or many rows, returning the new row ids. It updates rows by primary key and
 * deletes one row or all of them, returning the count removed.
 */
package com.fenverix.desktopnote.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.fenverix.desktopnote.model.bean.CountDay

@Dao
interface CountDayDao {

    @Query("select * from count_day order by id desc")
    fun loadAllCountDays(): List<CountDay>

    @Query("select * from count_day where id=(:id)")
    fun loadCountDayById(id: Int): CountDay

    @Insert
    fun insertCountDay(countDay: CountDay): Long

    @Insert
    fun insertCountDays(countDays: List<CountDay>): List<Long>

    @Update
    fun updateCountDay(countDay: CountDay)

    @Query("delete from count_day where id=(:id)")
    fun deleteDataById(id: Int): Int

    @Query("delete from count_day")
    fun deleteAllData(): Int
}
