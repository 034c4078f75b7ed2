/*
 * Groups search entities in four nested levels: a list of ParentEntity groups, each with a label
 * and selection flag, holding Entity items whose Info points to a Module.
 */
package com.zoho.iot.global_search

/**
 * Only the outer list is mutable; all nested fields are read-only vals, so changing an entity
 * means making a copy.
 */
data class GlobalSearchListModel(
    val parent_entities: MutableList<ParentEntity>
)
{
    data class ParentEntity(
        val entities: List<Entity>,
        val label: String,
        val isSelected : Boolean
    )

    data class Entity(
        val info: Info,
        val type: String
    )

    data class Info(
        val icon: String,
        val id: String,
        val image: String,
        val label: String,
        val module: Module
    )

    data class Module(
        val api_name: String,
        val icon: String,
        val is_bdaas_module: Boolean,
        val is_me: Boolean,
        val label: String
    )
}
