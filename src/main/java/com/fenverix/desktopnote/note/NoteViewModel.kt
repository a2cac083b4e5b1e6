package com.fenverix.desktopnote.note

import androidx.lifecycle.MutableLiveData
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.viewmodel.BaseViewModel
import app.media.TemplateHelper
import com.fenverix.desktopnote.util.TimeUtil
import app.card.model.Rect2
import app.card.model.Template
import app.card.model.TextElement
import java.util.regex.Pattern

class NoteViewModel : BaseViewModel() {

    val noteList = MutableLiveData<List<NoteItem>>()

    fun loadNoteList() {
        execute({
            val list = loadNotesFromDisk()
            noteList.postValue(list)
        }, {
            postMessage("加载数据失败")
            it.printStackTrace()
        })
    }

    private fun loadNotesFromDisk(): List<NoteItem> {
        val list = mutableListOf<NoteItem>()
        TemplateHelper.loadAllTemplates()?.filter { it.templateType == 105 }?.let {
            for (template: Template in it) {
                val path = template.savePath
                val max = template.createTime
                val time = TimeUtil.getDataByMs(max, "yyyy-MM-dd")
                val listItemBean = NoteItem(
                    deeplink = path,
                    title = time, path = path
                )
                for (item in template.elements) {
                    if (item is Rect2) {
                        // Each Rect2 overwrites the colour, so the last Rect2 in the list decides
                        // the background, with alpha set to 225.
                        listItemBean.backgroundColor = ColorUtil.setColorAlpha(item.colors[0], 225)
                    } else if (item is TextElement && item.content != "小黑板")
                        // The title text is skipped; any other text is the note body
                        listItemBean.apply {
                            htmlText = item.content
                            // A matching TextElement replaces the template path as the deeplink; if
                            // several match, the last one wins.
                            deeplink = item.actionClick.deeplink
                        }
                }
                list.add(listItemBean)
            }
        }
        return list
    }

    fun search(key: String) {
        // If the key holds HTML entities, only that part is matched against the stored text
        val matcher = Pattern.compile("&#.*;").matcher(key)
        // With no entity in the key its text, the HTML tags taken off, is the filter string.
        val param = if (matcher.find()) {
            matcher.group(0)
        } else {
            key.replace(Regex("<[^>]*>"), "").trim()
        }
        // Notes are reread from disk on every search rather than filtered from noteList.
        noteList.postValue(loadNotesFromDisk().filter {
            it.htmlText.contains(param)
        })
    }

    fun getCorner(): Float {
        return 30F
    }

}
