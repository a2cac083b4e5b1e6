/*
 * Passes OneWords inserts, queries, updates and deletes to the OneWordDao from the shared
 * database, returning the dao's row ids or counts.
 */
package app.repository

import app.dao.OneWordDao
import app.data.model.OneWords
import com.fenverix.libmodel.dao.DwDatabase

object OneWordsRepository {

    /**
     * Obtained when the object is first accessed.
     */
    private val dao: OneWordDao = DwDatabase.getDatabase().oneWordDao()

    fun insert(oneWords: OneWords): Long = dao.insert(oneWords)

    fun insertAll(oneWordsList: List<OneWords>): List<Long> =
        dao.insertAll(oneWordsList)

    fun getAll(): List<OneWords> = dao.getAll()

    fun search(keyWord: String): List<OneWords> =
        dao.search(keyWord)

    fun update(oneWords: OneWords): Int = dao.update(oneWords)

    fun delete(oneWords: OneWords): Int = dao.delete(oneWords)

    fun deleteAll(): Int = dao.deleteAll()

}
