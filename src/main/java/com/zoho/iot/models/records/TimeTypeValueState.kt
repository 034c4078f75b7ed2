/*
 * Sealed time value: either a single hour and minute, or a start and end pair.
 */
package com.zoho.iot.models.records

sealed interface TimeTypeValueState {

    data class TimeTextValue(val hour : Int ,val min : Int) : TimeTypeValueState

    data class BetweenTimeValue(val startHour: Int, val startMin : Int,val endHour: Int, val endMin : Int) : TimeTypeValueState
}
