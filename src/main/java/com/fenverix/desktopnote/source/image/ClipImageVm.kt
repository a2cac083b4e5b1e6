/*
 * Writes the clipped image from a ClipImageView to a new file on the IO dispatcher and publishes
 * the file path through savedPathLiveData. For GIF sources it first builds a GIF album from the
 * original path and keeps the first part of the result in savedPath.
 */
package com.fenverix.desktopnote.source.image

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.helper.logInfo
import app.helper.showToastAsync
import app.media.TemplateHelper
import com.fenverix.common.view.ClipImageView
import com.fenverix.common.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import album.GifAlbumHelper

class ClipImageVm : BaseViewModel() {
    val imagePathLiveData = MutableLiveData<String>()
    val savedPathLiveData = MutableLiveData<String>()
    var autoScale = false
    var savedPath = ""
        private set
    fun saveImage(imageView: ClipImageView,isGif:Boolean) {
        logInfo("saveImage", "EditViewModel_log")
        // This runs on IO, so results leave through postValue. Any exception shows a toast and
        // posts nothing, which leaves the calling screen open.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val path = TemplateHelper.createImagePath()
                imageView.saveClippedImage(path,autoScale)
                if(isGif){
                    val helper = GifAlbumHelper()
                    imagePathLiveData.value?.let { uri ->
                        savedPath = helper.createGifAlbum(uri, true).first
                    }
                }
                savedPathLiveData.postValue(path)
            }catch (e:Exception){
                showToastAsync("保存失败")
                e.printStackTrace()
            }
        }
    }
}
