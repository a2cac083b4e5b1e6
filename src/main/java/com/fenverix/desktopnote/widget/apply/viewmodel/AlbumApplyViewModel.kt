/*
 * Loads a template, keeps an editable AlbumBean copy of its content, and writes that copy back on
 * save. Call loadTemplate first, because the setters do nothing while album is null. saveTemplate
 * reads the template from templateLiveData and posts the saved path to resultLiveData; the second
 * block given to runSafely posts an empty string instead.
 */
package com.fenverix.desktopnote.widget.apply.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import lib.base.common.json.JsonHelper
import lib.base.data.model.bean.AlbumBean
import lib.base.data.model.bean.Template
import lib.base.note.template.source.TemplateRepository

class AlbumApplyViewModel : BaseViewModel() {
    val templateLiveData = MutableLiveData<Template>()

    val resultLiveData = MutableLiveData<String>()
    private var album : AlbumBean? = null

    // Default album template, used when no template path is given
    private val albumTemplate: Template
        get() {
            // The getter builds a new template on every access rather than caching one.
            return TemplateRepository.createTemplate()
                .apply {
                    name = "相册"
                    editable = true
                    content = AlbumBean()
                    type = 112
                }
        }
    val albumWidth: Int?
        get() = album?.width
    val albumHeight: Int?
        get() = album?.height

    fun loadTemplate(templatePath: String) {
        viewModelScope.launch() {
            var newTemplate: Template? = if (templatePath.isEmpty()) {
                albumTemplate
            } else {
                TemplateRepository.loadTemplate(templatePath)
            }
            // Round-tripping the content through JSON turns it into an AlbumBean, whatever type it
            // was held as. If the template or its content is null, album stays null.
            album = newTemplate?.content?.run {
                JsonHelper.gson.fromJson(JsonHelper.toJson(this), AlbumBean::class.java)
            }
            templateLiveData.postValue(newTemplate)
        }
    }

    fun saveTemplate() {
        runSafely({
            // Does nothing if no template has been posted yet. A null album is stored as a bare
            // Any.
            templateLiveData.value?.also { template ->
                template.content = album ?: Any()
                resultLiveData.postValue(TemplateRepository.saveTemplate(template))
            }
        } , {
            resultLiveData.postValue("")
        })
    }


    fun setAlbumWidth(width : Int) {
        album?.width = width
    }

    fun setAlbumHeight(height : Int) {
        album?.height = height
    }

    fun setAlbumId(albumId : String) {
        album?.albumId = albumId
    }
}
