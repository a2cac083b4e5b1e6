/*
 * Keeps the list of all albums for display and reports the id of each newly added album.
 * loadAlbumList fills the list from AlbumStore on the IO dispatcher. Adding and deleting update
 * AlbumStore first, then change the cached list in place and post that same list again so
 * observers redraw.
 */
package com.fenverix.desktopnote.source.album.viewmodel

import album.store.AlbumStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.model.AlbumData
import com.fenverix.common.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlbumListViewModel : BaseViewModel() {

    val albumsLiveData = MutableLiveData<MutableList<AlbumData>>()

    val newAlbumIdLiveData = MutableLiveData<String>()

    fun loadAlbumList(){
        viewModelScope.launch (Dispatchers.IO){
            val albums = AlbumStore.loadAlbums()
            // A mutable copy is posted so addAlbum and deleteAlbum can change it in place.
            albumsLiveData.postValue(albums.toMutableList())
        }
    }

    /**
     * The new album is stored before it is added to the shown list. newAlbumIdLiveData carries the
     * album's id.
     */
    fun addAlbum(album: AlbumData) {
        viewModelScope.launch(Dispatchers.IO) {
            AlbumStore.saveAlbum(album)
            // If no list has been loaded yet, nothing is added and null is posted.
            albumsLiveData.value?.add(album)
            albumsLiveData.postValue(albumsLiveData.value)
            newAlbumIdLiveData.postValue(album.albumId)
        }
    }

    /**
     * remove matches by AlbumData equality and drops only the first equal element.
     */
    fun deleteAlbum(album: AlbumData) {
        execute(
            block = {
                AlbumStore.deleteAlbum(album.albumId)
                albumsLiveData.value?.remove(album)
                albumsLiveData.postValue(albumsLiveData.value)
            },
            errorBlock = { }
        )
    }
}
