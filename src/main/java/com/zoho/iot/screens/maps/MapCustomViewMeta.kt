/*
 * Holds the metadata for a custom map view as nested immutable data classes with no behaviour of
 * their own. The outer wrapper carries one Maps record. Maps lists entities, features and
 * profiles, and gives its grouping and period as key and label pairs. Each entity wraps an
 * EntityX, which holds a type string and an Info with its module and settings.
 */
package com.zoho.iot.screens.maps

data class MapCustomViewMeta(
    val maps: Maps,
) {
    data class Maps(
        val entities: List<Entity>,
        val features: List<Feature>,
        val group_by: GroupBy,
        val id: String,
        val is_default: Boolean,
        val is_favourite: Boolean,
        val is_live: Boolean,
        val name: String,
        val period: Period,
        val profiles: List<Profile>,
    )

    /**
     * Adds a level of nesting, so each item in Maps.entities must be unwrapped through entity
     * before reaching its type and Info.
     */
    data class Entity(
        val entity: EntityX,
    )

    data class Feature(
        val desc: String,
        val key: String,
        val label: String,
    )

    data class GroupBy(
        val key: String,
        val label: String,
    )

    data class Period(
        val key: String,
        val label: String,
    )

    data class Profile(
        val id: String,
        val is_admin: Boolean,
        val name: String,
        val profileid: String,
        val system_defined: Boolean,
    )

    data class EntityX(
        val info: Info,
        val type: String,
    )

    data class Info(
        val icon: String,
        val id: String,
        val image: String,
        val label: String,
        val module: Module,
        val settings: Settings,
    )

    data class Module(
        val api_name: String,
        val icon: String,
        val is_me: Boolean,
        val label: String,
    )

    data class Settings(
        val default_location_preference: String,
        val show_instance_dashboard: Boolean,
    )

    /**
     * No other class here refers to this one, so it stays outside the Maps tree.
     */
    data class MapSubEntityMeta(
        val moduleApiName: String,
        val label: String,
        val selected: Boolean,
        val modelId: String,
        val type: MapEntityType,
    )
}
