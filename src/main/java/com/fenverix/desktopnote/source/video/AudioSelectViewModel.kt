/*
 * Loads audio entries from MediaRepository off the main thread and publishes them through
 * audioList. postValue is needed because the coroutine runs on Dispatchers.IO, and the coroutine
 * is cancelled with viewModelScope when the view model is cleared.
 */
package com.fenverix.desktopnote.source.video

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.MediaInfo
import media.MediaRepository

class AudioSelectViewModel: BaseViewModel() {
    val audioList = MutableLiveData<List<MediaInfo>>()

    fun loadAudios() {
        viewModelScope.launch(Dispatchers.IO) {
            val list = MediaRepository.instance.loadAudio()
            audioList.postValue(list)
        }
    }
}
