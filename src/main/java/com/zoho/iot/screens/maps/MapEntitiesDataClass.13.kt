package com.zoho.iot.screens.maps

/**
 * Every property is non-null with no default, so a parser that fills these by reflection may still
 * leave a field null when the payload omits it; such a value fails only on use. status_config,
 * crypt, decimal_place, default_value and tooltip are typed Any, so callers must cast before use.
 */
data class MapEntitiesDataClass(
    val __next: __next,
    val all_locations: List<AllLocation>,
    val info: Info,
    val module_name: String,
    val status_config: Any,
    val status_field: StatusField

) {
    // Metadata describing a single field of a module.
    data class StatusField(
        val allowed_values: List<AllowedValueX>,
        val api_name: String,
        val auto_number: AutoNumber,
        val businesscard_supported: Boolean,
        val column_name: String,
        val created_source: String,
        val crypt: Any,
        val currency: Currency,
        val custom_field: Boolean,
        val data_type: String,
        val data_type_group: String,
        val decimal_place: Any,
        val default_value: Any,
        val field_label: String,
        val formula: Formula,
        val id: String,
        val is_sortable: Boolean,
        val json_type: String,
        val length: Int,
        val lookup: Lookup,
        val module: Module,
        val multiselectlookup: Multiselectlookup,
        val pick_list_values: List<Any>,
        val private_type: Int,
        val read_only: Boolean,
        val required: Boolean,
        val show_type: Int,
        val table_name: String,
        val tooltip: Any,
        val ui_type: Int,
        val unique: Unique,
        val unused_values: List<Any>,
        val view_type: ViewType,
        val visible: Boolean,
        val webhook: Boolean
    )

    /**
     * Declares no properties, so any fields in the matching payload object are dropped.
     */
    class AutoNumber()

    class Currency()

    class Formula()

    class Lookup()

    class Multiselectlookup()

    class Unique()
}
