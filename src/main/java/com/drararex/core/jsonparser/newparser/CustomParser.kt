/*
 * Copies chart settings from a string-keyed map onto mutable plot-option objects, with one method
 * per chart type and no state of its own. Each method assigns a value only when its key is present
 * with the expected type, so missing or mistyped entries leave the current value. Some methods
 * write defaults first so the map can override them. The bubble-pie method calls the bubble
 * method, which calls the scatter method.
 */
package com.drararex.core.jsonparser.newparser

import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.BubblePiePlotOption
import com.drararex.core.data.plotoption.BubblePlotOptions
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.data.plotoption.HeatMapPlotOption
import com.drararex.core.data.plotoption.PiePlotOptions
import com.drararex.core.data.plotoption.ScatterPlotOption
import com.drararex.core.jsonparser.helper.ChartUtils
import com.drararex.core.jsonparser.helper.ReportHelperFunctions
import com.drararex.core.utils.MPPointF
import kotlin.math.max

object CustomParser {
    /**
     * Values must arrive as Number; a string such as "12" is ignored here rather than converted.
     */
    fun prepareBarPlotOption(barPlotData: Map<String, Any?>, barPlotOptions: BarPlotOptions) {
        // Defaults, overridden below when the data provides explicit values
        barPlotOptions.groupSpacePx = 10F
        barPlotOptions.barSpacePx = 20F

        (barPlotData["barMinWidPx"] as? Number)?.let { barPlotOptions.barMinWidPx = it.toFloat() }
        (barPlotData["barMaxWidPx"] as? Number)?.let { barPlotOptions.barMaxWidPx = it.toFloat() }

        (barPlotData["barSpacePx"] as? Number)?.let {  barPlotOptions.barSpacePx = it.toFloat()}
        (barPlotData["groupSpacePx"] as? Number)?.let {  barPlotOptions.groupSpacePx = it.toFloat()}

        (barPlotData["segmentSpacePx"] as? Number)?.let { barPlotOptions.segmentSpacePx = it.toFloat() }

        (barPlotData["stackSpacePx"] as? Number)?.let { barPlotOptions.stackSpacePx = it.toFloat() }

        // Runs after the width overrides, so the map's widths feed the marker size, and only when
        // a marker index is set and no width was given: barMinWidPx 8 and barMaxWidPx 30 give 80.
        if(barPlotOptions.levelMarkerDataIndex >= 0 && barPlotOptions.levelMarkerWidthPixel == 0f) {
            barPlotOptions.levelMarkerWidthPixel = kotlin.math.max(barPlotOptions.barMinWidPx, barPlotOptions.barMaxWidPx) + 50

            // If the width is still zero, it falls back to the bar width plus 0.1, at least 1.
            if(barPlotOptions.levelMarkerWidthPixel == 0f) {
                barPlotOptions.setLevelMarkerWidth(max(barPlotOptions.fBarWidth + 0.1f, 1f))
            }
        }
    }
    fun prepareBubblePiePlotOption(
        bubblePiePlotData: Map<String, Any?>,
        bubblePiePlotOption: BubblePiePlotOption
    ) {
        // Applies the bubble defaults and size keys first, so this method adds only the pie
        // settings.
        prepareBubblePlotOption(bubblePiePlotData, bubblePiePlotOption)
        (bubblePiePlotData["innerRadius"] as? String)?.let {
            // "40%" becomes 0.4; the percent sign is optional, and a non-numeric string makes
            // toFloat throw.
            bubblePiePlotOption.innerRadiusPercent = it.removeSuffix("%").toFloat() / 100f
        }

        (bubblePiePlotData["startAngle"] as? Number)?.let {  bubblePiePlotOption.rotationAngle = (ReportHelperFunctions.FRAD2DEG * it.toDouble() % 360).toInt()}

        (bubblePiePlotData["endAngle"])?.let{
            // startAngle above is scaled by FRAD2DEG, reduced modulo 360 and truncated, so a
            // product of 450.7 gives 90. The end angle is measured against that rotation, so
            // startAngle must be applied first; without it, the existing rotation is used.
            val endAngle = 270f + (ReportHelperFunctions.FRAD2DEG * ReportHelperFunctions.getToDouble(it)).toFloat()

            // Within one turn the sweep is a difference: endAngle 300 with rotation 90 gives 210.
            if(endAngle <= 360) {
                bubblePiePlotOption.setMaxAngle((endAngle - bubblePiePlotOption.rotationAngle).toInt())
            } else {
                // Past 360 the end wraps: endAngle 400 with rotation 90 gives 360 - 90 + 40 = 310.
                bubblePiePlotOption.setMaxAngle((360 - bubblePiePlotOption.rotationAngle + (endAngle % 360)).toInt())
            }
        }

    }

    /**
     * Unlike the bar and bubble methods, this one writes no defaults.
     */
    fun prepareScatterPlotOption(scatterPlotData: Map<String, Any?>, scatterPlotOption: ScatterPlotOption) {
         (scatterPlotData["minimumShapeSizeInPx"] as? Number)?.let { scatterPlotOption.minimumShapeSizeInPixel = it.toFloat() }

         (scatterPlotData["maximumShapeSizeInPx"] as? Number)?.let { scatterPlotOption.maximumShapeSizeInPixel = it.toFloat() }
    }
    fun prepareBubblePlotOption(bubblePlotData: Map<String, Any?>, bubblePlotOption: BubblePlotOptions) {
        // Set before the scatter call so that sizes from the map win.
        bubblePlotOption.minimumShapeSizeInPixel = 26f
        bubblePlotOption.maximumShapeSizeInPixel = 100f
        prepareScatterPlotOption(bubblePlotData, bubblePlotOption)
        (bubblePlotData["datalabels"] as? MutableMap<String, Any?>)?.let { datalabels ->
            (datalabels["showLongDataLabels"] as? Boolean)?.let {
                bubblePlotOption.showLongDataLabels = it
            }
        }
    }

    /**
     * The flags need real Boolean values, while levelMarkerSpace and padding are converted through
     * getToInt and getToDouble.
     */
    fun prepareDialPlotOption(dialPlotData: Map<String, Any?>, dialPlotOption: DialPlotOption) {
         (dialPlotData["isCurvedEdgeDial"] as? Boolean)?.let {  dialPlotOption.isCurvedEdgeDial =   it  }

         (dialPlotData["drawValueCircle"] as? Boolean)?.let {  dialPlotOption.drawValueCircle =   it  }

         (dialPlotData["levelMarkerSpace"])?.let {  dialPlotOption.levelMarkerSpaceInPx =  ReportHelperFunctions.getToInt(it)  }

         (dialPlotData["padding"])?.let {  dialPlotOption.padding =   ReportHelperFunctions.getToDouble(it) }

         (dialPlotData["targetIndicatorLine"] as? MutableMap<String, Any?>)?.let { targetIndicatorLine ->
             (targetIndicatorLine["enabled"] as? Boolean)?.let { dialPlotOption.isTargetIndicatorLineEnabled = it  }
             (targetIndicatorLine["lineWidth"] as? Number)?.let { dialPlotOption.targetIndicatorLineWidth = it.toFloat()  }
             (targetIndicatorLine["lineColor"] as? String)?.let { dialPlotOption.targetIndicatorLineColor = ChartUtils.parseColor(it)  }
         }
    }
    fun prepareHeatMapPlotOption(heatMapPlotData: Map<String, Any?>, heatMapPlotOption: HeatMapPlotOption) {
         (heatMapPlotData["minWid"] as? Number)?.let { heatMapPlotOption.minWidPx = it.toFloat()  }

         (heatMapPlotData["minHeight"] as? Number)?.let {  heatMapPlotOption.minHeightPx = it.toFloat() }

         (heatMapPlotData["truncateLongDataLabels"] as? Boolean)?.let { heatMapPlotOption.truncateLongDataLabels = it }
    }

    fun preparePiePlotOption(piePlotData: Map<String, Any?>, piePlotOptions: PiePlotOptions) {
         (piePlotData["mCenterText"] as? String)?.let {
            piePlotOptions.centerText = it
            // A missing text turns drawing off, but the isDrawCenterText read next overrides both
            // cases: "Total" with false stores the text without drawing it.
            piePlotOptions.isDrawCenterText = true
        } ?: kotlin.run { piePlotOptions.isDrawCenterText = false }

         (piePlotData["isDrawCenterText"] as? Boolean)?.let {  piePlotOptions.isDrawCenterText =   it  }

         (piePlotData["centerTextColor"] as? String)?.let {  piePlotOptions.centerTextColor =   ChartUtils.parseColor(  it) }

         (piePlotData["centerTextSizeInDp"])?.let {  piePlotOptions.centerTextSizeInDp =   ReportHelperFunctions.getToFloat(  it) }

         (piePlotData["mCenterTextOffset"] as? MutableMap<String, Any?>)?.let{
            // A missing x or y defaults to 0, so an empty offset map gives (0, 0).
            val x = (it["x"])?.let{ ReportHelperFunctions.getToFloat(it)} ?: 0f
            val y = (it["y"])?.let{ ReportHelperFunctions.getToFloat(it)} ?: 0f

            piePlotOptions.centerTextOffset = MPPointF.getInstance(
                x,y
             )
         }

         (piePlotData["ringColor"] as? String)?.let {  piePlotOptions.ringColor = ChartUtils.parseColor( it) }

         (piePlotData["isInnerRingEnabled"] as? Boolean)?.let {  piePlotOptions.isInnerRingEnabled =   it  }

         (piePlotData["isCenterCircleEnabled"] as? Boolean)?.let {  piePlotOptions.isCenterCircleEnabled =   it  }

         (piePlotData["isOuterRingEnabled"] as? Boolean)?.let {  piePlotOptions.isOuterRingEnabled =   it  }

    }


}
