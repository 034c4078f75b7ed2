/*
 * Builds the drawable shapes for the radius axis of a polar chart: a line from the chart centre
 * outward, rotated tick labels, polygonal grid rings and short tick marks. The polar axis's scale
 * gives the angle the radius axis is drawn at, taken from its minimum domain value, while the
 * radius axis's own scale maps each entry to a distance from the centre. generateAxisGroup calls
 * the other generators according to the axis config flags and gathers their results in an
 * AxisObject. Label rotation, label anchor and the direction of offsets are all chosen by the same
 * test on which 90-degree band the grid angle falls in.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.color.RgbColor
import com.drararex.core.components.AxisBase
import com.drararex.core.components.ZAxis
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
 * Holds no state; every method works only from the chart and axes passed in.
 */
object RadiusAxisGroupGenerator {
    /**
     * Each part is filled only when its config flag is set, so the other fields keep their
     * defaults, and parts whose generator returns null stay null. The object itself is always
     * returned, never null.
     */
    fun generateAxisGroup(chart: ZChart, axis: ZAxis, polarAxis: ZAxis): AxisObject?{

        val retObj = AxisObject()

        if(axis.configs.drawAxisLine) {
            // ZAxis is cast to AxisBase here, so the call fails at runtime if the instance is not
            // one.
            retObj.axisLine = generateAxisLine(chart, axis as AxisBase, polarAxis as AxisBase)
        }

        if(axis.configs.drawAxisTick) {
            retObj.tickLabelShapes = generateTextShapeForAxisLabels(chart, axis, polarAxis)?.toMutableList()
        }

        if(axis.configs.drawGridLine) {

            retObj.gridLineShapes = generateGridLineShapes(chart, axis, polarAxis).toMutableList()

        }

        if (axis.configs.drawTickMark) {
            retObj.tickMarkShapes = generateTickMarkShapes(chart, axis, polarAxis)
        }

        retObj.data = axis

        retObj.bound = calcAxisBound(axis as AxisBase, chart )


        return retObj;
    }

    fun generateAxisLine(chart: ZChart, axis: AxisBase, polarAxis: AxisBase): LineShape? {
        val viewPortHandler = chart.viewPortHandler
        // Without a polar scale there is no angle to draw along, so no line is made.
        var zScale = polarAxis.zScale ?: return null

        var line: LineShape? = null


        // The flag is checked again here so that direct callers also honour it, and a disabled
        // axis yields null.
        if(axis.configs.drawAxisLine) {
            if (!axis.configs.enabled) {
                return null
            } else {

                if (zScale.domain.isEmpty()) {
                    return null
                }

                line = LineShape()

                // The line points where the polar scale places its minimum domain value. Unlike
                // the label and tick code, the angle is not reduced modulo 360 here.
                var gridAngle = zScale.getRange(polarAxis.minDomain).toFloat()
                var radius = PieHelper.getRadius(chart)
                val center: MPPointF = MPPointF.getInstance(viewPortHandler.contentRect.centerX.toFloat(),
                    viewPortHandler.contentRect.centerY.toFloat())
                // The end point lies at the full pie radius along the grid angle, so the line
                // spans from the centre to the edge.
                val coord2D = CommonUtils.getPosition(center, radius, gridAngle)



                line.startX = center.x
                line.endX = coord2D.x
                line.startY = center.y
                line.endY = coord2D.y

                line.style = AbstractShape.Style.STROKE
                line.color = axis.configs.axisLineColor as RgbColor
                line.strokeWidth = axis.configs.axisLineWidth.toFloat()

                line.dashEffectValues = axis.configs.axisLineDashEffectValues

                line.data = axis


                // Both pooled points go back to the pool only after their coordinates are copied
                // into the line.
                MPPointF.recycleInstance(center)
                MPPointF.recycleInstance(coord2D)
            }
        }

        return line;
    }
    fun generateTextShapeForAxisLabels(chart: ZChart, axis: ZAxis, polarAxis: ZAxis
    ):List<IShape>?{

        val viewPortHandler = chart.viewPortHandler

        var zScale = polarAxis.zScale ?: return null

        if (zScale.domain.isEmpty()) {
            return null
        }

        var zScaleGrid = axis.zScale ?: return null

        val textShapes: MutableList<IShape> = mutableListOf()


        // Taking the angle modulo 360 folds a value such as 450 into 90 for the band tests below.
        // A negative result matches no band, and the axis's current rotation angle is kept.
        var gridAngle = (zScale.getRange(polarAxis.minDomain) % 360).toFloat()



        val center: MPPointF = MPPointF.getInstance(viewPortHandler.contentRect.centerX.toFloat(),
            viewPortHandler.contentRect.centerY.toFloat())

        var computedAxisLabelAngle = axis.currentRotationAngle

        // Label rotation depends on the quadrant the radius axis points into
        if(gridAngle >=0f && gridAngle< 90f){
            // Worked values: a grid angle of 30 gives -60, 120 gives 30, 200 gives -70 and 300
            // gives 30. An angle of exactly 270 takes the third branch and gives 0.
            computedAxisLabelAngle = -(90 - gridAngle)
        }
        else if(gridAngle >= 90f && gridAngle < 180f){
            computedAxisLabelAngle = gridAngle - 90
        }
        else if(gridAngle >= 180f && gridAngle <= 270f){
            computedAxisLabelAngle = -(270 - gridAngle)
        }
        else if(gridAngle >= 270f && gridAngle <= 360f){
            computedAxisLabelAngle = gridAngle - 270
        }


        var maxTickWidth = axis.configs.maxTickWidth

        // When rotated labels are taller than the allowed width, the width is reduced by the
        // projection of the label height and divided by |sin|. With maxTickWidth 100, labelHeight
        // 20 and an angle of -60, this gives (100 - 20 × 0.5) / 0.866 ≈ 103.9.
        if(computedAxisLabelAngle != 0f && axis.labelRotatedHeight > maxTickWidth) {
            val labelHeight = axis.labelHeight
            // degrees to radians
            val labelAngleRadians = (computedAxisLabelAngle * CommonUtils.FDEG2RAD).toDouble()
            maxTickWidth = (maxTickWidth - abs(labelHeight * kotlin.math.cos(labelAngleRadians).toFloat()) ) / abs(kotlin.math.sin(labelAngleRadians).toFloat())
        }


        // These are each entry's values on the radius axis's scale, used below as the distance
        // from the centre.
        val axisEntriesAnglesInRadians: DoubleArray = axis.axisEntries.map { zScaleGrid.getRange(it) }.toDoubleArray()



        // A single Point instance is shared by every label. Only y is set, and x stays 0.
        var anchorPoint = Point(0.0,0.0)
        var offsetPoint = FSize.getInstance(1.0f, 0.0f)
        // The gap grows by half the axis line stroke and by the tick mark length, so labels start
        // beyond both.
        var offsetTick = 0.0

        if (axis.configs.drawAxisLine) {
            offsetTick += axis.configs.axisLineWidth / 2f
        }
        if (axis.configs.drawTickMark) {
            offsetTick += axis.configs.tickMarkSizeInPx
        }


        // Labels anchor at y 0 in the 0–90 and 180–270 bands and at 0.5 in the other two.
        if((gridAngle >=0f && gridAngle < 90f)
            || (gridAngle >=180f && gridAngle < 270f)) {
            anchorPoint.y = 0.0
        }
        else if((gridAngle >=90f && gridAngle < 180f)) {
            anchorPoint.y = 0.50
        }
        else if((gridAngle >=270f && gridAngle <= 360f)){

            anchorPoint.y = 0.50
        }

        for (i in axisEntriesAnglesInRadians.indices) {

            // degrees to radians
            val labelAngleRadians = (computedAxisLabelAngle * CommonUtils.FDEG2RAD).toDouble()
            // The gap is projected along the label's rotation. With an angle of -60, a left offset
            // of 4 and offsetTick 6, the width is 0.5 × 10 = 5.
            offsetPoint.width = (cos(labelAngleRadians).toFloat() * (axis.configs.axisTickOffset.left + offsetTick)).toFloat()
            offsetPoint.height = (sin(labelAngleRadians).toFloat() * (axis.configs.axisTickOffset.top + offsetTick)).toFloat()

            // The label sits at the entry's radius along the axis angle.
            val coord2D = CommonUtils.getPosition(center, axisEntriesAnglesInRadians[i].toFloat(),
                gridAngle
            )

            var text: String = axis.formatLabel(
                axis.axisEntries[i],
                ValueFormat.AXIS_TYPE,
                axis.dataType
            )

            val labelShape = TextShape()
            labelShape.x = coord2D.x
            labelShape.y = coord2D.y
            labelShape.anchorPoint = anchorPoint
            labelShape.rotationAngle = computedAxisLabelAngle
            labelShape.maxWidth = maxTickWidth
            labelShape.text = text
            labelShape.font = axis.configs.axisTickFont
            labelShape.fontSizeInDp = axis.configs.axisTickFontSizeInDp
            labelShape.color = axis.configs.axisTickFontColor as  RgbColor
            labelShape.label = "AXIS_TICK"

            // In the first and third bands the gap is subtracted, and in the others it is added.
            // This is the same sign choice generateTickMarkShapeAt uses, so labels shift the same
            // way as the tick marks.
            if((gridAngle >=0f && gridAngle < 90f)
                || (gridAngle >=180f && gridAngle < 270f)) {
                labelShape.x -= offsetPoint.width
                labelShape.y -= offsetPoint.height
            }
            else if((gridAngle >=90f && gridAngle < 180f)) {
                labelShape.x += offsetPoint.width
                labelShape.y += offsetPoint.height
            }
            else if((gridAngle >=270f && gridAngle <= 360f)){
                labelShape.x += offsetPoint.width
                labelShape.y += offsetPoint.height
            }

            textShapes.add(labelShape)

        }
        // The centre and the offset size are read on every iteration, so they are released only
        // after the loop.
        MPPointF.recycleInstance(center)
        FSize.recycleInstance(offsetPoint)

        return textShapes
    }
    /**
     * Public entry that delegates to the private polygon builder.
     */
    fun generateGridLineShapeForVal(center: MPPointF, radius: Float, axis: ZAxis, polarAxis:ZAxis) : DataPathShape?{
        return generateGridLineShapeAt(center, radius, axis, polarAxis)
    }
    /**
     * Makes one closed polygon with a vertex at the given radius for each entry of the angle axis,
     * visited in entry order. With five category entries the ring is a pentagon. yAxis.zScale must
     * be non-null or the !! throws.
     */
    private fun generateGridLineShapeAt(center: MPPointF, radius: Float, axis: ZAxis, yAxis: ZAxis)
            : DataPathShape{

        val shape = DataPathShape()

        var count = yAxis.entryCount
        var first = true

        var yScale = yAxis.zScale!!

        // Polygon through every angle entry at the given radius
        for( j in 0 until count){
            var angleJ = yScale.getRange(yAxis.axisEntries[j])
            var coords = MPPointF.getInstance()
            var position = CommonUtils.getPosition(center, radius, angleJ.toFloat())

            if(first) {
                shape.moveTo(position.x, position.y)
                first = false
            }
            else{
                shape.lineTo(position.x, position.y)
            }
        }

        // Closing joins the last vertex back to the first, so the ring has no gap.
        shape.close()

        // A fill colour is set as well, but with style STROKE only the outline is drawn.
        shape.color = axis.configs.gridLineColor as RgbColor

        shape.strokeColor = axis.configs.gridLineColor as RgbColor
        shape.strokeAlpha = axis.configs.gridLineColor.alpha
        shape.strokeWidth = axis.configs.gridLineWidth.toFloat()
        shape.style = AbstractShape.Style.STROKE

        return shape

    }
    /**
     * Makes one ring per radius-axis entry, using that entry's scaled value as the ring radius.
     * Rings are made only when the polar axis is a category scale; otherwise shape stays null and
     * the list is empty. axis.zScale must be non-null.
     */
    fun generateGridLineShapes(chart: ZChart, axis: ZAxis, polarAxis:ZAxis) : List<IShape>{


        var shapes : MutableList<IShape> = mutableListOf()
        var shape:DataPathShape? = null
        val viewPortHandler = chart.viewPortHandler
        val xScale = axis.zScale!!


        val center: MPPointF = MPPointF.getInstance(viewPortHandler.contentRect.centerX.toFloat(),
            viewPortHandler.contentRect.centerY.toFloat())

        val count = axis.entryCount
        for( i in 0 until count) {
            if(polarAxis.isCategoryScale){

                shape = generateGridLineShapeForVal(
                    center,
                    xScale.getRange(axis.axisEntries[i]).toFloat(),
                    axis,
                    polarAxis);
            }
            if(shape != null){
                shapes.add(shape)
            }
        }

        return shapes
    }
    /**
     * Returns null when the polar scale is missing or empty, or when the radius scale is missing.
     * Otherwise it returns one tick mark per radius-axis entry.
     */
    fun generateTickMarkShapes(chart: ZChart, axis: ZAxis, polarAxis: ZAxis) : List<IShape>?{

        val viewPortHandler = chart.viewPortHandler

        var zScale = polarAxis.zScale ?: return null

        if (zScale.domain.isEmpty()) {
            return null
        }



        var zScaleGrid = axis.zScale ?: return null

        val center: MPPointF = MPPointF.getInstance(viewPortHandler.contentRect.centerX.toFloat(),
            viewPortHandler.contentRect.centerY.toFloat())


        val tickMarks : MutableList<IShape> = mutableListOf()

        // The rotation is computed exactly as in generateTextShapeForAxisLabels, so tick marks
        // point in the same direction as the labels.
        var gridAngle = (zScale.getRange(polarAxis.minDomain) % 360).toFloat()
        var computedAxisLabelAngle = axis.currentRotationAngle

        if(gridAngle >=0f && gridAngle< 90f){
            computedAxisLabelAngle = -(90 - gridAngle)
        }
        else if(gridAngle >= 90f && gridAngle < 180f) {
            computedAxisLabelAngle = gridAngle - 90
        }

        else if(gridAngle >= 180f && gridAngle <= 270f){
            computedAxisLabelAngle = -(270 - gridAngle)
        }
        else if(gridAngle >= 270f && gridAngle <= 360f){
            computedAxisLabelAngle = gridAngle - 270
        }


            for(i in axis.axisEntries ) {
                tickMarks.add(
                    generateTickMarkShapeAt(
                        center,
                        zScaleGrid.getRange(i).toFloat(),
                        axis,
                        gridAngle,
                        computedAxisLabelAngle
                    )
                )
            }



        return tickMarks
    }
    /**
     * The tick starts at the given radius along gridAngle and runs tickMarkSizeInPx along the
     * angleRange direction. With size 6, angleRange -60 and gridAngle 30, the offset is (3,
     * -5.196). Since it is subtracted, the end is (x - 3, y + 5.196).
     */
    private fun generateTickMarkShapeAt(
        center: MPPointF,
        radius: Float,
        axis: AxisBase,
        gridAngle: Float,
        angleRange: Float ): LineShape {


        val coords2D = CommonUtils.getPosition(center, radius, gridAngle)
        val tickMarker = LineShape()
        tickMarker.startX = coords2D.x
        tickMarker.startY = coords2D.y


        var offset = axis.configs.tickMarkSizeInPx
        // degrees to radians
        val angleRangeRadians = (angleRange * CommonUtils.FDEG2RAD).toDouble()
        val offsetX = offset* cos(angleRangeRadians).toFloat()
        val offsetY = axis.configs.tickMarkSizeInPx* sin(angleRangeRadians).toFloat()

        if((gridAngle >=0f && gridAngle < 90f)
            || (gridAngle >=180f && gridAngle < 270f)) {
            tickMarker.endX = coords2D.x - offsetX
            tickMarker.endY = coords2D.y - offsetY
        }
        else{
            tickMarker.endX = coords2D.x + offsetX
            tickMarker.endY = coords2D.y + offsetY
        }
        // Tick marks take the grid line colour and width, not the axis line settings.
        tickMarker.color = axis.configs.gridLineColor as RgbColor
        tickMarker.strokeWidth = axis.configs.gridLineWidth.toFloat()
        tickMarker.style = AbstractShape.Style.STROKE
        return tickMarker
    }

    /**
     * Returns a new RectBound without reading axis or chart, so the bound keeps RectBound's
     * defaults.
     */
    fun calcAxisBound(axis: AxisBase, chart: ZChart): RectBound {
        val rectBound = RectBound()

        return rectBound
    }
}
