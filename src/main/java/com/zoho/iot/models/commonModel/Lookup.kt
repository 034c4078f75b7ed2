/*
 * Groups a lookup's display field, label, target Module, hierarchy flag and an untyped list of
 * model ids.
 */
package com.zoho.iot.models.commonModel

data class Lookup(
    val api_name: String,
    val display_field: DisplayField,
    val display_label: String,
    val id: String,
    val module: Module,
    val show_hierarchy: Boolean,
    val to_model_ids: List<Any>
)
