/*
 * Describes a read-only nested tree for search listings: each parent group holds a label and
 * entities, each entity holds a type and info, and that info embeds its module.
 */
package com.zoho.iot.main

data class GlobalSearchListModel (
    val parent_entities: List<ParentEntity>
) {
    data class ParentEntity (
        val entities : List<Entity>,
        val label: String,
    )

    /**
     * All properties are vals in data classes, so instances compare by value and can be changed
     * only through copy.
     */
    data class Entity(
        val info : Info,
        val type: String,
    )

    data class Info(
        val icon: String,
        val id: String,
        val image: String,
        val label : String,
        val module: Module,
    )

    data class Module(
        val api_name: String,
        val icon: String,
        val is_bdaas_module: Boolean,
        val is_me: Boolean,
        val label: String,
    )
}
