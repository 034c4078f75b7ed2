package com.drararex.core.data.datasetoption

/**
 * Marker settings shared by the axis chart dataset options.
 */
open class AxisChartDataSetOption: IDataSetOption() {

    var isDrawShapeEnabled = true

    var shapeProperties = MarkerProperties()
}
