/*
 * Loads one kind of media on the IO dispatcher and publishes it through mediaLiveData, keeping the
 * user's ordered selection and per-item path edits across reloads. Paths set with updateMediaPath,
 * or passed in as pre-selected items, are stored by uri in mediaValues and written back onto each
 * newly loaded list. Selection is rebuilt against the new list so it holds the freshly loaded
 * objects. updateMediaPath and getSelectedIndices read the last posted list, so they only work
 * after a load has finished.
 */
package com.fenverix.desktopnote.source.image

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import media.MediaInfo
import media.MediaRepository
import com.fenverix.common.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MediaSelectViewModel : BaseViewModel() {
    val mediaLiveData = MutableLiveData<List<MediaInfo>>()
    /**
     * The order of insertion is the selection order shown to the user through getSelectedOrder.
     */
    private val selectedMedia = mutableListOf<MediaInfo>()
    // uri -> 已设置的路径，重新加载时回填到新列表
    private val mediaValues = mutableMapOf<String, String>()

    fun getSelectedList(): List<MediaInfo> = selectedMedia

    /**
     * 加载媒体资源
     * @param preSelectList 预先选中的媒体信息列表
     */
    fun loadImages(preSelectList: List<MediaInfo>?, mediaType: MediaSource) {
        viewModelScope.launch(Dispatchers.IO) {

            val mediaList = MediaRepository.loadMedia(mediaType)
            val matchedSelected = mutableListOf<MediaInfo>()
            
            val hasPreSelected = !preSelectList.isNullOrEmpty()
            if (hasPreSelected) {
                preSelectList?.forEach { mediaInfo ->
                    mediaValues[mediaInfo.uri] = mediaInfo.path
                }
            }
            // This applies every stored value, not just the pre-selected ones, so a path edited
            // before a reload is kept.
            mediaValues.forEach { (uri, value) ->
                applySavedValue(mediaList, uri, value)
            }
            
            // Pre-selected items are matched by uri, and the current selection by id. Any item
            // missing from the new list drops out of the selection.
            if (hasPreSelected) {
                preSelectList?.forEach { preSelected ->
                    mediaList.firstOrNull { it.uri == preSelected.uri }?.let { matched ->
                        matchedSelected.add(matched)
                    }
                }
            } else {
                selectedMedia.forEach { selected ->
                    mediaList.firstOrNull { it.id == selected.id }?.let { matched ->
                        matchedSelected.add(matched)
                    }
                }
            }
            
            selectedMedia.clear()
            selectedMedia.addAll(matchedSelected)
            mediaLiveData.postValue(mediaList)
        }
    }

    private fun applySavedValue(mediaList: List<MediaInfo>, uri: String, value: String) {
        // Only the first item with that uri gets the path; a uri that is not in the list is
        // ignored.
        mediaList.firstOrNull { it.uri == uri }?.path = value
    }

    fun select(mediaInfo: MediaInfo) {
        // Uses MediaInfo equality, so selecting the same item twice leaves one entry.
        if (!selectedMedia.contains(mediaInfo)) {
            selectedMedia.add(mediaInfo)
        }
    }

    fun deselect(mediaInfo: MediaInfo): Boolean {
        return selectedMedia.remove(mediaInfo)
    }

    fun isSelected(mediaInfo: MediaInfo): Boolean = selectedMedia.contains(mediaInfo)

    fun getSelectedCount(): Int = selectedMedia.size

    /**
     * The order is 1-based, and 0 means not selected: if the item is second in the list, indexOf
     * gives 1 and the result is 2; if it is absent, -1 + 1 gives 0.
     */
    fun getSelectedOrder(mediaInfo: MediaInfo): Int = selectedMedia.indexOf(mediaInfo) + 1

    fun getSelectedIndices(): List<Int> {
        // indexOf gives -1 for a selected item that is absent from the list. Items are skipped
        // only when no list has been posted yet.
        return selectedMedia.mapNotNull { media ->
            mediaLiveData.value?.indexOf(media)
        }
    }

    fun updateMediaPath(mediaIndex: Int, path: String): MediaInfo? {
        // get throws for an index outside the list; the result is null only when no list has been
        // posted.
        val targetMedia = mediaLiveData.value?.get(mediaIndex)
        targetMedia?.let { media ->
            media.path = path
            // Storing the path by uri lets the next loadImages put it back onto the reloaded item.
            mediaValues[media.uri] = media.path
            return media
        }
        return null
    }
}
