package com.zoho.iot.models

// Nested dashboard, widget, view configuration, custom view, field and entity types.
class DashBoardModel {

    class Dashboards() {
        var id: String? = null
        var name: String? = null
        var type: String? = null

        class Widget {

            var id: String? = null
            var name: String? = null

            class ViewConfig {

                class CustomView {


                    var id: String? = null
                    var name: String? = null
                    var display_value: String? = null

                    /**
                     * Resolves to CustomView.Module (api_name and id), not Field.Module, which
                     * also carries name.
                     */
                    var module: Module? = null


                    class Field {

                        var id: String? = null
                        var api_name: String? = null
                        /**
                         * Inside Field, the unqualified Module is Field.Module, so this property
                         * holds api_name, id and name.
                         */
                        var module: Module? = null

                        /**
                         * Every parameter has a default, so Kotlin also generates a no-argument
                         * constructor, and a fresh instance holds empty strings.
                         */
                        data class Module(
                            var api_name: String = "",
                            var id: String = "",
                            var name: String = ""
                        )

                        /**
                         * Has no members; an instance holds no data.
                         */
                        class Multiselectlookup

                        data class PickValues(
                            var actual_value: String = "",
                            var display_value: String = "",
                            var id: String = "",
                            var presence: Boolean = false
                        )

                        class Unique

                        data class ViewType(
                            var create: Boolean = false,
                            var edit: Boolean = false,
                            var quick_create: Boolean = false,
                            var view: Boolean = false
                        )

                    }

                    data class Module(
                        var api_name: String = "",
                        var id: String = ""
                    )

                    /**
                     * A new ParentEntity builds its own Info, and that Info builds its own Module,
                     * so these fields are never null.
                     */
                    data class ParentEntity(
                        var info: Info = Info(),
                        var type: String = ""
                    ) {
                        data class Info(
                            var icon: String = "",
                            var label: String = "",
                            var module: Module = Module()
                        ) {
                            /**
                             * Shadows the outer Module classes inside Info; this one carries only
                             * api_name.
                             */
                            data class Module(
                                var api_name: String = ""
                            )
                        }

                    }
                }

                /**
                 * Each default builds a new Criteria and Entity_2 per instance, so instances never
                 * share them.
                 */
                data class Entity(
                    var criteria: Criteria = Criteria(),
                    var entity: Entity_2 = Entity_2()
                )

            }
        }
    }
}
