/*
 * Room database over the record, note and light-filter tables, exposing one DAO per table and
 * storing Pair columns through the JSON converter.
 */
package com.ralraro.room

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import com.ralraro.model.LightFilter
import com.ralraro.model.Note
import com.ralraro.model.Record
import com.ralraro.room.converter.PairConverter
import com.ralraro.room.dao.LightFilterDao
import com.ralraro.room.dao.NotesDao
import com.ralraro.room.dao.RecordDao

@Database(
	entities = [
		Record::class,
		Note::class,
		LightFilter::class
	],
	exportSchema = false,
	version = 21
)
/**
 * This lets entity fields of type Pair<Int, Int> be stored as text columns.
 */
@TypeConverters(PairConverter::class)
abstract class RalraroDatabase : RoomDatabase() {

	abstract val recordDao: RecordDao

	abstract val notesDao: NotesDao

	abstract val lightFilterDao: LightFilterDao
}
