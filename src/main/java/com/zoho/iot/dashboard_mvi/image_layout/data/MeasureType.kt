/*
 * Pairs each measure kind with the lowercase string that identifies it.
 */
package com.zoho.iot.dashboard_mvi.image_layout.data

enum class MeasureType(val type: String) {
    DATAPOINT_DEFINITION("datapoint_definition"),
    FIELD("field")
}
