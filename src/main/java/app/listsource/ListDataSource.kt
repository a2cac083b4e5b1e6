package app.listsource

import app.repository.OneWordsRepository

/**
 * The user's own words (the local quote list) as list rows, at most count of them.
 */
object ListDataSource {

    fun getList(count: Int): List<Any> = OneWordsRepository.getAll().map { it.text }.take(count)
}
