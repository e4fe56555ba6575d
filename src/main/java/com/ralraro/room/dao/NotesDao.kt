/*
 * Room DAO for the note table, backing NotesRepository.
 */
package com.ralraro.room.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.ralraro.model.Note

@Dao
interface NotesDao {

	/**
	 * A note whose key already exists replaces the old row, so this serves both add and replace.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insert(note: Note): Long

	@Query("SELECT * FROM note order by date desc")
	fun getNotes(): List<Note>

	@Delete
	fun delete(note: Note)

}
