/*
 * Base options for axis-chart datasets: a flag for drawing point shapes and the marker properties
 * used to draw them.
 */
package com.drararex.core.data.datasetoption

open class AxisChartDataSetOption: IDataSetOption() {

    /**
     * Alias of isDrawShapeEnabled, so both names read and write the same value.
     */
    var drawShapeEnabled: Boolean
        @JvmName("drawShapeEnabledGet") get() = isDrawShapeEnabled
        @JvmName("drawShapeEnabledSet") set(value) { isDrawShapeEnabled = value }
    var isDrawShapeEnabled = true

    @JvmName("getShapePropertiesFn") fun getShapeProperties() = shapeProperties
    var shapeProperties = MarkerProperties()
}
