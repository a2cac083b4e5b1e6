/*
 * Room access to the calendar table: read all rows, one row by id, or rows whose create_time lies
 * in a half-open window; bulk insert, update one row, or delete every row.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import app.data.model.CalendarItem

@Dao
interface CalendarDao {

    @Query("select * from calendar")
    fun getAll():List<CalendarItem>

    @Query("select * from calendar where id = :id")
    fun getById(id:Int):CalendarItem?
    @Query("select * from calendar where create_time >= :st and create_time < :end")
    fun getBetween(st:Long,end:Long):List<CalendarItem>
    @Insert
    fun insertAll(items:List<CalendarItem>):List<Long>

    @Query("delete from calendar")
    fun deleteAll():Int

    @Update
    fun update(item:CalendarItem):Int
    /**
     * The keyword goes between % wildcards, so this is a substring match on text; any % or _ in
     * the keyword also acts as a wildcard.
     */
    @Query("select * from calendar where text like '%' || :keyWord || '%'")
    fun searchByKeyword(keyWord:String):List<CalendarItem>

}
