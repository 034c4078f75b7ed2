package com.zoho.iot.models

class DashBoardModel {
    /**
     * Only the id is a constructor property here; the nested Widget type is declared inside but is
     * not held by a Dashboards instance.
     */
    data class Dashboards(
        val id: String
    ) {
        data class Widget(
            val id: String,
            val viewConfig: ViewConfig
        ) {
            data class ViewConfig(
                val viewId: String,
                val custom_view: CustomView
            ) {
                data class CustomView(
                    val id: String,
                    val module: Module,
                    val fields: List<Field> = mutableListOf()
                ) {

                    /**
                     * Every property has a default, so a Field can be built with no arguments, and
                     * all its properties are var so they can be assigned one by one after
                     * construction.
                     */
                    data class Field(
                        var allowed_values: List<AllowedValue> = emptyList(),
                        var api_name: String = "",
                        var auto_number: AutoNumber = AutoNumber(),
                        var column_name: String = "",
                        var created_source: String = "",
                        var currency: Currency = Currency(),
                        var custom_field: Boolean = false,
                        var data_type: String = "",
                        var data_type_group: String = "",
                        var field_label: String = "",
                        var formula: Formula = Formula(),
                        var id: String = "",
                        var is_encrypted: Boolean = false,
                        var is_sortable: Boolean = false,
                        var json_type: String = "",
                        var length: Int=0,
                        var lookup: Lookup = Lookup(),
                        var module: Module = Module(),
                        var multiselectlookup: Multiselectlookup = Multiselectlookup(),
                        var pick_list_values: List<PickValues> = emptyList(),
                        var private_data_type: Int = 0,
                        var private_type: Int = 0,
                        var read_only: Boolean = false,
                        var required: Boolean = false,
                        var secondary_info_path: String = "",
                        var show_type: Int = 0,
                        var table_name: String = "",
                        var ui_type: Int = 0,
                        var unique: Unique = Unique(),
                        var unused_values: List<Any> = emptyList(),
                        var view_type: ViewType = ViewType(),
                        var visible: Boolean = false,
                        var webhook: Boolean = false


                    ) {
                        // These four classes have no members, so a value of their type carries no
                        // data beyond its presence.
                        class Unique
                        class Multiselectlookup
                        class Currency
                        class Formula
                    }
                }

            }
        }
    }
}
