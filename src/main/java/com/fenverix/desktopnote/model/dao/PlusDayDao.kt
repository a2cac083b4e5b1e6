/*
 * Room DAO for the plus_day table. It loads all rows with the newest id first or one row by id,
 * and inserts single rows or lists, returning their ids. It updates by primary key and deletes by
 * id or in full, returning the count removed.
 */
package com.fenverix.desktopnote.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.fenverix.desktopnote.model.bean.PlusDay

@Dao
interface PlusDayDao {

    @Query("select * from plus_day order by id desc")
    fun loadAllPlusDays(): List<PlusDay>

    @Query("select * from plus_day where id=(:id)")
    fun loadPlusDayById(id: Int): PlusDay

    @Insert
    fun insertPlusDay(plusDay: PlusDay): Long

    @Insert
    fun insertPlusDays(plusDays: List<PlusDay>): List<Long>

    @Update
    fun updatePlusDay(plusDay: PlusDay)

    @Query("delete from plus_day where id=(:id)")
    fun deleteDataById(id: Int): Int

    @Query("delete from plus_day")
    fun deleteAllData(): Int
}
