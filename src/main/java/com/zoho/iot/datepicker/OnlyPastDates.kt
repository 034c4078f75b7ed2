@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.datepicker

import androidx.compose.material3.SelectableDates
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * Allows any date on or before today, compared as local dates in the device's zone.
 */
class OnlyPastDates : SelectableDates {

    override fun isSelectableDate(utcTimeMillis: Long): Boolean {
        // The millis mark UTC midnight of the picked day, so they are read in UTC.
        val selected = Instant.ofEpochMilli(utcTimeMillis)
            .atZone(ZoneOffset.UTC)
            .toLocalDate()

        val today = LocalDate.now()
        return !selected.isAfter(today)
    }
}
