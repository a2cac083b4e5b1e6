/*
 * Holds one album being edited and mirrors its path list into imagesLiveData for the screen.
 * loadImagePath must run first: until album is set, adding, removing, renaming and saving change
 * nothing, and add or remove publishes null. Each add or remove changes the album's own list in
 * place and then writes the whole album to AlbumStore on the IO dispatcher. Renaming changes only
 * the name in memory and is stored at the next save.
 */
package com.fenverix.desktopnote.source.album.viewmodel

import album.store.AlbumStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.model.AlbumData
import app.media.TemplateHelper
import app.repository.WidgetInfoRepository
import com.fenverix.common.app.DwApplication
import com.fenverix.common.viewmodel.BaseViewModel
import app.widget6.WidgetManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlbumEditViewModel : BaseViewModel() {

    val imagesLiveData = MutableLiveData<List<String>>()

    val dirtyFlag = MutableLiveData<Boolean>()

    var album: AlbumData? = null

    /**
     * Paths the screen has marked for deletion; removeSelectedImages drops them from the album and
     * then empties this list.
     */
    val selectedImages: MutableList<String> = mutableListOf()

    fun addImages(imageList: List<String>) {
        album?.pathList?.addAll(imageList)
        // Assigns value directly, so callers must be on the main thread; the album's own list
        // object is published, not a copy.
        imagesLiveData.value = album?.pathList
        saveAlbum()
    }

    fun loadImagePath(albumId: String) {
        // postValue is used inside the block so the update works on whatever thread execute runs
        // it.
        execute(
            block = {
                album = AlbumStore.loadAlbum(albumId)
                val images = album?.pathList ?: emptyList()
                imagesLiveData.postValue(images)
            },
            errorBlock = { }
        )
    }

    fun renameAlbum(name:String){
        album?.name = name
    }

    fun removeSelectedImages() {
        // removeAll drops every equal entry, so a path stored twice is removed both times.
        album?.pathList?.removeAll(selectedImages)
        imagesLiveData.value = album?.pathList
        selectedImages.clear()
        saveAlbum()
    }

    fun saveAlbum(){
        // Nothing is written when album is still null.
        viewModelScope.launch(Dispatchers.IO) {
            album?.let { AlbumStore.saveAlbum(it) }
        }
    }

    /**
     * Only templates of type 112 are touched. Every widget bound to such a template's save path is
     * refreshed. A null template list ends the work early.
     */
    fun sentUpdateAlbumBroadcast(){
        viewModelScope.launch(Dispatchers.IO) {
            val templates = TemplateHelper.loadAllTemplates() ?: return@launch
            templates.forEach {
                if (it.templateType == 112){
                    val savePath = it.savePath
                    val widgetIds =
                        WidgetInfoRepository.getWidgetIdsByPath(savePath)
                    // A new WidgetManager is built for each matching template.
                    val widgetManager = WidgetManager(DwApplication.context)
                    widgetIds.forEach {id->
                        widgetManager.refreshWidget(id)
                    }
                }
            }
        }
    }
}
