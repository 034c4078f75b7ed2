package com.zoho.iot.models

class DashBoardModel {
    /**
     * All defaults are empty strings, so a missing field reads as "" rather than null.
     */
    data class DeleteResponse(var code: String = "", var details: Details = Details(), var message: String = "",
        var status: String = "") {

        data class Details(var statusDesc: String = "")
    }

    class Dashboards {
        private var id: String? = null

        private var name: String? = null

        class Widget {
            private var id: String? = null
            private var name: String? = null

             class ViewConfig {

                private var conditions: List<Condition>? = null


                 class Entity {
                    private var criteria: Criteria? = null

                    /**
                     * The conditions map stays untyped (String to Any); the shapes of its entries
                     * are only modelled by the nested Conditions class.
                     */
                    data class Criteria(var condition_text: String = "", var conditions: HashMap<String, Any> = HashMap()) {

                        /**
                         * The backticked `1` and `2` name the keys of Criteria's conditions map,
                         * so each can be filed as its own class.
                         */
                        data class Conditions(var `1`: X1 = X1(), var `2`: X2 = X2()) {

                            data class X1(var comparator: String = "", var field: Field = Field(), var value: List<Value> = listOf()) {

                                data class Field(var api_name: String = "", var id: String = "")

                                data class Value(var color_code: String = "", var id: String = "", var level: Int = 0, var name: String = "")
                            }

                            /**
                             * Unlike X1, the value here is one string rather than a list of
                             * coloured, levelled entries.
                             */
                            data class X2(var comparator: String = "", var field: Field = Field(), var value: String = "") {

                                data class Field(var api_name: String = "", var id: String = "")
                            }
                        }
                    }
                }


            }


        }

    }

}
