/*
 * Holds one live datapoint's id, icon, name, type, parent entity id and subscription state.
 */
package com.zoho.iot.screens.maps

data class MapLiveConfigMetaData(
    val datapoint_id: String,
    val icon: String,
    val name: String,
    val type: String,
    val parent_entity_id: String,
    val subscription: SubscriptionState
)
