package com.zoho.iot.screens.maps

class MapEntitiesDataClass {

    class Lookup

    /**
     * Equality, hashCode and copy cover all five constructor fields.
     */
    data class LookupXXX(
        val api_name: String,
        val display_field: DisplayField,
        val display_label: String,
        val id: String,
        val module: ModuleXXX
    )

}
