/*
 * Room DAO for one_words. It inserts while ignoring conflicts, updates and deletes by primary key,
 * and lists rows with higher is_collect values first.
 */
package com.fenverix.libmodel.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fenverix.libmodel.model.OneWords

@Dao
interface OneWordsDao {

    /**
     * 插入一条数据，并返回插入的item的rowId
     * 插入多条相同的item，只会插入一条
     * @param oneWords
     * @return
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertOneWords(oneWords: OneWords):Long


    /**
     * 返回执行更新操作的行数
     */
    @Update
    fun updateOneWords(oneWords: OneWords): Int

    /**
     * Order among rows with equal is_collect is not fixed by this query.
     */
    @Query("select * from one_words order by is_collect desc ")
    fun loadAllOneWords():List<OneWords>

    /**
     * Matches the keyword as a substring of word only.
     */
    @Query("select * from one_words where word like '%' || :keyWord || '%' order by is_collect desc ")
    fun loadOneWordsByKeyWord(keyWord: String):List<OneWords>

    /**
     * Deletes by the entity's primary key and returns the count removed, which is 0 when no row
     * matches.
     */
    @Delete
    fun deleteOneWords(oneWords: OneWords):Int
}
