package com.zoho.iot.screens.maps

class MapEntitiesDataClass {

     /**
      * AutoNumber, Currency, Formula, Lookup, Multiselectlookup and Unique have no properties, so
      * a field of these types holds no data and any values for it are not kept.
      */
     class AutoNumber(

    )

     class Currency(

    )


    class Formula(

    )

    class Lookup(

    )

    class Multiselectlookup(

    )


    class Unique(

    )

    /**
     * Property names keep snake_case so each one matches its source key by name alone, and
     * renaming one breaks that match. Fields typed Any accept whatever value arrives and need a
     * type check before use.
     */
    data class ImageField(
            val api_name: String,
            val auto_number: AutoNumber,
            val businesscard_supported: Boolean,
            val column_name: String,
            val created_source: String,
            val crypt: Any,
            val currency: Currency,
            val custom_field: Boolean,
            val data_type: String,
            val decimal_place: Any,
            val default_value: Any,
            val field_label: String,
            val formula: Formula,
            val id: String,
            val is_sortable: Boolean,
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
