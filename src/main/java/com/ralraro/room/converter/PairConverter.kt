/*
 * Turns Pair<Int, Int> values into JSON text and back using Gson, for Room columns.
 */
package com.ralraro.room.converter

import android.arch.persistence.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.Pair

class PairConverter {

	@TypeConverter
	fun fromString(data: String?): Pair<Int, Int> {
		// The anonymous TypeToken subclass keeps the Int type arguments that erasure would
		// otherwise drop.
		val type: Type = object : TypeToken<Pair<Int, Int>>() {}.type
		val gson = Gson()
		return gson.fromJson(data, type)
	}

	@TypeConverter
	fun toString(pair: Pair<Int, Int>): String {
		val gson = Gson()
		// For example, Pair(1, 2) is stored as {"first":1,"second":2}.
		return gson.toJson(pair)
	}

}
