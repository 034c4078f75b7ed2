package com.zoho.iot.models

class DashBoardModel {
    class Dashboards {

        private var id: String? = null
        private var name: String? = null
        private var type: String? = null

        class Widget {

            private var id: String? = null
            private var name: String? = null

            class ViewConfig {
                class Yaxis {
                    class Entity {

                        private var entity: EntityValue? = null

                        /**
                         * Every field defaults to an empty string or an empty nested object, so a
                         * missing key leaves a blank value instead of null and callers need no
                         * null checks.
                         */
                        data class RelatedEntity(
                            var info: Info = Info(),
                            var type: String = ""
                        ) {
                            /**
                             * Unlike EntityValue.Info, this also carries related_list_info, so the
                             * two Info types are kept separate.
                             */
                            data class Info(
                                var icon: String = "",
                                var id: String = "",
                                var image: String = "",
                                var label: String = "",
                                var module: Module = Module(),
                                var related_list_info: RelatedListInfo = RelatedListInfo()
                            ) {
                                data class Module(
                                    var api_name: String = ""
                                )

                                /**
                                 * Snake_case names mirror the payload keys; renaming them breaks
                                 * mapping unless a name annotation is added.
                                 */
                                data class RelatedListInfo(
                                    var api_name: String = "",
                                    var id: String = "",
                                    var name: String = ""
                                )
                            }
                        }

                        /**
                         * toString is overridden so logs and debug output print this value as
                         * "Entity(...)", matching the JSON key it is read from rather than the
                         * class name; the data-class equals, hashCode and copy are unaffected.
                         */
                        data class EntityValue(
                            var info: Info = Info(),
                            var type: String = ""
                        ) {
                            // Printed under the name "Entity"
                            override fun toString(): String = "Entity(info=$info, type=$type)"

                            data class Info(
                                var icon: String = "",
                                var id: String = "",
                                var image: String = "",
                                var label: String = "",
                                var module: Module = Module()
                            ) {
                                data class Module(
                                    var api_name: String = ""
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
