/*
 * Room access to widget_info: list rows, fetch by id or by path, count rows with an id, insert,
 * update and delete.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import app.data.model.WidgetInfo

@Dao
interface WidgetInfoDao {
    @Query("select * from widget_info")
    fun getAll():List<WidgetInfo>
    @Update
    fun update(item: WidgetInfo):Int
    /**
     * The return type allows no null, so countById can test for a row with this id without loading
     * it.
     */
    @Query("select * from widget_info where id = :id")
    fun getById(id:Int):WidgetInfo

    @Query("select count(*) from widget_info where id = :id")
    fun countById(id:Int):Int

    @Delete
    fun delete(item:WidgetInfo):Int

    @Insert
    fun insert(item:WidgetInfo):Long

    @Query("select * from widget_info where path = :path")
    fun getByPath(path:String):List<WidgetInfo>
}
