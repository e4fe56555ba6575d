/*
 * Converts a Parcelable to raw parcel bytes and rebuilds a Parcel or an object from such bytes,
 * using pooled Parcel instances. The parcel-returning overload hands its Parcel to the caller. The
 * creator overload recycles the Parcel itself.
 */
package com.ralraro.util

import android.os.Parcel
import android.os.Parcelable

class ParcelableUtil {
    companion object {
        fun marshall(parcelable: Parcelable): ByteArray {
            val parcel = Parcel.obtain()
            parcelable.writeToParcel(parcel, 0)
            val bytes = parcel.marshall()
            parcel.recycle()
            return bytes
        }

        /**
         * The returned Parcel comes from the pool, and the caller must recycle it.
         */
        fun unmarshall(bytes: ByteArray): Parcel {
            return Parcel.obtain().apply {
                // unmarshall leaves the read position at the end of the data, so reads would find
                // nothing without the reset below.
                unmarshall(bytes, 0, bytes.size)
                setDataPosition(0) // This is extremely important!
            }
        }

        fun <T> unmarshall(bytes: ByteArray, creator: Parcelable.Creator<T>): T {
            val parcel = unmarshall(bytes)
            // The creator reads from position 0, the same order writeToParcel wrote in.
            val result = creator.createFromParcel(parcel)
            parcel.recycle()
            return result
        }
    }
}
