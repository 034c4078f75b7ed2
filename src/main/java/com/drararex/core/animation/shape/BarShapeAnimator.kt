/*
 * Describes bar animations as (from, to) pairs stored in propertyMap under the BarShapeEnum keys
 * for x, y, width and height. The single-value overloads start from the bar's current value. The
 * overloads with a rotated flag write to the swapped property, so callers can use vertical-bar
 * terms for horizontal bars too.
 */
package com.drararex.core.animation.shape

import com.drararex.core.shape.BarShape
import com.drararex.core.shape.BarShapeEnum

import java.util.LinkedHashMap

class BarShapeAnimator(var barShape: BarShape) : ShapeAnimator(barShape) {
    init {
        target = barShape
        propertyMap = LinkedHashMap()
    }

    fun xTo(x: Float) {
        propertyMap[BarShapeEnum.X.property] = Pair(barShape.x, x)
    }

    fun xTo(fromX: Float, toX: Float) {
        propertyMap[BarShapeEnum.X.property] = Pair(fromX, toX)
    }

    fun yTo(y: Float) {
        propertyMap[BarShapeEnum.Y.property] = Pair(barShape.y, y)
    }

    fun yTo(fromY: Float, toY: Float) {
        propertyMap[BarShapeEnum.Y.property] = Pair(fromY, toY)
    }

    fun widthTo(width: Float) {
        propertyMap[BarShapeEnum.WIDTH.property] = Pair(barShape.width, width)
    }

    fun widthTo(fromWidth: Float, toWidth: Float) {
        propertyMap[BarShapeEnum.WIDTH.property] = Pair(fromWidth, toWidth)
    }

    fun heightTo(height: Float) {
        propertyMap[BarShapeEnum.HEIGHT.property] = Pair(barShape.height, height)
    }

    fun heightTo(fromHeight: Float, toHeight: Float) {
        propertyMap[BarShapeEnum.HEIGHT.property] = Pair(fromHeight, toHeight)
    }

    /**
     * Rotated bars move along x, so yTo(0f, 50f, true) stores X (0, 50). The inner two-argument
     * calls resolve to the plain overloads and do not call back into these.
     */
    fun yTo(fromY: Float, toY: Float, rotated: Boolean) {
        if (rotated) {
            xTo(fromY, toY)
        } else {
            yTo(fromY, toY)
        }
    }

    fun heightTo(fromHeight: Float, toHeight: Float, rotated: Boolean) {
        if (rotated) {
            widthTo(fromHeight, toHeight)
        } else {
            heightTo(fromHeight, toHeight)
        }
    }

    fun xTo(fromX: Float, toX: Float, rotated: Boolean) {
        if (rotated) {
            yTo(fromX, toX)
        } else {
            xTo(fromX, toX)
        }
    }

    /**
     * When rotated, width maps to height, the counterpart of the swap in heightTo.
     */
    fun widthTo(fromWidth: Float, toWidth: Float, rotated: Boolean) {
        if (rotated) {
            heightTo(fromWidth, toWidth)
        } else {
            widthTo(fromWidth, toWidth)
        }
    }
}
