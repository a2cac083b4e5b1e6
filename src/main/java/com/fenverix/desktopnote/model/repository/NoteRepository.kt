/*
 * Forwards note reads and writes to the note DAO. It covers the full list, the marked list, lookup
 * by id, lookup by a start and end time range, and single or batch insert and update.
 */
package com.fenverix.desktopnote.model.repository

import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.desktopnote.model.dao.AppDatabase

/**
 * Access to notes, backed by the note DAO.
 */
object NoteRepository {
    private val dao = AppDatabase.getDataBase().noteDao()

    fun loadNoteList(): List<Note> {
        return dao.loadAllNotes()
    }

    fun loadMarkList(): List<Note> {
        return dao.loadMarkList()
    }

    fun loadNoteById(id: Int) = dao.loadNoteById(id)

    /**
     * start and end are passed through unchanged, so the DAO query decides how the bounds are
     * treated.
     */
    fun loadNoteByTime(start: Long, end: Long) = dao.loadAllNoteByTime(start, end)

    fun insertNote(note: Note) = dao.insertNote(note)

    fun updateNote(note: Note) = dao.updateNote(note)

    fun updateNotes(notes: List<Note>) = dao.updateNotes(notes)
}
