/*
 * Holds an observable album id string for a wallpaper apply screen, so observers of the view model
 * can react to album selection.
 */
package com.fenverix.desktopnote.widget.apply.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class WallPaperApplyViewModel: BaseViewModel() {
    val selectedAlbum = MutableLiveData<String>()

    /**
     * 选中相册
     */
    fun selectAlbum(albumId: String) {
        viewModelScope.launch {
        }
    }
}
