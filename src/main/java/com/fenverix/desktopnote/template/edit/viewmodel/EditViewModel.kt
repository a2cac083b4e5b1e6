/*
 * Acts as the editing session for one template, with TemplateStore holding the actual element
 * list, the current template and its own selectedElement. Each edit changes that shared state and
 * then calls refresh(), which posts the list through elements and starts a background save. Most
 * actions work on the element of selectedView and do nothing when nothing suitable is selected.
 * loadTemplate fills TemplateStore before any editing, and onCleared empties it again.
 * saveTemplateWhenExit stores a cover, saves, then refreshes every widget id that
 * WidgetInfoRepository links to the saved path.
 */
package com.fenverix.desktopnote.template.edit.viewmodel

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.card.model.ColumnLayout
import app.card.model.ElementBase
import app.card.model.Image
import app.card.model.ListLayout
import app.card.model.NumWidget
import app.card.model.ProgressBar2
import app.card.model.Rect2
import app.card.model.TextElement
import app.helper.DisplayHelper
import app.helper.logInfo
import app.helper.showToast
import app.render.NumberBuilder
import app.render.TextBitmapFactory
import app.render.TextDrawable
import app.repository.WidgetInfoRepository
import app.resize.Resizable
import album.store.AlbumStore
import store.TemplateStore
import com.fenverix.common.app.DwApplication
import com.fenverix.common.viewmodel.BaseViewModel
import app.widget6.WidgetManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditViewModel : BaseViewModel() {

    /**
     * Posts the TemplateStore.elements list object itself, so observers see the same list that
     * later edits change in place.
     */
    val elements = MutableLiveData<MutableList<ElementBase>>()
    val saveResultMessage = MutableLiveData<String>()
    /**
     * Null when nothing is selected; deleteSelected resets it to null.
     */
    val selectedView = MutableLiveData<Resizable?>()

    /**
     * Swaps the selected element with its neighbour in TemplateStore.elements, where up moves it
     * toward the end of the list. Moving down is refused at index 0 or 1, so an element at index 2
     * can swap with index 1, but nothing is swapped into index 0. Moving up is refused at the last
     * index. refresh() runs in every branch, so a refused move still saves.
     */
    fun moveLayer(up: Boolean) {
        selectedView.value?.element?.let { selVal ->
            val layers = TemplateStore.elements
            var index = layers.indexOfFirst { it.elementId == selVal.elementId }
            val newIndex = if (up) index + 1 else index - 1
            if (!up && layers.indexOfFirst { it.elementId == selVal.elementId } <= 1) {
                showToast("已经置于底层了")
            } else if (up && layers.indexOfFirst { it.elementId == selVal.elementId } == layers.size - 1) {
                showToast("已经置于顶层")
            } else {
                layers[index] = layers[newIndex]
                layers[newIndex] = selVal
            }
            refresh()
        }
    }


    /**
     * Suspends on the IO dispatcher until WidgetManager has refreshed each widget id registered
     * for templatePath; with no ids it does nothing.
     */
    suspend fun updateWidget(templatePath: String) {
        withContext(Dispatchers.IO) {
            val manager = WidgetManager(DwApplication.context)
            WidgetInfoRepository.getWidgetIdsByPath(templatePath).forEach { id ->
                manager.refreshWidget(id)
            }
        }
    }

    /**
     * Called at the end of every editing action, so each change is both shown and saved.
     */
    override fun refresh() {
        elements.postValue(TemplateStore.elements)
        saveTemplate()
    }


    /**
     * Puts an element into the selected ColumnLayout group. A null argument only clears editing. A
     * ColumnLayout argument is rejected, so groups never nest. Only the element's id is added to
     * the group, and the element stays in TemplateStore's own list.
     */
    fun addItem(it: ElementBase?) {
        if (it == null) {
            editing = false
            return
        }
        if (it is ColumnLayout) {
            return
        }
        val parent =
            (selectedView.value?.element as? ColumnLayout)
                ?: return

        it.includeLayout = true
        // Clamps the child to the group's size; for example, a child 200 wide in a group 150 wide
        // becomes 150 wide.
        if (it.width > parent.width) it.width = parent.width
        if (it.height > parent.height) it.height = parent.height
        parent.elementIdList.add(it.elementId)

        refresh()
    }

    //创建新元素
    fun createElement(type: Int) {
        // Staggers new elements by 5 for each existing element minus one: with 3 elements the new
        // one goes to (10, 10), and with an empty list it goes to (-5, -5).
        val defaultOffset = (TemplateStore.elements.size - 1) * 5f
        val size: FloatArray
        // Each branch sets size as [width, height] from TemplateStore.computeSize(column, row),
        // the same argument order applySize uses.
        val element = when (type) {
            1, 2 -> {
                size = TemplateStore.computeSize(1, 1)
                Rect2().apply {
                    colors = mutableListOf("#2196F3")
                    corner = 0.3f
                    this.borderWidth = if (type == 1) 5f else 0f
                }
            }
            //图片
            301 -> {
                // Uses the template's column count, capped at 2, or 2 when no template is loaded.
                val column = minOf(2, TemplateStore.template?.column ?: 2)
                size = TemplateStore.computeSize(column, 1)
                Image().apply { sourceType = 4 }
            }
            304 -> {
                val column = minOf(3, TemplateStore.template?.column ?: 2)
                size = TemplateStore.computeSize(column, 1)
                // Keeps the full width of the chosen columns but only a third of one row's height.
                size[1] /= 3f
                ProgressBar2()
            }
            305 -> {
                size = TemplateStore.computeSize(1, 1)
                NumWidget().apply {
                    numType = 6
                }
            }
            307 -> {
                size = floatArrayOf(30f, 30f)
                // Copies the stored base album under a new id with a timestamp suffix. If the base
                // album cannot be loaded, the function returns before any element is added. The
                // copy is saved in the background while the element is created at once.
                val album = AlbumStore.loadAlbum("albumId_play_album") ?: return
                album.albumId = "albumId_play_album" + System.currentTimeMillis()
                album.isBaseAlbum = true
                viewModelScope.launch {
                    AlbumStore.saveAlbum(album)
                }
                Image(
                    path = album.pathList[0],
                    albumId = album.albumId
                ).apply {
                    sourceType = 1
                    // 204 / 255 gives an opacity of 0.8.
                    alpha = 204 / 255f
                }
            }
            308 -> {
                // computeSize() is called with no arguments, and the result is scaled to 70% in
                // both width and height.
                size = TemplateStore.computeSize()
                size[1] *= 0.7f
                size[0] *= 0.7f
                ListLayout()
            }
            306 -> {
                size = TemplateStore.computeSize()
                size[1] *= 0.7f
                size[0] *= 0.7f
                ColumnLayout()
            }
            302 -> {
                val column = minOf(2, TemplateStore.template?.column ?: 2)
                size = TemplateStore.computeSize(column, 1)
                size[1] /= 2f
                TextElement().apply {
                    textType = 2
                }
            }

            else -> {
                size = TemplateStore.computeSize(2, 1)
                Image()
            }
        }

        logInfo("size=${size[0]}, ${size[1]}", "EditViewModel_log")
        // Id and geometry are set after the when block so every element type gets them the same
        // way.
        element.elementId = TemplateStore.nextId()
        element.x = defaultOffset
        element.y = defaultOffset
        element.width = size[0]
        element.height = size[1]
        TemplateStore.addElement(element)
        newElement = element
        editing = false
        refresh()
    }

    /**
     * Adds a copy of the selected element with a new id, shifted by DisplayHelper.dpToPxFloat(3f)
     * on both axes. Groups are refused. runCatching swallows any exception, so a failed copy
     * changes nothing and shows no message. If copyElement returns null, editing is still cleared
     * and refresh() still runs.
     */
    fun duplicateElement() {
        selectedView.value?.element?.let {
            if (it is ColumnLayout) {
                showToast("暂不支持复制集合")
                return
            }
            runCatching {
                val new = TemplateStore.copyElement(it)
                new?.apply {
                    elementId = TemplateStore.nextId()
                    x += DisplayHelper.dpToPxFloat(3f)
                    y += DisplayHelper.dpToPxFloat(3f)
                    TemplateStore.addElement(this)
                    newElement = this
                }
                editing = false
                refresh()
            }
        }
    }

    var lastId = 0L
    /**
     * Holds the element most recently created or duplicated; this class never clears it.
     */
    var newElement: ElementBase? = null
    var editing = false

    /**
     * Worked out again on every read: every NumWidget, every Image whose isPlayAlbum() is true,
     * and every TextElement with textType 17.
     */
    val elementsForPlayListSelector: List<ElementBase>
        get() = TemplateStore.elements.filter { it is NumWidget || (it is Image && it.isPlayAlbum()) || (it is TextElement && it.textType == 17) }


    override fun onCleared() {
        // Empties TemplateStore's current template when the editor's view model is destroyed.
        TemplateStore.setCurrentTemplate(null)
        super.onCleared()
    }

    //读取对应模板
    fun loadTemplate(templatePath: String) {
        // On failure the error is only logged, and elements is not posted.
        execute({
            TemplateStore.loadTemplate(templatePath)
            elements.postValue(TemplateStore.elements)
            logInfo("解析模板成功", "EditViewModel_log")
        }, {
            it.printStackTrace()
            logInfo("解析模板失败${it.message}", "EditViewModel_log")
        })
    }

    /**
     * Copies a laid-out view's size and position back into its element in dp, skipping views that
     * are not Views or whose width is still 0. It saves but does not post elements.
     */
    fun recordElement(view: Resizable) {
        if (view !is View || view.width == 0) return
        logInfo("recordElement", "EditViewModel_log")
        val ele = view.element
        val defaultSize = TemplateStore.defaultSizeF()

        // wrapSize -1: the height follows the drawn text
        fun resolveHeight(): Float {
            // Falls back to the view's own height when the drawable is not a TextDrawable; element
            // types other than text or number are measured with an empty string.
            if (ele.wrapSize == -1) {
                val imageView = (view as? ImageView)
                (imageView?.drawable as? TextDrawable)?.let {
                    return DisplayHelper.pxToDp(
                        it.measureHeight(
                            when (ele) {
                                is TextElement -> TextBitmapFactory().getDisplayText(ele)
                                is NumWidget -> NumberBuilder().formatText(ele)
                                else -> ""
                            }
                        )
                    )
                } ?: return DisplayHelper.pxToDp(view.height)
            }
            return DisplayHelper.pxToDp(view.height)
        }

        // The height is capped at the default (whole template) height before it is stored.
        ele.height = resolveHeight().coerceAtMost(defaultSize.height)

        // wrapSize -2: the width follows the drawn text
        fun resolveWidth(): Float {
            if (ele.wrapSize == -2) {
                val textDrawable = (view as? ImageView)?.drawable
                return (textDrawable as? TextDrawable)?.let {
                    DisplayHelper.pxToDp(
                        it.measureWidth(
                            when (ele) {
                                is TextElement -> TextBitmapFactory().getDisplayText(ele)
                                is NumWidget -> NumberBuilder().formatText(ele)
                                else -> ""
                            }
                        ).toInt()
                    )
                } ?: return DisplayHelper.pxToDp(view.width)
            }
            return DisplayHelper.pxToDp(view.width)
        }

        // Like the height, the width is capped; for example, a measured 400 becomes 320 when the
        // default width is 320.
        ele.width = resolveWidth().coerceAtMost(defaultSize.width)

        // view.left and view.top are offsets within the parent view, so position is stored
        // relative to the canvas that holds the view.
        ele.x = DisplayHelper.pxToDp(view.left)
        ele.y = DisplayHelper.pxToDp(view.top)


        saveTemplate()

    }


    /**
     * Undoes addItem and also needs the selection to be the ColumnLayout. includeLayout is cleared
     * even when the id was not in the group.
     */
    fun removeFromGroup(element: ElementBase) {
        val parent =
            (selectedView.value?.element as? ColumnLayout)
                ?: return

        element.includeLayout = false
        parent.elementIdList.remove(element.elementId)

        refresh()
    }

    // ---------- 删除 ----------
    fun deleteSelected() {
        // Does nothing when nothing is selected. Otherwise it removes the element, clears the
        // selection, leaves edit mode and saves.
        selectedView.value?.element?.let {
            TemplateStore.removeElement(it)
            selectedView.value = null

            editing = false
            refresh()
            showToast("删除成功")
        }
    }


    /**
     * Resizes TemplateStore.selectedElement rather than selectedView, and updates the template's
     * row and column even when no element is selected.
     */
    fun applySize(row: Int, column: Int) {
        val size = TemplateStore.computeSize(column, row)
        TemplateStore.selectedElement?.apply {
            width = size[0]
            height = size[1]
        }

        TemplateStore.template?.row = row
        TemplateStore.template?.column = column

        refresh()
    }


    fun saveTemplate() {
        logInfo("saveTemplate", "EditActivityTest")
        // Fire-and-forget on IO; TemplateStore.save() lets one save run at a time.
        viewModelScope.launch(Dispatchers.IO) { TemplateStore.save() }
    }


    fun saveTemplateWhenExit(cover: Bitmap) {
        execute({
            // The cover is set before save() so the saved file includes it. save() returns the
            // path used to find which widgets to refresh.
            TemplateStore.setCover(cover)
            TemplateStore.save().apply {
                updateWidget(templatePath = this)
            }
            // Posted only after every widget has been refreshed; any failure in saving or
            // refreshing posts the failure message instead.
            saveResultMessage.postValue("保存模板成功，相关小部件已更新")

        }, {
            saveResultMessage.postValue("保存模板失败")
        })

    }

    companion object
}
