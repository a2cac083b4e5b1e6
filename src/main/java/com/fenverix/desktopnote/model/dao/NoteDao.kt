/*
 * Room DAO over diary_Notes. It lists notes with the latest edit first, either all of them or
 * filtered by type range, edit time or keyword. It also inserts, updates and deletes notes one at
 * a time or in bulk.
 */
package com.fenverix.desktopnote.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.fenverix.desktopnote.model.bean.Note

@Dao
interface NoteDao {
    @Query("select * from diary_Notes order by lastEdit desc")
    fun loadAllNotes():List<Note>

    /**
     * Both bounds are inclusive, as with SQL between, so start 0 and end 2 returns types 0, 1 and
     * 2.
     */
    @Query("select * from diary_Notes where type between :start and :end order by lastEdit desc")
    fun loadNotesByType(start:Int, end:Int):List<Note>

    /**
     * This returns null when no row has the id.
     */
    @Query("select * from diary_Notes where id =(:id)")
    fun loadNoteById(id:Int):Note?

    @Query("select * from diary_Notes where lastEdit between :st and :end order by lastEdit desc")
    fun loadAllNoteByTime(st:Long, end:Long):List<Note>

    @Insert
    fun insertNote(note: Note):Long

    /**
     * This overload inserts a whole list in one call and returns the new row ids in list order.
     */
    @Insert
    fun insertNote(diaries: List<Note>): List<Long>

    @Update
    fun updateNote(note: Note):Int

    @Update
    fun updateNotes(notes: List<Note>)

    @Query("delete from diary_Notes where id = (:id)")
    fun deleteNoteById(id:Int): Int

    @Query("delete from diary_Notes")
    fun deleteAllNote(): Int

    /**
     * Rows with a negative type form the mark list.
     */
    @Query("select * from diary_Notes where type < 0 order by lastEdit desc")
    fun loadMarkList():List<Note>

    /**
     * keyWord is bound as given, so callers must add any % wildcards themselves. Without them,
     * only exact matches on content or title are returned.
     */
    @Query("select * from diary_Notes where content like :keyWord or title like :keyWord")
    fun loadNoteByKeyWord(keyWord:String):List<Note>

    @Query("select count(*) from diary_Notes")
    fun getAllNoteSize():Int
}
