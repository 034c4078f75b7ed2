/*
 * Immutable, kotlinx-serializable value that bundles a menu's apiName, title and menuId with a
 * starting ZohoIotDestinations.
 */
package com.zoho.iot.main.nav_requestors

import com.zoho.iot.navigation.ZohoIotDestinations
import kotlinx.serialization.Serializable

@Serializable
data class GeneralNonModuleMenu(
    val apiName: String,
    val title: String,
    val menuId: String,
    val startDestination: ZohoIotDestinations,
)
