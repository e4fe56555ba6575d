/*
 * Passes each record operation straight to the record DAO, returning its results unchanged. Lists
 * come back newest first by time, either all records or one type.
 */
package com.ralraro.repository.records

import com.ralraro.model.Record
import com.ralraro.room.RalraroDatabase
import com.ralraro.room.DatabaseModule
import javax.inject.Inject
import javax.inject.Named

class RecordsRepository @Inject constructor(@Named(DatabaseModule.DATABASE) private val database: RalraroDatabase)
    : RecordsRepositoryContract {

    override fun getRecords(): List<Record> = database.recordDao.getRecords()

    override fun addRecord(record: Record): Long = database.recordDao.insert(record)

    override fun getRecordsByType(type: Int): List<Record> = database.recordDao.getRecordsByType(type)

    /**
     * This shares add's REPLACE insert, so a matching primary key overwrites the existing record.
     */
    override fun replaceRecord(record: Record): Long = database.recordDao.insert(record)

    override fun deleteRecord(record: Record) = database.recordDao.delete(record)

}
