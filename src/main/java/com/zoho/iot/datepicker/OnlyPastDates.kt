@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.datepicker

import androidx.compose.material3.SelectableDates
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Allows any date on or before today, compared as local dates in the device's zone.
 */
class OnlyPastDates : SelectableDates {

    override fun isSelectableDate(utcTimeMillis: Long): Boolean {
        // The millis are read in the system zone, so the day boundary follows device time.
        val selected = Instant.ofEpochMilli(utcTimeMillis)
            .atZone(ZoneId.systemDefault())
            .toLocalDate()

        val today = LocalDate.now()
        return !selected.isAfter(today)
    }
}
