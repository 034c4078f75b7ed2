/*
 * Carries the API name, menu ID, records start destination and name as one serializable value.
 */
package com.zoho.iot.main.nav_requestors

import com.zoho.iot.deviceList.views.RecordsStartDestination
import kotlinx.serialization.Serializable

@Serializable
data class OverallRecordParamRequest(
    val apiName: String,
    val menuId: String,
    val startDestination: RecordsStartDestination,
    val name: String,
)
