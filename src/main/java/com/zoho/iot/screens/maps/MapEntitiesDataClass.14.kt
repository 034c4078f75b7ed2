package com.zoho.iot.screens.maps

/**
 * Groups the data classes for map entity records; the outer class itself holds no state.
 */
class MapEntitiesDataClass {

    data class StatusUpdateTime(
        val formatted: List<String>,
        val millis_in_gmt: Long,
        val value: String
    )

    data class Tooltip(
        val name: String,
        val value: String
    )

    /**
     * Has no fields, so every instance carries no data.
     */
    class Unique()

    data class ViewType(
        val create: Boolean,
        val edit: Boolean,
        val quick_create: Boolean,
        val view: Boolean
    )
}
