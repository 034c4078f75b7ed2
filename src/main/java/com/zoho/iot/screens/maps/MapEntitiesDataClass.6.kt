package com.zoho.iot.screens.maps

class MapEntitiesDataClass {
    private val info: Info

    /**
     * Snake_case property names are kept as written, so renaming them changes the data class's
     * field names.
     */
    data class Info(
        val count: Int,
        val fields: Fields,
        val more_records: Boolean,
        val page: Int,
        val per_page: Int,
        val unmapped_records_count: Int
    )

    data class Layout(
        val icon: String,
        val id: String,
        val name: String
    )
}
