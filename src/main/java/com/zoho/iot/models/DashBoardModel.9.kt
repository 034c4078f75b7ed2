package com.zoho.iot.models

class DashBoardModel {
    class Dashboards {
        /**
         * These lateinit fields are private and have no accessors here, so reading one before it
         * is assigned throws UninitializedPropertyAccessException.
         */
        private lateinit var id: String
        private lateinit var type: String
        private lateinit var name: String

        class Widget {
            private lateinit var id: String
            private lateinit var name: String

            class ViewConfig {

                data class MapInfo(
                    var id: String = "",
                    var name: String = ""
                )


                class Entity {

                    /**
                     * Every property has a default, so a Detail can be built with no arguments,
                     * and the nested Info, Module and DisplayField are filled in the same way
                     * rather than left null.
                     */
                    data class Detail(
                        var info: Info = Info(),
                        var type: String = ""
                    ) {

                        // Reported under the name "Entity", as the serialized model calls it
                        override fun toString(): String = "Entity(info=$info, type=$type)"

                        data class Info(
                            var icon: String = "",
                            var id: String = "",
                            var image: String = "",
                            var label: String = "",
                            var module: Module = Module()
                        ) {

                            /**
                             * api_name keeps its snake_case spelling, so any mapping by property
                             * name must use that exact key.
                             */
                            data class Module(
                                var api_name: String = "",
                                var display_field: DisplayField = DisplayField()
                            ) {

                                data class DisplayField(
                                    var api_name: String = "",
                                    var id: String = ""
                                )
                            }
                        }
                    }
                }
            }
        }
    }

}
