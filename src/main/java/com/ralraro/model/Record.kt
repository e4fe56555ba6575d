/*
 * Makes a Record storable by Room and passable as a Parcelable, writing its ten fields and reading
 * them back in the same order.
 */
package com.ralraro.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable

/**
 * A recorded call. Open because RecordSelected extends it; password is null until the record is
 * locked.
 */
@Entity
open class Record(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var name: String,
    var uri: String,
    var number: String,
    var time: Long,
    var duration: Int,
    var locked: Boolean,
    var password: String?,
    var type: Int,
    var isImportant: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(uri)
        parcel.writeString(number)
        parcel.writeLong(time)
        parcel.writeInt(duration)
        parcel.writeInt(if (locked) 1 else 0)
        // This is the only nullable field. writeString accepts null, and createFromParcel reads it
        // back without a non-null assertion, so an unlocked record keeps its null.
        parcel.writeString(password)
        parcel.writeInt(type)
        parcel.writeInt(if (isImportant) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Record> {
            // The Booleans come back true only from 1, and the other strings are asserted
            // non-null.
            override fun createFromParcel(parcel: Parcel) = Record(
                parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readLong(), parcel.readInt(), parcel.readInt() == 1, parcel.readString(),
                parcel.readInt(), parcel.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<Record>(size)
        }
    }
}
