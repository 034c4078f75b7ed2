package com.drararex.core.utils

import com.drararex.core.viz.ChartBase
import io.dorlelio.geom.Point
import io.dorlelio.geom.Rect
import io.dorlelio.geom.RectGeom

/**
 * The chart's drawing area and its zoom and pan state.
 *
 * The chart is [chartWidth] by [chartHeight]; the offsets given to [restrainViewPort] leave the
 * content rectangle where the plot is drawn. Each axis keeps its own touch matrix, which maps a
 * pixel position along the axis (held in the x slot of a point, also for the y axis) to its
 * zoomed and panned position: x' = scale * x + translation. The refresh functions keep the scale
 * within its limits and the content filling the content rectangle.
 */
class ViewPortHandler {

    var chartWidth: Double = 0.0
        private set
    var chartHeight: Double = 0.0
        private set

    val contentRect: Rect = RectGeom()

    var xTouchMatrix: ZCMatrix = ZCMatrix()
    var yTouchMatrix: ZCMatrix = ZCMatrix()

    /** The smallest zoom the user can reach (1 = the whole content). */
    var minimumScaleX: Float = 1f
    var minimumScaleY: Float = 1f

    /** The largest zoom the user can reach. */
    var maxScaleX: Float = Float.MAX_VALUE
    var maxScaleY: Float = Float.MAX_VALUE

    val minScaleX: Float get() = minimumScaleX
    val minScaleY: Float get() = minimumScaleY

    /** Radius of the polar charts (pie, dial, radar), set by the chart. */
    var radius: Double = 0.0

    var viewportRotated: Boolean = false

    private var offsetLeft = 0.0
    private var offsetTop = 0.0
    private var offsetRight = 0.0
    private var offsetBottom = 0.0

    val scaleX: Float get() = xTouchMatrix.a.toFloat()
    val scaleY: Float get() = yTouchMatrix.a.toFloat()
    val transX: Float get() = xTouchMatrix.tx.toFloat()
    val transY: Float get() = yTouchMatrix.tx.toFloat()

    val contentCenter: Point get() = contentRect.center

    @JvmName("contentRectOf")
    fun getContentRect(): Rect = contentRect

    @JvmName("radiusTo")
    fun setRadius(radius: Number) {
        this.radius = radius.toDouble()
    }

    @JvmName("scaleXOf") fun getScaleX(): Float = scaleX
    @JvmName("scaleYOf") fun getScaleY(): Float = scaleY
    @JvmName("transXOf") fun getTransX(): Float = transX
    @JvmName("transYOf") fun getTransY(): Float = transY

    /**
     * Sets the chart size; the content keeps the offsets given before.
     */
    fun setChartDimens(width: Float, height: Float) {
        chartWidth = width.toDouble()
        chartHeight = height.toDouble()
        restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom)
    }

    /**
     * Leaves the given space around the content rectangle.
     */
    fun restrainViewPort(offsetLeft: Number, offsetTop: Number, offsetRight: Number, offsetBottom: Number) {
        this.offsetLeft = offsetLeft.toDouble()
        this.offsetTop = offsetTop.toDouble()
        this.offsetRight = offsetRight.toDouble()
        this.offsetBottom = offsetBottom.toDouble()
        contentRect.x = this.offsetLeft
        contentRect.y = this.offsetTop
        contentRect.width = chartWidth - this.offsetLeft - this.offsetRight
        contentRect.height = chartHeight - this.offsetTop - this.offsetBottom
    }

    fun offsetLeft(): Double = offsetLeft
    fun offsetTop(): Double = offsetTop
    fun offsetRight(): Double = offsetRight
    fun offsetBottom(): Double = offsetBottom

    fun contentLeft(): Double = contentRect.left
    fun contentTop(): Double = contentRect.top
    fun contentRight(): Double = contentRect.right
    fun contentBottom(): Double = contentRect.bottom
    fun contentWidth(): Double = contentRect.width
    fun contentHeight(): Double = contentRect.height

    /** True when the x axis shows its whole content: no zoom beyond the minimum. */
    fun isFullyZoomedOutX(): Boolean = scaleX <= minimumScaleX
    fun isFullyZoomedOutY(): Boolean = scaleY <= minimumScaleY

    fun canZoomOutMoreX(): Boolean = scaleX > minimumScaleX
    fun canZoomInMoreX(): Boolean = scaleX < maxScaleX
    fun canZoomOutMoreY(): Boolean = scaleY > minimumScaleY
    fun canZoomInMoreY(): Boolean = scaleY < maxScaleY

    /**
     * Takes the matrix as the new x zoom and pan, within the limits; the matrix given is set to
     * the result too, which is also returned. The touch matrix object is kept and changed in
     * place, as the axes' scales hold it (ZAxis.updateScale), so a pan reaches what is drawn.
     */
    fun refreshX(newMatrix: ZCMatrix, chart: ChartBase?, invalidate: Boolean): ZCMatrix {
        if (newMatrix !== xTouchMatrix) {
            xTouchMatrix.reset()
            xTouchMatrix.append(newMatrix)
        }
        limit(xTouchMatrix, minimumScaleX, maxScaleX, contentRect.left, contentRect.right)
        return finish(newMatrix, xTouchMatrix, chart, invalidate)
    }

    fun refreshY(newMatrix: ZCMatrix, chart: ChartBase?, invalidate: Boolean): ZCMatrix {
        if (newMatrix !== yTouchMatrix) {
            yTouchMatrix.reset()
            yTouchMatrix.append(newMatrix)
        }
        limit(yTouchMatrix, minimumScaleY, maxScaleY, contentRect.top, contentRect.bottom)
        return finish(newMatrix, yTouchMatrix, chart, invalidate)
    }

    /**
     * The same as [refreshX].
     */
    fun refreshXWithoutReset(newMatrix: ZCMatrix, chart: ChartBase?, invalidate: Boolean): ZCMatrix =
        refreshX(newMatrix, chart, invalidate)

    /**
     * Sets the zoom of both axes, keeping their translations.
     */
    fun setZoom(scaleX: Float, scaleY: Float) {
        xTouchMatrix.a = scaleX.toDouble()
        yTouchMatrix.a = scaleY.toDouble()
        limit(xTouchMatrix, minimumScaleX, maxScaleX, contentRect.left, contentRect.right)
        limit(yTouchMatrix, minimumScaleY, maxScaleY, contentRect.top, contentRect.bottom)
    }

    /**
     * Keeps the x zoom and pan of [matrix] within the limits for the [content] area.
     */
    fun limitTransAndScaleX(matrix: ZCMatrix, content: Rect) {
        limit(matrix, minimumScaleX, maxScaleX, content.left, content.right)
    }

    fun setZoomAndTranslate(scaleX: Float, scaleY: Float, transX: Float, transY: Float) {
        xTouchMatrix.a = scaleX.toDouble()
        xTouchMatrix.tx = transX.toDouble()
        yTouchMatrix.a = scaleY.toDouble()
        yTouchMatrix.tx = transY.toDouble()
        limit(xTouchMatrix, minimumScaleX, maxScaleX, contentRect.left, contentRect.right)
        limit(yTouchMatrix, minimumScaleY, maxScaleY, contentRect.top, contentRect.bottom)
    }

    fun isInBoundsX(x: Float): Boolean = isInBoundsLeft(x) && isInBoundsRight(x)
    fun isInBoundsY(y: Float): Boolean = isInBoundsTop(y) && isInBoundsBottom(y)
    fun isInBounds(x: Float, y: Float): Boolean = isInBoundsX(x) && isInBoundsY(y)

    fun isInBoundsLeft(x: Float): Boolean = contentRect.left <= x + 1
    fun isInBoundsRight(x: Float): Boolean = contentRect.right >= x - 1
    fun isInBoundsTop(y: Float): Boolean = contentRect.top <= y
    fun isInBoundsBottom(y: Float): Boolean = contentRect.bottom >= y

    private fun finish(newMatrix: ZCMatrix, touchMatrix: ZCMatrix, chart: ChartBase?, invalidate: Boolean): ZCMatrix {
        if (newMatrix !== touchMatrix) {
            newMatrix.reset()
            newMatrix.append(touchMatrix)
        }
        if (invalidate) chart?.invalidate()
        return newMatrix
    }

    /**
     * Keeps the scale within [min, max] and the translation such that the zoomed content still
     * covers [start, end]: scale * start + tx <= start and scale * end + tx >= end.
     */
    private fun limit(matrix: ZCMatrix, min: Float, max: Float, start: Double, end: Double) {
        val scale = matrix.a.coerceIn(min.toDouble(), max.toDouble())
        val tx = matrix.tx
        val low = end * (1 - scale)
        val high = start * (1 - scale)
        matrix.a = scale
        matrix.tx = tx.coerceIn(minOf(low, high), maxOf(low, high))
    }
}
