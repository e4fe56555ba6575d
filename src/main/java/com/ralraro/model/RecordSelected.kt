/*
 * Extends Record with a mutable selected flag and converts between the two types by copying each
 * constructor field across one by one.
 */
package com.ralraro.model

/**
 * The ten leading parameters pass straight to Record's constructor; only selected is stored by
 * this class.
 */
class RecordSelected(
    id: Int, name: String, uri: String, number: String, time: Long, duration: Int, locked: Boolean,
    password: String?, type: Int, isImportant: Boolean,
    var selected: Boolean
) : Record(id, name, uri, number, time, duration, locked, password, type, isImportant) {

    /**
     * Conversion to RecordSelected always starts unselected (false), and conversion back drops the
     * flag, so a round trip clears any selection.
     */
    companion object {
        //convert from record instance to recordSelected instance
        @JvmStatic
        fun recordToSelectedRecord(record: Record) =
            RecordSelected(
                record.id, record.name, record.uri,
                record.number, record.time, record.duration,
                record.locked, record.password, record.type,
                record.isImportant, false
            )

        //convert from recordSelected instance to record instance
        @JvmStatic
        fun selectedRecordToRecord(record: RecordSelected) =
            Record(
                record.id, record.name, record.uri,
                record.number, record.time, record.duration,
                record.locked, record.password, record.type,
                record.isImportant
            )
    }
}
