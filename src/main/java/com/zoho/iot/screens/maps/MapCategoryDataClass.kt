/*
 * Nested data model for map categories: each named category holds typed items whose info carries
 * an id, favourite flag, name, access profiles and maps, and each map carries its own profiles.
 */
package com.zoho.iot.screens.maps

data class MapCategoryDataClass(
    val map_categories: List<MapCategory>,
    val customizationMapCategoryOrder: Any? = null
) {
    data class MapCategory(
        val items: List<Item>,
        val name: String
    )

    data class Item(
        val `info`: Info,
        val type: String
    )

    data class Info(
        val id: String,
        val is_favourite: Boolean,
        val name: String,
        val profiles: List<Profile>,
        val maps: List<Maps>
    )

    data class Profile(
        val id: String,
        val is_admin: Boolean,
        val name: String,
        val profileid: String,
        val system_defined: Boolean
    )

    data class Maps(
        val id: String,
        val is_favourite: Boolean,
        val name: String,
        val profiles: List<Profile>
    )
}
