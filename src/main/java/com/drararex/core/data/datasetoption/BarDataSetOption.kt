/*
 * Bar dataset options that add per-level marker colors and a target marker which draws through a
 * custom line renderer, with stroke width 5 and zero size.
 */
package com.drararex.core.data.datasetoption

import com.drararex.core.color.Color
import com.drararex.core.shape.LineTargetMarkerRenderer
import com.drararex.core.shape.MarkerShape

class BarDataSetOption: AxisChartDataSetOption() {
    var levelMarkerColors: MutableList<Color> = mutableListOf()
    var targetMarkerProperties = MarkerProperties().apply {
        type = MarkerShape.MarkerType.CUSTOM
        customMarkerRenderer = LineTargetMarkerRenderer()
        strokeWidth = 5
        // Width and height are set on the size object that MarkerProperties already created,
        // rather than on a new one.
        size.width = 0f
        size.height = 0f
    }
    /** Line padding from the edges when ShapeRenderer is LineTargetMarkerRenderer **/
    var targetMarkerPaddingInDp: Float = 5f
}
