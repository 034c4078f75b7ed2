/*
 * Alarm info loading as four exclusive states, so an exhaustive when must handle Idle, Loading,
 * Error and Success.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotAlarmInfoValueState {
    data object Idle: ZIotAlarmInfoValueState()
    data object Loading: ZIotAlarmInfoValueState()
    data class Error(val error:String): ZIotAlarmInfoValueState()
    data class Success(val data: AlarmInfoEntityDataClass):ZIotAlarmInfoValueState()

}
