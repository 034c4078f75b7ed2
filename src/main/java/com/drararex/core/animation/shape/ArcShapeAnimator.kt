/*
 * Builds a per-property animation description for one arc: each method stores a (from, to) pair in
 * propertyMap under the key from ArcShapeEnum. Defaults read the arc's current values at call
 * time, so an omitted end leaves that property where it is, and calling a method again for the
 * same property replaces its pair.
 */
package com.drararex.core.animation.shape

import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.ArcShapeEnum

import java.util.LinkedHashMap

class ArcShapeAnimator(var arcShape: ArcShape) : ShapeAnimator(arcShape) {
    init {
        target = arcShape
        propertyMap = LinkedHashMap()
    }

    fun centerTo(fromCenterX: Float = arcShape.centerX, fromCenterY: Float = arcShape.centerY,
                 toCenterX: Float = arcShape.centerX, toCenterY: Float = arcShape.centerY) {
        propertyMap[ArcShapeEnum.CENTERX.property] = Pair(fromCenterX, toCenterX)
        propertyMap[ArcShapeEnum.CENTERY.property] = Pair(fromCenterY, toCenterY)
    }

    /**
     * Kotlin picks this overload for a plain centerTo(x, y) call because it uses no default
     * values; e.g. with centre (10, 20), centerTo(50, 60) stores X (10, 50) and Y (20, 60).
     */
    fun centerTo(centerX: Float, centerY: Float) {
        propertyMap[ArcShapeEnum.CENTERX.property] = Pair(arcShape.centerX, centerX)
        propertyMap[ArcShapeEnum.CENTERY.property] = Pair(arcShape.centerY, centerY)
    }

    fun sliceAngleTo(fromSliceAngle: Float = arcShape.sliceAngle, toSliceAngle: Float = arcShape.sliceAngle) {
        propertyMap[ArcShapeEnum.SLICEANGLE.property] = Pair(fromSliceAngle, toSliceAngle)
    }

    fun absoluteAngleTo(fromAbsoluteAngle: Float = arcShape.absoluteAngle,
                        toAbsoluteAngle: Float = arcShape.absoluteAngle) {
        propertyMap[ArcShapeEnum.ABSOLUTEANGLE.property] = Pair(fromAbsoluteAngle, toAbsoluteAngle)
    }

    fun innerRadiusTo(fromRadius: Float = arcShape.innerArcRadius, toRadius: Float = arcShape.innerArcRadius) {
        propertyMap[ArcShapeEnum.INNERARCRADIUS.property] = Pair(fromRadius, toRadius)
    }

    fun radiusTo(fromRadius: Float = arcShape.radius, toRadius: Float = arcShape.radius) {
        propertyMap[ArcShapeEnum.RADIUS.property] = Pair(fromRadius, toRadius)
    }
}
