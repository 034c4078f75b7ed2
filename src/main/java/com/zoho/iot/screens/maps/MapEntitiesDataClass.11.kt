package com.zoho.iot.screens.maps

class MapEntitiesDataClass {

    /**
     * These nested classes have no properties, so only the presence of an object is kept and its
     * contents are dropped.
     */
    class AutoNumber

    class Currency

    class Formula

    class Lookup

    class Multiselectlookup

    class Unique

    /**
     * Property names match snake_case keys one to one, so a JSON mapper that binds by property
     * name fills them without annotations; renaming a property breaks that binding. Module and
     * ViewType are referenced but not declared here.
     */
    data class NameField(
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
        val is_encrypted: Boolean,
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

}
