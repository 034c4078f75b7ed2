/*
 * Pairs one entity data id and its entity object with that entity's list of alarm fields.
 */
package com.zoho.iot.dashboard_mvi

data class AlarmOverviewEntityObject(
    val entityDataId: String,
    val entityObject: EntityObject,
    val alarmFieldList: List<AlarmFieldListData>
)
