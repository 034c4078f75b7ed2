@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.datepicker

import androidx.compose.material3.SelectableDates
import java.time.LocalDate
import java.time.ZoneId

/**
 * Allows dates up to today's date in the system zone.
 */
class PastSelectableDates : SelectableDates {

    override fun isSelectableDate(utcTimeMillis: Long): Boolean {
        val todayMillis = LocalDate.now()
            .atStartOfDay(ZoneId.of("UTC"))
            .toInstant()
            .toEpochMilli()
        // Compares raw millis to UTC midnight of today's date, so a later time on today's date is not allowed.
        return utcTimeMillis <= todayMillis
    }
}
