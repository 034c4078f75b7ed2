/*
 * Android helpers that turn the library's shape and gradient models into platform objects. Text is
 * measured with a Paint shared across calls, and a text shape is hit-tested against its aligned
 * bounds or, when rotated, against a quadrilateral taken from the rotated bounds. Wrapped text
 * height comes from a StaticLayout, asset files are read into one string, and linear, radial and
 * sweep gradients are converted into Android Shaders.
 */
package com.drararex.core.utils

import android.content.Context
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import com.drararex.core.color.Color
import com.drararex.core.color.GradientMode
import com.drararex.core.color.LinearGradient
import com.drararex.core.color.RadialGradient
import com.drararex.core.color.SweepGradient
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.FontFamily
import com.drararex.core.shape.FontPosture
import com.drararex.core.shape.FontWeight
import com.drararex.core.shape.TextShape
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getPx
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.jvm.JvmStatic

object PlatformUtils {
    fun getFont(fontFamily: String?, fontStyle: String?, weight: String?, fontSize: Float?): Any? {
        return null
    }

    /**
     * Maps the two weights and two postures onto the four Typeface style constants; for example,
     * BOLD with ITALIC gives Typeface.BOLD_ITALIC.
     */
    internal fun getAndroidStyle(fontWeight: FontWeight, fontStyle: FontPosture): Int{
        return when(fontWeight) {
            FontWeight.NORMAL -> {
                when(fontStyle) {
                    FontPosture.NORMAL -> Typeface.NORMAL
                    FontPosture.ITALIC -> Typeface.ITALIC
                }
            }
            FontWeight.BOLD -> {
                when(fontStyle) {
                    FontPosture.NORMAL -> Typeface.BOLD
                    FontPosture.ITALIC -> Typeface.BOLD_ITALIC
                }
            }
        }
    }

    internal fun getAndroidTypeFace(
        fontWeight: FontWeight,
        fontStyle: FontPosture,
        fontFamily: FontFamily
    ): Typeface {
        // The enum constant's name is passed as the family name, so the constant names must match
        // names that Typeface.create accepts.
        return Typeface.create(fontFamily.name, getAndroidStyle(fontWeight, fontStyle))
    }

    fun getTextWidth(textShape: TextShape, canvas: Any?): Float {
        // The shape's size is in dp and is converted to pixels before measuring, so the result is
        // in pixels.
        return getTextWidth(textShape.text, getPx(textShape.fontSizeInDp), textShape.font, canvas)
    }

    fun getTextHeight(textShape: TextShape, canvas: Any?): Float {
        return getTextHeight(textShape.text, getPx(textShape.fontSizeInDp), textShape.font, canvas)
    }

    /**
     * Both paints live in this singleton and are shared by every measuring method below, so they
     * are reset or reconfigured at the start of each use.
     */
    private val paint: Paint = Paint()
    private val textPaint: TextPaint = TextPaint()

    @JvmStatic
    fun getTextWidth(text: String, textSize: Float, font: Any?, canvas: Any?): Float {
        paint.reset()
        paint.textSize = textSize
        // A font of any type other than Typeface falls back to the default typeface.
        paint.typeface = if(font != null && font is Typeface) font else null
        return PlotUtils.calcTextWidth(paint, text)
    }

    @JvmStatic
    fun getTextHeight(text: String, textSize: Float, font: Any?, canvas: Any?): Float {
        paint.reset()
        paint.textSize = textSize
        paint.typeface = if(font != null && font is Typeface) font else null
        return PlotUtils.calcTextHeight(paint, text)
    }

    /**
     * Reused across hit tests so that each rotated test does not allocate a new Matrix.
     */
    private val textShapeBoundMatrix = Matrix()
    @JvmStatic
    fun isPointOnTextShape(
        textShape: TextShape,
        x: Float,
        y: Float,
        canvas: Any?
    ): Boolean {
        val align = PlotUtils.getAlign(textShape.align)
        // The shift is a fraction of the width: with x = 100, width = 40 and CENTER alignment,
        // left = 100 - 20 = 80 and right = 120.
        val alignFactor = if(align == Paint.Align.CENTER) -0.5f else if(align == Paint.Align.RIGHT) -1f else 0f
        paint.reset()
        paint.textSize = getPx(textShape.fontSizeInDp)
        paint.typeface = if(textShape.font is Typeface) textShape.font as Typeface else null

        // When truncation is on and maxWidth is set (not NaN), the truncated width is used instead
        // of the measured text width.
        val width = if(textShape.isTruncateText
            && !textShape.maxWidth.isNaN())
            textShape.maxWidth
        else PlotUtils.calcTextWidth(paint, textShape.text)

        val height = PlotUtils.calcTextHeight(paint, textShape.text)
        var rectF = RectF()
        rectF.left = textShape.x + (alignFactor * width)
        // y plus dy is taken as the bottom edge of the text, and the box extends upward by the
        // measured height.
        rectF.bottom = textShape.y + textShape.dy
        rectF.right = rectF.left + width
        rectF.top = rectF.bottom - height

        if(textShape.rotationAngle != 0f) {

            // The rotation pivots on the shape's anchor (x, y), and mapRect replaces rectF with
            // the axis-aligned box enclosing the rotated rectangle.
            textShapeBoundMatrix.setRotate(textShape.rotationAngle, textShape.x, textShape.y)
            textShapeBoundMatrix.mapRect(rectF)

            /* The rotated text is not parallel to the axis,
                  so take the polygon points on the mapped bounds and test against that
                 */
            val p1 = MPPointF(rectF.left, rectF.top + height)
            // Each vertex lies on an edge of the enclosing box, offset by the text height from a
            // corner, so the four points form a tilted quadrilateral inside the box.
            val p2 = MPPointF(rectF.left + height, rectF.top)
            val p3 = MPPointF(rectF.right, rectF.bottom - height)
            val p4 = MPPointF(rectF.right - height, rectF.bottom)
            val points = arrayOf(p1, p2, p3, p4)

            val point = MPPointF(x, y)
            // Every pooled point, including the query point, is returned to the pool before the
            // result is returned.
            val isInside = isInside(points, 4, point)
            MPPointF.recycleInstance(p1)
            MPPointF.recycleInstance(p2)
            MPPointF.recycleInstance(p3)
            MPPointF.recycleInstance(p4)
            MPPointF.recycleInstance(point)
            return isInside


        }

        // Without rotation the plain axis-aligned box is tested directly.
        return rectF.contains(x, y)



    }


    // This function returns true if the point p lies
    // inside the polygon[] with n vertices
    private fun isInside(polygon: Array<MPPointF>, n: Int, p: MPPointF): Boolean {
        // There must be at least 3 vertices in polygon[]
        if (n < 3) return false

        // Create a point for line segment from p to infinite
        val extreme: MPPointF = MPPointF.getInstance(10000000f, p.y)

        // Count intersections of the above line with sides of polygon
        var count = 0
        // The do-while visits each edge i to (i + 1) % n once and stops when the index wraps back
        // to 0, so the closing edge from the last vertex to the first is included.
        var i = 0
        do {
            val next = (i + 1) % n

            // Check if the line segment from 'p' to 'extreme' intersects
            // with the line segment from 'polygon[i]' to 'polygon[next]'
            if (doIntersect(polygon[i], polygon[next], p, extreme)) {
                // If the point 'p' is colinear with line segment 'i-next',
                // then check if it lies on segment. If it lies, return true,
                // otherwise false
                if (orientation(polygon[i], p, polygon[next]) == 0){
                    // The pooled ray end point is released on both exit paths, this early one and
                    // the one after the loop.
                    MPPointF.recycleInstance(extreme)
                    return onSegment(polygon[i], p, polygon[next])
                }
                count++
            }
            i = next
        } while (i != 0)

        // Return true if count is odd, false otherwise
        MPPointF.recycleInstance(extreme)
        // The ray runs horizontally to the right, to x = 10000000; an odd number of edge crossings
        // means the point is inside, an even number means outside.
        return count % 2 == 1
    }

    private fun doIntersect(
        p1: MPPointF,
        q1: MPPointF,
        p2: MPPointF,
        q2: MPPointF
    ): Boolean {
        // Find the four orientations needed for general and
        // special cases
        val o1 = orientation(p1, q1, p2)
        val o2 = orientation(p1, q1, q2)
        val o3 = orientation(p2, q2, p1)
        val o4 = orientation(p2, q2, q1)

        // General case
        if (o1 != o2 && o3 != o4)
            // The segments cross properly when each segment's endpoints lie on opposite sides of
            // the other segment.
            return true

        // Special Cases
        // p1, q1 and p2 are colinear and p2 lies on segment p1q1
        if (o1 == 0 && onSegment(p1, p2, q1)) return true

        // p1, q1 and q2 are colinear and q2 lies on segment p1q1
        if (o2 == 0 && onSegment(p1, q2, q1)) return true

        // p2, q2 and p1 are colinear and p1 lies on segment p2q2
        if (o3 == 0 && onSegment(p2, p1, q2)) return true

        // p2, q2 and q1 are colinear and q1 lies on segment p2q2
        return o4 == 0 && onSegment(p2, q1, q2)
    }

    // To find orientation of ordered triplet (p, q, r).
    // The function returns following values
    // 0 --> p, q and r are colinear
    // 1 --> Clockwise
    // 2 --> Counterclockwise
    private fun orientation(
        p: MPPointF,
        q: MPPointF,
        r: MPPointF
    ): Int {
        // This is the sign of the cross product of q - p and r - q; for p = (0,0), q = (1,0), r =
        // (1,1), the value is 0*0 - 1*1 = -1, so the result is 2.
        val `val` = ((q.y - p.y) * (r.x - q.x)
                - (q.x - p.x) * (r.y - q.y))
        if (`val` == 0f) return 0 // colinear
        return if (`val` > 0) 1 else 2 // clock or counterclock wise
    }

    // Given three collinear points p, q, r, the function checks if
    // point q lies on line segment 'pr'
    private fun onSegment(p: MPPointF, q: MPPointF, r: MPPointF): Boolean {
        // This is only a bounding-box check, so it means "on the segment" only when the caller
        // already knows the three points are collinear.
        return (q.x <= Math.max(p.x, r.x) && q.x >= Math.min(p.x, r.x)
                && q.y <= Math.max(p.y, r.y) && q.y >= Math.min(p.y, r.y))
    }

    fun getAttributeTextHeight(
        text: Any,
        maxWid: Float,
        textSizeInDp: Float,
        font: Any?,
        canvas: Any?
    ): Float {
        // The separate TextPaint is used because StaticLayout requires one; it is reset so that
        // earlier settings do not carry over.
        textPaint.reset()
        textPaint.textSize = getPx(textSizeInDp)
        textPaint.typeface = if(font is Typeface) font else null
        // text must be a CharSequence or the cast throws. The layout wraps at maxWid truncated to
        // whole pixels, with no extra padding and single line spacing, so the returned height is
        // the total height of all wrapped lines.
        val staticLayout = StaticLayout.Builder.obtain(text as CharSequence, 0, text.length, textPaint, maxWid.toInt())
            .setIncludePad(false)
            .setLineSpacing(0f, 1f).build()
        return staticLayout.height.toFloat()
    }

    fun readFileAsString(fileName: String, ext: String, zChart: ZChart): String {
        // appContext is a function supplied by the chart; its result is only used if it really is
        // a Context, otherwise null is passed on.
        val appContext = zChart.appContext?.invoke()
        return readFileAsString(fileName, ext, appContext as? Context)
    }

    fun readFileAsString(fileName: String, ext: String, context: Context?): String {
        try {
            (context?.assets?.open("$fileName.$ext"))?.let {
                return getFileContentsInStream(it)
            }
        } catch (e: IOException) {
            // Read failures are rethrown unchecked, so callers only see "{}" when there is no
            // context or no asset manager, not when the read fails.
            throw RuntimeException(e)
        }
        return "{}"
    }

    private fun getFileContentsInStream(inputStream: InputStream): String {
        // Lines are appended without separators, so the output is the file's lines concatenated
        // into one line.
        val bufferedReader: java.io.BufferedReader = java.io.BufferedReader(InputStreamReader(inputStream))
        val stringBuilder: StringBuilder = java.lang.StringBuilder()
        var isEofReached = false
        while (!isEofReached) {
            val line: String? = bufferedReader.readLine();
            isEofReached = line == null
            line?.let {
                // Only lines beginning exactly with "//" are dropped; an indented comment line is
                // kept.
                if(!it.startsWith("//")) stringBuilder.append(it)
            }
        }
        // Both the reader and the stream are closed, but only after the whole file has been read;
        // an exception from readLine skips these closes.
        bufferedReader.close()
        inputStream.close()
        return stringBuilder.toString()
    }

    fun getAndroidGradient(shape: AbstractShape): Shader? {
        val gradient = shape.gradient

        return when {
            gradient is LinearGradient -> prepareLinearGradient(gradient, shape.bound, shape.color)
            gradient is RadialGradient -> prepareRadialGradient(gradient, shape.bound, shape.color)
            // A sweep gradient is only applied to arc shapes, whose float angles are truncated to
            // whole degrees here; any other combination yields no shader.
            gradient is SweepGradient && shape is ArcShape -> {
                prepareSweepGradient(gradient,
                    shape.centerX, shape.centerY, shape.startAngle.toInt(), shape.sliceAngle.toInt(),shape.color)
            }
            else-> null
        }
    }

    fun prepareLinearGradient(gradient: LinearGradient, bound: RectBound, color: Color): Shader {
        // Gradient anchors are fractions of the bound; for example, with left = 10, width = 100
        // and x1 = 0.5, x0 = 60.
        val x0 = gradient.x1 * bound.width() + bound.left
        val y0 = gradient.y1 * bound.height() + bound.top
        val x1 = gradient.x2 * bound.width() + bound.left
        val y1 = gradient.y2 * bound.height() + bound.top
        // With two or more colors and no stops, only the first two colors are used. With matching
        // counts of colors and stops, all of them are used. Otherwise the gradient fades from the
        // shape color to that color with the gradient's alpha.
        val linearGradient = if (gradient.colors.size >= 2 && gradient.stops.isEmpty()) {
            android.graphics.LinearGradient(x0, y0, x1, y1, getArgb(gradient.colors[0]), getArgb(gradient.colors[1]), getAndroidTileMode(gradient.gradientMode))
        } else if (gradient.colors.size >= 2 && gradient.colors.size == gradient.stops.size) {
            android.graphics.LinearGradient(x0, y0, x1, y1, getAndroidColors(gradient.colors), gradient.stops.toFloatArray(), getAndroidTileMode(gradient.gradientMode))
        } else {
            android.graphics.LinearGradient(x0, y0, x1, y1, getArgb(color),
                getArgb(color.withAlpha(gradient.alpha)), getAndroidTileMode(gradient.gradientMode))
        }
        return linearGradient
    }

    fun prepareRadialGradient(gradient: RadialGradient, bound: RectBound, color: Color): Shader? {

        val centerX = gradient.centerXAnchor * bound.width() + bound.left
        val centerY = gradient.centerYAnchor * bound.height() + bound.top
        // The radius is half the bound's width only, so a tall narrow bound still gets a radius
        // based on its width.
        val radius = bound.width() / 2

        // A zero-width bound returns null rather than creating a gradient with zero radius.
        if (radius == 0f) {
            return null
        }

        val radialGradient = if (gradient.colors.size >= 2 && gradient.stops.isEmpty()) {
            android.graphics.RadialGradient(centerX, centerY, radius, getArgb(gradient.colors[0]), getArgb(gradient.colors[1]), getAndroidTileMode(gradient.gradientMode))
        } else if (gradient.colors.size >= 2 && gradient.colors.size == gradient.stops.size) {
            android.graphics.RadialGradient(centerX, centerY, radius, getAndroidColors(gradient.colors), gradient.stops.toFloatArray(), getAndroidTileMode(gradient.gradientMode))
        } else {
            // In this fallback the order is the reverse of the linear one: the alpha-adjusted
            // color sits at the center and the plain shape color at the rim.
            android.graphics.RadialGradient(centerX, centerY, radius, getArgb(color.withAlpha(gradient.alpha)), getArgb(color), getAndroidTileMode(gradient.gradientMode))
        }

        return radialGradient
    }


    fun prepareSweepGradient(gradient: SweepGradient, centerX: Float, centerY: Float, startAngle: Int, sweepAngle: Int, color: Color): Shader? {
        var sweepAngle = sweepAngle
        val colors = getAndroidColors(gradient.colors)
        val stops: FloatArray

        // A nonzero sweep on the gradient overrides the arc's own sweep.
        sweepAngle = if (gradient.sweepAngle != 0) gradient.sweepAngle else sweepAngle
        if (gradient.stops.size > 1) {
            stops = FloatArray(gradient.stops.size)
            // Stops are scaled from the arc's span to a full circle; for example, stop 0.5 with a
            // 180 degree sweep becomes 0.25.
            stops[0] = gradient.stops[0].toFloat() * sweepAngle / 360
            for (i in 1 until gradient.stops.size) {
                stops[i] = gradient.stops[i].toFloat() * sweepAngle / 360
            }
        } else {
            if (colors.size > 1) {
                stops = FloatArray(colors.size)
                stops[0] = 0f
                // The split uses integer division; for example, 100 degrees over 4 colors gives 33
                // per step, so the stops are 0, 33/360, 66/360 and 99/360 and end slightly short
                // of the full sweep.
                var sweetAngleSplit = sweepAngle / (colors.size - 1)
                var sum = 0f
                for (i in 1 until colors.size) {
                    sum += sweetAngleSplit.toFloat()
                    stops[i] = sum / 360
                }
            } else {
                // With fewer than two colors, the shape color fades from its alpha-adjusted
                // version at the start to full color at the end of the sweep.
                val colorsFlat = intArrayOf(getArgb(color.withAlpha(gradient.alpha)), getArgb(color))
                val stopsFlat = floatArrayOf(0f, sweepAngle / 360f)
                return prepareGradientWithIntArray(colorsFlat, stopsFlat, startAngle.toFloat(), centerX, centerY)
            }
        }

        return prepareGradientWithIntArray(colors, stops, startAngle.toFloat(), centerX, centerY)
    }

    private fun prepareGradientWithIntArray(colors2: IntArray, positions2: FloatArray, startAngle: Float, centerX: Float, centerY: Float): Shader? {
        val sweepGradient: android.graphics.SweepGradient
        // Android needs one position per color; when a gradient's stop count differs from its
        // color count, the mismatch is caught here, logged, and null is returned.
        if (positions2.size == colors2.size) {
            sweepGradient = android.graphics.SweepGradient(centerX, centerY, colors2, positions2)
        } else {
            Log.e("shape : sweep gradient", "stops and colors lengths are not equal")
            return null
        }

        val matrix = Matrix()
        // The rotation about the center moves the gradient's zero angle to the arc's start angle,
        // so the stops computed above are measured from where the arc begins.
        matrix.setRotate(startAngle, centerX, centerY)

        sweepGradient.setLocalMatrix(matrix)
        return sweepGradient
    }

    private fun getAndroidTileMode(gradientMode: GradientMode): Shader.TileMode {
        return when(gradientMode) {
            GradientMode.CLAMP -> Shader.TileMode.CLAMP
            GradientMode.MIRROR -> Shader.TileMode.MIRROR
            GradientMode.REPEAT -> Shader.TileMode.REPEAT
        }
    }

    private fun getAndroidColors(colorArray: List<Color>): IntArray {
        val colors = IntArray(colorArray.size)
        for (i in colorArray.indices) {
            // Colors are converted one by one and keep their order, so index i still lines up with
            // stop i.
            colors[i] = getArgb(colorArray[i])
        }
        return colors
    }

    fun getLineHeight(text: String, textSize: Float, font: Any?, canvas: Any?): Float {
        return paint.run {
            // Unlike the width and height methods, this one does not reset the paint; it sets only
            // the typeface (null when the font is not a Typeface) and the size, and returns the
            // height from font metrics, which does not depend on the text.
            typeface = font as? Typeface
            this.textSize = textSize
            PlotUtils.getFontMetricsHeight(this)
        }
    }
}
