/*
 * Turns one chart axis and its configuration into drawable shapes: axis line, tick labels, tick
 * marks, grid lines, title, limit lines and a baseline. generateAxisGroup is the entry point. It
 * reads the config flags, calls the matching generator for each part and collects the results in
 * an AxisObject that also carries the axis. Each generator maps axis entries or values through the
 * axis's zScale to a pixel position along the axis. It takes the position across the axis from the
 * viewport's content rectangle, shifted by axisOffset where used. TOP and BOTTOM axes put values
 * on x; LEFT and RIGHT put them on y.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.axis.AxisHelper
import com.drararex.core.color.RgbColor
import com.drararex.core.components.AxisBase
import com.drararex.core.components.LimitLine
import com.drararex.core.components.ZAxis
import com.drararex.core.configs.AxisConfig
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.AxisObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.LineShape
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.FSize
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.Utils
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getPx

import io.dorlelio.geom.Point

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlin.math.sin

/**
 * Every function reads positions from chart.viewPortHandler when it is called, so shapes reflect
 * the content rectangle and axis offsets at that moment and must be regenerated after either
 * changes.
 */
object ZAxisGroupGenerator {

    private val TEXT_SIZE = FSize.getInstance(0f, 0f)
    private val TEXT_RSIZE = FSize.getInstance(0f, 0f)
    /**
     * Each part is built only when its flag is set, so parts left off keep whatever default
     * AxisObject gives them. Grid lines need both drawAxisTick and drawGridLine, while tick labels
     * need either drawAxisTick or drawMinMaxTick.
     */
    fun generateAxisGroup(chart: ZChart, axis: ZAxis): AxisObject {
        val axisObject = AxisObject()
        if (axis.configs.drawAxisLine)
            axisObject.axisLine = generateAxisLine(axis, chart)
        if (axis.configs.drawAxisTick || axis.configs.drawMinMaxTick)
            // A null result from the generator (axis disabled) leaves tickLabelShapes null rather
            // than an empty list.
            axisObject.tickLabelShapes = generateTextShapeForAxisLabels(chart, axis)?.toMutableList()
        if (axis.configs.drawAxisTick && axis.configs.drawGridLine)
            axisObject.gridLineShapes = generateGridLineShapeForAxis(chart, axis).toMutableList()
        if (axis.configs.drawAxisTitle)
            axisObject.axisTitle = generateAxisTitle(axis, chart)
        if (axis.configs.drawTickMark)
            axisObject.tickMarkShapes = generateTickMarkShapes(chart, axis)
        // Limit lines are assigned only when at least one enabled line fell inside the content
        // area, so a set that lies entirely out of range leaves limitLineShapes unset.
        if (axis.configs.limitLines != null && axis.configs.limitLines!!.isNotEmpty() ) {
            val limitlineShapes = generateLimitLineShape(chart, axis)
            if(limitlineShapes.isNotEmpty()) {
                axisObject.limitLineShapes = limitlineShapes.toMutableList()
            }
        }
        // The baseline is drawn only when it exists, has a positive line width and showLine is on.
        // generateBaseLineShape relies on this null check because it dereferences baseLine with
        // !!.
        if(axis.configs.baseLine != null
            && axis.configs.baseLine!!.lineWidth >0) {
            if(axis.configs.baseLine!!.showLine) {
                axisObject.baseLine = generateBaseLineShape(chart, axis)
            }
        }
        axisObject.data = axis
        return axisObject
    }

    /**
     * Builds one line across the whole content area at the position zScale gives for
     * baseLine.value. For TOP and BOTTOM axes that value lies on x, so the line is vertical
     * despite the name baseLineY; for LEFT and RIGHT it is horizontal. Both zScale and baseLine
     * must be non-null or the !! throws.
     */
    fun generateBaseLineShape(chart:ZChart,axis:ZAxis):IShape{
        val lineShape = LineShape()
        val config     = axis.configs
        val handler     = chart.viewPortHandler
        val zScale     = axis.zScale!!
        val baseLine = config.baseLine!!
        val baseLineY  = zScale.getRange(baseLine.value).toFloat()
        if(config.orient == AxisConfig.ZAxisOrient.TOP || config.orient == AxisConfig.ZAxisOrient.BOTTOM) {
            lineShape.startX = baseLineY
            lineShape.endX = baseLineY
            lineShape.startY = handler.contentTop().toFloat()
            lineShape.endY = handler.contentBottom().toFloat()
        }
        else{
            lineShape.startY = baseLineY
            lineShape.endY = baseLineY
            lineShape.startX = handler.contentLeft().toFloat()
            lineShape.endX = handler.contentRight().toFloat()
        }
        // The cast throws ClassCastException if lineColor is any other color type; the same holds
        // for every other RgbColor cast in this object.
        lineShape.color = baseLine.lineColor as RgbColor
        lineShape.strokeWidth = baseLine.lineWidth.toFloat()
        lineShape.data = baseLine
        return  lineShape
    }
    /**
     * function to compute the list of grid line shapes for the axis
     */
    fun generateGridLineShapeForAxis(chart: ZChart, axis: ZAxis): List<IShape>{
        val lineShapes = mutableListOf<IShape>()
        val config     = axis.configs
        // Returns an empty list when the axis is disabled or grid lines are off. Unlike tick
        // labels, every axis entry gets a line with no viewport bounds check. Each line spans the
        // full content height on a horizontal axis or the full content width on a vertical one.
        if(config.enabled && config.drawGridLine){
            val handler     = chart.viewPortHandler
            val zScale     = axis.zScale!!
            for(index in axis.axisEntries){
                val range      = zScale.getRange(index).toFloat()
                val lineShape  = LineShape()
                if(config.orient == AxisConfig.ZAxisOrient.TOP || config.orient == AxisConfig.ZAxisOrient.BOTTOM) {
                    lineShape.startX = range
                    lineShape.endX = range
                    lineShape.startY = handler.contentTop().toFloat()
                    lineShape.endY = handler.contentBottom().toFloat()
                }
                else{
                    lineShape.startY = range
                    lineShape.endY = range
                    lineShape.startX = handler.contentLeft().toFloat()
                    lineShape.endX = handler.contentRight().toFloat()
                }
                lineShape.color = config.gridLineColor as RgbColor
                lineShape.strokeWidth = config.gridLineWidth.toFloat()
                lineShape.dashEffectValues = config.gridLineDashEffectValues
                // The entry value is stored as data so each grid line can be traced back to its
                // tick.
                lineShape.data = index
                lineShapes.add(lineShape)
            }
        }
        return lineShapes
    }



    /**
     * Computes the placement shared by all limit lines on this axis, then builds one shape per
     * enabled line. currentPos is the axis position across the plot. labelOffset is the outward
     * gap taken from axisTickOffset, negative for LEFT and TOP so it moves away from the plot. The
     * anchor pins the label edge nearest the axis.
     */
    fun generateLimitLineShape(chart: ZChart, axis: ZAxis): List<IShape> {
        val limitLineShapes = mutableListOf<IShape>()
        val orient = axis.configs.orient
        val axisTickOffset = axis.configs.axisTickOffset


        val viewPortHandler = chart.viewPortHandler


        var currentPos: Float
        var labelOffset: Float = 0.00f
        var anchorPoint: MPPointF
        if (axis.configs.orient.isVertical) {
            if (orient == AxisConfig.ZAxisOrient.LEFT) {
                // LEFT starts from offsetLeft() plus axisOffset, while RIGHT, TOP and BOTTOM start
                // from the matching content edge.
                currentPos = (viewPortHandler.offsetLeft() + axis.axisOffset).toFloat()
                labelOffset = -axisTickOffset.right
                anchorPoint = MPPointF(1f ,0.5f)

            } else {
                currentPos = (viewPortHandler.contentRight() + axis.axisOffset).toFloat()
                labelOffset = axisTickOffset.left
                anchorPoint = MPPointF(0f ,0.5f)
            }
        } else {
            if (orient == AxisConfig.ZAxisOrient.TOP) {
                currentPos = (viewPortHandler.contentTop() + axis.axisOffset).toFloat()
                labelOffset = -axisTickOffset.bottom
                anchorPoint = MPPointF(0.5f ,1f)
            } else {
                currentPos = (viewPortHandler.contentBottom() + axis.axisOffset).toFloat()
                labelOffset = axisTickOffset.top
                anchorPoint = MPPointF(0.5f ,0f)
            }
        }
        var maxWidth = axis.configs.maxTickWidth
        val currentRotationAngle = axis.currentRotationAngle
        // When labels are rotated and their rotated width exceeds maxTickWidth, the allowed text
        // length w is solved from maxWidth = w·|sin θ| + h·|cos θ|. Example: maxTickWidth 100,
        // labelHeight 20 and 30° give (100 − 20·0.866)/0.5 ≈ 165.4. Otherwise maxWidth stays at
        // maxTickWidth.
        if(currentRotationAngle != 0f && axis.labelRotatedWidth >maxWidth) {
            val rotatedHeight = axis.labelHeight
            // degrees to radians
            val radians = (currentRotationAngle * CommonUtils.FDEG2RAD).toDouble()
            maxWidth = (maxWidth - abs(rotatedHeight * cos(radians).toFloat()))/
                    abs(sin(radians).toFloat())
        }


        // limitLines is non-null here because generateAxisGroup checks it first; calling this
        // directly with null throws. Disabled lines are skipped, and lines mapping outside the
        // content area come back null and are dropped.
        for (llIndex in axis.configs.limitLines!!) {
            if (!llIndex.isEnabled) continue
            // The label offset is applied only if a value or marker will be drawn; otherwise the
            // line starts exactly at the axis position.
            val lineShape = generateLimitLineShape(chart, axis, llIndex, if(!llIndex.drawLimitValue && !llIndex.drawLimitMarker)currentPos else (currentPos + labelOffset), anchorPoint, maxWidth)
            if(lineShape != null) {
                limitLineShapes.add(lineShape)
            }

        }
        return limitLineShapes
    }

    /**
     * Builds one limit line with an optional marker, value text and name label as subshapes, or
     * returns null when the limit maps outside the content rectangle. currentPos is where the line
     * meets the axis. anchor must be non-null whenever value or label text is drawn, since it is
     * dereferenced with !!.
     */
    fun generateLimitLineShape(
            chart: ZChart,
            axis: ZAxis,
            limitLine: LimitLine,
            currentPos:Float,
            anchor: MPPointF?,
            maxWidth: Float
    ): LineShape? {
        val viewportHandler        = chart.viewPortHandler
        val zScale                 = axis.zScale
        val lineShape = LineShape()
        val orient                 = axis.configs.orient

        // On a category scale the limit is truncated to Int and its index in the domain is mapped,
        // not the value itself. Example: domain [10, 20, 30] and limit 20.7 → 20 → index 1 →
        // getRange(1).
        val range                  =  zScale.getRange(if(axis.isCategoryScale) zScale.domain.indexOf(limitLine.limit.toInt()) else limitLine.limit ).toFloat()

        // Inclusive bounds test along the axis direction: x is checked against left and right for
        // horizontal axes, y against top and bottom for vertical ones.
        if(if(orient.isHorizontal) range >= viewportHandler.contentRect.left && range <= viewportHandler.contentRect.right
            else range >= viewportHandler.contentRect.top && range <= viewportHandler.contentRect.bottom){

            // Only the along-axis coordinate is set here; the span across the plot is set per
            // orientation below.
            if(orient.isHorizontal) {
                lineShape.startX = range
                lineShape.endX = range
            }
            else {
                lineShape.startY = range
                lineShape.endY = range
            }
            lineShape.color = limitLine.lineColor.toRgb()
            lineShape.strokeWidth = limitLine.lineWidth
            lineShape.dashEffectValues = limitLine.dashPathEffect
            lineShape.style = limitLine.lineStyle




            // On category scales the value text is formatted as ORDINAL from the domain element;
            // otherwise it uses the axis's own data type. It is measured below to size the marker
            // box.
            val labelLikeDrawRange = if (axis.isCategoryScale) axis.formatLabel(zScale.domain[zScale.domain.indexOf(limitLine.limit.toInt())], ValueFormat.LIMITLINE_TYPE, ZDataType.ORDINAL) else axis.formatLabel(limitLine.limit, ValueFormat.LIMITLINE_TYPE, axis.dataType)
            val labelHeight = PlatformUtils.getTextHeight(
                labelLikeDrawRange,
                limitLine.textSizeInDp.getPx(),
                limitLine.limitValueFont,
                chart.canvas
            )

            // Width is capped at maxWidth unless maxWidth is NaN. The explicit check is needed
            // because kotlin.math.min returns NaN when either argument is NaN, which would erase
            // the measured width.
            val labelWidth = if (maxWidth.isNaN()) PlatformUtils.getTextWidth(
                    labelLikeDrawRange,
                    limitLine.textSizeInDp.getPx(),
                    limitLine.limitValueFont,
                    chart.canvas
            ) else min(
                    PlatformUtils.getTextWidth(labelLikeDrawRange, limitLine.textSizeInDp.getPx(), limitLine.limitValueFont, chart.canvas),
                    maxWidth
            )
            // The marker box uses the bounding size of the text after it is rotated by the axis
            // label angle.
            val labelRotatedRectSize = Utils.getSizeOfRotatedRectangleByDegrees(
                    labelWidth,
                    labelHeight,
                    axis.currentRotationAngle.toFloat()
            )
            val labelRawHeight = labelRotatedRectSize.height
            val labelRawWidth = labelRotatedRectSize.width

            // markerSize is padding added on each side of the text inside the marker box. It is
            // also the gap between currentPos and the value text.
            val  markerSize = limitLine.labelMarkerPaddingInDp.getPx()

            // marker bounds (left, top, right, bottom) and the position of the value text
            var labelPos = currentPos
            var pStartX = currentPos
            var pStartY = currentPos
            var pEndX = currentPos
            var  pEndY = currentPos
            // For vertical axes the box sits beside the axis, spanning labelRawWidth plus two
            // paddings outward from currentPos and centered on range. Example LEFT: currentPos 50,
            // width 40, height 12, padding 4 and range 200 give a box at x 2..50 and y 190..214,
            // with the text at x 46.
            if(orient.isVertical ) {
                when(orient ) {
                    AxisConfig.ZAxisOrient.LEFT  -> {//Left
                        // The line runs from the axis position across to the far content edge; the
                        // right-side branch mirrors this.
                        lineShape.startX = currentPos
                        lineShape.endX = viewportHandler.contentRight().toFloat()
                        labelPos = currentPos - markerSize
                        pStartX = currentPos - labelRawWidth - markerSize * 2
                        pEndX   = currentPos
                        pStartY = range - labelRawHeight / 2 - markerSize
                        pEndY =  range  + labelRawHeight / 2 + markerSize
                    }
                    else                -> {//right

                        lineShape.startX = viewportHandler.contentLeft().toFloat()
                        lineShape.endX = currentPos

                        labelPos = currentPos + markerSize
                        pStartX = currentPos
                        pEndX = currentPos + labelRawWidth + markerSize * 2
                        pStartY = range - labelRawHeight / 2 - markerSize
                        pEndY =  range  + labelRawHeight / 2 + markerSize

                    }
                }
            }
            else{
                // For horizontal axes the box is centered on range along x and extends
                // labelRawHeight plus two paddings away from the plot: upward for TOP, downward
                // for BOTTOM.
                when(orient ) {
                    AxisConfig.ZAxisOrient.TOP  -> {//Top
                        lineShape.startY = currentPos
                        lineShape.endY   = viewportHandler.contentBottom().toFloat()

                        labelPos = currentPos - markerSize
                        pStartY = currentPos- labelRawHeight - markerSize * 2
                        pEndY = currentPos
                        pStartX =  range  - labelRawWidth / 2 - markerSize
                        pEndX = range + labelRawWidth / 2 + markerSize
                    }
                    else                -> {//bottom

                        lineShape.startY = viewportHandler.contentTop().toFloat()
                        lineShape.endY   = currentPos
                        labelPos = currentPos + markerSize
                        pStartY = currentPos
                        pEndY   = currentPos + labelRawHeight + markerSize * 2
                        pStartX =  range  - labelRawWidth / 2 - markerSize
                        pEndX = range + labelRawWidth / 2 + markerSize

                    }
                }
            }




            if(limitLine.drawLimitMarker ){

                val markerTextProperties = limitLine.markerProperties
                // pStartX and pStartY are the box's smaller x and y, i.e. its top-left corner in
                // screen coordinates, and the size is the box extent computed above.
                markerTextProperties.size = FSize.getInstance(pEndX -pStartX, pEndY - pStartY)
                val marker = MarkerShapeCreator.createMarker(markerTextProperties,pStartX,pStartY, 0f)
                lineShape.addSubShape(marker)


            }

            // The value text is placed at range along the axis and labelPos across it, using the
            // axis anchor and rotation. Its data holds the LimitLine, and the AXIS_LIMITLINE tag
            // identifies it as a limit value.
            if (limitLine.drawLimitValue) {
                val limitLineLabelShape: TextShape

                if(orient.isHorizontal){
                    limitLineLabelShape = generateShapeForTextAt(
                        labelLikeDrawRange,
                        range,
                        labelPos,
                        anchor!!,
                        axis.currentRotationAngle.toFloat(),
                        maxWidth,
                        limitLine
                    )

                }
                else{
                    limitLineLabelShape = generateShapeForTextAt(
                        labelLikeDrawRange,
                        labelPos,
                        range,
                        anchor!!,
                        axis.currentRotationAngle.toFloat(),
                        maxWidth,
                        limitLine
                    )
                }

                limitLineLabelShape.data = limitLine

                limitLineLabelShape.label = "AXIS_LIMITLINE"
                lineShape.addSubShape(limitLineLabelShape)

            }

            //generate line label
            if (limitLine.drawLimitLabel && limitLine.label != "") {

                // The name label is drawn only when enabled and non-empty. It is measured with its
                // own font and size, separately from the value text.
                val labelWidth = PlatformUtils.getTextWidth(limitLine.label, limitLine.labelSizeInDp.getPx(), limitLine.limitLabelFont, chart.canvas)
                val labelHeight = PlatformUtils.getTextHeight(limitLine.label, limitLine.labelSizeInDp.getPx(), limitLine.limitLabelFont, chart.canvas)

                val limitLineLabelShape: TextShape
                val labelAlign = limitLine.limitLabelAlignment
                // On horizontal axes the label is rotated to 270° and runs along the vertical
                // line, so its width is laid out in y. LEFT, RIGHT and BOTTOM make it end at the
                // content bottom, CENTER centers it, and TOP starts it at the content top.
                // Example: contentBottom 400 and width 60 give y 340.
                if(orient.isHorizontal){

                    var yAxis = viewportHandler.contentBottom().toFloat() - labelWidth
                    when (labelAlign) {
                        LimitLine.TextAlignment.LEFT,
                        LimitLine.TextAlignment.RIGHT,
                        LimitLine.TextAlignment.BOTTOM -> yAxis = viewportHandler.contentBottom().toFloat() - labelWidth
                        LimitLine.TextAlignment.CENTER -> yAxis =viewportHandler.contentCenter.y.toFloat()- labelWidth /2
                        LimitLine.TextAlignment.TOP-> yAxis =viewportHandler.contentTop().toFloat()
                    }


                    // x is shifted by half the text height so the rotated text straddles the line;
                    // the user X and Y offsets are added last.
                    limitLineLabelShape = generateLimitLabelShapeForTextAt(

                            limitLine.label,
                            range - labelHeight/2 + limitLine.limitLabelXOffset,
                            yAxis + limitLine.limitLabelYOffset,
                            anchor!!,
                            270f,
                            maxWidth,
                            limitLine
                    )

                }
                else{
                    // On vertical axes the label keeps the axis rotation and sits labelHeight
                    // above the line. Its x is contentLeft plus its width for LEFT, TOP and
                    // BOTTOM, contentRight for RIGHT, and the center plus half the width for
                    // CENTER. The axis anchor passed in is applied to that point.
                    var xAxis=viewportHandler.contentLeft().toFloat()+ labelWidth
                    when (labelAlign) {
                        LimitLine.TextAlignment.LEFT,
                        LimitLine.TextAlignment.TOP,
                        LimitLine.TextAlignment.BOTTOM -> xAxis= viewportHandler.contentLeft().toFloat()+ labelWidth
                        LimitLine.TextAlignment.RIGHT -> xAxis= viewportHandler.contentRight().toFloat()
                        LimitLine.TextAlignment.CENTER -> xAxis=viewportHandler.contentCenter.x.toFloat() + labelWidth/2
                    }
                    limitLineLabelShape = generateLimitLabelShapeForTextAt(
                            limitLine.label,
                            xAxis +  limitLine.limitLabelXOffset,
                            range - labelHeight + limitLine.limitLabelYOffset,
                            anchor!!,
                            axis.currentRotationAngle.toFloat(),
                            maxWidth,
                            limitLine
                    )
                }

                // Unlike the value text, this shape's data is the label string rather than the
                // LimitLine.
                limitLineLabelShape.data = limitLine.label

                lineShape.addSubShape(limitLineLabelShape)
            }
        }else {
            return  null
        }
        return lineShape
    }

    /**
     * Creates the value text of a limit line, styled with its value font, text size and text
     * color. A null maxWidth leaves the shape's own default, while NaN is passed through as given.
     */
    fun generateShapeForTextAt(
            text: String,
            positionX:Float,
            positionY:Float,
            anchor: MPPointF,
            rotationAngle: Float,
            maxWidth: Float?,
            limitline: LimitLine
    ): TextShape {
        val shape = TextShape()


        shape.x = positionX
        shape.y = positionY
        shape.label = text
        shape.text = text
        shape.anchorPoint = Point(anchor.x.toDouble(), anchor.y.toDouble())
        shape.rotationAngle = rotationAngle
        shape.fontSizeInDp = limitline.textSizeInDp
        shape.font = limitline.limitValueFont
        shape.color = limitline.textColor.toRgb()
        if (maxWidth != null) {
            shape.maxWidth = maxWidth
        }
        return shape
    }


    /**
     * Works like generateShapeForTextAt but is styled with the limit line's label font, label size
     * and label color.
     */
    fun generateLimitLabelShapeForTextAt(
        text: String,
        positionX: Float,
        positionY: Float,
        anchor: MPPointF,
        rotationAngle: Float,
        maxWidth: Float?,
            limitline: LimitLine
    ): TextShape {
        val shape = TextShape()

        shape.x = positionX
        shape.y = positionY
        shape.label = text
        shape.text = text
        shape.anchorPoint = Point(anchor.x.toDouble(), anchor.y.toDouble())
        shape.rotationAngle = rotationAngle
        shape.fontSizeInDp = limitline.labelSizeInDp
        shape.font = limitline.limitLabelFont
        shape.color = limitline.labelColor.toRgb()

        if (maxWidth != null) {
            shape.maxWidth = maxWidth
        }
        return shape
    }

    /**
     * Builds tick label shapes, or returns null when the axis is disabled or neither drawAxisTick
     * nor drawMinMaxTick is set. The anchor's component along the axis comes from the rotation
     * angle, and the component across it comes from orientation and alignment. The row or column
     * of labels sits at the content edge, pushed outward by axisTickOffset, the tick mark space
     * and axisOffset.
     */
    fun generateTextShapeForAxisLabels(chart: ZChart, axis: ZAxis): List<IShape>? {
        val marker      = mutableListOf<IShape>()
        val viewPortHandler   = chart.viewPortHandler
        if(!axis.configs.enabled || (!axis.configs.drawAxisTick && !axis.configs.drawMinMaxTick))
            return null
        val anchorPoint = MPPointF(0.0f, 0.0f)
        var labelOffset = 0.00f
        val currentRotationAngle  = axis.currentRotationAngle

        // Labels start beyond the tick marks. Example: offset 2 and size 6 push them 8 px further
        // out, which matches the outer end of the marks from generateTickMarkShapes.
        val tickSpaceOffset = if (axis.configs.drawTickMark) {
            axis.configs.tickMarkOffsetInPx + axis.configs.tickMarkSizeInPx
        } else {
            0.00f
        }

        if (axis.configs.orient.isHorizontal) {
            // For horizontal axes the x anchor is half the ratio returned for the angle. It is
            // mirrored (1 − x) outside the ranges (0°, 90°] and (180°, 270°], and mirrored again
            // on TOP.
            anchorPoint.x =
                0.5f * Utils.anchorRatioForRotationAngle(currentRotationAngle.toFloat())
            if (!(currentRotationAngle > 0f && currentRotationAngle <= 90f) &&
                !(currentRotationAngle > 180f && currentRotationAngle <= 270f)
            ) {
                anchorPoint.x = 1 - anchorPoint.x
            }
            if (axis.configs.orient == AxisConfig.ZAxisOrient.TOP) {
                anchorPoint.x = 1 - anchorPoint.x
            }
        } else {
            anchorPoint.y = 0.5f
            // For vertical axes the same ratio sets the y anchor. It is mirrored inside (0°, 90°]
            // and (180°, 270°], and mirrored again on RIGHT.
            anchorPoint.y =
                0.5f * Utils.anchorRatioForRotationAngle(currentRotationAngle.toFloat())
            if (currentRotationAngle > 0f && currentRotationAngle <= 90f ||
                currentRotationAngle > 180f && currentRotationAngle <= 270f
            ) {
                anchorPoint.y = 1 - anchorPoint.y
            }
            if (axis.configs.orient == AxisConfig.ZAxisOrient.RIGHT) {
                anchorPoint.y = 1 - anchorPoint.y
            }
        }

        // Each branch sets the remaining anchor component and the fixed position across the axis.
        // TOP uses a y anchor of 1 so the text ends at that position; BOTTOM uses 0 so the text
        // starts there.
        when (axis.configs.orient) {
            AxisConfig.ZAxisOrient.TOP -> {
                anchorPoint.y = 1.0f
                marker.addAll(
                        prepareShapesForTickLabels(
                    chart,
                    axis,
                    viewPortHandler.contentTop().toFloat() - axis.configs.axisTickOffset.bottom -
                            tickSpaceOffset + axis.axisOffset,
                    anchorPoint
                ))
            }
            AxisConfig.ZAxisOrient.BOTTOM -> {
                anchorPoint.y = 0.0f
                marker.addAll(prepareShapesForTickLabels(
                    chart,
                    axis,
                    viewPortHandler.contentBottom().toFloat() + axis.configs.axisTickOffset.top +
                            tickSpaceOffset + axis.axisOffset,

                    anchorPoint
                ))
            }
            AxisConfig.ZAxisOrient.LEFT -> {
                // LEFT alignment shifts the position inward by labelWidth and anchors at x 0, so
                // labels fill a column labelWidth wide that ends at the axis. Example: contentLeft
                // 100, right tick offset 4, no tick space or axisOffset and labelWidth 40. LEFT
                // then starts the text at 56, CENTER centers it at 76, and the default ends it at
                // 96.
                when (axis.configs.vAxisTickAlignment) {
                   AxisConfig.HorizontalAlignment.LEFT -> {
                        anchorPoint.x = 0.0f
                        labelOffset = axis.labelWidth
                    }
                    AxisConfig.HorizontalAlignment.CENTER -> {
                        anchorPoint.x = 0.5f
                        labelOffset = axis.labelWidth / 2
                    }
                    else -> anchorPoint.x = 1.0f

                }
                marker.addAll(prepareShapesForTickLabels(
                        chart,
                        axis,
                        viewPortHandler.contentLeft().toFloat() - axis.configs.axisTickOffset.right -
                                tickSpaceOffset + axis.axisOffset - labelOffset,
                        anchorPoint
                ))
            }
            AxisConfig.ZAxisOrient.RIGHT -> {
                 // Mirror of LEFT: the default anchors at x 0 next to the axis, RIGHT shifts
                 // outward by labelWidth and anchors at 1, and CENTER uses half of each.
                 when (axis.configs.vAxisTickAlignment) {
                    AxisConfig.HorizontalAlignment.CENTER -> {
                        anchorPoint.x = 0.5f
                        labelOffset = axis.labelWidth / 2
                    }
                    AxisConfig.HorizontalAlignment.RIGHT -> {
                        anchorPoint.x = 1.0f
                        labelOffset =axis.labelWidth
                    }
                    else -> anchorPoint.x = 0.0f
                }
                marker.addAll(prepareShapesForTickLabels(
                        chart,
                        axis,
                        viewPortHandler.contentRight()
                                .toFloat() + axis.configs.axisTickOffset.left + tickSpaceOffset + axis.axisOffset + labelOffset,
                        anchorPoint
                ))
            }
        }
        return marker
    }


    /**
     * Creates one text shape per axis entry whose mapped position lies inside the viewport, placed
     * at that position along the axis and at fixedPosition across it. With customTick the shape
     * comes from tickProvider instead. A null provider yields no labels, and a null result skips
     * that entry.
     */
    private fun prepareShapesForTickLabels(chart: ZChart, axis: ZAxis, fixedPosition: Float, anchor: MPPointF): List<IShape> {
        val shapes = mutableListOf<IShape>()

        val viewPortHandler  = chart.viewPortHandler
        val zScale              = axis.zScale

        val customTick = axis.configs.customTick
        var maxWidth          =   axis.configs.maxTickWidth
        val currentRotationAngle      = axis.currentRotationAngle
        // Ordinal scales cap text at labelWidth only when the widest tick text, once rounded,
        // exceeds it; otherwise NaN leaves it uncapped. Other scales cap only when rotated labels
        // overflow maxTickWidth. They solve for the unrotated length as generateLimitLineShape
        // does, but divide by the signed sine.
        if(zScale!!.isOrdinal){
            if(round(axis.currentTickMaxWidth) > axis.labelWidth) {
                maxWidth = axis.labelWidth
            }else maxWidth = Float.NaN

        }
        else if (currentRotationAngle != 0f ) {
            if (axis.configs.orient.isHorizontal &&  axis.labelRotatedHeight > maxWidth ||
                    axis.configs.orient.isVertical && axis.labelRotatedWidth > maxWidth){
                // degrees to radians
                val radians = (CommonUtils.FDEG2RAD * currentRotationAngle).toDouble()
                maxWidth = (maxWidth - abs(axis.labelHeight * cos(radians).toFloat()))/
                        sin(radians).toFloat()
            }
        }

        val ranges = mutableListOf<Float>()
        if(!customTick){
            for(i in axis.axisEntries){
                ranges.add(zScale!!.getRange(i).toFloat())
            }
            // rIndex indexes both ranges and axisEntries, which stay aligned because ranges is
            // filled in entry order. Skipping out-of-bounds entries does not break that pairing.
            for((rIndex, r)  in ranges.withIndex() ){
                if(if(axis.configs.orient.isHorizontal) viewPortHandler.isInBoundsX(r) else viewPortHandler.isInBoundsY(r)) {
                    val lText     = axis.formatLabel(axis.axisEntries[rIndex], ValueFormat.AXIS_TYPE, axis.dataType)
                    val tickShape = TextShape()
                    tickShape.text  = lText
                    tickShape.x     = if(axis.configs.orient.isHorizontal) r else fixedPosition
                    tickShape.y     = if(axis.configs.orient.isHorizontal) fixedPosition else r
                    tickShape.anchorPoint = Point(anchor.x.toDouble(), anchor.y.toDouble())
                    tickShape.rotationAngle = axis.currentRotationAngle.toFloat()

                    // A single unrotated entry is never width-limited.
                    tickShape.maxWidth = if (axis.entryCount == 1 && (currentRotationAngle == 0f))
                        Float.NaN else maxWidth

                    tickShape.font = Utils.getFont(axis.configs.axisTickFont)
                    tickShape.fontSizeInDp = axis.configs.axisTickFontSizeInDp
                    tickShape.color = axis.configs.axisTickFontColor as RgbColor
                    tickShape.data = axis.axisEntries[rIndex]
                    // The AXIS_TICK tag identifies tick labels among the text shapes, and the raw
                    // entry is kept as data.
                    tickShape.label = "AXIS_TICK"
                    shapes.add(tickShape)
                }
            }
        }
        else{
            val tickProvider = axis.configs.tickProvider
            for(i in axis.axisEntries){
                ranges.add(zScale!!.getRange(i).toFloat())
            }
            for((rIndex, r)  in ranges.withIndex() ){
                if(if(axis.configs.orient.isHorizontal) viewPortHandler.isInBoundsX(r) else viewPortHandler.isInBoundsY(r)) {
                    val tPosX = if(axis.configs.orient.isHorizontal) r else fixedPosition
                    val tPosY = if(axis.configs.orient.isHorizontal) fixedPosition else r

                    if (tickProvider != null) {
                        tickProvider.getTickShapeForData(axis, axis.axisEntries[rIndex],tPosX, tPosY)?.let { shapes.add(it) }
                    }
                }
            }
        }
        return shapes
    }

    /**
     * Draws the axis along the full content edge for its side, shifted across the plot by
     * axisOffset. Returns null when the axis is disabled or drawAxisLine is off. The !! below
     * relies on orient being one of the four handled sides.
     */
    fun generateAxisLine(axis: ZAxis, chart: ZChart):LineShape?{
        val viewPortHandler  = chart.viewPortHandler
        if(!axis.configs.enabled || !axis.configs.drawAxisLine)
            return null
        var axisLineShape:LineShape?  = null
        if(axis.configs.orient == AxisConfig.ZAxisOrient.TOP ){
            axisLineShape = LineShape()
            axisLineShape.startX = viewPortHandler.contentLeft().toFloat()
            axisLineShape.startY = (viewPortHandler.contentTop() + axis.axisOffset).toFloat()
            axisLineShape.endX = viewPortHandler.contentRight().toFloat()
            axisLineShape.endY = (viewPortHandler.contentTop() + axis.axisOffset).toFloat()
        }
        else if(axis.configs.orient == AxisConfig.ZAxisOrient.BOTTOM){
            axisLineShape = LineShape()
            axisLineShape.startX = viewPortHandler.contentLeft().toFloat()
            axisLineShape.startY = (viewPortHandler.contentBottom() + axis.axisOffset).toFloat()
            axisLineShape.endX = viewPortHandler.contentRight().toFloat()
            axisLineShape.endY = (viewPortHandler.contentBottom() + axis.axisOffset).toFloat()
        }
        else if(axis.configs.orient == AxisConfig.ZAxisOrient.LEFT){
            axisLineShape = LineShape()
            axisLineShape.startX = (viewPortHandler.contentLeft() + axis.axisOffset).toFloat()
            axisLineShape.startY = viewPortHandler.contentTop().toFloat()
            axisLineShape.endX = (viewPortHandler.contentLeft() + axis.axisOffset).toFloat()
            axisLineShape.endY = viewPortHandler.contentBottom().toFloat()
        }
        else if(axis.configs.orient == AxisConfig.ZAxisOrient.RIGHT){
            axisLineShape = LineShape()
            axisLineShape.startX = (viewPortHandler.contentRight() + axis.axisOffset).toFloat()
            axisLineShape.startY = viewPortHandler.contentTop().toFloat()
            axisLineShape.endX = (viewPortHandler.contentRight() + axis.axisOffset).toFloat()
            axisLineShape.endY = viewPortHandler.contentBottom().toFloat()
        }
        axisLineShape!!.color = axis.configs.axisLineColor as RgbColor
        axisLineShape.strokeWidth = axis.configs.axisLineWidth.toFloat()
        axisLineShape.dashEffectValues = axis.configs.axisLineDashEffectValues
        axisLineShape.data = axis
        axisLineShape.style = AbstractShape.Style.STROKE
        return axisLineShape
    }

    /**
     * Places the title beyond whichever is larger, the limit line extent or the tick label extent,
     * plus axisTitleOffset and axisOffset, and centers it along its side. Vertical titles are
     * rotated 270° and limited by content height instead of content width.
     */
    fun generateAxisTitle(axis: ZAxis, chart: ZChart): TextShape {
        val viewPortHandler  = chart.viewPortHandler
        var anchorPoint = Point(0.0, 0.0)
        var labelRotationAngle = 0f
        var maxWidth           = viewPortHandler.contentWidth()
        var titleY  = 0f
        var titleX  = 0f

        // Tick label extents count only when drawAxisTick is on, while the limit line size is
        // always included.
        val limitLineOffset = axis.getRequiredSizeForLimitLine(chart)
        val tickLabelWidthOffset = if(axis.configs.drawAxisTick) AxisHelper.getRequiredTickLabelWidthOffset(axis) else 0f
        val tickLabelHeightOffset = if(axis.configs.drawAxisTick) AxisHelper.getRequiredTickLabelHeightOffset(axis) else 0f

        when (axis.configs.orient) {
            AxisConfig.ZAxisOrient.TOP    -> {
                titleY  = (viewPortHandler.contentTop() + axis.axisOffset - axis.configs.axisTitleOffset.bottom).toFloat() - max(limitLineOffset.height, tickLabelHeightOffset)
                titleX  =  (viewPortHandler.contentLeft() + viewPortHandler.contentRight()).toFloat() / 2f
                anchorPoint = Point(0.5,1.0);
                labelRotationAngle = 0f

            }
            AxisConfig.ZAxisOrient.BOTTOM -> {
                // Example: contentBottom 400, axisOffset 0, top title offset 5, limit height 10
                // and tick height 18 give y 423. With anchor (0.5, 0) the title's top edge sits
                // there.
                titleY = max(limitLineOffset.height, tickLabelHeightOffset) + (viewPortHandler.contentBottom() + axis.axisOffset + axis.configs.axisTitleOffset.top).toFloat()
                titleX =  (viewPortHandler.contentLeft() + viewPortHandler.contentRight()).toFloat() / 2f
                anchorPoint = Point(0.5,0.0)
                labelRotationAngle = 0f
            }
            AxisConfig.ZAxisOrient.LEFT   -> {
                    titleX  = (viewPortHandler.contentLeft() + axis.axisOffset - axis.configs.axisTitleOffset.right).toFloat() - max(limitLineOffset.width, tickLabelWidthOffset)
                    titleY = (viewPortHandler.contentTop() + viewPortHandler.contentBottom()).toFloat() /2f
                    anchorPoint = Point(1.0,0.5)
                    maxWidth  =  viewPortHandler.contentHeight()

                //Rotate only for vertical axis
                labelRotationAngle = 270f
            }
            AxisConfig.ZAxisOrient.RIGHT  -> {
                    titleX  = (viewPortHandler.contentRight() + axis.axisOffset + axis.configs.axisTitleOffset.left).toFloat() + max(limitLineOffset.width, tickLabelWidthOffset)
                    titleY = (viewPortHandler.contentTop() + viewPortHandler.contentBottom()).toFloat() /2f
                    anchorPoint = Point(0.0, 0.5)

                    maxWidth  =  viewPortHandler.contentHeight()

                //Rotate only for vertical axis
                labelRotationAngle = 270f
            }
        }



        // Titles longer than 75% of the available length are capped to it, and shorter ones get
        // NaN, which this code uses for no cap. Example: contentWidth 400 and text 320 wide give a
        // cap of 300.
        val textWidthForTextSize = PlatformUtils.getTextWidth(axis.configs.axisTitle, axis.configs.axisTitleSizeInDp.getPx(), axis.configs.axisTitleFont, chart.canvas )
        val titleMaxWidth: Float
        if(textWidthForTextSize > 0.75 * maxWidth) {
            titleMaxWidth = (0.75 * maxWidth).toFloat()
        }else{ titleMaxWidth = Float.NaN}

        val titleShape = TextShape()
        titleShape.font = Utils.getFont(axis.configs.axisTitleFont)
        titleShape.text = axis.configs.axisTitle
        titleShape.fontSizeInDp = axis.configs.axisTitleSizeInDp
        titleShape.x = titleX
        titleShape.y = titleY
        titleShape.rotationAngle = labelRotationAngle
        titleShape.maxWidth = titleMaxWidth
        titleShape.color = axis.configs.axisTitleColor as RgbColor
        titleShape.anchorPoint = anchorPoint
        titleShape.label = "AXIS_TITLE"
        return titleShape
    }

    /**
     * Builds one short line per axis entry, with no viewport bounds check. Each mark starts
     * tickMarkOffsetInPx outside the content edge and ends tickMarkSizeInPx beyond that;
     * axis.axisOffset is not applied here.
     */
    fun generateTickMarkShapes(chart: ZChart, axis: AxisBase): List<IShape> {

        val tickMarkList     = mutableListOf<IShape>()
        val zScale               = axis.zScale
        val viewPortHandler = chart.viewPortHandler
        val axisOffset       = axis.configs.tickMarkOffsetInPx
        // tickMarkLength is the far end measured from the content edge. Example BOTTOM:
        // contentBottom 400, offset 2 and size 6 give a mark from y 402 to 408.
        val tickMarkLength   = axis.configs.tickMarkSizeInPx + axisOffset

        val color            = axis.configs.tickMarkColor as RgbColor
        val strokeWidth      = axis.configs.tickMarkWidth

        val viewPortContentTop       = viewPortHandler.contentTop().toFloat()
        val viewPortContentBottom    = viewPortHandler.contentBottom().toFloat()
        val viewPortContentLeft      = viewPortHandler.contentLeft().toFloat()
        val viewPortContentRight     = viewPortHandler.contentRight().toFloat()

        for(index in axis.axisEntries){

            val range      = zScale.getRange(index).toFloat()
            val lineShape  = LineShape()


            when (axis.configs.orient ){
                AxisConfig.ZAxisOrient.TOP -> {
                    lineShape.startX = range
                    lineShape.endX = range
                    lineShape.startY = viewPortContentTop - axisOffset
                    lineShape.endY = viewPortContentTop - tickMarkLength
                }
                AxisConfig.ZAxisOrient.BOTTOM -> {
                    lineShape.startX = range
                    lineShape.endX = range
                    lineShape.startY = viewPortContentBottom + axisOffset
                    lineShape.endY = viewPortContentBottom + tickMarkLength
                }
                AxisConfig.ZAxisOrient.LEFT -> {
                    lineShape.startX = viewPortContentLeft - axisOffset
                    lineShape.endX = viewPortContentLeft - tickMarkLength
                    lineShape.startY = range
                    lineShape.endY = range
                }
                AxisConfig.ZAxisOrient.RIGHT -> {
                    lineShape.startX = viewPortContentRight + axisOffset
                    lineShape.endX = viewPortContentRight + tickMarkLength
                    lineShape.startY = range
                    lineShape.endY = range
                }
            }
            lineShape.color = color
            lineShape.strokeWidth = strokeWidth
            // The entry value is kept as data, as for grid lines.
            lineShape.data = index
            tickMarkList.add(lineShape)
        }
        return tickMarkList;
    }
}
