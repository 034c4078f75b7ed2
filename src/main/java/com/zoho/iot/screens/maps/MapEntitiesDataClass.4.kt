package com.zoho.iot.screens.maps

// Empty marker classes and the GeolocationField data class, whose properties come from the constructor.
// Module, Tooltip and ViewType are declared elsewhere in this class.
class MapEntitiesDataClass {

    /**
     * Declares no members, so an instance carries no data beyond its type; the same holds for
     * Currency, Formula, Lookup, Multiselectlookup and Unique.
     */
    class AutoNumber

    class Currency

    class Formula

    class Lookup

    class Multiselectlookup

    class Unique

    /**
     * Every property is a constructor val with no default, so each field must be supplied when an
     * instance is built; equals, hashCode and copy cover all of them. Fields typed Any or
     * List<Any> accept values of any type.
     */
    data class GeolocationField(
        val api_name: String,
        val auto_number: AutoNumber,
        val businesscard_supported: Boolean,
        val column_name: String,
        val created_source: String,
        val crypt: Any,
        val currency: MapEntitiesDataClass.Currency,
        val custom_field: Boolean,
        val data_type: String,
        val data_type_group: String,
        val decimal_place: Any,
        val default_value: Any,
        val field_label: String,
        val formula: MapEntitiesDataClass.Formula,
        val id: String,
        val is_sortable: Boolean,
        val json_type: String,
        val length: Int,
        val lookup: MapEntitiesDataClass.Lookup,
        val module: Module,
        val multiselectlookup: MapEntitiesDataClass.Multiselectlookup,
        val pick_list_values: List<Any>,
        val private_type: Int,
        val read_only: Boolean,
        val required: Boolean,
        val show_type: Int,
        val table_name: String,
        val tooltip: Tooltip,
        val ui_type: Int,
        val unique: MapEntitiesDataClass.Unique,
        val unused_values: List<Any>,
        val view_type: ViewType,
        val visible: Boolean,
        val webhook: Boolean
    )
}
