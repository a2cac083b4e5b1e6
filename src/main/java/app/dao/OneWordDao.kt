/*
 * Room access to one_words: list rows, insert singly or in bulk, update, delete one row or clear
 * the table, and search for rows whose text contains a keyword as a LIKE substring.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import app.data.model.OneWords

@Dao
interface OneWordDao {
    @Query("select * from one_words")
    fun getAll():List<OneWords>
    @Insert
    fun insert(item: OneWords): Long
    @Insert
    fun insertAll(items:List<OneWords>):List<Long>

    @Query("delete from one_words")
    fun deleteAll():Int

    @Update
    fun update(item: OneWords):Int
    @Delete
    fun delete(item: OneWords):Int

    @Query("select * from one_words where text like '%' || :keyWord || '%'")
    fun search(keyWord:String):List<OneWords>
}
