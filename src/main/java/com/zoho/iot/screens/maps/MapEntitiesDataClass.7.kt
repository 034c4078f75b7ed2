package com.zoho.iot.screens.maps

/**
 * Holds only nested types for map entity data, so it is used as a namespace and carries no state
 * of its own.
 */
class MapEntitiesDataClass {

    /**
     * Empty marker types like this one hold no fields, so any nested values sent under these keys
     * are not kept.
     */
    class AutoNumber

    class Currency

    class Formula

    class Multiselectlookup

    class Unique

    /**
     * All properties are non-null with no defaults, so every field must be supplied when an
     * instance is built.
     */
    data class LocationField(
        val additional_comparators: List<AdditionalComparator>,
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
        val lookup: LookupXXX,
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
}
