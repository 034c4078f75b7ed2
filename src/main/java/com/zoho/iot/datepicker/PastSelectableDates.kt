@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.datepicker

import androidx.compose.material3.SelectableDates
import java.time.LocalDate
import java.time.ZoneId

/**
 * Allows instants up to the start of today in the system zone.
 */
class PastSelectableDates : SelectableDates {

    override fun isSelectableDate(utcTimeMillis: Long): Boolean {
        val todayMillis = LocalDate.now()
            .atStartOfDay(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
        // Compares raw millis to local midnight, so a later time on today's date is not allowed.
        return utcTimeMillis <= todayMillis
    }
}
