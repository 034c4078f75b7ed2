package com.zoho.iot.main.nav_requestors

import com.zoho.iot.navigation.ZohoIotDestinations

import kotlinx.serialization.Serializable

/**
 * Navigation argument that opens one entity (for example a dashboard) of a module by its id, as
 * the dashboard buttons send it.
 */
@Serializable
data class EntitySpecificNavigationRequestMeta(
    val entityId: String,
    val entityName: String,
    val entityUniqueId: String,
    val callerDeeplinkType: ZohoIotDestinations,
    val entityApiName: String,
    val category: String,
    val menuId: String,
    val isStartDestination: Boolean
)
