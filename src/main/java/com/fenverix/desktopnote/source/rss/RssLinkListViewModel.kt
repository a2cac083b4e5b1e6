/*
 * Holds the RSS link list in LiveData and persists it through RssLoader. Each edit copies the
 * current list, changes the copy and hands it to saveData, which publishes it and then saves it in
 * a coroutine. Edits made before loadData has delivered a value are ignored, because links.value
 * is still null.
 */
package com.fenverix.desktopnote.source.rss

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import app.rss.RssLoader

class RssLinkListViewModel : BaseViewModel() {
    val links = MutableLiveData<List<String>>()

    fun addLink(link: String) {
        links.value?.let {
            val list = it.toMutableList()
            list.add(link)
            saveData(list)
        }
    }

    fun loadData() {
        viewModelScope.launch {
            links.postValue(RssLoader.loadLinks())
        }
    }

    fun removeLink(position: Int) {
        links.value?.let {
            val list = it.toMutableList()
            list.removeAt(position)
            saveData(list)
        }
    }

    private fun saveData(list: List<String>) {
        // Assigning value instead of posting it notifies observers at once, so this must run on
        // the main thread.
        links.value = list
        viewModelScope.launch {
            RssLoader.saveLinks(list)
        }
    }

    fun updateLink(position: Int, link: String) {
        links.value?.let {
            val list = it.toMutableList()
            list.removeAt(position)
            // Removing and then inserting at the same index replaces the entry in place: [a, b, c]
            // with position 1 and d becomes [a, d, c].
            list.add(position, link)
            saveData(list)
        }
    }
}
