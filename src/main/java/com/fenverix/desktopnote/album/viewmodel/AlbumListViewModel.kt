/*
 * Keeps the list of saved albums for a screen and mirrors each add or delete onto the JSON files
 * in the album directory. Loading and adding run on the IO dispatcher. Changes edit the current
 * list in place and then post that same list again, so observers are notified.
 */
package com.fenverix.desktopnote.album.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.album.util.AlbumHelper
import com.fenverix.libmodel.model.AlbumData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlbumListViewModel: BaseViewModel() {

    /**
     * Observers get the same list instance each time it is posted. It stays null until
     * loadAlbumList posts a result.
     */
    val albumList = MutableLiveData<MutableList<AlbumData>>()

    fun loadAlbumList(){
        viewModelScope.launch(Dispatchers.IO){
            albumList.postValue(AlbumHelper.loadAllAlbum())
        }
    }

    fun addAlbum(album: AlbumData){
        viewModelScope.launch(Dispatchers.IO){
            // Each album is stored as its own file named after its albumId. Saving an album with
            // an existing albumId overwrites that file.
            FileUtil.writeStr(JsonUtil.toJson(album), FileUtil.ALBUM_DIR_PATH + "/"+album.albumId+".json")
            // If no list has been loaded yet, the add is skipped and null is posted, although the
            // file is still written.
            albumList.value?.add(album)
            albumList.postValue(albumList.value)
        }
    }

    fun deleteAlbum(album: AlbumData){
        execute({
            FileUtil.deleteFile(FileUtil.ALBUM_DIR_PATH + "/"+album.albumId+".json")
            // remove matches the list entry by equality with the passed album. If nothing matches,
            // the list is left unchanged.
            albumList.value?.remove(album)
            albumList.postValue(albumList.value)
        }, {})
    }
}
