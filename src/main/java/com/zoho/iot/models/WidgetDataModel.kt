/*
 * Wraps a widget's id, type and values, where each value holds a three-level nested list of
 * untyped entries.
 */
package com.zoho.iot.models

data class WidgetDataModel(
    var data: Data
) {
    data class Data(
        var value: List<Value>,
        var widget_id: String,
        var widget_type: String
    ) {
        data class Value(
            var data: List<List<List<Any>>>
        )
    }
}
