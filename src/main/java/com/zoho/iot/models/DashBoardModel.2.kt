package com.zoho.iot.models

class DashBoardModel {

    class Dashboards {

        class Widget {
            /**
             * Every field has a default, so an instance can be built with no arguments and a
             * missing key in parsed data leaves that field at its default instead of null.
             */
            data class GridConfig(
                var layout: Layout =
                    Layout(),
            ) {
                /**
                 * Position and size are held as strings, not numbers, so any arithmetic on them
                 * must parse first; an empty string is the unset value.
                 */
                data class Layout(
                    var height: String =
                        "",
                    var length: String =
                        "",
                    var resize: Boolean =
                        false,
                    var x: String =
                        "",
                    var y: String =
                        "",
                )
            }

            /**
             * max_value defaults to zero and every list defaults to empty, so code reading this
             * cannot tell an absent value from a real zero or empty list.
             */
            data class ViewConfig(
                var advanced_options: AdvancedOptions =
                    AdvancedOptions(),
                var conditions: List<Condition> =
                    listOf(),
                var custom_view: CustomView =
                    CustomView(),
                var entities: ArrayList<Entity> =
                    arrayListOf(),
                var grouping_type: String =
                    "",
                var map_info: MapInfo =
                    MapInfo(),
                var max_value: Int =
                    0,
                var measures: List<Measure> =
                    listOf(),
                var period: Period =
                    Period(),
                var xaxis: List<Xaxi> =
                    listOf(),
                var yaxis: Yaxis =
                    Yaxis(),
            )
        }

    }

}
