/*
 * Holds the state for configuring an album widget template. loadTemplate builds a fresh album
 * template when the path is empty, or parses the given one. It then copies the template's
 * extraWidget into a private AlbumInfo and posts the template. The selection, layout and size
 * setters edit that AlbumInfo, and saveTemplate writes it back into extraWidget before saving and
 * posting the returned id. Setters called before loading completes, or when extraWidget was null,
 * change nothing.
 */
package com.fenverix.desktopnote.album.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.libmodel.template.model.AlbumInfo
import com.fenverix.libmodel.template.model.Template
import kotlinx.coroutines.launch

class AlbumConfigViewModel : BaseViewModel() {
    val template = MutableLiveData<Template>()
    val saveFlag = MutableLiveData<String>()
    /**
     * Working copy edited by the setters; it stays separate from template.value until saveTemplate
     * writes it back.
     */
    private var albumInfo: AlbumInfo? = null

    fun loadTemplate(templatePath: String) {
        viewModelScope.launch {
            var template = if (templatePath.isEmpty()) {
                getAlbumTemplate()
            } else {
                TemplateHelper.parseTemplate(templatePath)
            }
            // extraWidget is stored untyped, so round-trip it through JSON to get an AlbumInfo
            albumInfo = template?.extraWidget?.let {
                JsonUtil.json.fromJson(JsonUtil.toJson(it), AlbumInfo::class.java)
            }
            // A null template is posted as well, so observers must handle null.
            this@AlbumConfigViewModel.template.postValue(template)
        }
    }

    fun updateAlbumSelect(albumId : String){
        albumInfo?.albumId = albumId
    }

    fun setAlbumType(type : Int){
        albumInfo?.layoutType = type
    }

    fun getAlbumSize() = albumInfo?.albumSize

    fun setAlbumSize(type: Int) {
        albumInfo?.albumSize = type
    }

    fun getAlbumType() : Int?{
        return albumInfo?.layoutType
    }

    fun saveTemplate(){
        execute({
            val tmp = template.value ?: return@execute
            // Without an AlbumInfo, extraWidget becomes a bare Any and its earlier value is
            // dropped.
            tmp.extraWidget = albumInfo ?: Any()
            val id = TemplateHelper.saveTemplate(tmp)
            saveFlag.postValue(id)
        },{
            // On this second path saveFlag receives an empty string instead of an id.
            saveFlag.postValue("")
        })
    }

    private fun getAlbumTemplate(): Template {
        return TemplateHelper.getNewTemplate().apply {
            templateType = 112
            templateName = "相册"
            baseWidget = true
            extraWidget = AlbumInfo()
        }
    }



}
