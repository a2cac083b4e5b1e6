/*
 * Backs a note-editing screen. An id pushed through refreshData either loads a stored note or
 * builds a blank one for the time in ms. The date and weekday strings are re-derived from that
 * note's createTime whenever it changes. Saving converts the edited text to HTML, sets the note's
 * type from whether the text is blank, and writes on the IO dispatcher. When repeatTime is above
 * one, the text is also copied into later notes, and every outcome is reported through saveFlag.
 */
package com.fenverix.desktopnote.ui

import android.text.Editable
import android.text.Html
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.fenverix.desktopnote.base.MyViewModel
import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.desktopnote.model.repository.NoteRepository
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.desktopnote.util.logE
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteWriteVm : MyViewModel() {
    /**
     * Read only when the refresh id is zero or negative, so it must be set before refreshData is
     * called for a new note.
     */
    var ms: Long = 0
    /**
     * Posted from the IO dispatcher after each write: true when the repository call returned,
     * false when it threw.
     */
    val saveFlag = MutableLiveData<Boolean>()
    private val timeUtil = TimeUtil()
    val note: LiveData<Note>
    val date: LiveData<String>
    val time: LiveData<String>

    /**
     * Repeat count kept as text; the default "1" means only the edited note is saved.
     */
    val repeatTime = MutableLiveData<String>("1")

    init {
        note = refreshLiveData.switchMap {
            execute {
                // No stored id: start a blank note for the chosen time
                if (it <= 0) {
                    val instance = Calendar.getInstance()
                    instance.timeInMillis = ms
                    Note(
                        0,
                        ms,
                        1,
                        null,
                        null,
                        instance.get(Calendar.DAY_OF_MONTH)
                    )
                } else {
                    NoteRepository.loadNoteById(it)
                }
            }
        }

        date = note.switchMap { note ->
            execute {
                val data = timeUtil.getDataByMs(note.createTime)
                // Keeps the first ten characters of the formatted time string as the date.
                data.substring(0, 10)
            }
        }

        time = note.switchMap { note ->
            execute {
                // Only the last four characters of the same string follow the label.
                val data = timeUtil.getDataByMs(note.createTime)
                "Week:  " + data.substring(data.length - 4, data.length)
            }
        }
    }

    override fun refreshData(value: Int) {
        // A new value re-runs the note switchMap, which in turn recomputes date and time.
        refreshLiveData.value = value
    }

    fun saveNote(text: Editable) {
        // Requires note to already hold a value. Text that is empty or only two newlines sets type
        // 0; otherwise a type-0 note becomes 1 and any other type is kept.
        if (text.toString() == "" || text.toString() == "\n\n") note.value!!.type = 0
        else if (note.value!!.type == 0) note.value!!.type = 1
        // Stored as HTML so the Editable's spans survive the round trip.
        note.value!!.text = Html.toHtml(text)
        viewModelScope.launch(Dispatchers.IO) {
            if (repeatTime.value != null && repeatTime.value != "") {
                val int = repeatTime.value!!.toInt()
                if (int <= 1 || note.value!!.id <= 0) {//只有一条时正常保存
                    saveNote()
                } else {
                    //* 根据重复任务的次数向后添加七的倍数的时间跨度
                    //* 将重复任务的Note放入集合中统一保存
                    val noteList = ArrayList<Note>()
                    noteList.add(note.value!!)
                    for (i in 1 until int) {
                        // Each extra repeat loads the note whose id is i * 7 above the current
                        // one, e.g. id 10 with a repeat count of 3 loads ids 17 and 24; the text
                        // is appended, not replaced, unless that note already holds it.
                        val note = NoteRepository.loadNoteById(this@NoteWriteVm.note.value!!.id + i * 7)
                        if (!note.text.contains(this@NoteWriteVm.note.value!!.text)) note.text = note.text + this@NoteWriteVm.note.value!!.text
                        // Follow-up notes still at type 0 take the edited note's type, so they
                        // stop counting as blank.
                        if (note.type == 0) note.type = this@NoteWriteVm.note.value!!.type
                        noteList.add(note)
                    }
                    // The edited note is first in the list, so it and all its copies are written
                    // in one repository call.
                    saveNotes(noteList)
                }
            } else {
                saveNote()
            }
        }
    }

    fun setRepeatTask(){

    }

    private fun saveNote() {
        // Runs in its own coroutine, so the caller's coroutine can end before this write finishes.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                NoteRepository.updateNote(note.value!!)
                saveFlag.postValue(true)
            } catch (e: Exception) {
                logE("保存出错 ${e.message}", "异常调试")
                saveFlag.postValue(false)
            }
        }
    }

    private fun saveNotes(notes: List<Note>) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                NoteRepository.updateNotes(notes)
                saveFlag.postValue(true)
            } catch (e: Exception) {
                logE("保存出错 ${e.message}", "异常调试")
                saveFlag.postValue(false)
            }
        }
    }
}
