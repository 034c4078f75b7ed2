/*
 * Describes a circular slice centred at centerX/centerY with its angles in degrees, and answers
 * hit tests and a bounding box for it. A point test first checks the distance against radius, then
 * turns the point into an angle for the angular test. The angular test treats the slice as ending
 * at startAngle + absoluteAngle and reaching sliceAngle back from there. bound reuses the same
 * test to decide whether the box must reach the circle's extreme points.
 */
package com.drararex.core.shape

import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.RectBound
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class ArcShape : AbstractShape() {

    override var shapeRenderer: IShapeRenderer? = null

    var isCloseArc = true

    /**
     * JvmName keeps this getter from clashing with the getCenterX generated for the property; the
     * same applies to getCenterY.
     */
    @JvmName("getCenterXFn") fun getCenterX() = centerX
    var centerX: Float = 0f
    @JvmName("getCenterYFn") fun getCenterY() = centerY
    var centerY: Float = 0f
    var radius: Float = 0f

    /**
     * holds value in Degree
     */
    var startAngle: Float = 0f

    /**
     * holds value in Degree
     */

    var absoluteAngle: Float = 0f

    /**
     * Angular width in degrees, measured back from startAngle + absoluteAngle; contains also
     * handles negative values.
     */
    var sliceAngle: Float = 0f

    var sliceSpace: Int = 0

    /**
     * Alias for isInnerArcEnabled; the JvmNames stop its setter from clashing with
     * setInnerArcEnabled, which the other property generates.
     */
    var innerArcEnabled: Boolean
        @JvmName("innerArcEnabledGet") get() = isInnerArcEnabled
        @JvmName("innerArcEnabledSet") set(value) { isInnerArcEnabled = value }
    var isInnerArcEnabled = false
    var innerArcRadius: Float = 0f

    var isClosingEdgeCurved = false

    var isConnectingEdgeCurved = false

    var cornerRadiusInDp = Double.NaN

    override fun contains(x: Float, y: Float): Boolean {
        var result: Boolean
        if (Math.pow((x - centerX).toDouble(), 2.0).toFloat() + Math.pow((y - centerY).toDouble(), 2.0).toFloat() < Math.pow(radius.toDouble(), 2.0).toFloat()) {

            val dx = (x - centerX).toDouble()
            val dy = (y - centerY).toDouble()
            // acos(dy / distance) is the angle from the +y axis, in [0, 180] degrees, and cannot
            // tell left from right.
            val angle = Math.acos(dy / sqrt(dx * dx + dy * dy)).toFloat()


            val angleInDegree = CommonUtils.radToDegrees(angle)
            // Points right of centre are mirrored to 360 minus the angle, and adding 90 moves zero
            // to the +x axis, matching cos/sin in bound. Example: a point straight below the
            // centre gives 0, then 90; a point to the right gives 270, then 360.
            val finalDegree = if (x > centerX) 360f - angleInDegree else angleInDegree
            result = contains(finalDegree + 90)
        } else {
            result = false
        }
        return result
    }

    fun contains(angle: Float): Boolean {
        var pClickedAngle = angle
        // Only values above 360 are reduced: 450 becomes 90, while exactly 360 is kept.
        if (pClickedAngle > 360) {
            pClickedAngle %= 360f
        }
        fun normalizedAngle(angle: Float): Float {
            var normalizedAngle = angle % 360.0f
            normalizedAngle = if (normalizedAngle < 0.0f) {
                (normalizedAngle + 360.0f) % 360.0f
            } else {
                normalizedAngle
            }
            return normalizedAngle
        }

        val mStartAngle: Float = startAngle
        val mAbsoluteAngle = absoluteAngle
        val sliceSpaceAngle: Float = sliceAngle
        // Both ends are wrapped into [0, 360). Example: startAngle 0, absoluteAngle 10, sliceAngle
        // 30 gives start 340 and end 10.
        var mMutableStartAngle = normalizedAngle(mStartAngle + mAbsoluteAngle - sliceSpaceAngle)
        var mMutableEndAngle = normalizedAngle(mStartAngle + mAbsoluteAngle)
        return if (sliceSpaceAngle >= 0.0f) {
            // A positive slice whose start is not below its end crosses 0 degrees, so it is tested
            // as start..360 or 0..end; the 340/10 example matches 350 and 5.
            if (sliceSpaceAngle > 0.0f && mMutableStartAngle >= mMutableEndAngle) {
                (mMutableStartAngle <= pClickedAngle && pClickedAngle <= 360.0f) || (0.0f <= pClickedAngle && pClickedAngle <= mMutableEndAngle)
            } else {
                mMutableStartAngle <= pClickedAngle && pClickedAngle <= mMutableEndAngle
            }
        } else {
            // For a negative sliceAngle the span runs from end up to start; when start +
            // sliceAngle drops below 0 it crossed 0 degrees and is split into 0..start and the
            // part near 360.
            if (mMutableStartAngle >= 0.0f && mMutableStartAngle + sliceSpaceAngle < 0.0f) {
                (0.0f <= pClickedAngle && pClickedAngle <= mMutableStartAngle) || pClickedAngle >= 360.0f + (mMutableStartAngle + sliceSpaceAngle)
            } else {
                mMutableEndAngle <= pClickedAngle && pClickedAngle <= mMutableStartAngle
            }
        }
    }

    /**
     * The box starts from the two edge points on the circle and the centre. For each of 0, 90, 180
     * and 270 degrees that lies inside the slice, the box then reaches out to the full radius on
     * that side. Example: a slice from 0 to 90 yields right = centerX + radius and bottom =
     * centerY + radius.
     */
    override val bound: RectBound get() {
        var endAngle = startAngle + absoluteAngle
        if (endAngle > 360) {
            endAngle %= 360f
        }
        // 0.017453292f converts degrees to radians
        var xArray = floatArrayOf(
                centerX + radius * cos((endAngle - sliceAngle) * CommonUtils.FDEG2RAD),
                centerX + radius * cos(endAngle * CommonUtils.FDEG2RAD),
                centerX)

        var yArray = floatArrayOf(
                centerY + radius * sin((endAngle - sliceAngle) * CommonUtils.FDEG2RAD),
                centerY + radius * sin(endAngle * CommonUtils.FDEG2RAD),
                centerY)

        var left = xArray[0]
        var right = left
        var top = yArray[0]
        var bottom = top
        // Finds the min and max of x and y over the three points, starting from the first point.
        for (i in 1..2) {
            if (left >= xArray[i]) {
                left = xArray[i]
            } else {
                if (right < xArray[i]) {
                    right = xArray[i]
                }
            }

            if (top >= yArray[i]) {
                top = yArray[i]
            } else {
                if (bottom < yArray[i]) {
                    bottom = yArray[i]
                }
            }
        }

        if (contains(0f)) {
            right = centerX + radius
        }
        if (contains(90f)) {
            bottom = centerY + radius
        }
        if (contains(180f)) {
            left = centerX - radius
        }
        if (contains(270f)) {
            top = centerY - radius
        }

        return RectBound().apply {
            this.left = left
            this.right = right
            this.top = top
            this.bottom = bottom
        }
    }

}
