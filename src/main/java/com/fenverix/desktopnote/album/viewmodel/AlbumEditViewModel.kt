/*
 * Backs a screen that edits one album's name and image list. loadImagePath reads the album's JSON
 * file into album and publishes its paths. addImages and removeImages change that list in place
 * and republish it; removeImages removes the paths collected in deleteList and then clears it.
 * saveTemplate persists the album through AlbumHelper and posts whether that succeeded.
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

class AlbumEditViewModel : BaseViewModel() {

    var album : AlbumData? = null
    val imagePathList = MutableLiveData<List<String>>()
    val saveFlag = MutableLiveData<Boolean>()
    /**
     * Paths marked for removal; removeAll drops every occurrence of each, so a path added twice is
     * removed completely by one entry here.
     */
    val deleteList = mutableListOf<String>()

    fun loadImagePath(albumId : String) {
        execute({
            val s = FileUtil.readStr("${FileUtil.ALBUM_DIR_PATH}/${albumId}.json")
            if (s != null) {
                album = JsonUtil.json.fromJson(s, AlbumData::class.java)
            }
            val list = album?.pathList
            // If the file reads as null, album keeps any earlier value, so the previous album's
            // paths are posted again.
            imagePathList.postValue(list)
        },{ })
    }

    fun setAlbumName(name :String){
        album?.name = name
    }

    fun addImages(imageList : List<String>){
        album?.pathList?.addAll(imageList)
        // Assigning value rather than posting means this must run on the main thread.
        imagePathList.value = album?.pathList
    }

    fun removeImages(){
        album?.pathList?.removeAll(deleteList)
        imagePathList.value = album?.pathList
        deleteList.clear()
    }

    fun saveTemplate(){
        viewModelScope.launch(Dispatchers.IO) {
            // With no album loaded, the coroutine ends without posting anything to saveFlag.
            val saveAlbum = AlbumHelper.saveAlbum(album ?: return@launch)
            saveFlag.postValue(saveAlbum)
        }
    }

}
