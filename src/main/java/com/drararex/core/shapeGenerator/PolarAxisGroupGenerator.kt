/*
 * Builds the drawable shapes for an axis laid out around a circular chart: the axis line or
 * outline, tick labels, radial grid lines, major and minor tick marks, and an enclosing bound.
 * generateAxisGroup is the entry point; it checks the axis config flags and calls the matching
 * generators, storing their results in one AxisObject. Every generator takes the same centre from
 * the middle of the viewport's content rect and a radius from PieHelper, and turns each axis entry
 * into an angle in degrees with the axis scale's getRange. The orient (TOP or LEFT, through
 * isTickLabelOuter) decides whether labels and marks sit beyond the outer radius or inside the
 * inner radius.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.axis.AxisHelper
import com.drararex.core.color.RgbColor
import com.drararex.core.components.AxisBase
import com.drararex.core.components.ZAxis
import com.drararex.core.configs.AxisConfig
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.AxisObject
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.LineShape
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.FSize
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.viz.ZChart

import io.dorlelio.geom.Point

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * A stateless singleton: every function computes its shapes only from the chart and axis it is
 * given.
 */
object PolarAxisGroupGenerator {
    /**
     * Each part is built only when its draw flag is set and otherwise keeps the AxisObject
     * default, but the bound is always computed.
     */
    fun generateAxisGroup(chart: ZChart, axis: ZAxis): AxisObject {
        val axisObject = AxisObject()
        if (axis.configs.drawAxisLine) {
            axisObject.axisLine = generateAxisLine(chart, axis)
        }

        if (axis.configs.drawAxisTick) {
            axisObject.tickLabelShapes = generateTextShapeForAxisLabels(chart, axis).toMutableList()
        }

        if (axis.configs.drawGridLine) {
            axisObject.gridLineShapes = generateGridLineShapes(chart, axis).toMutableList()
        }

        if (axis.configs.drawTickMark) {
            axisObject.tickMarkShapes = generateTickMarkShapes(chart, axis)
        }

        if (axis.configs.drawMinorTickMark) {
            axisObject.minorTickMarkShapes = generateMinorTickMarkShapes(chart, axis)
        }

        axisObject.data = axis
        axisObject.bound = calcAxisBound(axis, chart)

        return axisObject
    }

    fun generateAxisLine(chart: ZChart, axis: AxisBase): DataPathShape {
        val axisLineShape = DataPathShape()
        val viewPortHandler = chart.viewPortHandler
        val polarScale = axis.zScale

        // With no scale, or with drawing or the axis disabled, an empty path is returned so that
        // callers never get null.
        if (polarScale == null || !axis.configs.drawAxisLine || !axis.configs.enabled) {
            return axisLineShape
        }

        val radius = PieHelper.getRadius(chart)
        val center = MPPointF.getInstance(
            viewPortHandler.contentRect.centerX.toFloat(),
            viewPortHandler.contentRect.centerY.toFloat()
        )

        // Any axis other than the chart's x axis is drawn as an arc between the angles of its
        // domain ends: on the outer radius when labels sit outside, and on the inner radius
        // otherwise.
        if (axis != chart.xAxis) {
            var startAngle = polarScale.getRange(axis.minDomain)
            var endAngle = polarScale.getRange(axis.maxDomain)

            val arcRadius: Float
            if (axis.isTickLabelOuter()) {
                arcRadius = PieHelper.getRadius(chart)
            } else {
                arcRadius = PieHelper.getInnerRadius(chart)
            }
            val arcBound = RectBound(
                center.x - arcRadius, center.y - arcRadius, center.x + arcRadius, center.y + arcRadius
            )

            // A sweep of exactly 360 in either direction (for example 90 to -270) becomes a full
            // clockwise circle. Any other sweep becomes an arc starting at startAngle with sweep
            // end minus start, so the sign of that difference sets the direction.
            if (abs(startAngle - endAngle) == 360.0) {
                axisLineShape.addCircle(center.x, center.y, arcRadius, DataPathShape.CirclePathObject.Direction.CW)
            } else {
                axisLineShape.arcTo(arcBound, startAngle, endAngle - startAngle)
            }
        } else {
            // The x axis becomes a closed polygon with one vertex per entry at the outer radius.
            // The first vertex starts the path and close joins the last vertex back to it.
            var isFirst = true
            for (i in axis.axisEntries.indices) {
                val axisVal = axis.axisEntries[i]
                val startAngle = polarScale.getRange(axisVal)
                MPPointF.getInstance()
                val point = CommonUtils.getPosition(center, radius, startAngle.toFloat())
                if (isFirst) {
                    axisLineShape.moveTo(point.x, point.y)
                    isFirst = false
                } else {
                    axisLineShape.lineTo(point.x, point.y)
                }
            }
            axisLineShape.close()
        }

        // The configured color is cast to RgbColor, so any other color type throws
        // ClassCastException; the same color is used for both fill and stroke.
        axisLineShape.color = axis.configs.axisLineColor as RgbColor
        axisLineShape.strokeColor = axis.configs.axisLineColor as RgbColor
        axisLineShape.strokeAlpha = axis.configs.axisLineColor.alpha
        axisLineShape.strokeWidth = axis.configs.axisLineWidth.toFloat()
        axisLineShape.style = AbstractShape.Style.STROKE
        axisLineShape.data = axis
        axisLineShape.dashEffectValues = axis.configs.axisLineDashEffectValues

        return axisLineShape
    }

    /**
     * A public entry point that delegates to the private builder, so callers outside this object
     * can make a single grid line for an angle they already have.
     */
    fun generateGridLineShapeForVal(
        center: MPPointF,
        radius: Float,
        axis: AxisBase,
        angle: Double
    ): LineShape {
        return generateGridLineShapeAt(center, radius, axis, angle)
    }

    /**
     * A grid line is a radial segment from the centre to the point at the given radius and angle,
     * styled from the grid-line settings.
     */
    private fun generateGridLineShapeAt(
        center: MPPointF,
        radius: Float,
        axis: AxisBase,
        gridAngle: Double
    ): LineShape {
        MPPointF.getInstance()
        val position = CommonUtils.getPosition(center, radius, gridAngle.toFloat())

        val gridLine = LineShape()
        gridLine.startX = center.x
        gridLine.startY = center.y
        gridLine.endX = position.x
        gridLine.endY = position.y

        gridLine.color = axis.configs.gridLineColor as RgbColor
        gridLine.strokeWidth = axis.configs.gridLineWidth.toFloat()
        gridLine.dashEffectValues = axis.configs.gridLineDashEffectValues
        gridLine.style = AbstractShape.Style.STROKE

        return gridLine
    }

    fun generateGridLineShapes(chart: ZChart, axis: AxisBase): List<IShape> {
        val shapes = mutableListOf<IShape>()
        var line: LineShape? = LineShape()
        val viewPortHandler = chart.viewPortHandler
        // Unlike the other generators, this one throws NullPointerException when the axis has no
        // scale instead of returning an empty list.
        val polarScale = axis.zScale!!
        val radius = PieHelper.getRadius(chart)
        val center = MPPointF.getInstance(
            viewPortHandler.contentRect.centerX.toFloat(),
            viewPortHandler.contentRect.centerY.toFloat()
        )
        // One grid line is built per entry, from the centre to that entry's angle on the outer
        // radius, for category and other scales alike.
        for (i in 0 until axis.entryCount) {
            line = if (axis.isCategoryScale) {
                val axisVal = axis.axisEntries[i]
                val startAngle = polarScale.getRange(axisVal)
                generateGridLineShapeForVal(center, radius, axis, startAngle)
            } else {
                generateGridLineShapeForVal(center, radius, axis, polarScale.getRange(axis.axisEntries[i]))
            }

            line?.let {
                shapes.add(it)
            }
        }
        return shapes
    }

    /**
     * Places one label per axis entry just past the tick marks, then nudges it by the configured
     * tick offsets and picks its anchor by quadrant.
     */
    fun generateTextShapeForAxisLabels(chart: ZChart, axis: ZAxis): List<IShape> {
        val shapes = mutableListOf<IShape>()
        val viewPortHandler = chart.viewPortHandler
        var radius = PieHelper.getRadius(chart)
        val isTickLabelOuter = axis.isTickLabelOuter()

        // Inner labels are measured from the inner radius and are moved inward rather than
        // outward.
        if (!isTickLabelOuter) {
            radius = PieHelper.getInnerRadius(chart)
        }
        // With no scale, or with the axis or its ticks disabled, no labels are produced.
        val polarScale = axis.zScale ?: return shapes
        if (!axis.configs.enabled || !axis.configs.drawAxisTick) {
            return shapes
        }

        // 0.017453292f converts degrees to radians
        val rotateAngle = axis.currentRotationAngle
        var maxTickWidth = axis.configs.maxTickWidth
        // For rotated labels whose rotated height exceeds the limit, the width limit becomes
        // (maxTickWidth - |h·cos θ|) / |sin θ|. For example, a limit of 100, a height of 20 and a
        // rotation of 30° give (100 - 17.32) / 0.5 = 165.36.
        if (rotateAngle != 0f) {
            if (axis.labelRotatedHeight > maxTickWidth) {
                val tickLabelHeight = axis.labelHeight
                maxTickWidth =
                    (maxTickWidth - abs(tickLabelHeight * cos((rotateAngle * CommonUtils.FDEG2RAD).toDouble()).toFloat())) / abs(sin(
                        (rotateAngle * CommonUtils.FDEG2RAD).toDouble()
                    ).toFloat())
            }
        }

        val angles = axis.axisEntries.map { polarScale.getRange(it) }.toDoubleArray()

        // A pooled FSize that is reused as scratch space for each label's x and y offset, and
        // recycled once after the loop.
        val pointSize = FSize.getInstance(1f, 0f)
        // Labels clear whichever tick mark reaches further. For example, a major size of 6 plus an
        // offset of 2 (giving 8) against a minor size of 3 plus an offset of 1 (giving 4) yields
        // 8, so outer labels sit at radius + 8.
        val tickMarkRealSize = maxOf(
            if (axis.configs.drawTickMark) {
                axis.configs.tickMarkSizeInPx + axis.configs.tickMarkOffsetInPx
            } else {
                0f
            },
            if (axis.configs.drawMinorTickMark && axis.configs.minorTickMarkCount > 0) {
                axis.configs.minorTickMarkSizeInPx + axis.configs.minorTickMarkOffsetInPx
            } else {
                0f
            }
        )
        val center = MPPointF.getInstance(
            viewPortHandler.contentRect.centerX.toFloat(),
            viewPortHandler.contentRect.centerY.toFloat()
        )
        for (i in angles.indices) {
            val anchorPoint = Point(0.0, 0.5)
            // Kotlin's % keeps the sign of the dividend, so the angle stays within (-360, 360);
            // for example, -450 becomes -90. The ranges below therefore cover negative angles
            // separately.
            var angle = angles[i] % 360

            // Both ranges are where the sine of the angle is zero or positive, which is the half
            // where the vertical offset computed below is non-negative. Outer labels take the top
            // offset there and the bottom offset elsewhere; inner labels take the reverse.
            val tickOffset = if (angle in 0.0..180.0 || angle <= -180 && angle >= -360) {
                if (isTickLabelOuter) axis.configs.axisTickOffset.top else axis.configs.axisTickOffset.bottom
            } else {
                if (isTickLabelOuter) axis.configs.axisTickOffset.bottom else axis.configs.axisTickOffset.top
            }

            // Every angle below 90 gives -1, including all negative angles, exactly 90 gives 0,
            // and anything larger gives 1.
            val yFlag = when {
                angle < 90 -> -1
                angle == 90.0 -> 0
                else -> 1
            }

            // At the angles equivalent to 90 the vertical anchor becomes 0 (outer) or 1 (inner),
            // and at the angles equivalent to 270 it is the opposite; every other angle keeps the
            // 0.5 set above.
            if (yFlag == 0 || angle == -270.0) {
                anchorPoint.y = if (isTickLabelOuter) 0.0 else 1.0

            } else if (angle == -90.0 || angle == 270.0) {
                anchorPoint.y = if (isTickLabelOuter) 1.0 else 0.0
            }
            // The vertical part of the offset is tickOffset times the sine of the angle scaled by
            // FDEG2RAD.
            pointSize.height = (tickOffset * sin(angle * CommonUtils.FDEG2RAD)).toFloat()

            MPPointF.getInstance()
            val tempCoordinatePoint = if (isTickLabelOuter) {
                CommonUtils.getPosition(
                    center,
                    radius + tickMarkRealSize,
                    angles[i].toFloat()
                )
            } else {
                CommonUtils.getPosition(
                    center,
                    radius - tickMarkRealSize,
                    angles[i].toFloat()
                )
            }

            // The text comes from the axis formatter in AXIS_TYPE mode, using the axis data type.
            val formatLabel =
                axis.formatLabel(axis.axisEntries[i], ValueFormat.AXIS_TYPE, axis.dataType)

            val currentAxisTickLabelTextShape = TextShape()

            currentAxisTickLabelTextShape.x = tempCoordinatePoint.x
            currentAxisTickLabelTextShape.y = tempCoordinatePoint.y
            currentAxisTickLabelTextShape.anchorPoint = anchorPoint
            currentAxisTickLabelTextShape.rotationAngle = rotateAngle
            currentAxisTickLabelTextShape.maxWidth = maxTickWidth
            currentAxisTickLabelTextShape.text = formatLabel

            currentAxisTickLabelTextShape.font = axis.configs.axisTickFont
            currentAxisTickLabelTextShape.fontSizeInDp = axis.configs.axisTickFontSizeInDp
            currentAxisTickLabelTextShape.color = axis.configs.axisTickFontColor as RgbColor
            currentAxisTickLabelTextShape.label = "AXIS_TICK"

            // Horizontal anchor depends on which half of the circle the label sits on
            val xOffset = if ((angle >= 0 && yFlag < 0) ||
                (angle > 270 && angle <= 360) ||
                (angle < 0 && angle > -90) || (angle >= -360 && angle < -270)
            ) {
                // The condition picks [0, 90), (270, 360), (-90, 0) and [-360, -270). There, outer
                // labels anchor at their left edge and use the left offset, and inner labels
                // anchor at their right edge and use the right offset; the other half mirrors
                // this.
                if (isTickLabelOuter) {
                    currentAxisTickLabelTextShape.anchorPoint.x = 0.0
                    axis.configs.axisTickOffset.left
                } else {
                    currentAxisTickLabelTextShape.anchorPoint.x = 1.0
                    axis.configs.axisTickOffset.right
                }
            } else {
                if (isTickLabelOuter) {
                    currentAxisTickLabelTextShape.anchorPoint.x = 1.0
                    axis.configs.axisTickOffset.right
                } else {
                    currentAxisTickLabelTextShape.anchorPoint.x = 0.0
                    axis.configs.axisTickOffset.left
                }
            }

            // The horizontal part of the offset is xOffset times the cosine of the angle.
            pointSize.width = (xOffset * cos(angle * CommonUtils.FDEG2RAD)).toFloat()
            val absAngle = abs(angle % 180.0)

            // Labels straight up or down are centred horizontally; for example, -270 % 180 is -90,
            // whose absolute value matches.
            if (absAngle == 90.0) {
                anchorPoint.x = 0.5
            }

            // Outer labels add the offset vector, pushing them away from the centre, while inner
            // labels subtract it.
            if (isTickLabelOuter) {
                currentAxisTickLabelTextShape.x += pointSize.width
                currentAxisTickLabelTextShape.y += pointSize.height
            } else {
                currentAxisTickLabelTextShape.x -= pointSize.width
                currentAxisTickLabelTextShape.y -= pointSize.height
            }
            shapes.add(currentAxisTickLabelTextShape)
        }
        FSize.recycleInstance(pointSize)
        return shapes
    }

    /**
     * One major tick per entry, each a segment along the entry's angle that is tickMarkSizeInPx
     * long.
     */
    fun generateTickMarkShapes(chart: ZChart, axis: AxisBase): List<IShape> {
        val shapes = mutableListOf<IShape>()
        val polarScale = axis.zScale ?: return shapes

        val viewPortHandler = chart.viewPortHandler

        val centerPoint = MPPointF.getInstance(
            viewPortHandler.contentRect.centerX.toFloat(),
            viewPortHandler.contentRect.centerY.toFloat()
        )

        var radius = PieHelper.getRadius(chart) + axis.configs.tickMarkOffsetInPx
        val isTickLabelOuter = axis.isTickLabelOuter()

        // Inner ticks start far enough inside that they end one offset short of the inner radius.
        // For example, an inner radius of 50, a size of 6 and an offset of 2 make a tick from 42
        // to 48.
        if (!isTickLabelOuter) {
            radius = PieHelper.getInnerRadius(chart) - axis.configs.tickMarkSizeInPx - axis.configs.tickMarkOffsetInPx
        } else {
            radius = PieHelper.getRadius(chart) + axis.configs.tickMarkOffsetInPx
        }

        for (i in 0 until axis.entryCount) {
            val axisVal = axis.axisEntries[i]
            val angle = polarScale.getRange(axisVal)

            shapes.add(generateTickMarkShapeAt(centerPoint, radius, axis, angle))
        }

        return shapes
    }

    /**
     * Splits the gap between each pair of neighbouring entries into minorTickMarkCount + 1 equal
     * angular segments and puts a tick at each inner boundary.
     */
    fun generateMinorTickMarkShapes(chart: ZChart, axis: AxisBase): List<IShape> {
        val shapes = mutableListOf<IShape>()

        val viewPortHandler = chart.viewPortHandler
        val radius = PieHelper.getRadius(chart)
        val centerPoint = MPPointF.getInstance(
            viewPortHandler.contentRect.centerX.toFloat(),
            viewPortHandler.contentRect.centerY.toFloat()
        )
        val minorTickMarkCount = axis.configs.minorTickMarkCount
        val minorTickMarkSegmentCount = minorTickMarkCount + 1

        val polarScale = axis.zScale ?: return shapes

        // For a linear scale, the gap is the absolute angular width of one interval starting from
        // the first domain value; for any other scale, it is the scale's step.
        val segmentAngleX =
            when {

                polarScale.polarLinearScale != null -> {
                    val startAngle = polarScale.domain.first() as Double
                    val endAngle = startAngle + axis.interval
                    abs(polarScale.getRange(endAngle) - polarScale.getRange(polarScale.domain.first()))
                }

                else -> polarScale.step
            }

        // Clockwise scales step forward and all others step backward. For example, a 30° gap with
        // 2 minor ticks gives 3 segments, so the ticks sit at +10 and +20, or at -10 and -20.
        val calcFactor =
            if (polarScale.polarLinearScale?.isClockWiseDirection() == true || polarScale.polarPointScale?.isClockWiseDirection() == true) {
                1f
            } else {
                -1f
            }
        val segmentAngle = (segmentAngleX / minorTickMarkSegmentCount * calcFactor).toFloat()

        val isTickLabelOuter = axis.isTickLabelOuter()
        var startRadius = radius + axis.configs.minorTickMarkOffsetInPx

        if (!isTickLabelOuter) {
            startRadius =
                PieHelper.getInnerRadius(chart) - axis.configs.minorTickMarkSizeInPx - axis.configs.minorTickMarkOffsetInPx
        }

        // The loop stops before the last entry, so there are no minor ticks after it, and none at
        // all with fewer than two entries. With a count of 0 the inner loop is empty.
        for (i in 0 until axis.entryCount - 1) {
            var startAngle = polarScale.getRange(axis.axisEntries[i])

            for (j in 1 until minorTickMarkSegmentCount) {
                startAngle += segmentAngle

                MPPointF.getInstance()
                val angle = startAngle.toFloat()
                val startPoint = CommonUtils.getPosition(
                    centerPoint,
                    startRadius,
                    angle,
                )

                val endPoint = CommonUtils.getPosition(
                    startPoint,
                    axis.configs.minorTickMarkSizeInPx,
                    angle
                )

                val minorTickMarkShape = LineShape()
                minorTickMarkShape.startX = startPoint.x
                minorTickMarkShape.startY = startPoint.y
                minorTickMarkShape.endX = endPoint.x
                minorTickMarkShape.endY = endPoint.y
                minorTickMarkShape.color = axis.configs.minorTickMarkColor as RgbColor
                minorTickMarkShape.strokeWidth = axis.configs.minorTickMarkWidth
                minorTickMarkShape.style = AbstractShape.Style.STROKE

                shapes.add(minorTickMarkShape)
            }
        }

        return shapes
    }

    /**
     * The segment starts at radius along gridAngle and extends a further tickMarkSizeInPx along
     * the same angle.
     */
    private fun generateTickMarkShapeAt(
        center: MPPointF,
        radius: Float,
        axis: AxisBase,
        gridAngle: Double
    ): LineShape {
        MPPointF.getInstance()
        val startPoint = CommonUtils.getPosition(
            center,
            radius,
            gridAngle.toFloat()
        )

        val endPoint =
            CommonUtils.getPosition(startPoint, axis.configs.tickMarkSizeInPx, gridAngle.toFloat())

        val mark = LineShape()
        mark.startX = startPoint.x
        mark.startY = startPoint.y
        mark.endX = endPoint.x
        mark.endY = endPoint.y
        mark.color = axis.configs.tickMarkColor as RgbColor
        mark.strokeWidth = axis.configs.tickMarkWidth
        mark.style = AbstractShape.Style.STROKE

        return mark
    }

    /**
     * Only the TOP and LEFT orients count as outer; any other orient places labels and marks
     * inside the inner radius.
     */
    private fun AxisBase.isTickLabelOuter() =
        this.configs.orient == AxisConfig.ZAxisOrient.TOP || this.configs.orient == AxisConfig.ZAxisOrient.LEFT

    /**
     * Expands the content rect on each side by the space the tick labels need. For example, a left
     * edge of 0 and a right edge of 400 with a width offset of 30 become -30 and 430. The cast
     * throws if the axis is not a ZAxis.
     */
    fun calcAxisBound(axis: AxisBase, chart: ZChart): RectBound {
        val zAxis = axis as ZAxis
        val requiredTickLabelWidthOffset = AxisHelper.getRequiredTickLabelWidthOffset(zAxis)
        val requiredTickLabelHeightOffset = AxisHelper.getRequiredTickLabelHeightOffset(zAxis)
        val contentRect = chart.viewPortHandler.contentRect
        return RectBound().also {
            it.left = (contentRect.left - requiredTickLabelWidthOffset).toFloat()
            it.top = (contentRect.top - requiredTickLabelHeightOffset).toFloat()
            it.right = (contentRect.right + requiredTickLabelWidthOffset).toFloat()
            it.bottom = (contentRect.bottom + requiredTickLabelHeightOffset).toFloat()
        }
    }
}
