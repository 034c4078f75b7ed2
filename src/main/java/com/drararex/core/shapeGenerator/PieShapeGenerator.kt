/*
 * Builds the drawable shapes for a pie chart: one arc per slice, optional outer and inner rings, a
 * center circle, center text, and label and value text with leader lines. generatePlotShapes is
 * the entry point. It calls generatePlotSeries for the arcs, then generateLabelValue, which places
 * labels and takes each slice's arc from the series by position. Both read the per-slot arrays
 * drawAngles (slice sweep) and absoluteAngles (cumulative end angle) on PiePlotOptions, which
 * calcAnglesForPieData fills, so those arrays must be current before shapes are generated.
 * getAngleForPoint, distanceToCenter and getEntryIndexForAngle map a screen point back to an
 * angle, a distance or an entry, and generateValueLabels adds labels to a single arc.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.color.RgbColor
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.PiePlotOptions
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.PiePlotObject
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.Logger
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.Utils
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex
import com.drararex.core.viz.getColumnIndex
import com.drararex.core.viz.getPx
import com.drararex.core.viz.isNullOrNan

import io.dorlelio.geom.Point
import io.dorlelio.geom.Rect

import java.util.ArrayList
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Singleton holding the pie geometry helpers; apart from LABEL_BOUND it keeps no state, and all
 * pie configuration is read from and written to the chart's PiePlotOptions.
 */
object PieShapeGenerator {
    /**
     * One RectBound instance that lives on the singleton, so every chart that reaches it shares
     * the same object.
     */
    val LABEL_BOUND = RectBound()
    /**
     * generate pie plot shapes
     */
    fun generatePlotShapes(chart: ZChart) {
        // Cast as nullable here; the later pieObject!! throws inside the try, so a chart without a
        // pie plot object only logs an error.
        val pieObject = chart.plotObjects[ChartType.PIE] as PiePlotObject?
        val plotOptions = chart.plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions
        val data = chart.data!!
        val dataSets = data.getDataSetByType(ChartType.PIE)
        // When there is no pie data set, or the first one is empty or hidden, nothing on pieObject
        // is touched, so shapes from an earlier pass stay in place.
        if(dataSets == null || dataSets.isEmpty() || dataSets[0].isEmptyOrHidden()) return
        try {
            // The series must be built and stored first, because generateLabelValue takes the
            // slice arcs from plotSeries.shapeList by index.
            val plotSeries = generatePlotSeries(chart)
            pieObject!!.pieSeries = plotSeries //pie series
            generateLabelValue(chart, plotSeries)
            val contentRect = chart.viewPortHandler.contentRect
            // Half of the smaller content side; for a 400 by 300 content rect this is 150.
            val radius = min(contentRect.height.toFloat() / 2, contentRect.width.toFloat() / 2)
            if(plotOptions.isOuterRingEnabled) {
                // Absolute and slice angle are both maxAngle, so the ring covers the whole sweep
                // as a band from the full radius to 95% of it (150 down to 142.5 for radius 150).
                val outerRing = generateArcShape(
                    Point(contentRect.center.x, contentRect.center.y),
                    plotOptions.maxAngle, plotOptions.maxAngle,
                    radius, 0.95f * radius)
                outerRing.isInnerArcEnabled = true
                // Uses the same rotation as the slices so the ring lines up with them when
                // maxAngle is less than a full turn.
                outerRing.startAngle = plotOptions.rotationAngle
                // A ringColor that is not an RgbColor throws here; the catch logs it, and the
                // inner ring, center text and center circle are then skipped.
                outerRing.color = plotOptions.ringColor as RgbColor
                // Only the outer ring is made translucent; the inner ring keeps the shape's
                // default alpha.
                outerRing.alpha = .3
                pieObject.outerRing = outerRing
            }
            if(plotOptions.isInnerRingEnabled) {
                // A band 5% of the radius wide, lying just inside the hole; with radius 150 and
                // innerRadiusPercent 0.5 it runs from 75 down to 67.5.
                val innerRing = generateArcShape(
                    Point(contentRect.center.x, contentRect.center.y),
                    plotOptions.maxAngle, plotOptions.maxAngle,
                    radius * plotOptions.innerRadiusPercent,
                    radius * (plotOptions.innerRadiusPercent - .05f))
                innerRing.isInnerArcEnabled = true
                innerRing.startAngle = plotOptions.rotationAngle
                innerRing.color = plotOptions.ringColor as RgbColor
                pieObject.innerRing = innerRing
            }
            if(plotOptions.isDrawCenterText) {
                val centerText: TextShape
                // A plain String is drawn as single text; any other centerText value is handed
                // over as multiText with alignment and a width limit.
                if(plotOptions.centerText is String) {
                    centerText = generateCenterText(null,
                        MPPointF(contentRect.center.x.toFloat(), contentRect.center.y.toFloat()),
                        MPPointF(0f, 0f))
                    // Anchor (0.5, 0.5) centers the text on the content center.
                    centerText.anchorPoint = Point(.5, .5)
                    centerText.text = plotOptions.centerText as String
                } else {
                    // Width limit as a fraction of the diameter; 0.5 with radius 150 gives 150 px.
                    val maxWidth = plotOptions.centerSpanTextBoundPercent * radius * 2
                    //get center span text
                    centerText = generateCenterText(null,
                        MPPointF(contentRect.center.x.toFloat(), contentRect.center.y.toFloat()),
                        MPPointF(0f, 0f))
                    centerText.anchorPoint = Point(.5, .5)
                    centerText.multiText = plotOptions.centerText
                    centerText.align = plotOptions.centerSpanTextAlignment
                    centerText.maxWidth = maxWidth
                }
                centerText.font = plotOptions.centerTextFont
                centerText.color = plotOptions.centerTextColor.toRgb()
                centerText.fontSizeInDp = plotOptions.centerTextSizeInDp
                pieObject.centerText = centerText
            }
            if(plotOptions.isCenterCircleEnabled) {
                // Shadows the outer radius; with radius 150 and centerCircleRadiusPercent 0.4 the
                // circle has radius 60.
                val radius = radius * plotOptions.centerCircleRadiusPercent
                // Inner radius 0 makes a full disc, and rounding maxAngle gives a whole-degree
                // sweep, so 359.6 becomes 360.
                val centerCircle = generateArcShape(
                    Point(contentRect.center.x, contentRect.center.y),
                    round(plotOptions.maxAngle), round(plotOptions.maxAngle), radius, 0f)
                centerCircle.color = plotOptions.centerCircleColor as RgbColor
                centerCircle.startAngle = plotOptions.rotationAngle
                centerCircle.strokeWidth = plotOptions.strokeWidth
                centerCircle.strokeColor = plotOptions.strokeColor.toRgb()
                centerCircle.strokeAlpha = plotOptions.strokeAlpha
                // A stroke is added only when a positive stroke width is configured; otherwise the
                // circle is fill only.
                centerCircle.style = if (plotOptions.strokeWidth > 0f)
                    AbstractShape.Style.FILL_AND_STROKE else AbstractShape.Style.FILL
                pieObject.centerCircle = centerCircle
            }
        } catch (e: Exception) {
            // Only the message is logged; shapes already assigned to pieObject before the failure
            // are kept.
            Logger.error("generating pie series", e.message ?: "")
        }
    }

    //region Label Value

    private fun generateLabelValue(chart: ZChart, plotSeries: PlotSeries) {
        // Collects every leader line and text shape for all entries; it is attached to
        // plotSeries.subShapes as a whole.
        val labelShapes = arrayListOf<IShape>()
        val data = chart.data!!
        val plotOptions = chart.plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions
        val contentRect = chart.viewPortHandler.contentRect

        var radius = PieHelper.getRadius(chart)
        // Same 95% factor that generatePlotSeries applies to the slice radius, so leader lines
        // meet the outer edge of the arcs.
        radius *= 0.95f

        val dataSets = data.dataSets!!

        var dataSet: DataSet? = null

        // No break, so with several pie data sets the last one is used; isTextWithinArc stops at
        // the first one instead.
        for (tempDataSet in dataSets) {
            if (tempDataSet.chartType == ChartType.PIE)
                dataSet = tempDataSet
        }

        val drawEntryLabels = plotOptions.drawEntryLabels
        // Reads the draw-values flag from the data set at index 0, whatever its chart type.
        val drawValues = chart.data!!.getDataSetByIndex(0)!!.isDrawValuesEnabled

        var lastX = 0f
        var lastY = 0f
        var rightYTaken = false
        var leftYTaken = false
        // Height of a sample string in the value font serves as the height of one label row.
        var textHeight = PlatformUtils.getTextHeight("Check", dataSet!!.valueTextSize, dataSet.valueFont!!, chart.canvas)
        val isXOutside = plotOptions.xValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE
        val isYOutside = plotOptions.yValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE

        // When both label and value sit outside, each entry stacks two lines, so one row needs
        // twice the height.
        if (drawEntryLabels && drawValues && isXOutside && isYOutside)
            textHeight *= 2

        // Vertical space available for label rows; with contentHeight 600 and contentTop 20 it is
        // 580.
        val half = (chart.viewPortHandler.contentHeight()
                - chart.viewPortHandler.contentTop()).toFloat()

        // Rows that fit in that space; 580 / 20 gives 29 rows, and maxLabelCountEven becomes 14,
        // the share for each quadrant of a side.
        val maxLabelCount = (half / textHeight).toInt()
        val maxLabelCountEven = maxLabelCount / 2

        // Buckets by middle angle in screen degrees (0 at the right, 90 straight down):
        // tempLeftTopData holds (270,360], tempLeftBottomData (0,90], tempRightData (90,180] and
        // tempLeftData (180,270].
        var tempRightData = ArrayList<Entry>()
        var tempLeftData = ArrayList<Entry>()
        var tempLeftTopData = ArrayList<Entry>()
        var tempLeftBottomData = ArrayList<Entry>()
        val tempData = ArrayList<Entry>()

        // Counts visible entries, including those with null or NaN values, so it matches the slot
        // indexes of drawAngles and absoluteAngles.
        var visibleIndex = 0
        // detect overlapping outside labels and group the entries by quadrant
        for (tempDataIndex in 0 until dataSet.entryCount) {
            val entry = dataSet.getEntryForIndex(tempDataIndex)!!
            val xValue = chart.dataInfo.getX(entry)
            val yValue = chart.dataInfo.getY(entry)
            // Hidden entries have no angle slot, so they are skipped without advancing the index.
            if (!entry.isVisible) continue
            if (xValue.isNullOrNan() || yValue.isNullOrNan()) {
                visibleIndex++
                continue
            }
            val angle = getEntryMiddleAngle(visibleIndex, plotOptions)
            val rad = (angle * CommonUtils.FDEG2RAD).toDouble()
            // Point on the slice's outer edge at the middle angle; it stands in for the label's
            // position in the overlap test.
            val centerX = (contentRect.center.x + cos(rad).toFloat() * radius).toFloat()
            val centerY = (contentRect.center.y + sin(rad).toFloat() * radius).toFloat()
            // lastY still 0 means no position has been recorded yet, so the first entry only
            // records its point.
            if (lastY != 0f) {
                // On the side where successive labels move downward the next y must be at least
                // one row below lastY; on the other side it must be one row above. For example,
                // with a row of 20, lastY 100 and centerY 110 on the downward side, 120 > 110
                // counts as an overlap.
                val overlaps = if (plotOptions.maxAngle >= 0f && (angle <= 90 || angle >= 270))
                    lastY + textHeight > centerY
                else if (plotOptions.maxAngle < 0f && !(angle <= 90) && !(angle >= 270))
                    lastY + textHeight > centerY
                else
                    lastY - textHeight < centerY
                // Entries with middle angle in (90,270) set rightYTaken; the others set
                // leftYTaken. In both cases the previous point must lie on the same side of the
                // center.
                if (!(angle <= 90) && !(angle >= 270)) {
                    // On overlap the last point is not moved, so the next entry is compared with
                    // the last one that did not overlap.
                    if (overlaps && lastX < contentRect.center.x)
                        rightYTaken = true
                    else {
                        lastX = centerX
                        lastY = centerY
                    }
                } else {
                    if (overlaps && lastX > contentRect.center.x)
                        leftYTaken = true
                    else {
                        lastX = centerX
                        lastY = centerY
                    }
                }
            } else {
                lastX = centerX
                lastY = centerY
            }
            if (angle > 270 && angle <= 360)
                tempLeftTopData.add(entry)
            if (angle > 0 && angle <= 90)
                tempLeftBottomData.add(entry)
            if (angle > 90 && angle <= 180)
                tempRightData.add(entry)
            if (angle > 180 && angle <= 270)
                tempLeftData.add(entry)
            visibleIndex++
        }

        // Label totals per half, taken before any trimming: leftCount covers angles in (270,360]
        // and (0,90], rightCount covers (90,180] and (180,270].
        val leftCount = tempLeftTopData.size + tempLeftBottomData.size
        val rightCount = tempRightData.size + tempLeftData.size

        val maxLabelCountF = maxLabelCount.toFloat()
        // Default row height and angular step per label slot; 580 / 29 = 20 px and 180 / 29 ≈ 6.2
        // degrees.
        var swCurrent = (half / maxLabelCountF)
        var swProcess = 180f / maxLabelCountF
        var leftSwCurrent = swCurrent
        var leftSwProcess = swProcess
        // Once labels on the (270,90) half overlap, that half's two quadrants are balanced to
        // about maxLabelCountEven each and trimmed with finalQuadEntries.
        if (leftYTaken) {
            if (tempLeftTopData.size > maxLabelCountEven && tempLeftBottomData.size < maxLabelCountEven) {
                // Moves as many of the last top entries (those nearest 360) into the front of the
                // bottom list as the bottom has room for. With 20 top entries, 5 bottom entries
                // and a limit of 14, the index is min(9, 6) = 6, giving 14 and 11.
                val index = min(maxLabelCountEven - tempLeftBottomData.size, tempLeftTopData.size - maxLabelCountEven)
                tempLeftBottomData.addAll(0, tempLeftTopData.subList(tempLeftTopData.size - index, tempLeftTopData.size))
                tempLeftTopData.subList(tempLeftTopData.size - index, tempLeftTopData.size).clear()
                tempLeftTopData = finalQuadEntries(tempLeftTopData, maxLabelCountEven)
            } else if (tempLeftBottomData.size > maxLabelCountEven && tempLeftTopData.size < maxLabelCountEven) {
                // Mirror case: the first bottom entries (those nearest 0) move to the end of the
                // top list.
                val index = min(maxLabelCountEven - tempLeftTopData.size, tempLeftBottomData.size - maxLabelCountEven)
                tempLeftTopData.addAll(tempLeftBottomData.subList(0, index))
                tempLeftBottomData.subList(0, index).clear()
                tempLeftBottomData = finalQuadEntries(tempLeftBottomData, maxLabelCountEven)
            } else if (tempLeftTopData.size >= maxLabelCountEven && tempLeftBottomData.size >= maxLabelCountEven) {
                tempLeftTopData = finalQuadEntries(tempLeftTopData, maxLabelCountEven)
                tempLeftBottomData = finalQuadEntries(tempLeftBottomData, maxLabelCountEven)
            }
            // If every label of this half fits, the rows are spread evenly over it instead; 10
            // labels in 580 px give 58 px rows and 18 degree steps.
            if (leftCount <= maxLabelCount) {
                leftSwProcess = 180f / leftCount.toFloat()
                leftSwCurrent = half / leftCount.toFloat()
            }
        }
        // Same balancing for the (90,270) half, driven by rightYTaken and its own row height and
        // step.
        if (rightYTaken) {
            if (tempLeftData.size > maxLabelCountEven && tempRightData.size < maxLabelCountEven) {
                // The first entries of tempLeftData, those just past 180, move to the end of
                // tempRightData.
                val index = min(maxLabelCountEven - tempRightData.size, tempLeftData.size - maxLabelCountEven)
                tempRightData.addAll(tempRightData.size, tempLeftData.subList(0, index))
                tempLeftData.subList(0, index).clear()
                tempLeftData = finalQuadEntries(tempLeftData, maxLabelCountEven)
            } else if (tempRightData.size > maxLabelCountEven && tempLeftData.size < maxLabelCountEven) {
                val index = min(maxLabelCountEven - tempLeftData.size, tempRightData.size - maxLabelCountEven)
                tempLeftData.addAll(0, tempRightData.subList(tempRightData.size - index, tempRightData.size))
                tempRightData.subList(tempRightData.size - index, tempRightData.size).clear()
                tempRightData = finalQuadEntries(tempRightData, maxLabelCountEven)
            } else if (tempLeftData.size >= maxLabelCountEven && tempRightData.size >= maxLabelCountEven) {
                tempLeftData = finalQuadEntries(tempLeftData, maxLabelCountEven)
                tempRightData = finalQuadEntries(tempRightData, maxLabelCountEven)
            }
            if (rightCount <= maxLabelCount) {
                swProcess = 180f / rightCount.toFloat()
                swCurrent = half / rightCount.toFloat()
            }
        }

        /*central data starts*/
        tempData.addAll(tempLeftTopData)
        // The order of this combined list is not used; it serves only for the contains check that
        // decides which entries get a label.
        tempData.addAll(tempLeftBottomData)
        tempData.addAll(tempRightData)
        tempData.addAll(tempLeftData)

        // Fraction of the radius at which the leader line starts inside the slice;
        // valueLinePart2Length sets the horizontal tail as a fraction of the radius.
        val shortenEntryPercent = plotOptions.valueLinePart1OffsetPercentage
        val shortenValuePercent = plotOptions.valueLinePart2Length
        // With a hole, the start point is measured across the ring from the inner radius. With
        // radius 142.5, inner radius 60 and 0.8 this gives 82.5 * 0.8 + 60 = 126; without a hole
        // it is 0.8 * 142.5 = 114.
        val extraSpace = if (plotOptions.innerRadiusPercent > 0f)
            (radius - PieHelper.getInnerRadius(chart)) * shortenEntryPercent + PieHelper.getInnerRadius(chart) else radius * shortenEntryPercent

        val dataSize = dataSet.entryCount
        // mRight and mLeft count the labels placed so far on each half and pick the row slot. _si
        // indexes the arcs in plotSeries.shapeList, and iterateCount is the angle slot.
        var mRight = 0
        var mLeft = 0
        var _si = 0
        var iterateCount = 0

        (0 until dataSize).forEach {
            val index = it
            val entry = dataSet.getEntryForIndex(index)!!
            val xValue = chart.dataInfo.getX(entry)
            val yValue = chart.dataInfo.getY(entry)
            // Hidden entries have neither an angle slot nor an arc, so no counter moves.
            if (!entry.isVisible) return@forEach
            // Null or NaN entries own an angle slot but generatePlotSeries made no arc for them,
            // so only iterateCount advances.
            if (xValue.isNullOrNan() || yValue.isNullOrNan()) {
                iterateCount++
                return@forEach
            }
            // Entries dropped by the trimming above get no label. iterateCount and _si still
            // advance for them, so they keep matching the slot index of the remaining entries.
            if (!tempData.contains(entry)) {
                iterateCount++
                _si++
                return@forEach
            }

            // Post-increment: this entry uses the current slot and the next entry gets the
            // following one.
            val angle = getEntryMiddleAngle(iterateCount++, plotOptions)
            val rad = (angle * CommonUtils.FDEG2RAD).toDouble()
            // Start of the leader line, inside the slice at the extraSpace distance.
            val centerXIn = (contentRect.center.x + cos(rad).toFloat() * extraSpace).toFloat()
            val centerYIn = (contentRect.center.y + sin(rad).toFloat() * extraSpace).toFloat()
            val valueLength = radius * shortenValuePercent
            // Tail length scales with |sin|, so labels near the top or bottom get long tails and
            // those near 0 or 180 degrees short ones; with a length of 30 at 45 degrees it is
            // about 21.2.
            var pv = abs(sin(rad).toFloat()) * valueLength
            // By default the elbow sits on the slice edge at the middle angle.
            var distCentered = (contentRect.center.x + cos(rad).toFloat() * radius).toFloat()
            var valueY = (contentRect.center.y + sin(rad).toFloat() * radius).toFloat()

            if (angle > 270f || angle < 90f) {
                if (leftYTaken) {
                    // In overlap mode the label ignores its slice position and takes row mRight.
                    // Its y is contentTop + row * height + half a row; with row height 58,
                    // contentTop 20 and mRight 2 that is 20 + 116 + 29 = 165.
                    val valueVal = 270f + leftSwProcess * mRight
                    pv = valueLength * abs(sin((valueVal * CommonUtils.FDEG2RAD).toDouble()).toFloat())
                    // The elbow's x is taken from the middle of this row's angular step on the
                    // rim, so elbows follow the rows around the circle.
                    distCentered = (contentRect.center.x + cos(((valueVal + leftSwProcess / 2) * CommonUtils.FDEG2RAD).toDouble()).toFloat() * radius).toFloat()
                    valueY = (chart.viewPortHandler.contentTop() + leftSwCurrent * mRight + leftSwCurrent / 2).toFloat()
                }
                // On this half the tail runs to the right of the elbow.
                val valueX = distCentered + pv
                mRight++

                if (isXOutside || isYOutside) {
                    // The text starts 10 px beyond the tail end; align 0.0 anchors its left edge
                    // there, so it grows away from the pie.
                    createOuterLabelValue(entry, centerXIn, centerYIn, distCentered, valueY, valueX, valueY, valueX + 10, 0.0, chart, labelShapes)
                }

                if (!(isXOutside && isYOutside)) {
                    //draw value inside with line cutting
                    val halfRadius = (radius + PieHelper.getInnerRadius(chart)) / 2
                    val cValX = (contentRect.center.x + cos(rad).toFloat() * halfRadius).toFloat()
                    val cValY = (contentRect.center.y + halfRadius * sin(rad).toFloat()).toFloat()

                    // Takes the arc of this entry, which relies on shapeList holding one arc per
                    // visible non-null entry in data set order.
                    val arcShape = plotSeries.shapeList[_si++] as ArcShape
                    createInnerLabelValue(entry, cValX, cValY, chart, labelShapes, contentRect, arcShape)
                }
            } else {
                /* draw values from left side*/
                if (rightYTaken) {
                    // Rows on this half count upward from the bottom, and the angle steps back
                    // from 270 degrees.
                    val value = 270f - swProcess * mLeft
                    pv = valueLength * abs(sin((value * CommonUtils.FDEG2RAD).toDouble()).toFloat())
                    distCentered = (contentRect.center.x + cos(((value - swProcess / 2) * CommonUtils.FDEG2RAD).toDouble()).toFloat() * radius).toFloat()
                    // With contentBottom 620, contentTop 20, row height 58 and mLeft 0 this gives
                    // 600 - 0 - 29 = 571.
                    valueY = (chart.viewPortHandler.contentBottom() - chart.viewPortHandler.contentTop() - swCurrent * mLeft - swCurrent / 2).toFloat()
                }
                // On this half the tail runs to the left of the elbow.
                val valueX = distCentered - pv
                mLeft++

                if (isXOutside || isYOutside) {
                    // align 1.0 anchors the text's right edge 10 px left of the tail end.
                    createOuterLabelValue(entry, centerXIn, centerYIn, distCentered, valueY, valueX, valueY, valueX - 10, 1.0, chart, labelShapes)
                }

                if (!(isXOutside && isYOutside)) {
                    //draw value inside with line cutting
                    val halfRadius = (radius + PieHelper.getInnerRadius(chart)) / 2
                    val cValX = (contentRect.center.x + cos(rad).toFloat() * halfRadius).toFloat()
                    val cValY = (contentRect.center.y + halfRadius * sin(rad).toFloat()).toFloat()

                    // The same shared arc index as on the other half, so _si keeps step with
                    // shapeList whichever side an entry falls on.
                    val arcShape = plotSeries.shapeList[_si++] as ArcShape

                    createInnerLabelValue(entry, cValX, cValY, chart, labelShapes, contentRect, arcShape)
                }
            }


            // The same list object is assigned on every pass; if no entry reaches this point,
            // subShapes is left as it was.
            plotSeries.subShapes = labelShapes
        }

    }

    /**
     * Middle angle of a slot in degrees: start = rotation + cumulative end angle, mid = start -
     * sweep / 2. Rotation 270, end angle 90 and sweep 90 give start 360 and mid 315. Only one wrap
     * by 360 is applied, so the result is in [0, 360] only while start stays within one turn of
     * that range.
     */
    private fun getEntryMiddleAngle( entryIndex: Int,
        pieChartOption: PiePlotOptions): Float {
        val quarterAbsAngle = pieChartOption.absoluteAngles[entryIndex]
        val quarterAngle = pieChartOption.drawAngles[entryIndex]
        val startAngle = pieChartOption.rotationAngle + quarterAbsAngle
        val middleAngle = (startAngle + (startAngle - quarterAngle)) / 2

        return when {
            middleAngle > 360 -> middleAngle - 360
            middleAngle < 0 -> middleAngle + 360
            else -> middleAngle
        }
    }

    /**
     * Points are the line start (ptx0, pty0), the elbow (ptx1, pty1) and the tail end ptx2 at the
     * elbow's height; the text goes at (ptx3, pty2). align is the horizontal anchor, 0.0 for text
     * to the right and 1.0 for text to the left.
     */
    private  fun createOuterLabelValue(pieEntry: Entry,
                                               ptx0: Float,
                                               pty0: Float,
                                               ptx1: Float,
                                               pty1: Float,
                                               ptx2: Float,
                                               pty2: Float,
                                               ptx3: Float,
                                               align: Double,
                                               chart: ZChart,
                                               subShapes: ArrayList<IShape>) {
        // Entry labels use the data-label format of the metadata's x column.
        val labelFormat = (chart.chartConfig.metaInfo.columns[chart.chartConfig.metaInfo.xColumnIndex] as ColumnInfo).currentFormatter.dataLabelsFormat
        val data = chart.data!!
        val dataSets = data.dataSets!!
        var dataSet: DataSet? = null
        var valueFormat: ValueFormat? = null
        // The last pie data set wins. If it has no y column, valueFormat stays null and values
        // fall back to toString.
        for (tempDataSet in dataSets) {
            if (tempDataSet.chartType == ChartType.PIE) {
                val yColumn = chart.metaInfo.getYColumn(getAxisIndex(tempDataSet), getColumnIndex(tempDataSet))
                if (yColumn != null)
                    valueFormat = yColumn.currentFormatter.dataLabelsFormat
                dataSet = tempDataSet
            }
        }

        val plotOption = chart.plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions
        val drawEntryLabels = plotOption.drawEntryLabels
        val drawValues = dataSet!!.isDrawValuesEnabled
        val xlabel = labelFormat.formatValue(pieEntry, chart.dataInfo.getX(pieEntry), ValueFormat.DATA_TYPE, ZDataType.ORDINAL)
        // Unlike the caller's flags, these also require labels or values to be enabled, so a
        // disabled part gets neither text nor, when both are disabled, a line.
        val isXOutside = drawEntryLabels && plotOption.xValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE
        val isYOutside = drawValues && plotOption.yValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE
        var lineHeight = PlatformUtils.getTextHeight(xlabel, dataSet.valueTextSize, dataSet.valueFont!!, chart.canvas)

        if (drawEntryLabels && drawValues && isXOutside && isYOutside)
            lineHeight *= 2

        if (isXOutside || isYOutside) {
            val valueLine = DataPathShape(ptx0, pty0)
            // Runs from the start point to the elbow, then horizontally along the elbow's y to the
            // tail end.
            valueLine.lineTo(ptx1, pty1)
            valueLine.lineTo(ptx2, pty1)
            valueLine.style = AbstractShape.Style.STROKE
            valueLine.strokeColor = plotOption.valueLineColor as RgbColor
            valueLine.strokeWidth = plotOption.valueLineWidth

            subShapes.add(valueLine)
        }

        // Both texts share one point: the label is anchored at its bottom so it sits above the
        // line, and the value at its top so it sits below.
        if (isXOutside && isYOutside) {
            val xText = TextShape()
            xText.text = xlabel
            xText.fontSizeInDp = dataSet.valueTextSize
            xText.font = dataSet.valueFont!!
            xText.color = dataSet.valueTextColor as RgbColor
            xText.x = ptx3
            xText.y = pty2
            xText.anchorPoint = Point(align, 1.0)
            subShapes.add(xText)

            var valueLabel = valueFormat?.formatValue(pieEntry, chart.dataInfo.getY(pieEntry), ValueFormat.DATA_TYPE, ZDataType.LINEAR)
                ?: chart.dataInfo.getY(pieEntry).toString()
            val valueText = TextShape()
            valueText.text = valueLabel
            valueText.fontSizeInDp = dataSet.valueTextSize
            valueText.font = dataSet.valueFont!!
            valueText.color = dataSet.valueTextColor as RgbColor
            valueText.x = ptx3
            valueText.y = pty2
            valueText.anchorPoint = Point(align, 0.0)
            subShapes.add(valueText)

        } else if (isXOutside) {
            val xText = TextShape()
            xText.text = xlabel
            xText.fontSizeInDp = dataSet.valueTextSize
            xText.font = dataSet.valueFont!!
            xText.color = dataSet.valueTextColor as RgbColor
            xText.x = ptx3
            xText.y = pty2
            // A single label is centered vertically on the line.
            xText.anchorPoint = Point(align, 0.5)
            subShapes.add(xText)
        } else if (isYOutside) {
            val valueText1 = TextShape()
            var valueLabel = valueFormat?.formatValue(pieEntry, chart.dataInfo.getY(pieEntry), ValueFormat.DATA_TYPE, ZDataType.LINEAR)
                ?: chart.dataInfo.getY(pieEntry).toString()
            valueText1.text = valueLabel
            valueText1.fontSizeInDp = dataSet.valueTextSize
            valueText1.font = dataSet.valueFont!!
            valueText1.color = dataSet.valueTextColor as RgbColor
            valueText1.x = ptx3
            // Moves the value half a line below the line's height; with a 16 px line it drops 8
            // px.
            valueText1.y = pty2 - (0f) + (lineHeight / 2)
            valueText1.anchorPoint = Point(align, 0.5)
            subShapes.add(valueText1)
        }

    }

    /**
     * ptx0 and pty0 are the point halfway across the ring at the slice's middle angle; circleBox
     * is used only for its center.
     */
    private fun createInnerLabelValue(pieEntry: Entry,
                                              ptx0: Float,
                                              pty0: Float,
                                              chart: ZChart,
                                              subShapes: ArrayList<IShape>,
                                              circleBox: Rect,
                                              arcShape: ArcShape) {

        val labelFormat = (chart.chartConfig.metaInfo.columns[chart.chartConfig.metaInfo.xColumnIndex] as ColumnInfo).currentFormatter.dataLabelsFormat
        val data = chart.data!!
        val dataSets = data.dataSets!!
        var dataSet: DataSet? = null
        var valueFormat: ValueFormat? = null
        for (tempDataSet in dataSets) {
            if (tempDataSet.chartType == ChartType.PIE) {
                val yColumn = chart.metaInfo.getYColumn(getAxisIndex(tempDataSet), getColumnIndex(tempDataSet))
                if (yColumn != null)
                    valueFormat = yColumn.currentFormatter.dataLabelsFormat
                dataSet = tempDataSet
            }
        }

        val plotOption = chart.plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions

        val drawEntryLabels = plotOption.drawEntryLabels
        val isXInside = drawEntryLabels && plotOption.xValuePosition == PiePlotOptions.ValuePosition.INSIDE_SLICE
        val drawValues = dataSet!!.isDrawValuesEnabled
        val isYInside = drawValues && plotOption.yValuePosition == PiePlotOptions.ValuePosition.INSIDE_SLICE
        val xLabel = labelFormat.formatValue(pieEntry, chart.dataInfo.getX(pieEntry), ValueFormat.DATA_TYPE, ZDataType.ORDINAL)
        val yValue = chart.dataInfo.getY(pieEntry)

        // Label above and value below the same point; each is added only if its own box fits
        // inside the slice, so one can show without the other.
        if (isXInside && isYInside) {
            //draw value inside with line cutting
            val xText = TextShape()
            xText.text = xLabel
            xText.fontSizeInDp = dataSet.valueTextSize
            xText.font = dataSet.valueFont!!
            xText.color = dataSet.valueTextColor as RgbColor
            xText.x = ptx0
            xText.y = pty0 - (0f)
            xText.anchorPoint = Point(0.5, 1.0)
            if (isTextWithinArc(ptx0, pty0 - (0f), circleBox, arcShape, xText.text, plotOption, chart)) subShapes.add(xText)


           val  valueLabel = valueFormat?.formatValue(pieEntry, yValue, ValueFormat.DATA_TYPE, ZDataType.LINEAR) ?: yValue.toString()
            val valueText = TextShape()
            valueText.align = TextShape.Align.CENTER
            valueText.text = valueLabel
            valueText.fontSizeInDp = dataSet.valueTextSize
            valueText.font = dataSet.valueFont!!
            valueText.color = dataSet.valueTextColor as RgbColor
            valueText.x = ptx0
            valueText.y = pty0 - (0f)
            valueText.anchorPoint = Point(0.5, 0.0)
            if (isTextWithinArc(ptx0, pty0 - (0f), circleBox, arcShape, valueText.text, plotOption, chart))
                subShapes.add(valueText)

        } else if (isXInside) {
            //draw value inside with line cutting
            val xText = TextShape()
            xText.align = TextShape.Align.CENTER
            xText.text = xLabel
            xText.fontSizeInDp = dataSet.valueTextSize
            xText.font = dataSet.valueFont!!
            xText.color = dataSet.valueTextColor as RgbColor
            xText.x = ptx0
            xText.y = pty0
            xText.anchorPoint = Point(0.5, 0.5)
            // A single label is centered on the point before the fit test.
            if (isTextWithinArc(ptx0, pty0 + (0f), circleBox, arcShape, xText.text, plotOption, chart)) subShapes.add(xText)
        } else if (isYInside) {
            val tValue = yValue
            val valueLabel = valueFormat?.formatValue(pieEntry, tValue, ValueFormat.DATA_TYPE, ZDataType.LINEAR) ?: tValue.toString()
            val valueText = TextShape()
            valueText.align = TextShape.Align.CENTER
            valueText.text = valueLabel
            valueText.fontSizeInDp = dataSet.valueTextSize
            valueText.font = dataSet.valueFont!!
            valueText.color = dataSet.valueTextColor as RgbColor
            valueText.x = ptx0
            valueText.y = pty0
            valueText.anchorPoint = Point(0.5, 0.5)
            if (isTextWithinArc(ptx0, pty0 + (0f), circleBox, arcShape, valueText.text, plotOption, chart)) subShapes.add(valueText)
        }


    }

    /**
     * Checks that a text box stays within the slice's angular span. The box spans x ± width/2 and
     * runs from pty0 up to pty0 - height. For width 40 and height 14 at (200, 300) the corners are
     * (220,300), (220,286), (180,286) and (180,300). Each corner is turned into an angle around
     * the center and tested with PieHelper.isAngleWithinArc; distance from the center is not
     * checked.
     */
    private fun isTextWithinArc(ptx0: Float,
                                pty0: Float,
                                circleBox: Rect,
                                arcShape: ArcShape,
                                formattedValue: String,
                                plotOption: PiePlotOptions,
                                chart: ZChart): Boolean {
        val absoluteAngle =  arcShape.absoluteAngle
        val sliceAngle = arcShape.sliceAngle
        var dataSet: DataSet? = null
        // Takes the first pie data set, unlike the label builders, which take the last one.
        for (tempDataSet in chart.data!!.dataSets!!) {
            if (tempDataSet.chartType == ChartType.PIE) {
                dataSet = tempDataSet
                break
            }
        }
        // Without a pie data set no text counts as fitting, so no inner label is added.
        if (dataSet == null) return false
        // The text size is converted with getPx before measuring, so width and height are in the
        // same units as the point coordinates.
        val textWidth = PlatformUtils.getTextWidth(formattedValue, getPx(dataSet.valueTextSize), dataSet.valueFont!!, chart.canvas)
        val textHeight = PlatformUtils.getTextHeight(formattedValue, getPx(dataSet.valueTextSize), dataSet.valueFont!!, chart.canvas)


        val angle1 = getAngleOfPoint(ptx0 + textWidth / 2, pty0, circleBox.center.x.toFloat(), circleBox.center.y.toFloat())
        val angle2 = getAngleOfPoint(ptx0 + textWidth / 2, pty0 - textHeight, circleBox.center.x.toFloat(), circleBox.center.y.toFloat())
        val angle3 = getAngleOfPoint(ptx0 - textWidth / 2, pty0 - textHeight, circleBox.center.x.toFloat(), circleBox.center.y.toFloat())
        val angle4 = getAngleOfPoint(ptx0 - textWidth / 2, pty0, circleBox.center.x.toFloat(), circleBox.center.y.toFloat())

        val compAngle1 = PieHelper.isAngleWithinArc(angle1, plotOption.rotationAngle, absoluteAngle, sliceAngle)
        val compAngle2 = PieHelper.isAngleWithinArc(angle2, plotOption.rotationAngle, absoluteAngle, sliceAngle)
        val compAngle3 = PieHelper.isAngleWithinArc(angle3, plotOption.rotationAngle, absoluteAngle, sliceAngle)
        val compAngle4 = PieHelper.isAngleWithinArc(angle4, plotOption.rotationAngle, absoluteAngle, sliceAngle)

        return compAngle1 && compAngle2 && compAngle3 && compAngle4
    }

    /**
     * Screen angle of p1 around p2 in degrees, shifted into [0, 360): a point straight below gives
     * 90, straight left gives 180, straight above gives 270.
     */
    private fun getAngleOfPoint(p1x: Float, p1y: Float, p2x: Float, p2y: Float): Float {
        val resultAngle = Math.atan2((p1y - p2y).toDouble(),
            (p1x - p2x).toDouble()) * 180 / Math.PI

        return ((resultAngle + 360) % 360).toFloat()
    }

    /**
     * Keeps the first ceil(interval/2) and the last floor(interval/2) entries and drops the
     * middle. With 20 entries and interval 14 it keeps indexes 0–6 and 13–19; with interval 5 it
     * keeps the first 3 and the last 2. Each caller passes a list with at least interval entries.
     */
    private fun finalQuadEntries(quadEntries: ArrayList<Entry>, interval: Int): ArrayList<Entry> {
        val finalEntries = ArrayList<Entry>()
        for (x in 0 until ceil(interval / 2f).toInt()) {
            finalEntries.add(quadEntries[x])
        }

        for (x in (quadEntries.size - floor(interval / 2f).toInt()) until quadEntries.size) {
            finalEntries.add(quadEntries[x])
        }

        return finalEntries
    }

    //endregion
    /**
     * generate pie series
     */
    fun generatePlotSeries(chart: ZChart): PlotSeries {
        val plotSeries = PlotSeries()
        val valueShapes = arrayListOf<IShape>()
        // Despite the name, this list gets one ArcShape per drawn slice and becomes shapeList.
        val labelShapes = mutableListOf<IShape>()
        val pieOption = chart.plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions
        val contentRect = chart.viewPortHandler.contentRect

        val data = chart.data!!
        val entryCount = data.visibleEntryCount

        // drawAngles holds each slot's sweep and is passed as sliceAngle; absoluteAngles holds the
        // cumulative end angle.
        val startAngle = pieOption.drawAngles
        val absoluteAngles = pieOption.absoluteAngles
        // Arcs are drawn at 95% of this radius, the same factor generateLabelValue uses.
        val radius = PieHelper.getRadius(chart)
        val rotationAngle = pieOption.rotationAngle

        val dataSets = chart.data!!.dataSets!!

        var dataSet: DataSet? = null

        // The last pie data set provides the slices.
        for (tempDataSet in dataSets) {
            if (tempDataSet.chartType == ChartType.PIE)
                dataSet = tempDataSet
        }
        // Without a pie data set an empty series is returned and nothing is highlighted.
        if (dataSet == null) return PlotSeries()
        // atStart is called before any per-arc highlight call and atEnd after the loop, bracketing
        // the whole pass.
        var highlightPlotManager = chart.getPlotHighlighter(ChartType.PIE)
        if (highlightPlotManager != null) highlightPlotManager.atStart()
        val lastSelectedEntries = chart.lastSelectedEntries
        // Highlighting runs only when there is a previous selection and the highlighter exists and
        // is enabled.
        val highlightEnabled = lastSelectedEntries != null && highlightPlotManager?.isEnabled ?: false

        val renderer: IShapeRenderer? = dataSet.dataSetOption?.shapeRenderer

        val labelFormat = (chart.chartConfig.metaInfo.columns[chart.chartConfig.metaInfo.xColumnIndex] as ColumnInfo).currentFormatter.dataLabelsFormat
        // Slot index into the angle arrays; it advances for null or NaN entries but not for hidden
        // ones, matching calcAnglesForPieData.
        var labelCounter = 0
        for (index in 0 until dataSet.entryCount) {
            val entry = dataSet.getEntryForIndex(index)!!
            val xValue = chart.dataInfo.getX(entry)
            val yValue = chart.dataInfo.getY(entry)
            if (!entry.isVisible) continue
            if (xValue.isNullOrNan() || yValue.isNullOrNan()) {
                labelCounter += 1
                continue
            }

            // The arc spans from its cumulative end angle back by its sweep, from 95% of the
            // radius down to the inner radius.
            val pieShape = generateArcShape(Point(contentRect.center.x, contentRect.center.y),
                absoluteAngles[labelCounter], startAngle[labelCounter], radius * 0.95f,
                PieHelper.getInnerRadius(chart))
            val color = chart.getColor(dataSet, entry)
            pieShape.color = color as RgbColor
            pieShape.gradient = pieOption.gradient
            pieShape.label = labelFormat.formatValue(entry, xValue, ValueFormat.DATA_TYPE, ZDataType.ORDINAL)
            pieShape.value = yValue
            pieShape.startAngle = rotationAngle
            pieShape.data = entry
            // Any nonzero hole size turns on the inner edge, making the slice a ring segment.
            pieShape.isInnerArcEnabled = pieOption.innerRadiusPercent != 0f
            pieShape.sliceSpace = pieOption.sliceSpaceInPx
            pieShape.strokeWidth = pieOption.strokeWidth
            pieShape.strokeColor = pieOption.strokeColor.toRgb()
            pieShape.strokeAlpha = pieOption.strokeAlpha
            pieShape.style = if (pieOption.strokeWidth > 0f)
                AbstractShape.Style.FILL_AND_STROKE else AbstractShape.Style.FILL
            pieShape.cornerRadiusInDp = pieOption.cornerRadiusInDp
            renderer?.let {
                pieShape.shapeRenderer = it
            }
            // When highlighting is active, every arc gets exactly one of the two calls, depending
            // on whether its entry is in the last selection.
            if (highlightEnabled) {
                if (lastSelectedEntries!!.contains(entry))
                    highlightPlotManager!!.highlightEntry(pieShape)
                else
                    highlightPlotManager!!.deHighlightEntry(pieShape)
            }
            labelShapes.add(pieShape)
            labelCounter += 1
        }

        if (highlightPlotManager != null)
            highlightPlotManager.atEnd()
        // Arcs are stored in data set order, one per visible entry with values; generateLabelValue
        // relies on this order for _si.
        plotSeries.shapeList = labelShapes
        return plotSeries
    }

    //region label

    fun generateArcShape(center: Point?, absoluteAngle: Float, sliceAngle: Float, radius: Float, innerRadius: Float): ArcShape {
        val arcShape = ArcShape()
        arcShape.absoluteAngle = absoluteAngle
        arcShape.sliceAngle = sliceAngle
        // A null center leaves the arc's default center coordinates.
        if (center != null) {
            arcShape.centerX = center.x.toFloat()
            arcShape.centerY = center.y.toFloat()
        }
        arcShape.radius = radius
        arcShape.innerArcRadius = innerRadius
        return arcShape
    }

    /**
     * Adds labels to a single arc, placing them from the arc's own geometry instead of the row
     * layout of generateLabelValue. The result replaces the arc's subShapes.
     */
    fun generateValueLabels(shape: ArcShape, textSize: Float, textColor: Int, chart: ZChart) {
        val plotOption = chart.plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions

        // The draw-values flag comes from the data set at index 0.
        val drawValues = chart.data!!.getDataSetByIndex(0)!!.isDrawValuesEnabled
        val drawEntryLabels = plotOption.drawEntryLabels

        if (!(drawValues || drawEntryLabels)) return

        val labelList = arrayListOf<IShape>()

        val xPosition = plotOption.xValuePosition
        val yPosition = plotOption.yValuePosition

        val xOutside = xPosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE
        val yOutside = yPosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE

        // With one part inside and one outside, both builders run; each draws only its own part.
        if (xOutside || yOutside)
            createOuterValuesForArc(shape, textSize, textColor, chart, labelList)

        if (!(xOutside && yOutside))
            createInnerValuesForArc(shape, textSize, textColor, chart, labelList)

        shape.subShapes = labelList
    }

    private fun createInnerValuesForArc(shape: ArcShape,
                                                textSizeInDp: Float,
                                                textColor: Int,
                                                chart: ZChart,
                                                subShapes: ArrayList<IShape>) {
        val plotOption = chart.plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions

        // An arc without a label gets no inside text.
        if (shape.label == null) return

        // Set only when a pie data set exists; the branch that reads its font throws if none was
        // found.
        lateinit var pieSet: DataSet

        var valueFormat: ValueFormat? = null
        for (tempDataSet in chart.data!!.dataSets!!) {
            if (tempDataSet.chartType == ChartType.PIE) {
                val yColumn = chart.metaInfo.getYColumn(getAxisIndex(tempDataSet), getColumnIndex(tempDataSet))
                if (yColumn != null)
                    valueFormat = yColumn.currentFormatter.dataLabelsFormat
                pieSet = tempDataSet
            }
        }
        val entry = shape.data as Entry
        val yValue = shape.value
        val valueLabel = valueFormat?.formatValue(entry, yValue, ValueFormat.DATA_TYPE, ZDataType.LINEAR) ?: yValue.toString()
        val drawEntryLabels = plotOption.drawEntryLabels
        val xInside = drawEntryLabels && plotOption.xValuePosition == PiePlotOptions.ValuePosition.INSIDE_SLICE
        val drawValues = chart.data!!.getDataSetByIndex(0)!!.isDrawValuesEnabled
        val yInside = drawValues && plotOption.yValuePosition == PiePlotOptions.ValuePosition.INSIDE_SLICE

        // Branch order matters: the combined case is checked first, and a value inside wins over a
        // label-only case.
        when {
            xInside && yInside -> {
                val xLabel = generateText(shape, null)
                xLabel.text = shape.label
                xLabel.align = TextShape.Align.CENTER
                xLabel.fontSizeInDp = textSizeInDp
                xLabel.color = textColor as RgbColor
                val textHeight = PlatformUtils.getTextHeight(xLabel.text, getPx(xLabel.fontSizeInDp), pieSet.valueFont!!, chart.canvas)
                // The value goes one text height plus a 10 px gap below the label; with a 14 px
                // height that is 24 px lower.
                val valueLabelShape = generateTextShapeOnPoint(null, xLabel.x,
                    xLabel.y + textHeight + 10/*gap*/)
                valueLabelShape.text = valueLabel
                valueLabelShape.align = TextShape.Align.CENTER
                valueLabelShape.fontSizeInDp = textSizeInDp
                valueLabelShape.color = textColor as RgbColor
                subShapes.add(xLabel)
                subShapes.add(valueLabelShape)
            }
            yInside -> {
                val xLabel = generateText(shape, null)
                xLabel.align = TextShape.Align.CENTER
                xLabel.text = valueLabel
                xLabel.fontSizeInDp = textSizeInDp
                xLabel.color = textColor as RgbColor
                subShapes.add(xLabel)
            }
            xInside -> {
                val xLabel = generateText(shape, null)
                xLabel.text = shape.label
                xLabel.align = TextShape.Align.CENTER
                xLabel.fontSizeInDp = textSizeInDp
                xLabel.color = textColor as RgbColor
                subShapes.add(xLabel)
            }
        }
    }

    private fun createOuterValuesForArc(shape: ArcShape,
                                                textSizeInDp: Float,
                                                textColor: Int,
                                                chart: ZChart,
                                                subShapes: ArrayList<IShape>) {
        val plotOption = chart.plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions

        if (shape.label == null) return

        lateinit var pieSet: DataSet

        var valueFormat: ValueFormat? = null
        for (tempDataSet in chart.data!!.dataSets!!) {
            if (tempDataSet.chartType == ChartType.PIE) {
                val yColumn = chart.metaInfo.getYColumn(getAxisIndex(tempDataSet), getColumnIndex(tempDataSet))
                if (yColumn != null)
                    valueFormat = yColumn.currentFormatter.dataLabelsFormat
                pieSet = tempDataSet
            }
        }
        val entry = shape.data as Entry
        val yValue = shape.value
        val valueLabel = valueFormat?.formatValue(entry, yValue, ValueFormat.DATA_TYPE, ZDataType.LINEAR) ?: yValue.toString()
        val drawEntryLabels = plotOption.drawEntryLabels
        val drawValues = chart.data!!.getDataSetByIndex(0)!!.isDrawValuesEnabled
        val xOutside = drawEntryLabels && plotOption.xValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE
        val yOutside = drawValues && plotOption.yValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE
        // Middle angle of the slice, used below to choose the text side.
        val angle = PieHelper.getMidAngle(shape)

        var xLabel: TextShape? = null
        var valueLabelShape: TextShape? = null
        var liner: DataPathShape? = null
        if (xOutside || yOutside) {
            // The leader line takes the text color, and its element at index 2 provides the anchor
            // point for the texts.
            liner = generateValueLine(shape, chart)
            liner.color = textColor as RgbColor
            subShapes.add(liner)
        }

        when {
            xOutside && yOutside -> {
                val point = liner!!.listOfPath[2] as DataPathShape.LinePathObject
                xLabel = generateTextShapeOnPoint(null, point.x, point.y)
                xLabel.text = shape.label
                xLabel.fontSizeInDp = textSizeInDp
                xLabel.color = textColor as RgbColor
                val textHeight = PlatformUtils.getTextHeight(xLabel.text, xLabel.fontSizeInDp, pieSet.valueFont!!, chart.canvas)
                valueLabelShape = generateTextShapeOnPoint(null, xLabel.x, xLabel.y)
                // The value is moved down one text height so it sits under the label.
                valueLabelShape.y = valueLabelShape.y + textHeight
                valueLabelShape.text = valueLabel
                valueLabelShape.color = textColor as RgbColor
                valueLabelShape.fontSizeInDp = textSizeInDp
                val gap = 10
                // On the right half (angles up to 90 or from 270) texts are left-aligned and moved
                // 10 px right; on the left half they are right-aligned and moved 10 px left.
                if (angle <= 90 || angle >= 270) {
                    xLabel.align = TextShape.Align.LEFT
                    xLabel.x = xLabel.x + gap
                    valueLabelShape.align = TextShape.Align.LEFT
                    valueLabelShape.x = valueLabelShape.x + gap
                } else {
                    xLabel.align = TextShape.Align.RIGHT
                    xLabel.x = xLabel.x - gap
                    valueLabelShape.align = TextShape.Align.RIGHT
                    valueLabelShape.x = valueLabelShape.x - gap
                }

            }
            xOutside -> {
                if (!drawEntryLabels) return
                val textHeight = PlatformUtils.getTextHeight(shape.label, getPx(textSizeInDp), pieSet.valueFont!!, chart.canvas)
                val point = liner!!.listOfPath[2] as DataPathShape.LinePathObject
                xLabel = generateTextShapeOnPoint(null, point.x,
                    point.y + textHeight / 2)
                xLabel.text = shape.label
                xLabel.fontSizeInDp = textSizeInDp
                xLabel.color = textColor as RgbColor
                if (angle <= 90 || angle >= 270) {
                    xLabel.align = TextShape.Align.LEFT
                    xLabel.x = xLabel.x + 10
                } else {
                    xLabel.align = TextShape.Align.RIGHT
                    xLabel.x = xLabel.x - 10
                }
            }
            yOutside -> {
                if (!chart.data!!.getDataSetByIndex(0)!!.isDrawValuesEnabled) return
                val textHeight = PlatformUtils.getTextHeight(valueLabel, getPx(textSizeInDp), pieSet.valueFont!!, chart.canvas)
                val point = liner!!.listOfPath[2] as DataPathShape.LinePathObject
                // A lone value is raised by its full height above the anchor point.
                valueLabelShape = generateTextShapeOnPoint(null, point.x,
                    point.y - textHeight)
                valueLabelShape.text = valueLabel
                valueLabelShape.fontSizeInDp = textSizeInDp
                valueLabelShape.color = textColor as RgbColor
                if (angle <= 90 || angle >= 270) {
                    valueLabelShape.align = TextShape.Align.LEFT
                    valueLabelShape.x = valueLabelShape.x + 10
                } else {
                    valueLabelShape.align = TextShape.Align.RIGHT
                    valueLabelShape.x = valueLabelShape.x - 10
                }
            }
        }
        // Texts are appended after the line, so the line comes first in the list.
        if (xLabel != null)
            subShapes.add(xLabel)
        if (valueLabelShape != null)
            subShapes.add(valueLabelShape)
    }

    /**
     * Places text at the slice's middle angle. The distance is radius - innerArcRadius * 0.6 when
     * a hole is enabled (100 and 50 give 70); otherwise it is 60% of the radius (60 for radius
     * 100).
     */
    fun generateText(shape: ArcShape, textShape: TextShape?): TextShape {
        val r = if (shape.isInnerArcEnabled) {
            shape.radius - shape.innerArcRadius * 0.6f
        } else {
            shape.radius * 0.6f
        }
        val a = PieHelper.getMidAngle(shape)
        val rad = (a * CommonUtils.FDEG2RAD).toDouble()
        val x = shape.centerX + cos(rad).toFloat() * r
        val y = shape.centerY + r * sin(rad).toFloat()

        return generateTextShapeOnPoint(textShape, x, y)
    }

    /**
     * A null offset counts as zero.
     */
    fun generateCenterText(shape: TextShape?, center: MPPointF, offset: MPPointF?): TextShape {
        val x = center.x + (offset?.x ?: 0f)
        val y = center.y + (offset?.y ?: 0f)

        return generateTextShapeOnPoint(shape, x, y)
    }

    /**
     * Sets the position on the given shape if one is passed, otherwise on a new one, and returns
     * it.
     */
    fun generateTextShapeOnPoint(textShape: TextShape?, x: Float, y: Float): TextShape {
        val generateText = textShape ?: TextShape()
        generateText.x = x
        generateText.y = y
        return generateText
    }

    /**
     * Builds a three-point leader line for an arc. It starts 70% of the way across the ring at the
     * middle angle, goes to the outer edge, then runs horizontally by 0.3 * radius * |sin|. With
     * radius 100, no hole and 45 degrees it goes from 70 to 100 from the center, then about 21.2
     * px sideways.
     */
    fun generateValueLine(shape: ArcShape, chart: ZChart): DataPathShape {
        @Suppress("UNUSED_VARIABLE")
        val plotOption = chart.plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions?

        @Suppress("UNUSED_VARIABLE")
        val absoluteAngle = shape.absoluteAngle
        @Suppress("UNUSED_VARIABLE")
        val startAngle =  shape.startAngle
        @Suppress("UNUSED_VARIABLE")
        val sliceAngle = shape.sliceAngle

        val angle = PieHelper.getMidAngle(shape)
        val r2 = (CommonUtils.FDEG2RAD * angle).toDouble()
        val cosValue = cos(r2).toFloat()
        val sinValue = sin(r2).toFloat()
        val radius = shape.radius
        val indent1 = if (shape.isInnerArcEnabled) {
            (radius - shape.innerArcRadius) * 0.7f + shape.innerArcRadius
        } else {
            radius * 0.7f
        }
        val indent2 = radius * 0.3f
        val x1 = indent1 * cosValue + shape.centerX
        val y1 = indent1 * sinValue + shape.centerY
        val length2 = indent2 * abs(sin(r2).toFloat())
        val x2 = cosValue * radius + shape.centerX
        val y2 = sinValue * radius + shape.centerY

        // The tail runs right on the right half and left on the left half, so it points away from
        // the pie.
        val x3 = if (angle <= 90  || angle >= 270) {
            x2 + length2
        } else {
            x2 - length2
        }

        val dataLine = DataPathShape(x1, y1)
        dataLine.lineTo(x2, y2)
        dataLine.lineTo(x3, y2)
        dataLine.style = AbstractShape.Style.STROKE
        // Fixed 2 px stroke; no color is set here.
        dataLine.strokeWidth = 2f
        return dataLine
    }

    //endregion
    //region pie

    fun getRadius(chart: ZChart): Float {
        // Half the smaller content side, the same value generatePlotShapes uses for rings.
        val contentRect = chart.viewPortHandler.contentRect
        return min(contentRect.width / 2.0, contentRect.height / 2.0).toFloat()
    }

    /**
     * Sums |y| over the visible entries of the first pie data set, skipping entries whose x or y
     * is null or NaN. Any y that is not a Double counts as 1, so 3.0, -2.0 and an Int give 6.
     * Returns 0 when there is no pie data set.
     */
    fun getYValueSum(chart: ZChart): Float {
        var yValueSum = 0f

        val data = chart.data!!
        val dataSets = data.getDataSetByType(ChartType.PIE) ?: return 0f
        val dataSet = dataSets[0]

        for (j in 0 until dataSet.entryCount) {
            val entry = dataSet.getEntryForIndex(j)!!
            val yValue = chart.dataInfo.getY(entry)
            if (yValue == null || !entry.isVisible || chart.dataInfo.isXNullOrNan(entry) || yValue.isNullOrNan()) continue
            yValueSum += abs(yValue as? Double ?: 1.0).toFloat()
        }
        return yValueSum
    }

    /**
     * Converts a value to a sweep: value / sum * maxAngle, with NaN treated as 0; 3 of 6 over 360
     * gives 180.
     */
    private fun calcAngle(value: Double, yValueSum: Double, mMaxAngle: Double): Float {
        return ((if (value.isNaN()) 0.0 else value) / yValueSum * mMaxAngle).toFloat()
    }

    /**
     * Straight-line distance from the point to chart.centerOffsets, built from the absolute x and
     * y differences.
     */
    fun distanceToCenter(chart: ZChart, x: Float, y: Float): Float {
        val c = chart.centerOffsets

        val dist: Float

        val xDist = if (x > c.x)
            x - c.x.toFloat()
        else
            c.x.toFloat() - x

        val yDist = if (y > c.y)
            y - c.y.toFloat()
        else
            c.y.toFloat() - y

        // pythagoras
        dist = sqrt(Math.pow(xDist.toDouble(), 2.0) + Math
            .pow(yDist.toDouble(), 2.0)).toFloat()

        return dist
    }

    /**
     * Angle of a point around chart.centerOffsets in the screen convention of this object (90
     * below the center, 180 left, 270 above). A point straight right gives 360, not 0, so results
     * lie in (0, 360]. A point exactly at the center divides 0 by 0, giving NaN.
     */
    fun getAngleForPoint(chart: ZChart, x: Float, y: Float): Float {
        val mAnchor = chart.centerOffsets

        val tx = x - mAnchor.x
        val ty = y - mAnchor.y
        val length = sqrt(tx * tx + ty * ty)
        // acos of ty/length measures the angle from straight down; the mirror for points right of
        // center and the +90 shift then turn it into the screen angle.
        val r = acos(ty / length)

        var angle = CommonUtils.radToDegrees(r.toFloat())

        if (x > mAnchor.x)
            angle = 360f - angle

        angle += 90f

        // neutralize overflow
        if (angle > 360f)
            angle -= 360f

        return angle
    }

    /**
     * Fills drawAngles and absoluteAngles with one slot per visible entry and optionally enforces
     * a minimum sweep. The arrays are reallocated when their size differs from the visible count,
     * otherwise zeroed in place, so slots skipped below stay 0. All pie data sets are iterated,
     * but the size and the y sum come from the first one.
     */
    fun calcAnglesForPieData(chart: ZChart) {
        val data = chart.data!!
        val plotOption = chart.plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions
        val dataSets = data.getDataSetByType(ChartType.PIE)
        val dataSet = dataSets[0]
        val entryCount = dataSet.visibleEntryCount //minus hidden items

        if (plotOption.drawAngles.size != entryCount) plotOption.drawAngles = FloatArray(entryCount)
        else for (i in 0 until entryCount) plotOption.drawAngles[i] = 0f
        if (plotOption.absoluteAngles.size != entryCount) plotOption.absoluteAngles = FloatArray(entryCount)
        else for (i in 0 until entryCount) plotOption.absoluteAngles[i] = 0f

        val yValueSum = getYValueSum(chart)

        var cnt = 0
        var offset = 0f
        var diff = 0f

        // Minimum sweeps apply only when a minimum is set and every slot at that minimum still
        // fits; 5 slots at 20 degrees need 100, which fits within 360.
        var needsScaleBack = plotOption.minAngleForSlices != 0f && entryCount * plotOption.minAngleForSlices <= plotOption
            .maxAngle

        val minAngles = FloatArray(entryCount)

        for (setIndex in dataSets.indices) {
            val set = dataSets[setIndex]
            val entries = set.entryCount
            for (j in 0 until entries) {
                val entry = set.getEntryForIndex(j)
                if (entry == null || !entry.isVisible) continue

                // An entry with a null x or y still takes an index slot and advances cnt, but its
                // slice angle stays 0 from the reset above and its absolute angle repeats the previous
                // one. This keeps drawAngles and absoluteAngles indexed the same way as labelCounter
                // and visibleIndex elsewhere.
                if (chart.dataInfo.isXNullOrNan(entry) || chart.dataInfo.getY(entry).isNullOrNan()) {
                    if (cnt > 0) plotOption.absoluteAngles[cnt] = plotOption.absoluteAngles[cnt - 1]
                    cnt++
                    continue
                }

                val y =  chart.dataInfo.getY(set.getEntryForIndex(j))
                // Uses the same |y| and non-Double-as-1 conversion as getYValueSum, so the sweeps
                // add up to maxAngle.
                val value = calcAngle(abs(y as? Double ?: 1.0), yValueSum.toDouble(), plotOption.maxAngle.toDouble())

                // Slices below the minimum are raised to it and offset collects the added degrees;
                // larger slices keep their value and diff collects their excess over the minimum.
                if (needsScaleBack) {
                    val temp = value - plotOption.minAngleForSlices
                    if (temp <= 0) {
                        minAngles[cnt] = plotOption.minAngleForSlices
                        offset += -temp
                    } else {
                        minAngles[cnt] = value
                        diff += temp
                    }
                }

                // The unadjusted sweep is stored first; if scaling applies, minAngles replaces the
                // array afterwards.
                plotOption.drawAngles[cnt] = value

                if (cnt == 0)
                    plotOption.absoluteAngles[cnt] = plotOption.drawAngles[cnt]
                else
                    plotOption.absoluteAngles[cnt] = plotOption.absoluteAngles[cnt - 1] + plotOption.drawAngles[cnt]


                cnt++
            }
        }

        if (needsScaleBack) {
            for (i in 0 until entryCount) {
                // Each slice gives back a share of offset in proportion to its excess. With a
                // minimum of 20 and sweeps 10, 150 and 200, offset is 10 and diff is 310, giving
                // 20, 150 - 130/310*10 ≈ 145.81 and 200 - 180/310*10 ≈ 194.19, which total 360.
                minAngles[i] = minAngles[i] -  (minAngles[i]- plotOption.minAngleForSlices)/diff*offset
                if (i == 0)
                    plotOption.absoluteAngles[0] = minAngles[0]
                else
                    plotOption.absoluteAngles[i] = plotOption.absoluteAngles[i - 1] + minAngles[i]
            }
            // Replaces the sweep array with the adjusted values, which absoluteAngles now
            // accumulates.
            plotOption.drawAngles = minAngles
        }

    }

    /**
     * The same middle-angle formula as getEntryMiddleAngle, read from an arc whose startAngle
     * holds the rotation. Rotation 270, end angle 90 and sweep 90 give 315.
     */
    fun getMidAngle(shape: ArcShape): Float {
        val absoluteAngle = shape.absoluteAngle
        val startAngle = shape.startAngle
        val sliceAngle = shape.sliceAngle
        val start = startAngle + absoluteAngle
        val mid = (start + (start - sliceAngle)) / 2
        if (mid > 360f) {
            return mid - 360f
        }
        return if (mid < 0) mid + 360f else mid
    }

    /**
     * Maps a screen angle to a data set entry index. The angle is made relative to the rotation,
     * then the first slot whose cumulative end angle exceeds it is found. With ends [90, 200, 360]
     * and 150, slot 1 matches, and the index of the second visible entry is returned. Returns -1
     * when no slot matches.
     */
    fun getEntryIndexForAngle(chart: ZChart, angle: Float): Int {
        val plotOption = chart.plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions

        val a = Utils.getNormalizedAngle(angle - plotOption.rotationAngle)

        val data = chart.data!!
        val dataSets = data.getDataSetByType(ChartType.PIE)
        val dataSet = dataSets[0]
        var index = -1
        for (i in plotOption.absoluteAngles.indices) {
            // Slots with a negative cumulative angle are skipped in the search.
            if (plotOption.absoluteAngles[i] < 0) continue
            if (plotOption.absoluteAngles[i] > a) {
                index = i
                break
            }
        }
        if (index == -1) return -1
        var cnt = -1
        val entryCount = dataSet.entryCount
        // Counts visible entries, including null-valued ones, the same way calcAnglesForPieData
        // assigns slots, so slot index and entry index line up.
        for (i in 0 until entryCount) {
            val entry = dataSet.getEntryForIndex(i)!!
            if (!entry.isVisible) continue
            cnt++
            if (cnt == index) return i
        }
        return -1
    }

    //endregion
}
