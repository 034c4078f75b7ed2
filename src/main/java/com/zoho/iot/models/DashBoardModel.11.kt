package com.zoho.iot.models

class DashBoardModel {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. The same
     * applies to every lateinit property below.
     */
    lateinit var dashboards: List<Dashboards>

    class Dashboards {
        private lateinit var id: String
        lateinit var widgets: List<Widget>

        class Widget {
            private lateinit var id: String
            // Snake_case names such as view_config are kept as written. Renaming them changes the
            // property names that any name-based mapping relies on.
            lateinit var view_config: ViewConfig
            lateinit var widget_name: String

            class ViewConfig {
                private lateinit var conditions: List<Condition>
                private lateinit var entities: ArrayList<Entity>
                private lateinit var measures: List<Measure>
                private lateinit var period: Period

                class Xaxis {
                    private lateinit var dimension: Dimension

                    /**
                     * Every parameter has a default, so on the JVM this data class also gets a
                     * no-arg constructor. Missing fields keep the empty defaults instead of
                     * staying null.
                     */
                    data class Dimension(
                        var criteria: Criteria = Criteria(),
                        var entities: List<Entity> = emptyList(),
                        var period: Period = Period()
                    ) {
                        data class Criteria(
                            var condition_text: String = "",
                            var conditions: HashMap<String, Any> = HashMap()
                        ) {
                            data class Conditions(
                                var comparison: Comparison = Comparison()
                            ) {
                                data class Comparison(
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
                    }
                }

                /**
                 * Defaults give empty lists and a fresh Period. An absent axis section therefore
                 * reads as empty rather than null.
                 */
                data class Yaxis(
                    var entities: List<Entity> = emptyList(),
                    var measures: List<Measure> = emptyList(),
                    var period: Period = Period()
                ){
                    data class Entity(
                        var criteria: Criteria = Criteria(),
                        var entity: EntityInfo = EntityInfo(),
                        var related_entity: RelatedEntity = RelatedEntity()
                    ){
                        data class Criteria(
                            var condition_text: String = "",
                            var conditions: HashMap<String, Any> = HashMap()
                        ){
                            data class Conditions(
                                // Named after the condition's key "1"
                                var `1`: Comparison = Comparison()
                            ){
                                data class Comparison(
                                    var comparator: String = "",
                                    var field: Field = Field(),
                                    var value: String = ""
                                ){
                                    data class Field(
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
}
