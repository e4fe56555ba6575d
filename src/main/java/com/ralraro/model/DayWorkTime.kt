package com.ralraro.model

/**
 * A SIM card's work hours on one day ("sun" … "sat"), each time an (hour, minute) pair.
 */
data class DayWorkTime(var day: String, var startTime: Pair<Int, Int>, var endTime: Pair<Int, Int>)
