/*
 * Makes a Note storable by Room and passable as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel form a pair: both handle the twelve fields in the same order, and both
 * Booleans travel as ints.
 */
package com.ralraro.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable

/**
 * A note of one type (audio_note, text_note, image_note, video_note, gesture_note); source is the
 * path of its file, empty for text notes.
 */
@Entity
data class Note(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var noteType: String,
    var name: String,
    var text: String,
    var color: Int,
    var font: String,
    var date: Long,
    var source: String,
    var locked: Boolean,
    var password: String,
    var isRemindRequired: Boolean,
    var remindTime: Long
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(noteType)
        parcel.writeString(name)
        parcel.writeString(text)
        parcel.writeInt(color)
        parcel.writeString(font)
        parcel.writeLong(date)
        parcel.writeString(source)
        // A Boolean goes out as 1 or 0 and comes back as true only when the int read equals 1.
        parcel.writeInt(if (locked) 1 else 0)
        parcel.writeString(password)
        parcel.writeInt(if (isRemindRequired) 1 else 0)
        parcel.writeLong(remindTime)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Note> {
            // Reads must follow writeToParcel's order exactly, and each string is asserted
            // non-null, so a parcel carrying a null string throws here.
            override fun createFromParcel(parcel: Parcel) = Note(
                parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readInt(), parcel.readString()!!, parcel.readLong(), parcel.readString()!!,
                parcel.readInt() == 1, parcel.readString()!!, parcel.readInt() == 1, parcel.readLong()
            )

            override fun newArray(size: Int) = arrayOfNulls<Note>(size)
        }
    }
}
