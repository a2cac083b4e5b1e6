/*
 * Holds the editing state for one template while the actual template and its shared element list
 * live in TemplateManager. Each edit changes that shared list or the selected element's model and
 * then calls refreshData, which posts the whole list to elementList so observers redraw it.
 * loadTemplate must run first, because the other methods read TemplateManager.currentTemplate and
 * its element list. recordElement copies a view's on-screen bounds back into its element in dp,
 * and saveTemplate writes a PNG cover before the template is saved.
 */
package com.fenverix.desktopnote.edit.viewmodel

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.logD
import com.fenverix.common.util.toast
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.edit.view.ActionView
import com.fenverix.desktopnote.template.TemplateManager
import com.fenverix.desktopnote.text.typeface.TypefaceHelper
import com.fenverix.desktopnote.text.view.TextDrawable
import com.fenverix.desktopnote.widget.builder.element.NumBuilder
import com.fenverix.desktopnote.widget.builder.element.TextBuilder
import com.fenverix.libmodel.template.model.ColumnLayout
import com.fenverix.libmodel.template.model.Element
import com.fenverix.libmodel.template.model.Image
import com.fenverix.libmodel.template.model.Num
import com.fenverix.libmodel.template.model.ProgressBar
import com.fenverix.libmodel.template.model.Rect
import com.fenverix.libmodel.template.model.Text
import java.io.FileOutputStream
import kotlin.math.min

class EditViewModel : BaseViewModel() {

    /**
     * Receives the same list object as TemplateManager.elementList, not a copy made here, so
     * observers see every in-place change once it is posted.
     */
    val elementList = MutableLiveData<List<Element>>()
    val saveFlag = MutableLiveData<String>()
    /**
     * The ActionView the user has selected; removeItem, setItemPosition, the column methods and
     * downloadFont all act on its element.
     */
    val selectView = MutableLiveData<ActionView>()
    val refreshLayoutSelector = MutableLiveData<Boolean>()
    val showDownDialog = MutableLiveData<Boolean>()
    /**
     * Set to the element most recently created by addItem.
     */
    var addElement: Element? = null
    var isSelectLayoutItem = false  //是否是选择为组件内的元素进行操作

    fun loadTemplate(path: String) {
        // Both outcomes are reported with postValue, which LiveData accepts from any thread.
        execute({
            TemplateManager.loadTemplate(path)
            elementList.postValue(TemplateManager.elementList)
            logD("解析模板成功", TAG)
        }, {
            it.printStackTrace()
            logD("解析模板失败${it.message}", TAG)
        })
    }

    fun saveTemplate(cover: Bitmap) {
        execute({
            // With no template loaded, the block returns without posting to saveFlag.
            val template = TemplateManager.currentTemplate ?: return@execute
            // The cover file is named by templateId, so each save of the same template overwrites
            // the previous cover.
            val coverPath = "${FileUtil.TEMPLATE_COVER_DIR_PATH}/${template.templateId}.png"
            val fileOutputStream = FileOutputStream(coverPath)
            // PNG is lossless, so Android ignores the quality value of 100.
            cover.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
            fileOutputStream.close()
            template.cover = coverPath
            TemplateManager.saveTemplate(template)
            saveFlag.postValue("保存模板成功 相关小部件已更新")
        }, {
            saveFlag.postValue("保存模板失败")
        })
    }

    fun addItem(type: Int) {
        // Places the new element diagonally in from the corner by 5 per existing element after the
        // first; with 3 elements already present, it starts at (10, 10).
        val space = 5f * (TemplateManager.elementList.size - 1)
        val size: FloatArray
        lateinit var element: Element
        when (type) {
            301 -> {
                val column = TemplateManager.currentTemplate?.column ?: 2
                // Width is capped at 2 columns even on wider templates; the result is read as
                // width in size[0] and height in size[1].
                size = TemplateManager.getSize(min(2, column), 1)
                element = Image(imageType = 1)
            }
            302 -> {
                val column = TemplateManager.currentTemplate?.column ?: 2
                size = TemplateManager.getSize(min(2, column), 1)
                size[1] /= 2f
                element = Text().apply {
                    textType = 2
                }
            }
            304 -> {
                val column = TemplateManager.currentTemplate?.column ?: 2
                size = TemplateManager.getSize(min(3, column), 1)
                size[1] /= 3f
                element = ProgressBar()
            }
            305 -> {
                size = TemplateManager.getSize(1, 1)
                element = Num().apply { numType = 6 }
            }
            306 -> {
                size = TemplateManager.getSize()
                size[1] *= 0.7f
                size[0] *= 0.7f
                element = ColumnLayout()
            }
            1 -> {
                size = TemplateManager.getSize(1, 1)
                element = Rect().apply {
                    color = ColorUtil.loadColorList()[5]
                    corner = 10f
                    borderWidth = 5f
                }
            }
            2 -> {
                size = TemplateManager.getSize(1, 1)
                element = Rect().apply {
                    color = ColorUtil.loadColorList()[5]
                    corner = 10f
                    borderWidth = 0f
                }
            }
            else -> {
                size = TemplateManager.getSize(2, 1)
                element = Image()
            }
        }
        logD("size=${size[0]}, ${size[1]}", TAG)
        // The millisecond timestamp becomes the element id, which setItemPosition and the
        // ColumnLayout id lists use to match elements.
        element.id = System.currentTimeMillis()
        element.x = space
        element.y = space
        element.width = size[0]
        element.height = size[1]
        TemplateManager.addItem(element)
        addElement = element
        // A newly added element is never treated as an item inside a layout.
        isSelectLayoutItem = false
        refreshData()
    }

    fun removeItem() {
        val element = selectView.value?.element ?: return
        TemplateManager.removeItem(element)
        // Uses setValue rather than postValue, so this method must be called on the main thread.
        selectView.value = null
        isSelectLayoutItem = false
        refreshData()
        toast("删除成功")
    }

    fun getNumList(): List<Num> {
        return TemplateManager.elementList.filterIsInstance(Num::class.java)
    }

    fun setItemPosition(isUp: Boolean) {
        val element = selectView.value?.element ?: return
        // A higher index means the element is drawn above others. Index 1 counts as the bottom, so
        // the element at index 0 is never swapped.
        val index = TemplateManager.elementList.indexOfFirst { it.id == element.id }
        val targetIndex = if (isUp) index + 1 else index - 1
        if (!isUp && index == 1) {
            toast("已经置于底层了")
        } else if (isUp && index == TemplateManager.elementList.size - 1) {
            toast("已经置于顶层")
        } else {
            // Swaps with one neighbour; moving up from index 2 of 4 exchanges the elements at 2
            // and 3.
            val newElement = TemplateManager.elementList[targetIndex]
            TemplateManager.elementList[index] =
                newElement
            TemplateManager.elementList[targetIndex] = element
        }
        refreshData()
    }

    fun resetLayout(row: Int, column: Int) {
        // getSize takes column before row, the same order addItem uses, so the background's width
        // comes from the column count.
        val size = TemplateManager.getSize(column, row)
        TemplateManager.background?.width = size[0]
        TemplateManager.background?.height = size[1]
        TemplateManager.currentTemplate?.row = row
        TemplateManager.currentTemplate?.column = column
        refreshData()
    }

    fun recordElement(view: ActionView) {
        // Bounds can only be read from real Views; any other ActionView leaves the element
        // unchanged.
        if (view !is View) return
        val element = view.element
        // When isWrapSize returns -1, the height follows the measured text instead of the view.
        // This only happens if the view is an ImageView showing a TextDrawable; otherwise the
        // view's own height is used.
        element.height = if (element.isWrapSize() == -1) {
            val drawable = (view as? ImageView)?.drawable as? TextDrawable
            if (drawable != null) {
                val content = when (element) {
                    is Text -> TextBuilder().getTextContent(element)
                    is Num -> NumBuilder().getTextContent(element)
                    else -> ""
                }
                // The text is rebuilt from the element's current data, so the measured height
                // matches what the widget builders would render.
                SizeUtil.px2dp(drawable.getTextHeight(content))
            } else {
                SizeUtil.px2dp(view.height)
            }
        } else {
            SizeUtil.px2dp(view.height)
        }
        // In the same way, a value of -2 from isWrapSize makes the width follow the measured text.
        // Height and width are decided separately.
        element.width = if (element.isWrapSize() == -2) {
            val drawable = (view as? ImageView)?.drawable as? TextDrawable
            if (drawable != null) {
                val content = when (element) {
                    is Text -> TextBuilder().getTextContent(element)
                    is Num -> NumBuilder().getTextContent(element)
                    else -> ""
                }
                SizeUtil.px2dp(drawable.getTextWidth(content).toInt())
            } else {
                SizeUtil.px2dp(view.width)
            }
        } else {
            SizeUtil.px2dp(view.width)
        }
        // left and top are measured relative to the view's parent, so the stored position is
        // relative to the editing canvas.
        element.x = SizeUtil.px2dp(view.left)
        element.y = SizeUtil.px2dp(view.top)
    }

    fun removeColumnItem(element: Element) {
        // Only acts while a ColumnLayout is selected. The element stays in the main list and only
        // leaves the layout's id list.
        val selectElement = selectView.value?.element as? ColumnLayout ?: return
        element.includeLayout = false
        selectElement.elementIdList.remove(element.id)
        refreshData()
    }

    fun addColumnItem(element: Element?) {
        // A null pick just ends the mode of choosing an item for a layout.
        if (element == null) {
            isSelectLayoutItem = false
            return
        }
        // A ColumnLayout is never added inside another one.
        if (element is ColumnLayout) return
        val selectElement = selectView.value?.element as? ColumnLayout ?: return
        element.includeLayout = true
        // The child is shrunk to fit the layout: a 200-wide element added to a 150-wide layout
        // becomes 150 wide.
        if (element.width > selectElement.width) {
            element.width = selectElement.width
        }
        if (element.height > selectElement.height) {
            element.height = selectElement.height
        }
        selectElement.elementIdList.add(element.id)
        refreshData()
    }

    fun downloadFont(fragmentManager: FragmentManager) {
        TypefaceHelper().downloadTypeface(
            viewModelScope,
            "fang_zheng_kai_ti",
            fragmentManager
        ) {
            if (it) {
                setTips("下载完成")
                // The selection is read when the download finishes, so the font goes to whatever
                // Text element is selected at that moment, if any.
                val text = (selectView.value?.element as? Text) ?: return@downloadTypeface
                text.typeFace = "fang_zheng_kai_ti"
                refreshData()
            } else {
                setTips("下载失败")
            }
        }
    }

    override fun refreshData() {
        // Posts the shared list itself. If several posts happen before the main thread runs,
        // observers receive only the last one.
        elementList.postValue(TemplateManager.elementList)

    }

    override fun onCleared() {
        // Clears the shared current template when the editor's ViewModel is destroyed, so later
        // reads of currentTemplate see null.
        TemplateManager.currentTemplate = null
        super.onCleared()
    }

    companion object {
        const val TAG = "EditViewModel_log"
    }
}
