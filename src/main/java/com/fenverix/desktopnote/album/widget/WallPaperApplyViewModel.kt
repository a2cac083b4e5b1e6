/*
 * Stores the chosen wallpaper album id, then saves a wallpaper button template and publishes the
 * saved path for the activity to return.
 */
package com.fenverix.desktopnote.album.widget

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.BaseTemplateFactory
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.libmodel.repository.SettingRepository
import kotlinx.coroutines.launch

class WallPaperApplyViewModel : BaseViewModel() {

    val saveFlag = MutableLiveData<String>()

    fun selectAlbum(albumId: String) {
        viewModelScope.launch {
            // The id is stored before the template is saved, so when saveFlag fires the setting is
            // already in place; postValue delivers the path to observers on the main thread.
            SettingRepository.setWallPaperAlbumId(albumId)

            saveFlag.postValue(TemplateHelper.saveTemplate(BaseTemplateFactory().getWallpaperBtnTemplate()))
        }
    }
}
