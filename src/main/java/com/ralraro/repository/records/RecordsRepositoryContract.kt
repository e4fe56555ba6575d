/*
 * Record operations, including the type filter that matches the record table's type column.
 */
package com.ralraro.repository.records

import com.ralraro.model.Record

interface RecordsRepositoryContract {

    fun getRecords(): List<Record>

    fun addRecord(record: Record): Long

    fun getRecordsByType(type: Int): List<Record>

    fun replaceRecord(record: Record): Long

    fun deleteRecord(record: Record)

}
