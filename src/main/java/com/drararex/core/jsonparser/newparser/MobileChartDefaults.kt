/*
 * Overrides the web chart defaults for a mobile layout. It uses larger tick marks, more tick label
 * rotation, black axis lines and text, circle legend markers and a zero legend offset. Every other
 * value is inherited from WebChartDefaults.
 */
package com.drararex.core.jsonparser.newparser

import com.drararex.core.components.TextOffset
import com.drararex.core.shape.MarkerShape
import com.drararex.core.viz.px

open class MobileChartDefaults : WebChartDefaults() {

    override val tickMarkSizeInPx: Float = 5.0F.px
    override val axisTickLabelRotation: Float = 60.0F
    override val axisLineColor: String = "#000000"
    override val axisTextColor: String = "#000000"

    override val legendLabelFontSize: Float = 15.0F

    override val legendFormShape: MarkerShape.MarkerType = MarkerShape.MarkerType.CIRCLE
    /**
     * Unlike the web value, this size is not passed through px.
     */
    override val legendFormSize: Float = 50.0F
    override val legendItemMargin: Float = 10.0F.px
    override val formLabelMarginInPx: Float = 10.0F
    override val legendOffset: TextOffset = TextOffset(0.0F.px, 0.0F.px, 0.0F.px, 0.0F.px)
}
