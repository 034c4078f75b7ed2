package com.zoho.iot.models

/**
 * Both properties have defaults, so an empty model has a null info and no dashboards.
 */
data class DashBoardModel(val info: Info? = null, val dashboards: List<Dashboards> = emptyList()) {
    /**
     * The id and name are private and default to null, so they stay hidden from callers but still
     * count in equals and hashCode.
     */
    data class Dashboards(
        private val id: String? = null,
        private val name: String? = null,
    ) {

        /**
         * Widget is nested inside Dashboards but holds no reference to it, so a Widget can be
         * built on its own.
         */
        data class Widget(
            private val id: String? = null,
            private val name: String? = null,
        ) {
            data class ViewConfig(
                val condition: Condition = Condition(),
                val custom_view: CustomView = CustomView(),
            ) {
                /**
                 * The value list defaults to empty, so code reading an element must check its size
                 * first.
                 */
                data class Condition(
                    var color: String = "",
                    var value: List<Double> = emptyList(),
                )

                data class CustomView(
                    var access_type: String = "",
                    var category: String = "",
                    var default: Boolean = false,
                    var display_value: String = "",
                    var fields: List<Field> = emptyList(),
                    var id: String = "",
                    var module: Module = Module(),
                    var name: String = "",
                    var offline: Boolean = false,
                    var parent_entity: ParentEntity = ParentEntity(),
                    var shared_type: String = "",
                    var system_defined: Boolean = false,
                    var system_name: String = "",
                ) {
                    /**
                     * The property names keep the snake_case of the payload keys, so renaming one
                     * changes which key it maps to under name-based deserialization.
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
                        var length: Int = 0,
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
                        var webhook: Boolean = false,
                    ) {
                        // Currency, Formula, Multiselectlookup and Unique are plain classes with
                        // no properties, so they do not get value equality; two Field instances
                        // differ on these members unless they share the same object.
                        class Currency
                        class Formula
                        class Multiselectlookup
                        class Unique
                    }
                }

            }
        }


        /**
         * Both properties are private, so callers cannot read id or name; data-class equality,
         * hashCode, toString and copy still use them.
         */
        data class Dashboard(private val id: String? = null, private val name: String? = null)
    }
}
