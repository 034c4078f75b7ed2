/*
 * Defines the two geofence shapes, which share id, name, type, colour code and coordinates; Circle
 * also carries a radius and a unit, and Polygon adds nothing.
 */
package com.zoho.iot.screens.maps

sealed interface Geofence {
    val id: String
    val name: String
    val type: Type
    val color_code: String
    val coordinates: List<Coordinate>

    data class Polygon(
        override val id: String,
        override val name: String,
        override val type: Type,
        override val color_code: String,
        override val coordinates: List<Coordinate>
    ) : Geofence

    /**
     * GeofenceDataBuilder builds this only when the type display value is exactly "Circle".
     */
    data class Circle(
        override val id: String,
        override val name: String,
        override val type: Type,
        override val color_code: String,
        override val coordinates: List<Coordinate>,
        val radius: Double,
        val unit: GUnit
    ) : Geofence
}
