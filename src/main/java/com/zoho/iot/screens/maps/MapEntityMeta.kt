/*
 * Pairs an Info value with its entity type, given as a plain String.
 */
package com.zoho.iot.screens.maps

data class MapEntityMeta(

    val info: Info,

    val type: String,
)
