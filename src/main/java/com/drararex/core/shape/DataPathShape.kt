/*
 * Records a vector path as an ordered list of command objects (move, line, cubic, quad, circle,
 * arc, close), which a renderer later replays onto a platform path. Builder methods only append.
 * reset empties the list and rewinds the start-point and contour state. Contours are delimited by
 * move commands: nextContour walks them with a cursor that resetContour rewinds, and contourSize
 * counts them. The bound is derived from each command's x/y point.
 */
package com.drararex.core.shape

import com.drararex.core.utils.DashEffectValues
import com.drararex.core.utils.RectBound

class DataPathShape() : AbstractShape() {

    private var _shapeRenderer: IShapeRenderer? = null
    @JvmName("setListOfPathFn") fun setListOfPath(value: ArrayList<PathObject>) { listOfPath = value }
    var listOfPath = ArrayList<PathObject>()
    var isClosedPath = false
        /**
         * Set to true by close(); reset() clears it.
         */
        private set // 是否封闭路径，必须调用close方法
    @JvmName("setDashEffectValuesFn") fun setDashEffectValues(value: List<DashEffectValues>?) { dashEffectValues = value }
    var dashEffectValues: List<DashEffectValues>? = null // 虚线配置

    /**
     * Cursor into listOfPath for nextContour. It only advances, and only reset or resetContour set
     * it back to 0.
     */
    private var lastContourIndex = 0
    /**
     * Only the first moveTo sets startX and startY; reset sets this flag again, so the first
     * moveTo after a reset updates them.
     */
    private var isStartPoint = true //当前moveTo的点是否是闭合曲线的初始点
    @JvmName("setStartXFn") fun setStartX(value: Float) { startX = value }
    var startX = 0f
    @JvmName("setStartYFn") fun setStartY(value: Float) { startY = value }
    var startY = 0f

    /**
     * Goes through moveTo so the path starts at the given point. Because isStartPoint is still
     * true, moveTo records the same start coordinates again.
     */
    constructor(startX: Float, startY: Float) : this() {
        this.startX = startX
        this.startY = startY
        this.moveTo(startX, startY)
    }


    override var shapeRenderer: IShapeRenderer?
        get() {
            return _shapeRenderer
        }
        set(value) {
            _shapeRenderer = value
        }

    fun moveTo(x: Float, y: Float) {
        listOfPath.add(MovePathObject(x, y))
        if (isStartPoint) {
            isStartPoint = false
            startX = x
            startY = y
        }
    }

    fun lineTo(x: Float, y: Float) {
        listOfPath.add(LinePathObject(x, y))
    }

    /**
     * The endpoint comes first and the controls after. The renderer reorders them into the
     * control-first order that Path.cubicTo expects.
     */
    fun cubicTo(
        x: Float,
        y: Float,
        controlX1: Float,
        controlY1: Float,
        controlX2: Float,
        controlY2: Float
    ) {
        listOfPath.add(CubicPathObject(x, y, controlX1, controlY1, controlX2, controlY2))
    }


    /**
     * Besides appending a close command, the flag makes the renderer close the last contour once
     * more after replay.
     */
    fun close() {
        listOfPath.add(ClosePathObject())
        isClosedPath = true
    }

    fun addCircle(
        centerX: Float,
        centerY: Float,
        radius: Float,
        direction: CirclePathObject.Direction
    ) {
        listOfPath.add(CirclePathObject(centerX, centerY, radius, direction))
    }

    fun arcTo(
        bound: RectBound,
        startAngle: Double,
        sweepAngle: Double
    ) {
        listOfPath.add(ArcPathObject(bound, startAngle, sweepAngle))
    }

    fun quadTo(x: Float, y: Float, controlX1: Float, controlY1: Float) {
        listOfPath.add(QuadPathObject(x, y, controlX1, controlY1))
    }

    fun reset() {
        listOfPath.clear()
        isClosedPath = false
        isStartPoint = true
        lastContourIndex = 0
    }

    /**
     * 路径的轮廓
     */
    fun nextContour(): List<PathObject> {
        // Returns the commands from the cursor up to, but not including, the next move. The
        // do-while always takes at least one, so a run that doesn't start with a move is still
        // returned. Example: [Move, Line, Line, Move, Line] yields 3 items, then 2, then an empty
        // list, which marks the end.
        val newList = mutableListOf<PathObject>()
        if (lastContourIndex >= listOfPath.size) {
            return newList
        }
        do {
            val item = listOfPath[lastContourIndex++]
            newList.add(item)
        } while (lastContourIndex < listOfPath.size && listOfPath[lastContourIndex] !is MovePathObject)

        return newList
    }

    /**
     * 重置轮廓
     */
    fun resetContour() {
        lastContourIndex = 0
    }

    /**
     * JvmName keeps this getter from clashing with the getContourSize function on the JVM.
     */
    val contourSize: Int
        @JvmName("contourSizeGet") get() = getContourSize()
    /**
     * Counts move commands, so [Move, Line, Move] gives 2. Commands before the first move are
     * returned by nextContour but not counted here.
     */
    fun getContourSize(): Int {
        var size = listOfPath.size
        if (size == 0) {
            return 0
        }
        var moveSize = 0
        for (i in 0 until size) {
            if (listOfPath[i] is MovePathObject) {
                moveSize += 1
            }
        }
        return moveSize
    }

    /**
     * Only each command's x/y point is considered, so a circle adds just its center. Close and arc
     * commands hold NaN, which fails every comparison and leaves the bound unchanged when they
     * aren't first. An empty path gives a zero rectangle at the origin.
     */
    override val bound: RectBound get() {
        if (listOfPath.isEmpty()) return RectBound(0f, 0f, 0f, 0f)
        var left = listOfPath[0].x
        var right = left
        var top = listOfPath[0].y
        var bottom = top

        for (i in 1 until listOfPath.size) {
            if (listOfPath[i].x > right) {
                right = listOfPath[i].x
            } else if (listOfPath[i].x < left) {
                left = listOfPath[i].x
            }
            if (listOfPath[i].y > bottom) {
                bottom = listOfPath[i].y
            } else if (listOfPath[i].y < top) {
                top = listOfPath[i].y
            }
        }

        return RectBound(left, top, right, bottom)
    }

    /**
     * Base command whose x/y is the endpoint or, for circles, the center. JvmName on the explicit
     * accessors avoids clashing with the property accessors.
     */
    abstract class PathObject() {
        @JvmName("setXFn") fun setX(value: Float) { x = value }
        @JvmName("getXFn") fun getX() = x
        var x: Float = 0f
        @JvmName("setYFn") fun setY(value: Float) { y = value }
        var y: Float = 0f

        override fun toString(): String {
            return "x:$x, y:$y,"
        }
    }

    class MovePathObject(x: Float, y: Float) : PathObject() {
        init {
            super.x = x
            super.y = y
        }
    }

    class LinePathObject(x: Float, y: Float) : PathObject() {
        init {
            super.x = x
            super.y = y
        }
    }

    class CubicPathObject(
        x: Float,
        y: Float,
        var controlX1: Float,
        var controlY1: Float,
        var controlX2: Float,
        var controlY2: Float,
    ) : PathObject() {
        init {
            super.x = x
            super.y = y
        }

        override fun toString(): String {
            return super.toString() + "controlX1:${controlX1}, controlY1:${controlY1}" + ", controlX2:${controlX2}, controlY2:${controlY2}"
        }
    }

    class QuadPathObject(
        x: Float,
        y: Float,
        var controlX1: Float,
        var controlY1: Float,
    ) : PathObject() {

        init {
            super.x = x
            super.y = y
        }

        override fun toString(): String {
            return super.toString() + "controlX1:${controlX1}, controlY1:${controlY1}"
        }
    }

    /**
     * NaN coordinates mark a command that carries no point of its own.
     */
    open class ClosePathObject() : PathObject() {
        init {
            super.x = Float.NaN
            super.y = Float.NaN
        }
    }

    open class CirclePathObject(
        centerX: Float,
        centerY: Float,
        var radius: Float,
        var direction: Direction
    ) : PathObject() {

        init {
            super.x = centerX
            super.y = centerY
        }

        enum class Direction {
            CW, CCW
        }
    }

    /**
     * The arc geometry lives in bound and the two angles, and x/y is NaN as for the close command.
     */
    class ArcPathObject(
        var bound: RectBound,
        var startAngle: Double,
        var sweepAngle: Double
    ) : PathObject() {
        init {
            super.x = Float.NaN
            super.y = Float.NaN
        }
    }

}
