package com.ralraro.model

import android.arch.persistence.room.Embedded
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * Screen brightness (lightLevel, in percent) for one app between start and end, each an
 * (hour, minute) pair stored through PairConverter.
 */
@Entity
data class LightFilter(
    @PrimaryKey(autoGenerate = true) var id: Int,
    @Embedded var app: InstalledApp,
    var lightLevel: Int,
    var start: Pair<Int, Int>,
    var end: Pair<Int, Int>,
    var date: Long
)
