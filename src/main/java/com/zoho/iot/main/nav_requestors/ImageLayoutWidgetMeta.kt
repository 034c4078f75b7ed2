/*
 * Immutable, kotlinx-serializable value that bundles a widget's id, name, widgetStyle and
 * record_id with a starting ZohoIotDestinations.
 */
package com.zoho.iot.main.nav_requestors

import com.zoho.iot.navigation.ZohoIotDestinations
import kotlinx.serialization.Serializable

@Serializable
data class ImageLayoutWidgetMeta(
    val id: String,
    val name: String,
    val widgetStyle: String,
    val startDestination: ZohoIotDestinations,
    val record_id: String,)
