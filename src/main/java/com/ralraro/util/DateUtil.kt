/*
 * Static helpers that convert between milliseconds, Date and formatted strings, check whether a
 * date is today or yesterday, and format durations and clock times. The private constructor
 * together with the throwing init block stops instances from being made, so everything is reached
 * through the companion. The parse helpers report failure as -1 or null instead of throwing. The
 * Calendar-based helpers read the device clock and default time zone on every call.
 */
package com.ralraro.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateUtil private constructor() {

    init {
        throw AssertionError()
    }

    companion object {
    /**
     * hh is the 12-hour hour and aa is the AM/PM marker. The trailing space ends up in every
     * formatDate result.
     */
    private const val DATE_FORMAT_PATTERN = "dd/MM/yyyy hh:mm aa "

    @JvmStatic
    fun longTimeToDate(time:Long):Date{
        return Date(time)
    }
    @JvmStatic
    fun stringDateToLong(date:String,simpleDateFormat: SimpleDateFormat):Long{
        try { return simpleDateFormat.parse(date).time }
        catch (e:ParseException){
            e.printStackTrace()
            return -1
        }
    }
    @JvmStatic
    fun stringDateToFormatDate(date:String,simpleDateFormat: SimpleDateFormat):Date?{
        try { return simpleDateFormat.parse(date) }
        catch (e:ParseException){
            e.printStackTrace()
            return null
        }
    }
    @JvmStatic
    fun formatDate(date: Date): String {
        // A new formatter is made on each call. Locale.ENGLISH keeps the AM/PM text independent of
        // the device language.
        val simpleDateFormat = SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.ENGLISH)
        return simpleDateFormat.format(date)
    }

    @JvmStatic
    fun isToday(date: Date): Boolean {
        val today = Calendar.getInstance()
        val dateToCalendar = Calendar.getInstance()
        dateToCalendar.timeInMillis = date.time
        // Both year and day of year must match, since day of year alone would also match the same
        // day in another year.
        return today[Calendar.YEAR] == dateToCalendar[Calendar.YEAR] &&
                today[Calendar.DAY_OF_YEAR] == dateToCalendar[Calendar.DAY_OF_YEAR]
    }
    @JvmStatic
    fun isYesterday(date: Date): Boolean {
        val yesterday = Calendar.getInstance()
        // add rolls the year back when needed, so on the first day of a year "yesterday" falls in
        // the previous year and the year check still holds.
        yesterday.add(Calendar.DAY_OF_YEAR, -1)
        val dateToCalendar = Calendar.getInstance()
        dateToCalendar.timeInMillis = date.time
        return (yesterday[Calendar.YEAR] == dateToCalendar[Calendar.YEAR] &&
                yesterday[Calendar.DAY_OF_YEAR] == dateToCalendar[Calendar.DAY_OF_YEAR])
    }
    @JvmStatic
    fun getDuration(duration: Int): String {
        var result = "00:00"
        try {
            // Division truncates. 75500 ms gives sec 75, min 1, displayableSec 15 and "1min:15
            // sec". 65000 ms gives "1min:05 sec". 5000 ms gives "5 sec", with no minute part.
            val sec = duration / 1000
            val min = sec / 60
            val displayableSec = sec % 60
            result = if (displayableSec < 10)
                (if (min != 0) min.toString() + "min:0" else "") +
                        displayableSec.toString() + " sec"
            else
                (if (min != 0) min.toString() + "min:" else "") +
                        displayableSec.toString() + " sec"
        } catch (ex: NumberFormatException) {
        }
        return result
    }

    @JvmStatic
    fun getDurationTime(duration: Int): String {
        var result = "00:00"
        try {
            // 65000 ms gives "1:05" and 5000 ms gives "00:05". Minutes are not wrapped into hours,
            // so 3600000 ms gives "60:00".
            val sec = duration / 1000
            val min = sec / 60
            val displayableSec = sec % 60
            result = if (displayableSec < 10)
                (if (min != 0) min.toString() else "00") +
                        ":0" + displayableSec.toString()
            else
                (if (min != 0) min.toString() else "00") +
                        ":" + displayableSec.toString()
        } catch (ex: NumberFormatException) {
        }
        return result
    }

    fun formatTime(hours: Int, minutes: Int): String {
        var timeContent = ""
        // Adding the Int 0 to the String appends the digit "0", so (9, 5) becomes "09:05" while
        // (14, 30) stays "14:30".
        if (hours < 10) {
            timeContent += 0
        }
        timeContent += hours
        timeContent += ':'
        timeContent += if (minutes < 10) {
            "0$minutes"
        } else {
            minutes.toString()
        }

        return timeContent
    }

    /**
     * The three-letter key of today, from "sun" to "sat".
     */
    fun getCurrentDay() = when( Calendar.getInstance().get(Calendar.DAY_OF_WEEK)){
        Calendar.SUNDAY->"sun"
        Calendar.MONDAY->"mon"
        Calendar.TUESDAY->"tue"
        Calendar.WEDNESDAY->"wed"
        Calendar.THURSDAY->"thu"
        Calendar.FRIDAY->"fri"
        Calendar.SATURDAY->"sat"
        else -> ""
    }

    /**
     * HOUR_OF_DAY runs from 0 to 23, unlike HOUR, which matches the 24-hour count used by
     * minutesOfDay.
     */
    fun getCurrentHourOfDay()= Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

    fun getCurrentMinutesOfDay()= Calendar.getInstance().get(Calendar.MINUTE)

    /**
     * Minutes since midnight of an (hour, minute) pair, so that times compare hour and minute
     * together.
     */
    fun minutesOfDay(time: Pair<Int, Int>) = time.first * 60 + time.second

    /**
     * Whether the wall clock is from start up to end: 14:05 to 15:10 holds from 14:05 through
     * 15:09.
     */
    fun isNowBetween(start: Pair<Int, Int>, end: Pair<Int, Int>): Boolean {
        // When end is not later than start, as in 22:00 to 02:00, the check is never true.
        val now = minutesOfDay(getCurrentHourOfDay() to getCurrentMinutesOfDay())
        return now >= minutesOfDay(start) && now < minutesOfDay(end)
    }
    }
}
