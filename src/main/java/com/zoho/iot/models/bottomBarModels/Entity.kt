/*
 * Holds an entity's name, id, type and template flag as a plain value.
 */
package com.zoho.iot.models.bottomBarModels

data class Entity(
    val is_template: Boolean,
    val type: String,
    val name: String,
    val id: String
)
