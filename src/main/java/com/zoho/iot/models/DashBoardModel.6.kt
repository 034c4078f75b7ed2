package com.zoho.iot.models

import androidx.annotation.Keep

class DashBoardModel {

   class Dashboards {
        /**
         * Reading a lateinit property before it is assigned throws
         * UninitializedPropertyAccessException. Because these are private and nothing in this
         * class assigns them, they can only be set from outside the normal Kotlin accessors.
         */
        private lateinit var id: String
        private lateinit var name: String

        class Widget {
            /**
             * Same lateinit rule as the dashboard fields. A widget read before its id or name is
             * set throws instead of returning an empty value.
             */
            private lateinit var id: String
            private lateinit var name: String

            class ViewConfig {
                class CustomView {
                    /**
                     * id, module and name are all lateinit here, so each must be assigned before
                     * it is first read.
                     */
                    private lateinit var id: String

                    private lateinit var module: Module

                    private lateinit var name: String

                    /**
                     * Four parameters (currency, formula, multiselectlookup, unique) have no
                     * default, so every construction must pass them, and Field has no
                     * zero-argument constructor. The other parameters fall back to empty strings,
                     * empty lists, zero or false when omitted.
                     */
                    data class Field(
                        var allowed_values: List<AllowedValue> = listOf(),
                        var api_name: String = "",
                        var auto_number: AutoNumber = AutoNumber(),
                        var column_name: String = "",
                        var created_source: String = "",
                        var currency: Currency ,
                        var custom_field: Boolean = false,
                        var data_type: String = "",
                        var data_type_group: String = "",
                        var field_label: String = "",
                        var formula: Formula ,
                        var id: String = "",
                        var is_encrypted: Boolean = false,
                        var is_sortable: Boolean = false,
                        var json_type: String = "",
                        var length: Int = 0,
                        var lookup: Lookup = Lookup() ,
                        var module: Module = Module(),
                        var multiselectlookup: Multiselectlookup,
                        var pick_list_values: List<PickValues> = listOf(),
                        var private_data_type: Int = 0,
                        var private_type: Int = 0,
                        var read_only: Boolean = false,
                        var required: Boolean = false,
                        var secondary_info_path: String = "",
                        var show_type: Int = 0,
                        var table_name: String = "",
                        var ui_type: Int = 0,
                        var unique: Unique ,
                        var unused_values: List<Any> = listOf(),
                        var view_type: ViewType = ViewType(),
                        var visible: Boolean = false,
                        var webhook: Boolean = false
                    ) {

                        // Has no members, so an instance carries no data beyond its type.
                        class Multiselectlookup {

                        }

                        class Unique {

                        }
                        // @Keep stops code shrinking from removing or renaming this class, so its
                        // name and field names stay as written.
                        @Keep
                        data class AllowedValue(
                            var color_code: String = "",
                            var id: String = "",
                            var level: Int = 0,
                            var name: String = ""
                        ) {
                        }
                        @Keep
                        data class AutoNumber(
                            var prefix: String = "",
                            var start_number: Int = 0
                        ) {
                        }

                        class Currency {
                        }

                        class Formula {
                        }
                        // The display_field and module defaults build empty nested objects, so a
                        // default Lookup never holds null in these properties.
                        @Keep
                        data class Lookup(
                            var api_name: String = "",
                            var display_field: DisplayField = DisplayField(),
                            var display_label: String = "",
                            var id: String = "",
                            var module: Module = Module()
                        ) {
                            @Keep
                            data class DisplayField(
                                var api_name: String = "",
                                var id: String = ""
                            ) {
                            }
                            /**
                             * This Module is nested in Lookup and is a separate type from any
                             * other class named Module.
                             */
                            @Keep
                            data class Module(
                                var api_name: String = "",
                                var id: String = "",
                                var name: String = ""
                            ) {
                            }
                        }
                    }
                }
                }
        }

        }
        }
