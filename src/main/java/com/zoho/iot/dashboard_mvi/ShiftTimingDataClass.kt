/*
 * Shift timing record whose commonHours is a mutable java.util.ArrayList of strings.
 */
package com.zoho.iot.dashboard_mvi

import java.util.ArrayList

data class ShiftTimingDataClass(
    val type: String,
    val specificHours: String,
    val commonHours: ArrayList<String>
)
