/*
 * Formats epoch-millisecond timestamps into display strings and parses the date-only pattern back
 * into milliseconds. Each call builds its own SimpleDateFormat, and the formatters use the default
 * locale and the default time zone.
 */
package com.calrenix.autoscanner.common.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtils {
    fun getTimeString(time: Long): String {
        val date = Date(time)
        // The device's time zone applies, so the same timestamp can show a different hour or day
        // on another device.
        val format = SimpleDateFormat("HH:mm", Locale.getDefault())
        return format.format(date)
    }

    fun getDateString(time: Long): String {
        val date = Date(time)
        val format = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
        return format.format(date)
    }

    fun getDateTimeString(time: Long): String {
        val date = Date(time)
        val format = SimpleDateFormat("HH:mm, dd MMM, yyyy", Locale.getDefault())
        return format.format(date)
    }

    fun getDateWeekDayString(time: Long): String {
        val date = Date(time)
        val format = SimpleDateFormat("EEEE, dd MMM, yyyy", Locale.getDefault())
        return format.format(date)
    }

    fun getMatchDateWeekDayString(time: Long): String {
        val date = Date(time)
        val format = SimpleDateFormat("EEE, dd MMM", Locale.getDefault())
        return format.format(date)
    }

    /**
     * Uses the same pattern as getDateString and returns midnight of that day in the default time
     * zone. Month names must match the default locale, and text that cannot be parsed is logged
     * and yields -1.
     */
    fun getTimeMillisFromDate(date: String): Long {
        val format = SimpleDateFormat("dd MMM, yyyy")
        try {
            val oldDate = format.parse(date)
            return oldDate.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return -1
    }
}
