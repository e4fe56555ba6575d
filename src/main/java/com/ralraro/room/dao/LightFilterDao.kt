/*
 * Room DAO for the lightfilter table, used only through LightFiltersRepository.
 */
package com.ralraro.room.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.ralraro.model.LightFilter

@Dao
interface LightFilterDao {

	/**
	 * REPLACE removes any row with a clashing key before inserting, and the Long result is the new
	 * row id.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insert(lightFilter: LightFilter): Long

	/**
	 * The newest entries come first, by the date column.
	 */
	@Query("SELECT * FROM lightfilter order by date desc")
	fun getLightFilters(): List<LightFilter>

	@Delete
	fun delete(lightFilter: LightFilter)

}
