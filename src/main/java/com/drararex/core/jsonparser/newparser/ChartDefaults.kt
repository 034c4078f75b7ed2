/*
 * Declares the read-only default styling values a chart needs: legend marker and label sizing,
 * title and subtitle text, axis lines, ticks and titles, tick marks and a bar width cap.
 */
package com.drararex.core.jsonparser.newparser

import com.drararex.core.components.TextOffset
import com.drararex.core.shape.MarkerShape

interface ChartDefaults {
    val legendItemMargin: Float
    val fontSize: Float
    val formLabelMarginInPx: Float
    val legendFormSize: Float
    val legendLabelFontSize: Float
    val legendFormShape: MarkerShape.MarkerType
    val legendFormColor: String
    val legendLabelFontFamilyName: String
    /**
     * Colors and the font family are held as strings, and each text placement as a TextOffset.
     */
    val legendOffset: TextOffset
    val titleTextSize: Float
    val subtitleTextSize: Float
    val titleTextFontColor: String
    val titleTextOffset: TextOffset
    val subtitleTextFontColor: String
    val subtitleTextOffset: TextOffset

    val axisLineColor: String
    val axisGridLineColor: String
    val axisTextColor: String

    /**
     * Some sizes carry their unit in the name (InDp, InPx, Px); fontSize and the legend and title
     * sizes state none.
     */
    val axisTickFontSizeInDp: Float
    val axisTickOffset: TextOffset
    val axisTickLabelRotation: Float

    val axisTitleOffset: TextOffset
    val axisTitleFontSizeInDp: Float

    val drawTickMark: Boolean
    val tickMarkSizeInPx: Float

    val barMaxWidthPx: Float
}
