/*
 * Base DSL animator for shapes that records alpha and stroke alpha as Double from/to pairs in
 * propertyMap, with either end defaulting to the shape's current value.
 */
package com.drararex.core.animation.shape

import com.drararex.core.animation.ZAnimator
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.AbstractShapeEnum

@ZAnimatorDsl
open class ShapeAnimator(val shape: AbstractShape): ZAnimator() {

    init {
        target = shape
        // A LinkedHashMap keeps properties in the order they were added.
        propertyMap = LinkedHashMap()
    }

    fun alphaTo(fromAlpha: Double = shape.alpha, toAlpha: Double = shape.alpha) {
        propertyMap[AbstractShapeEnum.ALPHA.property] = Pair(fromAlpha, toAlpha)
    }

    fun strokeAlphaTo(fromAlpha: Double = shape.strokeAlpha, toAlpha: Double = shape.strokeAlpha) {
        propertyMap[AbstractShapeEnum.STROKEALPHA.property] = Pair(fromAlpha, toAlpha)
    }
}
