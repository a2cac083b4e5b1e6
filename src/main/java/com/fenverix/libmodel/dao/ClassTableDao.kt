/*
 * Room DAO for class_table. Rows with type 1 are the set that loadAllTable lists and
 * deleteAllTable clears, while deleteAllClassTable empties the whole table.
 */
package com.fenverix.libmodel.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fenverix.libmodel.model.ClassTable

@Dao
interface ClassTableDao {

    /**
     * 插入一条数据，并返回插入的item的rowId
     * 插入多条相同的item，只会插入一条
     * @param classTable
     * @return
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertClassTable(classTable: ClassTable):Long

    /**
     * 插入多条数据，并返回插入item的rowId
     * 插入多条相同的item，只会插入一条
     * @param classTableList
     * @return
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertClassTableList(classTableList: List<ClassTable>): List<Long>

    /**
     * 返回执行更新操作的行数
     */
    @Update
    fun updateTable(table: ClassTable): Int

    /**
     * Returns no row count, unlike updateTable.
     */
    @Update
    fun updateTables(tables: List<ClassTable>)

    /**
     * Only type 1 rows are returned. Larger is_check_in values come first, and ties are ordered by
     * ascending class_table_id.
     */
    @Query("select * from class_table where type = 1 order by is_check_in desc,class_table_id")
    fun loadAllTable(): List<ClassTable>

    /**
     * Null when no table has the id.
     */
    @Query("select * from class_table where class_table_id = :id")
    fun loadTableById(id: Int): ClassTable?

    @Query("delete from class_table where type = 1")
    fun deleteAllTable(): Int

    /**
     * Removes rows of every type and returns how many were deleted.
     */
    @Query("delete from class_table")
    fun deleteAllClassTable():Int

}
