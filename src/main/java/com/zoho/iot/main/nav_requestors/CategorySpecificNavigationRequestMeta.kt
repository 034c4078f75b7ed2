/*
 * Serializable navigation payload with a category's identifiers, labels, menu id and start
 * destination; kotlinx.serialization needs ZohoIotDestinations to be serializable too.
 */
package com.zoho.iot.main.nav_requestors

import com.zoho.iot.navigation.ZohoIotDestinations

import kotlinx.serialization.Serializable

@Serializable
data class CategorySpecificNavigationRequestMeta(
    val categoryId: String,
    val categoryName: String,
    val apiName: String,
    val title: String,
    val menuId: String,
    val startDestination: ZohoIotDestinations
)
