/*
 * Turns the saved templates into note cards and publishes them through LiveData. Each template
 * becomes one note: its date is the title, its colors come from named config attributes with
 * defaults, and its body comes from its text elements. Refreshing builds the list on a background
 * task. Filtering rebuilds the full list and posts only the matches, so observers see whichever
 * list was posted last.
 */
package com.fenverix.desktopnote.source.note

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import com.fenverix.common.viewmodel.BaseViewModel
import element.TextElement
import model.NoteInfo
import repository.TemplateRepository
import timeutil.TimeUtils
import util.ColorUtils
import java.util.regex.Pattern

class NoteViewModel : BaseViewModel() {

  private val notesLiveData = MutableLiveData<List<NoteInfo>>()

  fun refreshNotes() {
    executeAsync({
      val notes = buildNoteList()
      // postValue is used because this runs off the main thread.
      notesLiveData.postValue(notes)
    }, {
      // Any exception thrown while building, such as a malformed color, ends up here.
      showToast("加载数据失败")
      it.printStackTrace()
    })
  }

  fun getNotesLiveData() = notesLiveData

  private fun buildNoteList(): List<NoteInfo> {
    val notes = mutableListOf<NoteInfo>()
    val templateInfoList = TemplateRepository.getTemplateList()
    // A null template list posts an empty list.
    templateInfoList?.forEach {
      val path = it.path
      val time = TimeUtils.format(it.time, "yyyy-MM-dd")
      val noteInfo = NoteInfo(title = time, path = path)

      val backgroundColor =
        it.config.attributes.firstOrNull { it.name == "背景颜色" }?.value
          ?: "#c649616C"
      // The parsed background color gets alpha 225.
      noteInfo.bgColor = ColorUtils.parseWithAlpha(backgroundColor, 225)
      val textWriteColor =
        it.config.attributes.firstOrNull { it.name == "文字颜色" }?.value ?: "#ffffff"
      // Color.parseColor throws IllegalArgumentException for a malformed value.
      textWriteColor.let { noteInfo.textColor = Color.parseColor(it) }

      // Every text element whose text is not "小黑板" overwrites text and elementId, so the last one
      // wins. With none, the NoteInfo defaults remain.
      it.elements.forEach {
        if (it is TextElement) {
          if (it.text != "小黑板") {
            noteInfo.text = it.text
            noteInfo.elementId = it.info.id
          }
        }
      }
      notes.add(noteInfo)
    }
    return notes
  }

  fun filterNotes(key: String) {
    // Notes are matched by the HTML entity part of the search text
    var filterKey = ""
    // The greedy pattern takes everything from the first "&#" to the last ";", e.g. "a&#1;b&#2;"
    // gives "&#1;b&#2;". With no match the key stays empty and every note passes the filter.
    val pattern = Pattern.compile("&#.*;")
    val matcher = pattern.matcher(key)
    if (matcher.find()) filterKey = matcher.group()

    // The list is rebuilt synchronously on the caller's thread, with no failure handler. An empty
    // key matches every note because contains("") is true.
    val filterList = buildNoteList().filter { it.text.contains(filterKey) }

    notesLiveData.postValue(filterList)
  }

  fun getCornerRadius() = 30.0f

}
