/*
 * Room DAO for the record table, backing RecordsRepository.
 */
package com.ralraro.room.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.ralraro.model.Record

@Dao
interface RecordDao {

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insert(record: Record): Long

	@Query("SELECT * FROM record order by time desc")
	fun getRecords(): List<Record>

	/**
	 * callType binds to :callType, so only rows whose type equals it are returned, newest time
	 * first.
	 */
	@Query("SELECT * FROM record where type = :callType order by time desc")
	fun getRecordsByType(callType: Int): List<Record>

	@Delete
	fun delete(record: Record)

}
