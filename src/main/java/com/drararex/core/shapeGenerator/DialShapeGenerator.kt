/*
 * Builds every drawable shape of a dial (gauge) chart and stores the results on the chart's
 * DialPlotObject. generatePlotShapes runs the generators in a fixed order: level-marker bands,
 * value arcs, needle, target marker with its label, min/max labels, then centre text. Each
 * generator reads only the first DIAL data set. The needle, target marker and centre text use only
 * its first entry. The x scale gives each band's radial centre and thickness, the y scale turns
 * values into angles, and the small padding and band-width helpers adjust those radii. Several
 * generators return null or an empty result when data, an axis or a scale is missing. The only
 * state kept between calls is the single customMarkerProperties instance used by
 * generateTargetMarker.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.components.ZAxis
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.formatter.NumericFormatter
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType
import com.drararex.core.scale.ZScale
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.DialPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.LineShape
import com.drararex.core.shape.LineTargetMarkerRenderer
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.FSize
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.helpers.DialHelper
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.axisIndex
import com.drararex.core.viz.columnIndex
import com.drararex.core.viz.getAsDoubleOrNan
import com.drararex.core.viz.isNullOrNan
import com.drararex.core.viz.px

import io.dorlelio.geom.Point
import io.dorlelio.math.Percent

import java.util.ArrayList

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Generators keep nothing per chart, so calls for different charts do not depend on each other,
 * except that customMarkerProperties is one shared instance read by every generateTargetMarker
 * call.
 */
internal object DialShapeGenerator {

    /**
     * Every call overwrites all six DialPlotObject fields, and a generator that returns null
     * stores null in its field. The cast throws if the chart holds no DialPlotObject under
     * ChartType.DIAL, so the plot object must be created before this runs.
     */
    fun generatePlotShapes(chart: ZChart) {

        val dialPO: DialPlotObject = chart.plotObjects[ChartType.DIAL] as DialPlotObject
        dialPO.levelMarker = generateLevelMarkers(chart)
        dialPO.dialSeries = generateDialSeries(chart)
        dialPO.needle = generateNeedle(chart)
        dialPO.targetMarker = generateTargetMarker(chart)
        dialPO.minMaxLabels = generateMinMaxLabels(chart)
        dialPO.centerText = generateCenterText(chart)
    }

    /**
     * Builds the coloured level bands. It draws one arc for each gap between consecutive level
     * values. It also adds an arc joining zero, clamped into the y domain, to the first level, and
     * one joining the last level back to zero, when those gaps lie inside the dial. Without level
     * data the band covers the whole domain from min to max as one arc.
     */
    fun generateLevelMarkers(chart: ZChart): ArrayList<ArcShape> {

        val shapes: ArrayList<ArcShape> = arrayListOf()
        val centerX = chart.viewPortHandler.contentRect.centerX
        val centerY = (chart.viewPortHandler.contentRect.centerY)
        val radius = chart.viewPortHandler.radius
        val dialPlotOption: DialPlotOption = chart.plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
        val xAxis: ZAxis = chart.xAxis
        // With no x scale there is no radial position for the band, so an empty list is returned.
        val xScale: ZScale = (xAxis.zScale ?: return shapes)
        // The !! throws when the chart has no data. Only the first DIAL data set is used, even
        // when more exist.
        val dataSet = chart.data!!.getDataSetByType(ChartType.DIAL)[0]
        // Declared outside the entry loop, so its content survives from one entry to the next.
        // When levelMarkerDataIndex is -1, the min/max pair added for the first entry stays in the
        // list and later entries reuse it.
        var levelValueArray: MutableList<Double> = arrayListOf()
        // Band thickness in pixels: levelBandWidth as a fraction of the radius, capped at
        // maxLevelBandWidth, or the x scale's category bandwidth when no percentage is set. For
        // example, 0.2 of radius 150 gives 30, capped to 25 when maxLevelBandWidth is 25.
        val bandWidth =
            getRequiredBandWidth(
                chart.viewPortHandler.radius.toFloat(),
                dialPlotOption.maxLevelBandWidth,
                dialPlotOption.levelBandWidth,
                xScale.bandwidth.toInt()
            ).toFloat()
        // Half the thickness, so the band can be centred on the radial position that the x scale
        // gives the entry.
        val widthOfAngleCi = (bandWidth / 2)

        for (entryIndex in 0 until dataSet.entryCount) {
            val entry = dataSet.values[entryIndex] as Entry
            val positionX = chart.dataInfo.getX(entry)
            // Entries whose x value is null or NaN get no level arcs at all.
            if (!positionX.isNullOrNan()) {

                if (dialPlotOption.levelMarkerDataIndex != -1) {

                    // A null result ends the whole method, not just this entry. Arcs already built
                    // for earlier entries are returned, and later entries get none.
                    levelValueArray = chart.dataInfo.getLevelMarkerValues(
                        entry,
                        dialPlotOption.levelMarkerDataIndex
                    )?.toMutableList() ?: return shapes
                }


                // Despite their names, startAngle and endAngle hold radii. They are passed to
                // generateArcShape as the inner and outer radius. For example, a scale position of
                // 120 and a band of 30 give 105 and 135.
                var startAngle = (xScale.getRange(positionX).toFloat() - widthOfAngleCi)
                var endAngle = startAngle + bandWidth
                // Paddings apply only when no explicit levelBandWidth is set. A positive outer
                // percent pulls the outer radius in. A positive inner percent pushes the inner
                // radius out, because the helper returns a negated value that is then subtracted.
                // With radius 150 and an outer percent of 0.1, endAngle 135 drops to 120.
                if (dialPlotOption.levelBandWidth == null) {
                    endAngle -= getDialLevelOuterPadding(radius.toFloat(), dialPlotOption)
                    startAngle -= getDialLevelInnerPadding(radius.toFloat(), dialPlotOption)
                }
                // Swaps the two radii without a temporary variable when the paddings crossed them.
                // With start 140 and end 120: temp is 260, start becomes 120, then end becomes 260
                // - 120 = 140. This keeps the inner radius no larger than the outer one.
                if (startAngle > endAngle) {
                    val temp = startAngle + endAngle
                    startAngle = temp - startAngle
                    endAngle = temp - startAngle
                }
                // A missing y axis ends the method and returns only the arcs built so far.
                val yAxis = chart.getYAxis(dataSet.axisIndex) ?: return shapes
                // The casts assume a numeric Double domain. Any other domain type throws
                // ClassCastException here.
                val yAxisMin = yAxis.minDomain as Double
                val yAxisMax = yAxis.maxDomain as Double
                val yScale: ZScale = yAxis.zScale!!
                // With no level values, the domain bounds act as the only pair, so the loop below
                // draws one arc from min to max.
                if (levelValueArray.size == 0) {
                    levelValueArray.add(yAxisMin)
                    levelValueArray.add(yAxisMax)
                }

                // Direction is decided by comparing the first and last values only; the values in
                // between are not checked. Equal first and last values count as increasing.
                var isInIncreasingOrder = false
                isInIncreasingOrder =
                    levelValueArray[0] <= levelValueArray[levelValueArray.size - 1]
                val yZero = 0.0

                // Arc from zero (or the nearest domain bound) up to the first level value
                var colorIndex = 0
                var valueStart = levelValueArray[0]
                // The leading gap arc is drawn only for an ascending list that starts above zero,
                // or a descending list that starts below zero, and only when that first value is
                // not already the domain bound. With domain [0,100] and levels [20,50,100], an arc
                // 0–20 is added. With levels [0,50,100], none is added because 0 is not above
                // zero.
                if (valueStart >= levelValueArray[levelValueArray.size - 1] && valueStart < 0.0 && valueStart != yAxis.maxDomain.getAsDoubleOrNan() ||
                    valueStart <= levelValueArray[levelValueArray.size - 1] && valueStart > 0.0 && valueStart != yAxis.minDomain.getAsDoubleOrNan()
                ) {
                    var valueEnd = 0.0
                    var isClosingEdgeSquare = false
                    var isConnectingEdgeCurved = false
                    // The zero end is clamped into the domain: max(0, min) when ascending, min(0,
                    // max) when descending. A flag is set when an end lies on a domain bound. For
                    // levels [20,…] on domain [0,100], the clamped zero equals min, so
                    // isConnectingEdgeCurved is true. Since 20 is not the max, isClosingEdgeSquare
                    // is false.
                    if (isInIncreasingOrder) {

                        isClosingEdgeSquare = min(valueStart, yAxisMax) == yAxisMax
                        isConnectingEdgeCurved = max(yZero, yAxisMin) == yAxisMin
                        valueEnd = yScale.getRange(max(yZero, yAxisMin))

                    } else {
                        isClosingEdgeSquare = max(valueStart, yAxisMin) == yAxisMin
                        isConnectingEdgeCurved = min(yZero, yAxisMax) == yAxisMax
                        valueEnd = yScale.getRange(min(yZero, yAxisMax))

                    }

                    val valueStartInFloat = yScale.getRange(valueStart).toFloat()
                    val valueEndInFloat = valueEnd.toFloat()
                    val startAngleForTheLevelMarker = valueStartInFloat
                    // The arc starts at the first level's angle and sweeps back toward the clamped
                    // zero's angle. The sign of the sweep follows the scale's direction. If the
                    // scale maps 0 to 180 and 20 to 216, absoluteAngle is 216 and the sweep is 36.
                    val sweepAngleForTheLevelMarker = valueStartInFloat - valueEndInFloat

                    // The edge flags take effect only on a curved-edge dial. Here
                    // isClosingEdgeSquare feeds generateArcShape's first flag parameter and
                    // isConnectingEdgeCurved its second.
                    val arcShape: ArcShape =
                        generateArcShape(
                            centerX.toFloat(),
                            centerY.toFloat(),
                            startAngleForTheLevelMarker,
                            sweepAngleForTheLevelMarker,
                            endAngle,
                            startAngle,
                            dialPlotOption.isCurvedEdgeDial && isClosingEdgeSquare,
                            dialPlotOption.isCurvedEdgeDial && isConnectingEdgeCurved,
                        )
                    // The arc records the level value at its absolute-angle end, not the zero end.
                    arcShape.value = (valueStart)

                    // Level colours are used in order. When this leading arc is drawn, it takes
                    // colour 0 and moves the index to 1, so the gap arcs continue from colour 1.
                    // With level markers disabled, arcs are still built but coloured transparent.
                    val levelMarkerColor = if (dialPlotOption.levelMarkerEnabled) {
                        colorIndex = 1
                        dialPlotOption.getLevelMarkerColor(0) as RgbColor
                    } else {
                        Colors.transparent
                    }

                    arcShape.apply {
                        color = levelMarkerColor
                        sliceSpace = dialPlotOption.levelMarkerSpaceInPx
                        cornerRadiusInDp = dialPlotOption.levelMarkerCornerRadiusInDp
                        // A zero inner radius leaves isInnerArcEnabled untouched. Any other inner
                        // radius sets it.
                        if (startAngle != 0.0f) {
                            isInnerArcEnabled = true
                        }
                    }

                    shapes.add(arcShape)

                }


                // Builds one arc per consecutive pair, so n level values give at most n-1 arcs.
                // For [20,50,100], this gives 20–50 and 50–100.
                for (i in 1 until levelValueArray.size) {
                    val y1 = levelValueArray[i - 1]
                    var y2 =
                        levelValueArray[i]
                    // Stops at the first value above the domain max. All later pairs are skipped,
                    // even if they come back into range. Values below the domain min are not
                    // checked.
                    if(y2>yAxisMax){
                        break
                    }
                    val y1Angle = yScale.getRange(y1).toFloat()
                    val startAngleForTheLevelMarker = yScale.getRange(y2).toFloat()
                    // As with the leading arc, the arc is anchored at the later value y2 and
                    // sweeps back to the angle of y1.
                    val sweepAngleForTheLevelMarker = startAngleForTheLevelMarker - y1Angle
                    var isClosingEdgeSquare = false
                    var isConnectingEdgeCurved = false
                    // An edge flag is set only where the pair touches a domain bound, so on a
                    // curved dial only the two outer ends of the band get rounding and joins
                    // between neighbouring arcs keep the flags off. With ascending [0,50,100] on
                    // [0,100], the first arc gets its y1 flag and the second its y2 flag.
                    if (isInIncreasingOrder) {
                        isClosingEdgeSquare = y2 == yAxisMax
                        isConnectingEdgeCurved = y1 == yAxisMin
                    } else {
                        isClosingEdgeSquare = y2 == yAxisMin
                        isConnectingEdgeCurved = y1 == yAxisMax
                    }
                    val arcShape: ArcShape =
                        generateArcShape(
                            centerX.toFloat(),
                            centerY.toFloat(),
                            startAngleForTheLevelMarker,
                            sweepAngleForTheLevelMarker,
                            endAngle,
                            startAngle,
                            dialPlotOption.isCurvedEdgeDial && isClosingEdgeSquare,
                            dialPlotOption.isCurvedEdgeDial && isConnectingEdgeCurved,
                        )

                    // Each arc records its upper level value y2.
                    arcShape.value = (y2)

                    // The colour index advances once per drawn arc, and only while level markers
                    // are enabled.
                    val levelMarkerColor = if (dialPlotOption.levelMarkerEnabled) {
                        val color = dialPlotOption.getLevelMarkerColor(colorIndex) as RgbColor
                        colorIndex++
                        color
                    } else {
                        Colors.transparent
                    }

                    arcShape.apply {
                        color = levelMarkerColor
                        sliceSpace = dialPlotOption.levelMarkerSpaceInPx
                        cornerRadiusInDp = dialPlotOption.levelMarkerCornerRadiusInDp
                        if (startAngle != 0.0f) {
                            isInnerArcEnabled = true
                        }
                    }

                    shapes.add(arcShape)
                }
                // Arc from the last level value back to zero (or the nearest domain bound)
                valueStart = levelValueArray[levelValueArray.size - 1]
                // The trailing arc mirrors the leading one. It is drawn for an ascending list
                // ending below zero, or a descending list ending above zero, when the last value
                // is not the domain bound. With domain [-100,50] and levels [-100,-60,-20], an arc
                // from -20 back to 0 is added.
                if (valueStart > levelValueArray[0] && valueStart < 0.0 && valueStart != yAxis.maxDomain.getAsDoubleOrNan() ||
                    valueStart < levelValueArray[0] && valueStart > 0.0 && valueStart != yAxis.minDomain.getAsDoubleOrNan()
                ) {
                    val valueEndInFloat = yScale.getRange(valueStart).toFloat()
                    var isConnectingEdgeCurved = false
                    var valueStartInFloat = 0.0
                    var zeroBoundValue = 0.0
                    // The zero end is clamped with min(0, max) when ascending and max(0, min) when
                    // descending. The flag is set only when that clamped zero lands on a domain
                    // bound; the other flag is always passed as false.
                    if (isInIncreasingOrder) {
                        zeroBoundValue = min(yZero, yAxisMax)
                        isConnectingEdgeCurved = zeroBoundValue == yAxisMax
                        valueStartInFloat = yScale.getRange(zeroBoundValue)
                    } else {
                        zeroBoundValue = max(yZero, yAxisMin)
                        isConnectingEdgeCurved = zeroBoundValue == yAxisMin
                        valueStartInFloat = yScale.getRange(zeroBoundValue)
                    }

                    val valueStartDialFloat = valueStartInFloat.toFloat()
                    val startAngleForTheLevelMarker = valueStartDialFloat
                    val sweepAngleForTheLevelMarker = valueStartDialFloat - valueEndInFloat

                    val arcShape: ArcShape =
                        generateArcShape(
                            centerX.toFloat(),
                            centerY.toFloat(),
                            startAngleForTheLevelMarker,
                            sweepAngleForTheLevelMarker,
                            endAngle,
                            startAngle,
                            dialPlotOption.isCurvedEdgeDial && isConnectingEdgeCurved,
                            false,
                        )
                    // Unlike the other arcs, this one records the clamped zero rather than a level
                    // value.
                    arcShape.value = (zeroBoundValue)

                    // The colour index is read but not advanced, so this arc uses whatever index
                    // the gap loop left.
                    val levelMarkerColor = if (dialPlotOption.levelMarkerEnabled) {
                        dialPlotOption.getLevelMarkerColor(colorIndex) as RgbColor
                    } else {
                        Colors.transparent
                    }
                    arcShape.apply {
                        color = levelMarkerColor
                        sliceSpace = dialPlotOption.levelMarkerSpaceInPx
                        cornerRadiusInDp = dialPlotOption.levelMarkerCornerRadiusInDp
                        if (startAngle != 0.0f) {
                            isInnerArcEnabled = true
                        }
                    }
                    shapes.add(arcShape)

                }

            }
        }
        return shapes
    }


    /**
     * Builds one value arc per entry in the first DIAL data set. Each arc runs from zero, clamped
     * into the y domain, to the entry's y value, inside the band the x scale assigns to the entry.
     * An empty PlotSeries comes back when the axis, scale or data is missing.
     */
    fun generateDialSeries(chart: ZChart): PlotSeries {

        val plotSeries = PlotSeries()
        val allShapes = arrayListOf<IShape>()
        val centerX = chart.viewPortHandler.contentRect.centerX
        val centerY = (chart.viewPortHandler.contentRect.centerY)
        val radius = chart.viewPortHandler.radius
        val xAxis: ZAxis = chart.xAxis ?: return plotSeries
        val xScale: ZScale = (xAxis.zScale ?: return plotSeries)
        val dialPlotOption: DialPlotOption = chart.plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
        val sets = chart.data?.getDataSetByType(ChartType.DIAL) ?: return plotSeries
        val dataSet = sets[0] ?: return plotSeries
        // An optional custom renderer from the data set's options is copied onto every value arc.
        val shapeRenderer: IShapeRenderer? = dataSet.dataSetOption?.shapeRenderer
        val yAxis = chart.getYAxis(dataSet.axisIndex) ?: return plotSeries
        val yAxisMin = yAxis.minDomain as Double
        val yAxisMax = yAxis.maxDomain as Double
        // Uses bandWidth and maxBandWidth rather than the level options, so the value band and the
        // level band can differ in thickness.
        val bandWidth =
            getRequiredBandWidth(
                chart.viewPortHandler.radius.toFloat(),
                dialPlotOption.maxBandWidth,
                dialPlotOption.bandWidth,
                xScale.bandwidth.toInt()
            ).toFloat()
        val widthOfAngleCi = (bandWidth / 2)
        val yScale: ZScale = (yAxis.zScale ?: return plotSeries)
        for ((entryIndex, entry) in dataSet.values!!.withIndex()) {
            val positionX = chart.dataInfo.getX(entry)
            var startAngle = (xScale.getRange(positionX).toFloat() - widthOfAngleCi)
            var endAngle = startAngle + bandWidth
            // Here paddings act only for negative percents, the opposite of the level-marker
            // helpers. A negative outer percent is added and so shrinks the outer radius. A
            // negative inner percent is negated and so grows the inner radius. With radius 150 and
            // an outer percent of -0.1, endAngle drops by 15.
            if (dialPlotOption.bandWidth == null) {
                endAngle += getDialOuterPadding(radius.toFloat(), dialPlotOption)
                startAngle += getDialInnerPadding(radius.toFloat(), dialPlotOption)
            }
            // When the paddings cross the radii, the inner radius is set to 99% of the outer one,
            // leaving a thin ring. An outer radius of 80 gives an inner radius of 79.2.
            if (startAngle > endAngle) {
                startAngle = endAngle * 0.99f
            }
            val valueInFloat = chart.dataInfo.getY(entry).getAsDoubleOrNan()
            val yZero = 0.0
            // A NaN y value becomes zero, giving an arc of zero sweep at zero's angle.
            val y2 = if (valueInFloat.isNaN()) yZero else valueInFloat
            // Both ends are clamped into the domain before mapping, so a value outside it fills
            // only to the bound. On [0,100], y = 130 is drawn to 100, and zero stays at 0.
            val d1 = yScale.getRange(yZero.coerceIn(yAxisMin, yAxisMax)).toFloat()
            val d2 = yScale.getRange(y2.coerceIn(yAxisMin, yAxisMax)).toFloat()
            // True when the zero end lies on a domain bound. For a non-negative value this means
            // min ≥ 0; for a negative value it means max ≤ 0. On [-50,50] with y = 30 it is false,
            // because zero sits inside the dial.
            val isCurvedEdgeEnable = if (y2 >= yZero) {
                max(yZero, yAxisMin) == yAxisMin
            } else {
                min(yZero, yAxisMax) == yAxisMax
            }

            // The arc is anchored at the value end d2 and sweeps back to the zero end d1. On a
            // curved dial the first edge flag is always on, while the second is on only when
            // isCurvedEdgeEnable holds.
            val arcShape: ArcShape =
                generateArcShape(
                    centerX.toFloat(),
                    centerY.toFloat(),
                    d2,
                    d2 - d1,
                    endAngle,
                    startAngle,
                    dialPlotOption.isCurvedEdgeDial,
                    dialPlotOption.isCurvedEdgeDial && isCurvedEdgeEnable
                )

            // Colour is picked per entry index from the data set.
            val barColor = dataSet.getColor(entryIndex) as RgbColor

            arcShape.apply {
                color = barColor
                gradient = dialPlotOption.gradient
                data = entry
                cornerRadiusInDp = dialPlotOption.cornerRadiusInDp
            }

            // Adds a white dot near the value end of the bar, only on curved-edge dials with
            // drawValueCircle enabled.
            if (dialPlotOption.isCurvedEdgeDial && dialPlotOption.drawValueCircle) {
                val moveAnchorPoint = MPPointF.getInstance(
                    centerX.toFloat(), centerY.toFloat()
                )
                val order = 2f
                // The dot sits on the band's mid radius and its radius is a quarter of the band
                // thickness. An inner radius of 60 and an outer of 100 give drawingRadius 80 and
                // valueCircleRadius 10.
                val drawingRadius = (endAngle + startAngle) / order
                val valueCircleRadius = ((endAngle - startAngle) / 4)
                // The dot's diameter divided by the outer radius, converted from radians to
                // degrees, gives the angle the dot is pulled back from the value end. With
                // diameter 20 and outer radius 100: 0.2 rad, about 11.46°.
                var angle = ((valueCircleRadius * order) / endAngle * (180 / PI)).toFloat()
                // The offset takes the sweep's sign so the dot moves back into the bar. If the bar
                // is shorter than the offset, the offset becomes 0 and the dot sits exactly at the
                // value end.
                if (arcShape.sliceAngle < 0f) {
                    angle = -angle
                }
                if (abs(angle) >= abs(arcShape.sliceAngle)) {
                    angle = 0f
                }
                val pointerCirPos = CommonUtils.getPosition(
                    moveAnchorPoint, drawingRadius, d2 - angle
                )
                MPPointF.recycleInstance(pointerCirPos)
                MPPointF.recycleInstance(moveAnchorPoint)
                val subShape = ArcShape()
                // A full 360° circle at the computed centre, carried as a sub-shape of the value
                // arc.
                subShape.absoluteAngle = 360f
                subShape.sliceAngle = 360f
                subShape.centerX = pointerCirPos.x
                subShape.centerY = pointerCirPos.y
                subShape.radius = valueCircleRadius
                subShape.color = Colors.white
                arcShape.addSubShape(subShape)
            }

            if (startAngle != 0.0f) {
                arcShape.isInnerArcEnabled = true
            }
            if (shapeRenderer != null) {
                arcShape.shapeRenderer = shapeRenderer
            }
            allShapes.add(arcShape)
        }
        plotSeries.shapeList = allShapes
        return plotSeries
    }

    /**
     * Copies its arguments unchanged into a new ArcShape; nothing is computed. The radius argument
     * is the outer radius and innerRadius the inner one. Callers pass their band's endAngle and
     * startAngle values here. The first flag sets isConnectingEdgeCurved and the second sets
     * isClosingEdgeCurved.
     */
    fun generateArcShape(
        centerX: Float,
        centerY: Float,
        absoluteAngle: Float,
        sliceAngle: Float,
        radius: Float,
        innerRadius: Float,
        isConnectingEdgeCurved: Boolean,
        isClosingEdgeCurved: Boolean
    ): ArcShape {

        val arcShape = ArcShape()
        arcShape.apply {
            this.absoluteAngle = absoluteAngle
            this.sliceAngle = sliceAngle
            this.centerX = centerX
            this.centerY = centerY
            this.radius = radius
            this.innerArcRadius = innerRadius
            this.isClosingEdgeCurved = isClosingEdgeCurved
            this.isConnectingEdgeCurved = isConnectingEdgeCurved
        }
        return arcShape
    }

    /**
     * Builds the needle for the first entry only. It returns null when the needle is disabled or
     * the data set, entry, y axis or y scale is missing. The !! on the x scale throws when the x
     * axis has none.
     */
    fun generateNeedle(chart: ZChart): MarkerShape? {

        val plotOption = chart.plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
        if (plotOption.isNeedleEnabled.not()) {
            return null
        }
        val centerX = chart.viewPortHandler.contentRect.centerX
        val centerY = chart.viewPortHandler.contentRect.centerY
        val dataSet = chart.data?.getDataSetByType(ChartType.DIAL)?.get(0) ?: return null
        val entry = dataSet.getEntryForIndex(0) ?: return null
        val yAxis = chart.getYAxis(dataSet.axisIndex) ?: return null
        val yAxisZScale: ZScale = (yAxis.zScale ?: return null)
        val xScale: ZScale = chart.xAxis.zScale!!

        val bandWidth =
            getRequiredBandWidth(
                chart.viewPortHandler.radius.toFloat(),
                plotOption.maxBandWidth,
                plotOption.bandWidth,
                xScale.bandwidth.toInt()
            ).toFloat()
        val widthOfAngleCi = (bandWidth / 2)
        val positionX = chart.dataInfo.getX(entry)
        // This value is a radius, the band centre from the x scale, even though it is named
        // startAngle.
        val startAngle = xScale.getRange(positionX)
        val yValue = chart.dataInfo.getY(entry).getAsDoubleOrNan()
        val y2 = if (yValue.isNaN()) 0.0 else yValue
        // Clamps only on the value's own side of zero: non-negative values are capped at the max,
        // negative ones raised to the min. On [-50,100], 130 becomes 100 and -80 becomes -50.
        val minValue = if (y2 >= 0.0) {
            min(y2, yAxis.maxDomain as Double)
        } else {
            max(y2, yAxis.minDomain as Double)
        }
        val d2 = yAxisZScale.getRange(minValue).toFloat()

        // The marker's y position is moved up by half the needle width. generateCenterText moves
        // its text down by the same half width when the needle is on.
        val marker = MarkerShapeCreator.createMarker(
            plotOption.needleShapeProperty,
            centerX.toFloat(),
            centerY.toFloat() - plotOption.needleWidthInDp.toFloat().px / 2,
            d2
        ).apply {
            // Length is the band's inner edge minus the needle padding, but never less than twice
            // the needle width; the height equals the needle width. With band centre 90, band 20
            // and padding 10 px, the length is 70. With needle width 8, the result is max(70, 16)
            // = 70.
            boundSize = FSize(
                (max(
                    (startAngle - widthOfAngleCi).toFloat() - plotOption.needlePaddingInDp.toFloat().px,
                    plotOption.needleWidthInDp.toFloat().px * 2f
                )),
                plotOption.needleWidthInDp.toFloat().px
            )
        }

        return marker
    }

    /** Properties of some of the markers which can only be built with some inputs outside the markerShape
     * property. This property is used to set those inputs thru's object and make the marker */
    val customMarkerProperties = MarkerProperties()

    /**
     * Builds the target marker from the first entry. The target comes from that entry's values
     * list at targetMarkerDataIndex, not from its y value. It returns null when targets are
     * disabled, the index is negative, the value is missing or NaN, or the y axis or scale is
     * absent.
     */
    fun generateTargetMarker(chart: ZChart): MarkerShape? {

        val plotOption = chart.plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
        if (!plotOption.isTargetValueEnabled || plotOption.targetMarkerDataIndex < 0) {
            return null
        }
        val dataSet = chart.data?.getDataSetByType(ChartType.DIAL)?.get(0) ?: return null
        val entry = dataSet.getEntryForIndex(0)
        val targetValue = entry?.values?.getOrNull(plotOption.targetMarkerDataIndex).getAsDoubleOrNan()
        if (targetValue.isNaN()) {
            return null
        }
        val xAxis = chart.xAxis
        val centerX = chart.viewPortHandler.contentRect.centerX
        val centerY = chart.viewPortHandler.contentRect.centerY
        val radius = chart.viewPortHandler.radius
        // Outer radius minus the x band width, which marks the inner edge of a band that reaches
        // the outer radius. The !! throws when the x axis has no scale.
        val levelGap = radius - xAxis.zScale!!.bandwidth.toFloat()

        val yAxis = chart.getYAxis(dataSet.axisIndex) ?: return null
        // Unlike the needle, the target is clamped to both domain bounds. On [0,100], a target of
        // 120 is drawn at 100.
        val tVal = when {
            targetValue > yAxis.maxDomain as Double -> yAxis.maxDomain as Double
            targetValue < yAxis.minDomain as Double -> yAxis.minDomain as Double
            else -> targetValue
        }
        val yAxisZScale: ZScale = (yAxis.zScale ?: return null)
        val xScale: ZScale = chart.xAxis.zScale!!
        // Brings the angle into [0,360), except that +360 and -360 both stay 360 so a full-circle
        // end is not folded onto 0. -90 becomes 270 and 450 becomes 90.
        val rotationAngle: Float = yAxisZScale.getRange(tVal).toFloat().run {
            when (abs(this)) {
                360f -> 360f
                else -> (this + 360) % 360
            }
        }

        // The marker sits midway between the outer radius and levelGap. With radius 150 and band
        // 30, it sits at radius 135.
        val targetLabelPos = CommonUtils.getPosition(
            MPPointF(
                centerX.toFloat(),
                centerY.toFloat()
            ),
            ((radius + levelGap) / 2f).toFloat(),
            rotationAngle
        )

        /** First check if the user has created custom detailes for the marker that are necessary.
         * If not use custom marker's property and create the marker over it*/
        var markerDetails = plotOption.targetShapeProperty
        // Defaults are filled only when the configured size has a zero dimension; a fully sized
        // shape property is used as given.
        if (markerDetails.size.width == 0f || markerDetails.size.height == 0f) {
            markerDetails = markerDetails.copy(customMarkerProperties)

            // Line-style markers span the band minus padding on both sides, with thickness equal
            // to the stroke width. A band of 40 with 4 px padding gives width 32. Any other marker
            // type is a square no larger than the band or 30f.px, whichever is smaller.
            val levelMarkWidth = xScale.bandwidth.toFloat()
            if (markerDetails.type == MarkerShape.MarkerType.LINE ||
                markerDetails.customMarkerRenderer is LineTargetMarkerRenderer
            ) {
                markerDetails.size.apply {
                    width = levelMarkWidth - plotOption.targetMarkerPaddingInDp.px * 2
                    height = markerDetails.strokeWidth.toFloat()
                }

            } else {
                val targetWidth = min(levelMarkWidth, 30f.px)
                markerDetails.size.apply {
                    width = targetWidth
                    height = targetWidth
                }
            }
        }

        // Offset of the marker's top-left corner from its center, rotated by the marker angle
        val strokeAlignOffset = markerDetails.size.let { size ->
            val xShift = -size.width * 0.5f
            val yShift = -size.height * 0.5f
            // A standard 2D rotation by rotationAngle degrees, with theta passed through Float
            // precision. For width 20, height 4 at 90°: (-10, -2) rotates to (2, -10).
            fun rotate(x: Float, y: Float): Pair<Float, Float> {
                val theta = rotationAngle * PI / 180
                val radiusOfAnchorAsCircle = theta.toFloat().toDouble()
                val xNew = x * cos(radiusOfAnchorAsCircle) - y * sin(radiusOfAnchorAsCircle)
                val yNew = y * cos(radiusOfAnchorAsCircle) + x * sin(radiusOfAnchorAsCircle)
                return Pair(xNew.toFloat(), yNew.toFloat())
            }
            rotate(xShift, yShift)
        }

        // The ring point is shifted by the rotated half-size offset before being passed along, and
        // the same rotationAngle orients the marker.
        val marker: MarkerShape = MarkerShapeCreator.createMarker(
            markerDetails,
            targetLabelPos.x + strokeAlignOffset.first,
            targetLabelPos.y + strokeAlignOffset.second,
            rotationAngle,
        )

        // The label is attached as a sub-shape of the marker, so it is drawn only together with
        // the marker. A null label leaves the marker unchanged.
        if (plotOption.isTargetLabelEnabled) {
            alignTargetValueLabel(chart, rotationAngle)?.let {
                marker.addSubShape(it)
            }
        }
        return marker
    }

    /**
     * This method aligns target Label relative to the target marker
     * @param chart The chart object
     * @param neutralisedAngle The clockwise angle from zero to 360 where zero angle is at 3 o clock position of the dial chart
     */
    private fun alignTargetValueLabel(chart: ZChart, neutralisedAngle: Float): TextShape? {

        // Returns null when the data set or its y axis is missing; the marker is then drawn
        // without a label.
        val dataSet = chart.data?.getDataSetByType(ChartType.DIAL)?.get(0) ?: return null
        val plotOption = chart.plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
        val textSkewVector = Point(0.5, 0.5)
        val paddingInPx = plotOption.targetLabelPaddingInDp.px
        val centerX = chart.viewPortHandler.contentRect.centerX
        val centerY = chart.viewPortHandler.contentRect.centerY
        val dialRadius = PieHelper.getRadius(chart)
        val yAxis = chart.getYAxis(dataSet.axisIndex) ?: return null

        // The first value is the longer of the major and minor tick extents, so the label can
        // clear the ticks. The second and third are axis tick offsets picked by angle: the left
        // offset for right-hand angles and the right offset otherwise, and the top offset for
        // 0–180 and the bottom offset otherwise. Negative-angle branches mirror these. Without an
        // axis line, all three are zero.
        val (radiusExtension, markerWidth, markerHeight) = when {
            yAxis.configs.drawAxisLine -> {

                val tickMarkExtension = if (yAxis.configs.drawTickMark) {
                    yAxis.configs.tickMarkSizeInPx + yAxis.configs.tickMarkOffsetInPx
                } else 0f
                val minorTickMarkExtension = if (yAxis.configs.drawMinorTickMark && yAxis.configs.minorTickMarkCount > 0) {
                    yAxis.configs.minorTickMarkSizeInPx + yAxis.configs.minorTickMarkOffsetInPx
                } else 0f

                val top = 0f
                val right = 0f
                val top1 = top + when {
                    neutralisedAngle in 0f.rangeTo(180f) -> yAxis.configs.axisTickOffset.top
                    neutralisedAngle in (-360f).rangeTo(-180f) -> yAxis.configs.axisTickOffset.top
                    else -> yAxis.configs.axisTickOffset.bottom
                }
                val right1 = right + when {
                    neutralisedAngle in 0f.rangeTo(90f) -> yAxis.configs.axisTickOffset.left
                    neutralisedAngle in 270f.rangeTo(360f) -> yAxis.configs.axisTickOffset.left
                    neutralisedAngle < 0f && neutralisedAngle >= -90f -> yAxis.configs.axisTickOffset.left
                    neutralisedAngle in (-360f).rangeTo(-270f) -> yAxis.configs.axisTickOffset.left
                    else -> yAxis.configs.axisTickOffset.right
                }

                Triple(max(tickMarkExtension, minorTickMarkExtension), right1, top1)
            }
            else -> Triple(0f, 0f, 0f)
        }

        val entry = dataSet.getEntryForIndex(0)
        // Falls back to 0.0 when the entry or the indexed value is missing, so a label is still
        // formatted.
        val dataValue = entry?.values?.getOrNull(plotOption.targetMarkerDataIndex)
            ?: 0.0

        val formattedStringValue = chart.chartConfig.metaInfo.columns[dataSet.columnIndex]
            .currentFormatter.dataLabelsFormat.formatValue(
                entry,
                dataValue,
                ValueFormat.TARGET_LABEL_TYPE,
                yAxis.dataType
            )

        // Width and height are measured with the same font and size later set on the shape, for
        // use in the overflow checks below.
        val textWidth = PlatformUtils.getTextWidth(
            text = formattedStringValue,
            textSize = plotOption.targetLabelTextSize.px,
            font = plotOption.targetLabelFont,
            canvas = chart.canvas
        )

        val textHeight = PlatformUtils.getTextHeight(
            text = formattedStringValue,
            textSize = plotOption.targetLabelTextSize.px,
            font = plotOption.targetLabelFont,
            canvas = chart.canvas
        )

        // The label circle is the dial radius plus the larger of half the text height and the tick
        // extent. Radius 120 with text height 14 and ticks 10 gives 130.
        val toLabelRadius = dialRadius + max(textHeight / 2f, radiusExtension)
        val labelPos = CommonUtils.getPosition(
            MPPointF(
                centerX.toFloat(),
                centerY.toFloat()
            ),
            toLabelRadius,
            neutralisedAngle
        )

        // Same point as labelPos, kept as a separate object because labelPos is shifted below.
        // anchorPos stays on the circle and is where the indicator line starts.
        val anchorPos = CommonUtils.getPosition(
            MPPointF(
                centerX.toFloat(),
                centerY.toFloat()
            ),
            toLabelRadius,
            neutralisedAngle
        )

        // Within 3° of 90 or 270, the text is centred horizontally. Between 93 and 267 it is
        // anchored at its right edge so it extends away from the dial, and elsewhere at its left
        // edge. Since the branches are tested in order, exactly 93 counts as centred.
        textSkewVector.x = when (neutralisedAngle) {
            in 87f.rangeTo(93f) -> 0.5
            in 267f.rangeTo(273f) -> 0.5
            in (93f..267f) -> 1.0
            else -> 0.0
        }

        // In each quadrant the label is pushed by the padding, blending x and y by how far the
        // angle is through the quadrant. Angles 0–180 anchor the text's top edge and 180–360 its
        // bottom edge. At 45° with padding 8, slope is 0.5, so x and y each grow by 4 and the y
        // anchor is 0. Any other angle keeps the initial 0.5.
        textSkewVector.y = when {
            neutralisedAngle in 0f.rangeTo(90f) -> {
                val slope = (neutralisedAngle / 90f)
                labelPos.x = labelPos.x + (1 - slope) * paddingInPx
                labelPos.y = labelPos.y + (slope) * paddingInPx
                0.0
            }
            neutralisedAngle in 90f.rangeTo(180f) -> {
                val slope = ((neutralisedAngle - 90f) / 90f)
                labelPos.x = labelPos.x - (slope) * paddingInPx
                labelPos.y = labelPos.y + (1 - slope) * paddingInPx
                0.0
            }
            neutralisedAngle in 180f.rangeTo(270f) -> {
                val slope = ((neutralisedAngle - 180f) / 90f)
                labelPos.x = labelPos.x - (1 - slope) * paddingInPx
                labelPos.y = labelPos.y - (slope) * paddingInPx
                1.0
            }
            neutralisedAngle in 270f.rangeTo(360f) -> {
                val slope = ((neutralisedAngle - 270) / 90f)
                labelPos.x = labelPos.x + (slope) * paddingInPx
                labelPos.y = labelPos.y - (1 - slope) * paddingInPx
                1.0
            }
            else -> textSkewVector.y
        }

        /** If the label overflows the chart bounds, shift it back inside and move it along the label circle. */
        var selectedCondition = false

        // On the right half, the test adds the text width and the second tick offset to the
        // label's x and compares the result with content right plus right offset.
        if (labelPos.x > chart.viewPortHandler.contentRect.centerX) {

            val selectedBound = labelPos.x + textWidth + markerWidth
            val screenBound = (chart.viewPortHandler.contentRight() + chart.viewPortHandler.offsetRight()).toFloat()
            selectedCondition = selectedBound > screenBound

            if (selectedCondition) {
                // Pulls the label left by the overflow, then recomputes y so it stays on the label
                // circle, on its original side of centre, pushed further by markerHeight. With
                // radius 100, centre x 200 and new x 260: xDiff is -60, so yDiff = 80.
                labelPos.x = labelPos.x + (screenBound - selectedBound)
                val xDiff = chart.viewPortHandler.contentRect.centerX.toFloat() - labelPos.x
                val yDiff = sqrt((toLabelRadius * toLabelRadius) - (xDiff * xDiff))
                labelPos.y = (chart.viewPortHandler.contentRect.centerY + when {
                    labelPos.y < chart.viewPortHandler.contentRect.centerY -> -yDiff - markerHeight
                    else -> yDiff + markerHeight
                }).toFloat()
            }

        } else {
            // Mirror of the right-half case: the left edge, x minus text width minus the second
            // tick offset, is compared with content left minus left offset, and the label moves
            // right by the shortfall.
            val selectedBound = labelPos.x - textWidth - markerWidth
            val screenBound = (chart.viewPortHandler.contentLeft() - chart.viewPortHandler.offsetLeft()).toFloat()
            selectedCondition = screenBound > selectedBound
            if (selectedCondition) {
                labelPos.x = labelPos.x + (screenBound - selectedBound)
                val xDiff = chart.viewPortHandler.contentRect.centerX.toFloat() - labelPos.x
                val yDiff = sqrt((toLabelRadius * toLabelRadius) - (xDiff * xDiff))
                labelPos.y = (chart.viewPortHandler.contentRect.centerY + when {
                    labelPos.y < chart.viewPortHandler.contentRect.centerY -> -yDiff - markerHeight
                    else -> yDiff + markerHeight
                }).toFloat()
            }
        }

        // textSkewVector, chosen above, becomes the text anchor, so each quadrant places the text
        // on the side facing away from the dial.
        val text: TextShape =
            TextShapeGenerator.generateShapeForTextAt(
                formattedStringValue,
                labelPos.x,
                labelPos.y,
                textSkewVector,
                0f,
                Float.NaN
            ).apply {
                label = "TargetLabel"
                font = plotOption.targetLabelFont
                fontSizeInDp = plotOption.targetLabelTextSize
                color = plotOption.targetLabelTextColor
            }

        val lineLength = 5f
        val endPointOfLine = when {

            // When the label was moved, the line ends lineLength past half the text height, on the
            // side of the text facing its original position: above the text centre when the label
            // is below the dial centre, below it otherwise. When the label was not moved, the end
            // point is the anchor's own y.
            selectedCondition -> text.y + when {
                labelPos.y > chart.viewPortHandler.contentRect.centerY -> -(text.textHeight / 2f + lineLength)
                else -> (text.textHeight / 2f + lineLength)
            }
            else -> anchorPos.y
        }

        // The indicator line is vertical from the unshifted anchor and is a sub-shape of the text.
        // A configured dash effect is wrapped in a one-element list; otherwise there is none.
        if (plotOption.isTargetIndicatorLineEnabled) {
            text.addSubShape(LineShape().apply {
                startX = anchorPos.x
                startY = anchorPos.y
                endX = anchorPos.x
                endY = endPointOfLine
                color = plotOption.targetIndicatorLineColor
                strokeWidth = plotOption.targetIndicatorLineWidth
                dashEffectValues = if (plotOption.targetIndicatorDashPathEffect != null) {
                    mutableListOf(plotOption.targetIndicatorDashPathEffect!!)
                } else null
            })
        }
        return text

    }

    /**
     * Builds the value text shown in the dial centre from the first entry. It returns null when
     * there is no data set or entry, value drawing is off, or the y axis is missing. It also
     * returns null when a full-circle dial's hole is too narrow for the text.
     */
    private fun generateCenterText(chart: ZChart): TextShape? {
        val inputData = chart.data
        val dataSetsList = inputData?.getDataSetByType(ChartType.DIAL)
        val dataSet = dataSetsList?.get(0) ?: return null
        if (!dataSet.isDrawValuesEnabled) return null
        val plotOptionConfig = chart.plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
        val yAxis = chart.getYAxis(dataSet.axisIndex) ?: return null
        val centerX = chart.viewPortHandler.contentRect.centerX
        val centerY = chart.viewPortHandler.contentRect.centerY
        val entry = dataSet.getEntryForIndex(0) ?: return null
        // A NaN y value is shown as 0.
        val value = chart.dataInfo.getY(entry).getAsDoubleOrNan().let {
            if (it.isNaN()) 0.0 else it
        }

        val yColumn = chart.metaInfo.getYColumn(dataSet.axisIndex, dataSet.columnIndex)
        // Each mode falls back to the raw value's toString when no column or formatter is
        // available.
        val valueToShow = when (plotOptionConfig.showValueAs) {
            DialPlotOption.ValueType.Y -> yColumn?.currentFormatter?.dataLabelsFormat?.formatValue(
                entry,
                value,
                ValueFormat.DATA_TYPE,
                yAxis.dataType
            ) ?: value.toString()
            DialPlotOption.ValueType.X -> {
                // getOrNull gives null for an out-of-range x column index, which leads to the
                // plain toString fallback.
                val xColumn = chart.metaInfo.columns.getOrNull(chart.metaInfo.xColumnIndex)
                val xValue = chart.dataInfo.getX(entry)
                xColumn?.currentFormatter?.dataLabelsFormat?.formatValue(
                    entry,
                    xValue,
                    ValueFormat.DATA_TYPE,
                    xColumn.dataType
                ) ?: xValue.toString()
            }
            DialPlotOption.ValueType.PERCENT -> {
                val range = yAxis.domainRange
                // A percentage of the domain range, not of the distance from the minimum. A value
                // of 25 on a range of 200 gives 12.5, which is formatted and then followed by "%".
                val valuePercentage = (value / range) * 100.0f
                val percentageString = yColumn?.currentFormatter?.dataLabelsFormat?.formatValue(
                    entry,
                    valuePercentage,
                    ValueFormat.DATA_TYPE,
                    yAxis.dataType
                ) ?: valuePercentage.toString()
                "$percentageString%"
            }
        }

        val fontSize = dataSet.valueTextSize
        var xPos = centerX.toFloat()
        var yPos = centerY.toFloat()
        // With the needle on, the text is anchored at its top and moved down half the needle
        // width, below the needle's pivot. Half dials with rotation 180 and max 180, or rotation 0
        // and max -180, anchor the text at its bottom. Other half dials anchor it at its top, and
        // all other dials centre it.
        val anchorPoint = when {
            plotOptionConfig.isNeedleEnabled -> {
                yPos += plotOptionConfig.needleWidthInDp.toFloat().px / 2
                Point(0.5, 0.0)
            }
            abs(plotOptionConfig.maxAngle) == 180f -> when {
                (plotOptionConfig.rotationAngle == 180f && plotOptionConfig.maxAngle == 180f)
                        || (plotOptionConfig.rotationAngle == 0f && plotOptionConfig.maxAngle == -180f) -> Point(
                    0.5,
                    1.0
                )
                else -> Point(0.5, 0.0)
            }
            else -> Point(0.5, 0.5)

        }

        val shape = TextShapeGenerator.generateShapeForTextAt(
            valueToShow,
            xPos,
            yPos,
            anchorPoint,
            0f,
            Float.NaN
        ).apply {
            label = "label"
            fontSizeInDp = fontSize
            font = dataSet.valueFont
            color = dataSet.valueTextColor.toRgb()
        }
        // Moves the text down by 5 before the overlap check.
        shape.y += 5f
        val isAvailable = chart.screenPxMapper.checkIfBoundOverLapForXYCharts(
            shape.bound.left,
            shape.bound.top, shape.bound.right, shape.bound.bottom
        )


        // When the check returns false, the text moves down a further 5 plus the height that
        // DialHelper reports for the min/max labels.
        if (isAvailable.not())
            shape.y += 5f + DialHelper.getOffsetNeededForMinMaxLAbel(chart).height
        // Only full-circle dials can drop the text. height is the inner padding plus radius minus
        // band width, which the code treats as the hole's radius. With radius 150, band 30 and no
        // padding, height is 120, so any text wider than 230 returns null.
        if (plotOptionConfig.maxAngle == 360f || plotOptionConfig.maxAngle == -360f) {
            val xAxis: ZAxis = chart.xAxis
            val bandWidth = getRequiredBandWidth(
                chart.viewPortHandler.radius.toFloat(),
                plotOptionConfig.maxBandWidth,
                plotOptionConfig.bandWidth,
                xAxis.zScale!!.bandwidth.toInt()
            )
            val height = (getDialInnerPadding(chart.viewPortHandler.radius.toFloat(), plotOptionConfig)
                    + (chart.viewPortHandler.radius - bandWidth))
            if (shape.textWidth + 10f > 2 * height) return null
        }
        return shape
    }

    /**
     * Builds one label each for the y domain's min and max at their dial angles, placed at the
     * inner edge, outer edge or middle of the band per minMaxLabelAlign. It returns null when the
     * labels are disabled or the data set or y axis is missing.
     */
    private fun generateMinMaxLabels(chart: ZChart): MutableList<TextShape>? {
        val plotOptionConfig = chart.plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
        if (!plotOptionConfig.isMinMaxLabelEnabled) return null
        val inputData = chart.data
        val dataSetList = inputData?.getDataSetByType(ChartType.DIAL)
        val dataSet = dataSetList?.get(0) ?: return null
        val allShapes = arrayListOf<TextShape>()
        val viewPortHandler = chart.viewPortHandler
        val textAnchor: MPPointF = MPPointF.getInstance(
            viewPortHandler.contentRect.centerX.toFloat(), viewPortHandler.contentRect.centerY.toFloat()
        )
        val radius: Float = chart.viewPortHandler.radius.toFloat()
        val yAxis = chart.getYAxis(dataSet.axisIndex) ?: return null
        // Radius minus the x band width, used as the inner edge of the band.
        val x = radius - chart.xAxis.zScale!!.bandwidth.toFloat()
        // Passed as the last argument of each generateShapeForTextAt call for these labels.
        val newRadius = radius - (plotOptionConfig.minSpaceBetweenMinMaxLabels / 2)
        // Min comes first, then max; the side flag flips after each, so the two labels always get
        // opposite sides.
        val valueArray = arrayOf(yAxis.minDomain, yAxis.maxDomain)
        var isEndPointLabelPositionOnRightHandSide = false
        // A non-negative maxAngle puts the min label on the right-hand side and the max label on
        // the left.
        if (plotOptionConfig.maxAngle >= 0) {
            isEndPointLabelPositionOnRightHandSide = true
        }
        val yColumn = chart.metaInfo.getYColumn(
            dataSet.axisIndex,
            dataSet.columnIndex
        )

        // The min/max label format is used only when the column's formatter is a NumericFormatter;
        // otherwise the label is the value's toString.
        val endLabelFormat: ValueFormat? =
            (yColumn?.currentFormatter as? NumericFormatter)?.minMaxLabelsFormat
        val padding = plotOptionConfig.minMaxLabelPaddingInDp.px
        valueArray.forEach { value ->
            var textAnchorPoint = Point(0.0, 0.0)
            val dialValueAngle = yAxis.zScale!!.getRange(value)
            // Brings angles from -360 upward into [0,360); for example -45 becomes 315.
            val nutiralanchorAngle = (dialValueAngle + 360) % 360

            val position = when (plotOptionConfig.minMaxLabelAlign) {

                // Places the label at the inner band edge and nudges it by the padding toward the
                // dial centre, blending x and y through each quadrant. At 0°, x drops by the full
                // padding with anchor (1,1). Shared boundaries such as 90° fall to the first
                // matching branch.
                DialPlotOption.Align.INNER -> {

                    val pos = CommonUtils.getPosition(textAnchor, x, dialValueAngle.toFloat())
                    when {

                        /** Quadrant 4 */
                        0.0 <= nutiralanchorAngle && nutiralanchorAngle <= 90.0 -> {
                            val offset = (nutiralanchorAngle / 90.0f ).toFloat()
                            pos.x = pos.x - ((1-offset) * padding)
                            pos.y = pos.y - (offset * padding)
                            textAnchorPoint = Point(1.0,1.0)
                        }
                        /** Quadrant 3 */
                        90.0 <= nutiralanchorAngle && nutiralanchorAngle <= 180.0 -> {
                            val offset = ((nutiralanchorAngle - 90.0) / 90.0 ).toFloat()
                            pos.x = pos.x + (offset * padding)
                            pos.y = pos.y  - ((1-offset) * padding)
                            textAnchorPoint = Point(0.0,offset.toDouble())
                        }
                        /** Quadrant 2 */
                        180.0 <= nutiralanchorAngle && nutiralanchorAngle <= 270.0 -> {
                            val offset = ((nutiralanchorAngle - 180.0) / 90.0 ).toFloat()
                            pos.x = pos.x + ((1-offset) * padding)
                            pos.y = pos.y + (offset * padding)
                            textAnchorPoint = Point(0.0,(1-offset).toDouble())
                        }
                        /** Quadrant 1 */
                        270.0 <= nutiralanchorAngle && nutiralanchorAngle <= 360.0 -> {
                            val offset = ((nutiralanchorAngle - 270) / 90.0 ).toFloat()
                            pos.x = pos.x - (offset * padding)
                            pos.y = pos.y + ((1-offset) * padding)
                            textAnchorPoint = Point(1.0,offset.toDouble())
                        }

                    }
                    pos
                }

                // Places the label at the outer radius and pushes it outward. At 45° with padding
                // 8, x and y each grow by 4 and the anchor is (0, 0.5). Angles 90 and 270 match
                // the first and last branches, since the middle two ranges exclude their upper
                // ends.
                DialPlotOption.Align.OUTER -> {
                    val pos = CommonUtils.getPosition(textAnchor, radius, dialValueAngle.toFloat())
                    when {
                        0.0 <= nutiralanchorAngle && nutiralanchorAngle <= 90.0 -> {
                            val offset = (nutiralanchorAngle / 90.0f).toFloat()
                            pos.x = pos.x + ((1-offset) * padding)
                            pos.y = pos.y + (offset * padding)
                            textAnchorPoint = Point(0.0,(1-offset).toDouble())
                        }
                        nutiralanchorAngle in 90.0..<180.0 -> {
                            val offset = ((nutiralanchorAngle - 90.0) / 90.0 ).toFloat()
                            pos.x = pos.x - (offset * padding)
                            pos.y = pos.y + ((1-offset) * padding)
                            textAnchorPoint = Point(1.0,offset.toDouble())
                        }
                        nutiralanchorAngle in 180.0..<270.0 -> {
                            val offset = ((nutiralanchorAngle - 180.0) / 90.0 ).toFloat()
                            pos.x = pos.x - ((1-offset) * padding)
                            pos.y = pos.y - (offset * padding)
                            textAnchorPoint = Point(1.0,1.0)
                        }
                        270.0 <= nutiralanchorAngle && nutiralanchorAngle <= 360.0 -> {
                            val offset = ((nutiralanchorAngle - 270) / 90.0 ).toFloat()
                            pos.x = pos.x + (offset * padding)
                            pos.y = pos.y - ((1-offset) * padding)
                            textAnchorPoint = Point(0.0,1.0)
                        }
                    }
                    pos
                }

                DialPlotOption.Align.CENTER -> {

                    // Places the label at mid band radius. The exact angles 0, 90, 180 and 270 are
                    // handled first, then the quadrants. The side flag picks which way the padding
                    // pushes the label and which edge anchors it.
                    val pos = CommonUtils.getPosition(textAnchor, (radius+x)/2f, dialValueAngle.toFloat())
                    when{
                        // At exactly 0°, a right-side label moves up and anchors its bottom edge;
                        // a left-side label moves down and anchors its top.
                        nutiralanchorAngle ==0.0-> {
                            textAnchorPoint = Point(0.5,0.0)
                            when {
                                isEndPointLabelPositionOnRightHandSide -> {
                                    pos.y -= padding
                                    textAnchorPoint = Point(0.5,1.0)//anchorPoint Y is set to 1 for right hand labels.
                                }
                                else -> {
                                    pos.y += padding
                                    textAnchorPoint = Point(
                                        0.5,
                                        0.0
                                    )//anchorPoint Y is set to 0 for left hand labels.
                                }
                            }
                        }

                        nutiralanchorAngle ==180.0-> {
                            textAnchorPoint = Point(0.5, 0.0)
                            when {
                                isEndPointLabelPositionOnRightHandSide -> {
                                    pos.y += padding
                                    textAnchorPoint = Point(
                                        0.5,
                                        0.0
                                    )  //anchorPoint Y is set to 0 for right hand labels.
                                }

                                else -> {
                                    pos.y -= padding
                                    textAnchorPoint = Point(
                                        0.5,
                                        1.0
                                    )//anchorPoint Y is set to 1 for left hand labels.
                                }
                            }
                        }

                        nutiralanchorAngle ==90.0-> {
                            textAnchorPoint = Point(0.0, 0.5)
                            when {
                                isEndPointLabelPositionOnRightHandSide -> {
                                    pos.x += padding
                                    textAnchorPoint = Point(0.0, 0.5)
                                }
                                else -> {
                                    pos.x -= padding
                                    textAnchorPoint =
                                        Point(1.0, 0.5)
                                }
                            }
                        }

                        nutiralanchorAngle ==270.0-> {
                            textAnchorPoint = Point(0.0, 0.5)
                            when {
                                isEndPointLabelPositionOnRightHandSide -> {
                                    pos.x -= padding
                                    textAnchorPoint = Point(1.0, 0.5)
                                }
                                else -> {
                                    pos.x += padding
                                    textAnchorPoint =
                                        Point(0.0, 0.5)
                                }
                            }
                        }

                        /** Quadrant 4 */
                        (nutiralanchorAngle in 0.0..90.0) -> {
                            // At 45° on the right side, offsetPercent is 0.5: x grows and y
                            // shrinks by half the padding, and the anchor is (0, 0.75).
                            val offsetPercent = (nutiralanchorAngle / 90.0f).toFloat()
                            when {

                                isEndPointLabelPositionOnRightHandSide -> {
                                    pos.x = pos.x + (offsetPercent * padding)
                                    pos.y = pos.y - ((1 - offsetPercent) * padding)
                                    textAnchorPoint =
                                        Point(0.0, 1 - (offsetPercent/2.0))
                                }
                                else -> {

                                    pos.x = pos.x - (offsetPercent * padding)
                                    pos.y = pos.y + ((1 - offsetPercent) * padding)
                                    textAnchorPoint =
                                        Point(1.0, (offsetPercent/2.0)) // Text Anchor X is set to 1 for Left Hand side labels
                                }
                            }
                        }
                        /** Qudrant 3 */
                        (nutiralanchorAngle in 90.0..<180.0) -> {
                            // At 135° on the right side, offsetPercent is 0.5: x and y each grow
                            // by half the padding, and the anchor is (0, 0.25).
                            val offsetPercent = ((nutiralanchorAngle - 90.0) / 90.0f).toFloat()
                            when {

                                isEndPointLabelPositionOnRightHandSide -> {
                                    pos.x = pos.x + ((1 - offsetPercent) * padding)
                                    pos.y = pos.y + (offsetPercent * padding)
                                    textAnchorPoint =
                                        Point(0.0,  (0.5-offsetPercent/2.0))
                                }

                                else -> {
                                    pos.x = pos.x - ((1 - offsetPercent) * padding)
                                    pos.y = pos.y - (offsetPercent * padding)
                                    textAnchorPoint =
                                        Point(1.0, (0.5+offsetPercent/2.0)) // Text Anchor X is set to 1 for Left Hand side labels
                                }

                            }
                        }
                        /** Qudrant2 */
                        (nutiralanchorAngle in 180.0..<270.0) -> {
                            // At 225° on the right side, offsetPercent is 0.5: x shrinks and y
                            // grows by half the padding, and the anchor is (1, 0.25).
                            val offsetPercent = ((nutiralanchorAngle - 180.0f) / 90.0f).toFloat()
                            when {

                                isEndPointLabelPositionOnRightHandSide -> {
                                    pos.x = pos.x - (offsetPercent * padding)
                                    pos.y = pos.y + ((1 - offsetPercent) * padding)
                                    textAnchorPoint =
                                        Point(1.0, (offsetPercent/2.0))
                                }

                                else -> {
                                    pos.x = pos.x + (offsetPercent * padding)
                                    pos.y = pos.y - ((1 - offsetPercent) * padding)
                                    textAnchorPoint =
                                        Point(0.0, (1-offsetPercent/2.0)) // Text Anchor X is set to 0 for Left Hand side labels
                                }
                            }

                        }
                        /** Quadrant1   */
                        (nutiralanchorAngle in 270.0..360.0) -> {
                            // At 315° on the right side, offsetPercent is 0.5: x and y each shrink
                            // by half the padding, and the anchor is (1, 0.75).
                            val offsetPercent = ((nutiralanchorAngle - 270) / 90.0f).toFloat()
                            when {

                                isEndPointLabelPositionOnRightHandSide -> {
                                    pos.x = pos.x - ((1 - offsetPercent) * padding)
                                    pos.y = pos.y - (offsetPercent * padding)
                                    textAnchorPoint =
                                        Point(1.0,  (0.5+offsetPercent/2.0))
                                }

                                else -> {

                                    pos.x = pos.x + ((1 - offsetPercent) * padding)
                                    pos.y = pos.y + (offsetPercent * padding)
                                    textAnchorPoint =
                                        Point(0.0, (0.5-offsetPercent/2.0)) // Text Anchor X is set to 0 for Left Hand side labels
                                }
                            }
                        }
                    }
                    pos
                }

            }

            // Formatted as an axis value with ZDataType.LINEAR, whatever the y axis's own data
            // type.
            val endLabelText = endLabelFormat?.formatValue(
                yAxis, value,
                ValueFormat.AXIS_TYPE, ZDataType.LINEAR
            )

            val shape = TextShapeGenerator.generateShapeForTextAt(
                endLabelText ?: value.toString(),
                position.x,
                position.y,
                textAnchorPoint,
                0f,
                newRadius
            ).apply {
                fontSizeInDp = plotOptionConfig.minMaxTextSizeInDp
                font = plotOptionConfig.minMaxFont
                color = plotOptionConfig.minMaxTextColor as RgbColor
                label = "MinMaxLabel"
            }

            allShapes.add(shape)
            chart.screenPxMapper.checkIfBoundOverLapForXYCharts(
                shape.bound.left,
                shape.bound.top, shape.bound.right, shape.bound.bottom
            )
            // Flipping here gives the max label the side opposite the min label.
            isEndPointLabelPositionOnRightHandSide = !isEndPointLabelPositionOnRightHandSide
        }
        return allShapes
    }

    private fun generateMinMaxLabelsOld(chart: ZChart): ArrayList<TextShape>? {

        val plotOptionConfig = chart.plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption
        val inputData = chart.data
        val dataSetList = inputData?.getDataSetByType(ChartType.DIAL)

        if (plotOptionConfig.isMinMaxLabelEnabled.not()) {
            return null
        }
        val dataSet = dataSetList?.get(0) ?: return null
        val allShapes = arrayListOf<TextShape>()
        val viewPortHandler = chart.viewPortHandler
        val textAnchor: MPPointF = MPPointF.getInstance(
            viewPortHandler.contentRect.centerX.toFloat(), viewPortHandler.contentRect.centerY.toFloat()
        )
        val radius: Float = PieHelper.getRadius(chart)
        val yAxis = chart.getYAxis(dataSet.axisIndex) ?: return null
        val radiusForLabel = radius - (plotOptionConfig.minSpaceBetweenMinMaxLabels / 2)
        val valueArray = arrayOf(yAxis.minDomain, yAxis.maxDomain)

        val yColumn = chart.metaInfo.getYColumn(
            dataSet.axisIndex,
            dataSet.columnIndex
        )

        val endLabelFormat: ValueFormat? =
            (yColumn?.currentFormatter as? NumericFormatter)?.minMaxLabelsFormat
        valueArray.forEach { value ->
            var textAnchorPoint = Point(0.0, 0.0)
            val dialValueAngle = yAxis.zScale!!.getRange(value)
            val nutiralanchorAngle = (dialValueAngle % 360)

            val nutiralRotationAngle = PieHelper.getEndAngle(
                plotOptionConfig.rotationAngle,
                plotOptionConfig.maxAngle
            )
            if (PieHelper.isBottomHalf(
                    plotOptionConfig.rotationAngle,
                    nutiralRotationAngle,
                    plotOptionConfig.maxAngle >= 0
                ) || (nutiralanchorAngle == -90.0) || (nutiralanchorAngle == 270.0)
            ) {
                textAnchorPoint = Point(0.0, 1.0)
            }
            val pos = CommonUtils.getPosition(textAnchor, radius, dialValueAngle.toFloat())
            val endLabelText = endLabelFormat?.formatValue(
                yAxis,
                value,
                ValueFormat.AXIS_TYPE,
                ZDataType.LINEAR
            )

            val shape = TextShapeGenerator.generateShapeForTextAt(
                endLabelText ?: value.toString(),
                pos.x,
                pos.y,
                textAnchorPoint,
                0f,
                radiusForLabel
            ).apply {
                fontSizeInDp = plotOptionConfig.minMaxTextSizeInDp
                font = plotOptionConfig.minMaxFont
                color = plotOptionConfig.minMaxTextColor as RgbColor
                label = "MinMaxLabel"
            }

            if ((0.0 <= nutiralanchorAngle && nutiralanchorAngle <= 90.0) ||
                (270.0 <= nutiralanchorAngle && nutiralanchorAngle <= 360.0) ||
                (0.0 > nutiralanchorAngle && nutiralanchorAngle >= -90.0) ||
                (-360.0 <= nutiralanchorAngle && nutiralanchorAngle <= -270.0)
            ) {
                shape.anchorPoint.x = 1.0
            }

            allShapes.add(shape)
            chart.screenPxMapper.checkIfBoundOverLapForXYCharts(
                shape.bound.left,
                shape.bound.top, shape.bound.right, shape.bound.bottom
            )
        }

        return allShapes

    }

    /**
     * An explicit percentage wins: its fraction of the radius, truncated to Int and capped at
     * maxBandWidth. Otherwise the category bandwidth is used as is. A value of 0.2 and radius 150
     * give 30, and a maxBandWidth of 25 reduces that to 25.
     */
    private fun getRequiredBandWidth(radius: Float, maxBandWidth: Int, userBandWidth: Percent?, categoryBandWidth: Int): Int {

        return if (userBandWidth != null) {
            min((userBandWidth.value * radius).toInt(), maxBandWidth)
        } else {
            categoryBandWidth
        }
    }

    /**
     * Non-zero only for a positive percent. Level-marker callers subtract the result from the
     * outer radius.
     */
    private fun getDialLevelOuterPadding(width: Float, plotOption: DialPlotOption): Float {
        if (plotOption.dialOuterPaddingPercent > 0) return width * plotOption.dialOuterPaddingPercent
        return 0f
    }

    /**
     * Returns a negative amount for a positive percent. Level-marker callers subtract it, so the
     * inner radius grows.
     */
    private fun getDialLevelInnerPadding(width: Float, plotOption: DialPlotOption): Float {
        if (plotOption.dialInnerPaddingPercent > 0) return -(width * plotOption.dialInnerPaddingPercent)
        return 0f
    }

    /**
     * Non-zero only for a negative percent, giving a negative amount. The value-arc caller adds
     * it, so the outer radius shrinks.
     */
    private fun getDialOuterPadding(width: Float, plotOption: DialPlotOption): Float {
        if (plotOption.dialOuterPaddingPercent < 0) return width * plotOption.dialOuterPaddingPercent
        return 0f
    }

    /**
     * Returns a positive amount for a negative percent. The value-arc caller adds it to the inner
     * radius, and generateCenterText adds it to the hole size it checks.
     */
    private fun getDialInnerPadding(width: Float, plotOption: DialPlotOption): Float {
        if (plotOption.dialInnerPaddingPercent < 0) return -(width * plotOption.dialInnerPaddingPercent)
        return 0f
    }

    private fun isInUpperHalf(angle: Float, isClockWiseDirection: Boolean): Boolean {
        val neutralisedAngle = angle % 361.0f
        return if (neutralisedAngle >= 0) {
            (neutralisedAngle > 180 && isClockWiseDirection) || (neutralisedAngle <= 180 && isClockWiseDirection.not())
        } else {
            (neutralisedAngle < -180 && isClockWiseDirection) || (neutralisedAngle >= -180 && isClockWiseDirection.not())

        }
    }
}
