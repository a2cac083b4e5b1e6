/*
 * Room access to class_table: read all rows or one row by id, bulk insert returning the new row
 * ids, update one row, and delete every row returning the number removed.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import app.data.model.ClassTable

@Dao
interface ClassDao {
    @Query("select * from class_table")
    fun getAll():List<ClassTable>

    @Query("select * from class_table where id = :id")
    fun getById(id:Int):ClassTable?
    @Insert
    fun insertAll(items:List<ClassTable>):List<Long>

    @Query("delete from class_table")
    fun deleteAll():Int

    @Update
    fun update(item:ClassTable):Int

}
