/*
 * Immutable record of one custom view with its fields, module, sharing, sorting and UI settings.
 */
package com.zoho.iot.models.commonModel

/**
 * criteria, shared_details, sort_by and sort_order are typed Any; favorite alone is nullable.
 */
data class CustomView(
    val access_type: String,
    val category: String,
    val criteria: Any,
    val default: Boolean,
    val display_value: String,
    val favorite: Int?,
    val fields: List<Field>,
    val id: String,
    val module: Module,
    val name: String,
    val offline: Boolean,
    val parent_entity: ParentEntity,
    val shared_details: Any,
    val shared_type: String,
    val sort_by: Any,
    val sort_order: Any,
    val system_defined: Boolean,
    val system_name: String,
    val uiProperties: UiProperties
)
