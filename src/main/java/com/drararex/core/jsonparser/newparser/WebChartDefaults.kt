/*
 * Supplies the base chart styling values required by ChartDefaults: fonts, text offsets, axis
 * ticks, lines and colors, legend markers and spacing, title and subtitle styling, and bar width.
 * Colors are hex strings. Values wrapped in px go through that conversion, and the other numbers
 * are used exactly as written. The class is open so that variants such as MobileChartDefaults can
 * override single properties and inherit the rest.
 */
package com.drararex.core.jsonparser.newparser

import com.drararex.core.components.TextOffset
import com.drararex.core.shape.MarkerShape
import com.drararex.core.viz.px

open class WebChartDefaults : ChartDefaults {
    override val fontSize: Float = 15.0F
    /**
     * All four offset arguments are equal here, 5 px each.
     */
    override val axisTickOffset: TextOffset = TextOffset(5.0F.px, 5.0F.px, 5.0F.px, 5.0F.px)
    override val axisTickFontSizeInDp: Float = 10.0F
    override val axisTitleOffset: TextOffset = TextOffset(5.0F.px, 5.0F.px, 5.0F.px, 5.0F.px)
    override val axisTitleFontSizeInDp: Float = 15.0F
    override val drawTickMark: Boolean = true
    override val tickMarkSizeInPx: Float = 3.0F.px
    /**
     * MobileChartDefaults overrides this to 60.
     */
    override val axisTickLabelRotation: Float = 45.0F
    override val axisLineColor: String = "#ECECEC"
    override val axisGridLineColor: String = "#d3d3d3"
    override val axisTextColor: String = "#616161"

    override val legendLabelFontFamilyName: String = "SansSerif"
    override val legendLabelFontSize: Float = 14.0F

    override val legendFormShape: MarkerShape.MarkerType = MarkerShape.MarkerType.SQUARE
    override val legendFormColor: String = "#333333"
    override val legendFormSize: Float = 10.0F.px
    override val legendItemMargin: Float = 3.0F.px
    override val formLabelMarginInPx: Float = 5.0F
    override val legendOffset: TextOffset = TextOffset(10.0F.px, 10.0F.px, 10.0F.px, 10.0F.px)

    override val titleTextSize: Float = 19.0F
    /**
     * Only the first two offset arguments are non-zero here, 10 px each.
     */
    override val titleTextOffset: TextOffset = TextOffset(10.0F.px, 10.0F.px, 0.0F.px, 0.0F.px)
    override val titleTextFontColor: String = "#616161"

    override val subtitleTextSize: Float = 17.0F
    override val subtitleTextOffset: TextOffset = TextOffset(10.0F.px, 0.0F.px, 0.0F.px, 0.0F.px)
    override val subtitleTextFontColor: String = "#CCCCCC"

    override val barMaxWidthPx: Float = 200.0F.px
}
