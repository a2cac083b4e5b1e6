/*
 * Bridges the settings screen to SettingRepository. Alpha is a string LiveData seeded from the
 * repository at construction. setAlpha only changes that live value and saveAlpha only writes the
 * repository, so callers pair them. The boolean properties keep no copy and read or write the
 * repository on every access.
 */
package com.fenverix.desktopnote.ui.setting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.model.repository.SettingRepository

class SettingViewModel : BaseViewModel() {

    private val settingRepository = SettingRepository()

    private val _alpha = MediatorLiveData<String>()
    val alpha: LiveData<String> = _alpha
    init {
        _alpha.value = SettingRepository.getNoteWidgetAlpha().toString()
    }

    fun setAlpha(alpha:Int){
        _alpha.value = alpha.toString()
    }

    fun saveAlpha(alpha: Int){
        settingRepository.setNoteWidgetAlpha(alpha)
    }

    var hideBlankNote:Boolean get() =
        SettingRepository.getHideBlankNote()
    set(value) {
        settingRepository.setHideBlankNote(value)
    }
    var showWeek:Boolean get() =
        SettingRepository.getShowWeek()
        set(value) {
            settingRepository.setShowWeek(value)
        }
    var showFourDayNote:Boolean get() =
        SettingRepository.getShowFourDayNote()
        set(value) {
            SettingRepository.setShowFourDayNote(value)
        }
}
