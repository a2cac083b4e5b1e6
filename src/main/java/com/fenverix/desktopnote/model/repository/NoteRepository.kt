package com.fenverix.desktopnote.model.repository

import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.desktopnote.model.dao.AppDatabase

/**
 * Read-only access to notes, backed by the note DAO.
 */
object NoteRepository {
    private val dao = AppDatabase.getDataBase().noteDao()

    fun loadNoteList(): List<Note> {
        return dao.loadAllNotes()
    }

    fun loadMarkList(): List<Note> {
        // Passes 80000 to the DAO unchanged; its meaning is set by that query.
        return dao.loadMarkList(80000)
    }
}
