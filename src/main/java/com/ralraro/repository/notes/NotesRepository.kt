/*
 * Passes each note operation directly to the notes DAO. Add and replace are the same upsert, and
 * reads come back newest first.
 */
package com.ralraro.repository.notes

import com.ralraro.model.Note
import com.ralraro.room.RalraroDatabase
import com.ralraro.room.DatabaseModule
import javax.inject.Inject
import javax.inject.Named

class NotesRepository @Inject constructor(@Named(DatabaseModule.DATABASE) private val database: RalraroDatabase)
    : NotesRepositoryContract {

    override fun getNotes(): List<Note> = database.notesDao.getNotes()

    override fun addNote(note: Note): Long = database.notesDao.insert(note)

    /**
     * This overwrites the stored note whose primary key matches.
     */
    override fun replaceNote(note: Note): Long = database.notesDao.insert(note)

    override fun deleteNote(note: Note) = database.notesDao.delete(note)

}
