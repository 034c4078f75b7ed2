package com.zoho.iot.models

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Dashboards is only nested here, not held as a field, so this wrapper's JSON carries just code
 * and message.
 */
class DashBoardModel {
    var code: String = ""
    var message: String = ""
    /**
     * Every parameter has a default, so Kotlin emits a no-arg constructor and Gson keeps these
     * defaults for keys absent from the JSON.
     */
    data class Dashboards(
        var id: String = "",
        var name: String = "",
        @SerializedName("highlighted")
        var isHighlighted: Boolean = false,
        var type: String = "",
        @JsonAdapter(WidgetDeserializer::class)
        var widgets: List<Widget>? = emptyList()
    ) {

        data class Widget(
            var id: String = "",
            var name: String = "",
            var type: String = "",
            var viewConfig: ViewConfig? = null,
        ) {

            data class ViewConfig(
                var timeseries: Boolean = false,
                var period: Period? = null,
                var yaxis: List<Yaxis>? = emptyList()
            ) {

                data class Yaxis(
                    var aggregation: String? = null,
                    var entity_id: String? = null,
                    var name: String? = null,
                    var period: Period? = null,
                    var type: String? = null,
                    var measures: List<Measure>? = emptyList()
                ) {
                    /**
                     * This class's period resolves to Measure.Period, a separate type from
                     * Yaxis.Period though the fields match.
                     */
                    data class Measure(
                        var aggregation: String = "",
                        var data_type_group: String = "",
                        var entity_idx: Int = 0,
                        var icon: String = "",
                        var id: String = "",
                        var name: String = "",
                        var period: Period = Period(),
                        var threshold: Int = 0,
                        var type: String = "",
                        var unit: String = ""
                    ) {

                        data class Period(
                            var key: String = "",
                            var label: String = ""
                        )
                    }

                    data class Period(
                        var key: String = "",
                        var label: String = ""
                    )
                }
            }
        }
    }
}
