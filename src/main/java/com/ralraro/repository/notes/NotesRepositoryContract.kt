/*
 * Operations the notes repository offers, implemented over the notes DAO.
 */
package com.ralraro.repository.notes

import com.ralraro.model.Note

interface NotesRepositoryContract {

    fun getNotes(): List<Note>

    fun addNote(note: Note): Long

    fun replaceNote(note: Note): Long

    fun deleteNote(note: Note)
}
