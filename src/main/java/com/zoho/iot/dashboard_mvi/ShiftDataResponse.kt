/*
 * Groups a shift's code, name and id with its timing record.
 */
package com.zoho.iot.dashboard_mvi

data class ShiftDataResponse(
    val shiftCode: String,
    val shiftName: String,
    val id: String,
    val shiftTiming: ShiftTimingDataClass
)
