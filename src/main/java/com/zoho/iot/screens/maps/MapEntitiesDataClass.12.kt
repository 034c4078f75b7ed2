package com.zoho.iot.screens.maps

// The nested Status data class holds a status's colour code, id, level and name.
class MapEntitiesDataClass {

    /**
     * Value equality and copy() cover all four fields, level included.
     */
    data class Status(
        val color_code: String,
        val id: String,
        val level: Int,
        val name: String
    )
}
