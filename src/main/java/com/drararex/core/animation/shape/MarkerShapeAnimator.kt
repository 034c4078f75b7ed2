/*
 * Collects from/to pairs for a marker shape's position, rotation and bound size into propertyMap,
 * keyed by property name. An omitted end defaults to the marker's value at call time, and calling
 * a method again replaces its earlier pair.
 */
package com.drararex.core.animation.shape

import com.drararex.core.animation.ObjectInterpolator
import com.drararex.core.shape.BarShapeEnum
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.MarkerShapeEnum
import com.drararex.core.utils.FSize

@ZAnimatorDsl
class MarkerShapeAnimator(var markerShape: MarkerShape): ShapeAnimator(markerShape) {

    init {
        target = markerShape
        propertyMap = LinkedHashMap()
    }


    fun xTo(fromX: Float = markerShape.x, toX: Float = markerShape.x) {
        propertyMap[BarShapeEnum.X.property] = Pair(fromX, toX)
    }

    fun yTo(fromY: Float = markerShape.y, toY: Float = markerShape.y) {
        propertyMap[BarShapeEnum.Y.property] = Pair(fromY, toY)
    }

    fun rotateTo(fromAngle: Float = markerShape.rotationAngle, toAngle: Float = markerShape.rotationAngle) {
        propertyMap[MarkerShapeEnum.ROTATION.property] = Pair(fromAngle, toAngle)
    }

    fun boundTo(fromBound: FSize = markerShape.boundSize, toBound: FSize = markerShape.boundSize, objectInterpolator: ObjectInterpolator<FSize> = FSizeInterpolator()) {
        propertyMap[MarkerShapeEnum.BOUND.property] = Pair(fromBound, toBound)
        // The bound pair holds FSize values, so its evaluator is stored under the same key,
        // FSizeInterpolator unless another is passed.
        objectEvaluatorMap[MarkerShapeEnum.BOUND.property] = objectInterpolator
    }
}
