/*
 * Holds one entity's alarm instances, keyed by the entity data id taken from the overview reply.
 */
package com.zoho.iot.dashboard_mvi

data class AlarmOverviewResponseData(
    val entityDataId: String,
    val instanceList: List<InstanceData>
)
