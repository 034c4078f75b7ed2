/*
 * Holds one field's metadata as an immutable record whose properties are all read-only. Only
 * default_value is declared nullable, so every other property must be supplied non-null when
 * constructing. crypt and decimal_place are typed Any, so callers must check or cast them.
 */
package com.zoho.iot.models.commonModel

/**
 * As a data class, equals, hashCode and copy cover every constructor property, lists included. Two
 * Fields with the same id but different labels are therefore unequal.
 */
data class Field(
    val additional_comparators: List<AdditionalComparator>,
    val api_name: String,
    val auto_number: AutoNumber,
    val column_name: String,
    val created_source: String,
    val crypt: Any,
    val currency: Currency,
    val custom_field: Boolean,
    val data_type: String,
    val data_type_group: String,
    val decimal_place: Any,
    val default_value: Any?,
    val field_label: String,
    val formula: Formula,
    val id: String,
    val is_encrypted: Boolean,
    val is_sortable: Boolean,
    val json_type: String,
    val length: Int,
    val lookup: Lookup,
    val module: Module,
    val multiselectlookup: Multiselectlookup,
    val pick_list_values: List<PickValues>,
    val private_type: Int,
    val read_only: Boolean,
    val required: Boolean,
    val sequence_number: Int,
    val show_type: Int,
    val table_name: String,
    val tooltip: Tooltip,
    val ui_properties: UiProperties,
    val ui_type: Int,
    val unique: Unique,
    val unused_values: List<UnusedValue>,
    val view_type: ViewType,
    val visible: Boolean,
    val webhook: Boolean
)
