/*
 * Loads a note into the write board by id and writes edits back through NoteRepository on the IO
 * dispatcher. refreshData picks the titles by writeBoardType, pushes the note's text and
 * background type to the board, and stores the note in data. save edits that same object, so it
 * needs refreshData to have finished. Each save result is reported through saveFlag.
 */
package com.fenverix.desktopnote.ui.note.viewmodel

import androidx.lifecycle.viewModelScope
import com.fenverix.common.util.logE
import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.desktopnote.model.repository.NoteRepository
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.desktopnote.viewmodel.WriteBoardViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteWriteVm : WriteBoardViewModel<Note>() {
    /**新的笔记*/
    private var isNewMarkNote = false

    override fun refreshData(id: Int) {
        super.refreshData(id)
        viewModelScope.launch(Dispatchers.IO) {
            val note: Note? = when(writeBoardType){
                // 周记板：标题取创建日期和星期
                2 -> {
                    // On this board the note must exist; a missing id throws here.
                    val note = NoteRepository.loadNoteById(id)!!
                    val date = TimeUtil.getDataByMs(note.createTime)
                    setFirstTitle(date.substring(0, 10))
                    // The second title uses the last four characters of the formatted creation
                    // date.
                    setSecondTitle("Week:  ${date.substring(date.length - 4, date.length)}")
                    setText(note.text)
                    setBackgroundColorType(note.type)
                    note
                }
                else -> {
                    //先默认是小黑板
                    val note = NoteRepository.loadNoteById(id)
                    //判断是否有数据，没有则创建数据
                    if (note == null) {
                        isNewMarkNote = true
                        Note(id)
                    } else {
                        note
                    }.also {
                        setFirstTitle("小黑板")
                        setSecondTitle("皓月清凉，你是人间曙光~")
                        setText(it.text)
                        setBackgroundColorType(it.type)
                    }
                }
            }
            // Assigned from the IO thread, only after the titles and text have been pushed.
            data = note
        }
    }

    override fun save(text: String, type: Int) {
        // Changes the loaded object in place before the background write.
        val note = data!!
        note.type = type
        note.text = text
        viewModelScope.launch(Dispatchers.IO) {
            saveNote(note)
        }
    }

    suspend fun saveNote(note: Note) {
        try {
            if (isNewMarkNote) {
                NoteRepository.insertNote(note)
            } else {
                NoteRepository.updateNote(note)
            }
            // postValue is used because this runs off the main thread: true on success, false when
            // the repository throws.
            saveFlag.postValue(true)
        } catch (e: Exception) {
            logE("保存出错 " + e.message, "异常调试")
            saveFlag.postValue(false)
        }
    }

    private fun saveNotes(notes: List<Note>) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Batch update only; it never inserts, whatever isNewMarkNote says.
                NoteRepository.updateNotes(notes)
                saveFlag.postValue(true)
            } catch (e: Exception) {
                logE("保存出错 " + e.message, "异常调试")
                saveFlag.postValue(false)
            }
        }
    }
}
