/*
 * Room DAO for the calendar_note table. Inserts skip rows that conflict with existing ones,
 * updates match rows by primary key, and the queries read rows by time window, id, keyword or
 * mark. Every method is a plain blocking function, not a suspend one.
 */
package com.fenverix.libmodel.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fenverix.libmodel.model.CalendarNote

@Dao
interface CalendarNoteDao {
    /**
     * 插入一条数据，并返回插入的item的rowId
     * 插入多条相同的item，只会插入一条
     * @param calendarNote
     * @return
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertCalendar(calendarNote: CalendarNote):Long

    /**
     * 插入多条数据，并返回插入item的rowId
     * 插入多条相同的item，只会插入一条
     * @param calendarList
     * @return
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertCalendarList(calendarList: List<CalendarNote>):List<Long>

    /**
     * 返回执行更新操作的行数
     */
    @Update
    fun updateCalendar(calendar: CalendarNote): Int

    /**
     * Unlike updateCalendar, this returns nothing, so the number of updated rows is not reported.
     */
    @Update
    fun updateCalendarList(calendarList: List<CalendarNote>)

    /**
     * Both bounds are exclusive: st=100 and end=200 keep start_time 101 to 199. Only rows with
     * schedule 5 and is_work_or_rest 0 are returned.
     */
    @Query("select * from calendar_note where schedule = 5 and start_time > :st and start_time < :end and is_work_or_rest=0 order by start_time ")
    fun loadAllCalendarByTime(st:Long, end:Long):List<CalendarNote>

    @Query("select * from calendar_note order by start_time ")
    fun loadAllCalendarList():List<CalendarNote>

    /**
     * Declared non-null, unlike loadTableById in ClassTableDao.
     */
    @Query("select * from calendar_note where id = :id")
    fun loadCalendarById(id: Int):CalendarNote

    /**
     * Substring match against content, memo, bus_name or location. Any % or _ in the keyword acts
     * as a LIKE wildcard.
     */
    @Query("select * from calendar_note where content like '%' || :keyWord || '%' or memo like '%' || :keyWord || '%' or bus_name like '%' || :keyWord || '%' or location like '%' || :keyWord || '%' ")
    fun loadCalendarByKeyWord(keyWord: String):List<CalendarNote>

    @Query("delete from calendar_note")
    fun deleteAllCalendar():Int

    /**
     * Despite its name, the id argument is compared with the mark column; results are ordered by
     * id.
     */
    @Query("select * from calendar_note where mark = :id order by id ")
    fun loadMarkList(id: Int):List<CalendarNote>
}
