package com.drararex.core.jsonparser.helper

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.components.LimitLine
import com.drararex.core.configs.AxisConfig
import com.drararex.core.jsonparser.formatter.LabelTickFormatter
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.RectMarker
import com.drararex.core.viz.getPx

/*
 * This file shows part of the ReportHelperFunctions object. This part applies the
 * JSON settings of an x axis (orientation, tick labels, axis line, limits, thresholds)
 * to its configuration, and the helpers it needs.
 * Members used here, declared in other parts:
 *   private fun updateScaleType(axisConfig: AxisConfig, formatter: LabelTickFormatter, isWebChartXaxis: Boolean)
 *   val Any.toDouble: Double
 *   val Any.toFloat: Float
 *   val Any.toInt: Int
 */
object ReportHelperFunctions {

    /** Apply per-axis display settings (font, tick width, color, etc.). */
    private fun xAxisCompleteSetup(
        xConfigs: AxisConfig,
        xAxisData: XAxisData,
        chartType: DashboardsChartType,
        isRotated: Boolean,
        xAxisJson: Map<String, Any?>
    ) {
        val orient = xAxisJson["orient"] as? String
        if (orient != null && orient == "top") {
            xConfigs.orient = AxisConfig.ZAxisOrient.TOP
        }
        if (isRotated) {
            // Rotated axes default to a left margin rather than a top margin
            val marginLeft = (xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("marginLeft") as? Float
            val left = getPx(marginLeft ?: 5f)
            val marginTop = (xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("marginTop") as? Float
            val top = getPx(marginTop ?: 0f)

            // Tick labels get the same horizontal and vertical padding on both sides.
            xConfigs.axisTickOffset.set(left, top, left, top)

            // Orient was set from "orient" above, so title offsets follow the requested side. Only
            // "top" changes it; any other value keeps the existing orient.
            if (xConfigs.orient == AxisConfig.ZAxisOrient.BOTTOM) {
                xConfigs.axisTitleOffset.set(left, 0f, 0f, top)
            } else {
                xConfigs.axisTitleOffset.set(0f, top, left, 0f)
            }
        } else {
            val marginTop = (xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("marginTop") as? Float
            val top = getPx(marginTop ?: 5f)
            val marginLeft = (xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("marginLeft") as? Float
            // When not rotated, the left margin defaults to 5 for web charts and to 0 otherwise.
            val left = getPx(marginLeft ?: if (chartType.isWeb()) 5f else 0f)

            xConfigs.axisTickOffset.set(left, top, left, top)

            if (xConfigs.orient == AxisConfig.ZAxisOrient.BOTTOM) {
                xConfigs.axisTitleOffset.set(left, 0f, 0f, top)
            } else {
                xConfigs.axisTitleOffset.set(0f, top, left, 0f)
            }
        }

        val fontSize = (xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("fontSize") as? Float
        if (fontSize != null) {
            xConfigs.axisTickFontSizeInDp = fontSize
        }

        ((xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("fontColor") as? String)?.let {
            xConfigs.axisTickFontColor = ChartUtils.parseColor(it)
        }

        (xAxisJson["ticklabel"] as? MutableMap<*, *>)?.let {
            val maxTickWidth = it["maxWidth"]
            // Both a missing value and one whose text is "null" leave the width limit and
            // truncation unchanged.
            if (maxTickWidth != null && maxTickWidth.toString() != "null") {
                xConfigs.maxTickWidth = getPx(maxTickWidth.toFloat)
                xConfigs.truncateTick = true
            }

            val maxTickHeight = it["maxHeight"]
            // A present value with text "null" clears the height limit to NaN. An absent key keeps
            // the current limit.
            if (maxTickHeight != null) {
                xConfigs.maxTickHeight =
                    if (maxTickHeight.toString() != "null") getPx(maxTickHeight.toFloat)
                    else Float.NaN
            }
        }

        xConfigs.enabled = xAxisJson["show"] as? Boolean ?: true
        xConfigs.drawAxisLine = (xAxisJson["axisline"] as? MutableMap<*, *>)?.get("show") as? Boolean ?: true
        // A rotated chart inverts the requested direction; without a setting it follows the rotation
        xConfigs.reverse = (xAxisJson["reversed"] as? Boolean)?.let { if (isRotated) !it else it } ?: isRotated

        val rotationJson = (xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("rotation")
        if (rotationJson != null) {
            // Non-numeric rotations fall back to 45 degrees
            xConfigs.labelRotationAngle = if (isDigitsOnly(rotationJson.toString())) rotationJson.toFloat else 45f
        }

        ((xAxisJson["axisline"] as? MutableMap<*, *>)?.get("color") as? String)?.let {
            xConfigs.axisLineColor = ChartUtils.parseColor(it)
        }

        (xAxisJson["axisline"] as? MutableMap<*, *>)?.get("strokeWidth")?.let {
            xConfigs.axisLineWidth = it.toInt
        }

        (xAxisJson["tickCount"] as? Int)?.let {
            xConfigs.tickCount = it
        }

        xConfigs.drawAxisLine = (xAxisJson["axisline"] as? MutableMap<*, *>)?.get("show") as? Boolean ?: true

        (xAxisJson["minRange"] as? Number)?.let {
            xConfigs.customAxisMinimum = it.toDouble
        }

        (xAxisJson["maxRange"] as? Number)?.let {
            xConfigs.customAxisMaximum = it.toDouble
        }

        xConfigs.axisTitle = xAxisData.axisLabel

        ((xAxisJson["label"] as? MutableMap<*, *>)?.get("show") as? Boolean)?.let {
            xConfigs.drawAxisTitle = it
        }

        ((xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("alignMode") as? String)?.let {
            // Any alignMode containing "rotate" forces the label count. Other modes keep the
            // current setting.
            if (it.contains("rotate")) xConfigs.labelCountType = AxisConfig.LabelCountType.FORCED
        }

        ((xAxisJson["ticklabel"] as? MutableMap<*, *>)?.get("tickType") as? String)?.let {
            if (it == "image") {

            } else if (it == "multiline") {

            }
        }

        // With no thresholds, no limit lines are added.
        if (xAxisData.thresholds.size > 0) {
            xAxisData.thresholds.forEach { threshold ->
                LimitLine(threshold.value, threshold.label).also {
                    it.lineColor = Colors.blue
                    it.lineWidth = 1.0f
                    // Threshold text uses the tick font size, which is already updated from
                    // "fontSize" above.
                    it.textSizeInDp = xConfigs.axisTickFontSizeInDp
                    it.markerProperties.also { markerProperties ->
                        markerProperties.fillAlpha = 1.0
                        // The marker fill reuses the line color so marker and line match. The cast
                        // needs lineColor to be an RgbColor.
                        markerProperties.fillColor = it.lineColor as RgbColor
                        it.textColor = Colors.black
                        markerProperties.type = MarkerShape.MarkerType.CUSTOM
                        markerProperties.customMarkerRenderer = RectMarker()
                    }
                    xConfigs.addLimitLine(it)
                }
            }
        }


        (xAxisData.formatter ?: LabelTickFormatter()).also {
            updateScaleType(xConfigs, it, chartType.isWeb())
        }

        if (chartType.isXOrdinal()) {
            // This runs after updateScaleType, so ordinal x charts always end with the ORDINAL
            // data type.
            xConfigs._dataType = ZDataType.ORDINAL

            if (chartType.isHeatMapFamily()) {
                // Heat maps force the label count whatever alignMode requested.
                xConfigs.labelCountType = AxisConfig.LabelCountType.FORCED
            }
        }
    }

    // True for any numeric text, not only plain digits
    private fun isDigitsOnly(s: String): Boolean = s.toDoubleOrNull() != null
}
