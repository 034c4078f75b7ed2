/*
 * Bundles the model ID, module and plain API names, menu ID, start destination and title into one
 * serializable value.
 */
package com.zoho.iot.main.nav_requestors

import com.zoho.iot.navigation.ZohoIotDestinations
import kotlinx.serialization.Serializable

@Serializable
data class OverviewNavigationRequestMeta(
    val modelId: String,
    val moduleApiName: String,
    val menuId: String,
    val startDestination: ZohoIotDestinations,
    val apiName: String,
    val title: String,
)
