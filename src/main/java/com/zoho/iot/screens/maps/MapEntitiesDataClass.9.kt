package com.zoho.iot.screens.maps

// Nested model classes for map entities, including ModelField.

class MapEntitiesDataClass {
    /**
     * Property names mirror snake_case JSON keys, so renaming one breaks mapping unless a
     * serializer annotation keeps the key. Every field is non-null, so a response missing a key
     * can still yield null at runtime when built by reflection.
     */
    data class ModelField(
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
     * Empty body: any JSON members under this key map to nothing and are dropped.
     */
    class AutoNumber

    class Currency

    class Formula

    class Lookup

    class Multiselectlookup

    class Unique
}
