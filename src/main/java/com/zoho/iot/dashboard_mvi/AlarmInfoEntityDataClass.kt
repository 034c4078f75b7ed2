/*
 * Groups one entity's id and name with its connection, status and update-time records, plus its
 * lists of alarm entries and measures.
 */
package com.zoho.iot.dashboard_mvi

data class AlarmInfoEntityDataClass(
    val id: String,
    val name: String,
    val connectionStatusDataClass: ConnectionStatusDataClass,
    val statusUpdateTimeDataClass: UpdateTimeDataClass,
    val connectionStatusUpdateTimeDataClass: UpdateTimeDataClass,
    val statusDataClass: StatusDataClass,
    val alarmInfoDataClass: List<AlarmInfoDataClass>,
    val measureDataClass: List<MeasureDataClass>
)
