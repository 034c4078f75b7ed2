/*
 * Describes a paged list of custom views as plain data classes, with one nested class per JSON
 * object. Every property has a default, so each class gets a no-argument constructor.
 * CustomViewModel holds the view list and an Info block with paging counts. Each CustomView
 * carries its module and fields, and keeps some sub-objects as raw Gson JsonObject. Where nested
 * classes share a name, a reference resolves to the nearest enclosing one.
 */
package com.zoho.iot.models

import com.google.gson.JsonObject

data class CustomViewModel(
    var custom_views: List<CustomView> = listOf(),
    var info: Info = Info()
) {
    /**
     * count, page, per_page and more_records describe the page this list came from; default is a
     * String here, unlike the Boolean of the same name in CustomView.
     */
    data class Info(
        var count: Int = 0,
        var default: String = "",
        var more_records: Boolean = false,
        var page: Int = 0,
        var per_page: Int = 0,
        var translation: Translation = Translation()
    ) {
        data class Translation(
            var clientportal: String = "",
            var created_by_me: String = "",
            var public_views: String = "",
            var shared_with_me: String = ""
        )
    }

    /**
     * clientportal and parent_entity are raw JsonObject and sort_by and sort_order are Any, so
     * their contents are typed by whoever reads them; favorite is the only nullable property.
     */
    data class CustomView(
        var access_type: String = "",
        var category: String = "",
        var clientportal: JsonObject = JsonObject(),
        var default: Boolean = false,
        var display_value: String = "",
        var favorite: Int? = 0,
        var fields: List<Field> = listOf(),
        var id: String = "",
        var module: Module = Module(),
        var name: String = "",
        var offline: Boolean = false,
        var parent_entity: JsonObject = JsonObject(),
        var sort_by: Any = Any(),
        var sort_order: Any = Any(),
        var system_defined: Boolean = false,
        var system_name: String = ""
    ) {
        data class Clientportal(
            var id: String = "",
            var name: String = "",
            var record_image: String = ""
        )

        data class Criteria(
            var condition_text: String = "",
            var conditions: JsonObject = JsonObject()
        ) {
            // Properties named after the JSON keys "1" and "2"
            data class Conditions(
                var `1`: X1 = X1(),
                var `2`: X2 = X2()
            ) {
                /**
                 * Key "1" holds a list of id/name values while X2 under key "2" holds a single
                 * string value, so the two conditions cannot share one class.
                 */
                data class X1(
                    var comparator: String = "",
                    var field: Field = Field(),
                    var value: List<Value> = listOf()
                ) {
                    /**
                     * Inside X1 this Field is the one the field property uses, ahead of
                     * CustomView.Field, despite the identical shape.
                     */
                    data class Field(
                        var api_name: String = "",
                        var id: String = ""
                    )

                    data class Value(
                        var id: String = "",
                        var name: String = ""
                    )
                }

                data class X2(
                    var comparator: String = "",
                    var field: Field = Field(),
                    var value: String = ""
                ) {
                    data class Field(
                        var api_name: String = "",
                        var id: String = ""
                    )
                }
            }
        }

        data class Field(
            var api_name: String = "",
            var id: String = ""
        )

        data class Module(
            var api_name: String = "",
            var id: String = ""
        )

        data class ParentEntity(
            var info: Info = Info(),
            var type: String = ""
        ) {
            /**
             * Shadows CustomViewModel.Info inside ParentEntity, so the info property above is this
             * icon/label/module type, not the paging block.
             */
            data class Info(
                var icon: String = "",
                var label: String = "",
                var module: Module = Module()
            ) {
                /**
                 * Carries only api_name, unlike CustomView.Module which also has an id;
                 * Info.module resolves to this class.
                 */
                data class Module(
                    var api_name: String = ""
                )
            }
        }
    }
}
