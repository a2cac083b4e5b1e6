/*
 * Passes one-word quote records straight through to their DAO, adding no logic of its own; results
 * are returned exactly as the DAO gives them.
 */
package com.fenverix.libmodel.repository

import com.fenverix.libmodel.dao.DwDatabase
import com.fenverix.libmodel.model.OneWords

object OneWordsRepository {
    private val dao = DwDatabase.dataBase.oneWordsDao()

    fun insertOneWords(oneWords: OneWords): Long = dao.insertOneWords(oneWords)

    fun updateOneWords(oneWords: OneWords): Int = dao.updateOneWords(oneWords)

    fun deleteOneWords(oneWords: OneWords) = dao.deleteOneWords(oneWords)

    fun loadAllOneWords(): List<OneWords> = dao.loadAllOneWords()

    fun loadOneWordsByKeyWord(keyWord: String): List<OneWords> = dao.loadOneWordsByKeyWord(keyWord)
}
