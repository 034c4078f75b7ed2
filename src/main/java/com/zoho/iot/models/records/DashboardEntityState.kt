/*
 * Either no dashboard entity, or one identified by name and id.
 */
package com.zoho.iot.models.records

sealed class DashboardEntityState {
    object NoEntity : DashboardEntityState()
    data class DashboardEntity(val name: String, val id: String) : DashboardEntityState()
}
