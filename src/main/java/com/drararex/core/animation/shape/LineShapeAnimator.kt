/*
 * Records the start and end coordinates of a line as from/to pairs keyed by property, one entry
 * per coordinate.
 */
package com.drararex.core.animation.shape

import com.drararex.core.shape.LineShape
import com.drararex.core.shape.LineShapeEnum

class LineShapeAnimator(var lineShape: LineShape) : ShapeAnimator(lineShape) {

  init {
    target = lineShape
    propertyMap = LinkedHashMap()
  }

  /**
   * Both defaults are the current value, so omitted arguments keep that coordinate fixed; a repeat
   * call overwrites the earlier pair for the same property.
   */
  fun startXTo(fromX: Float = lineShape.startX, toX: Float = lineShape.startX) {
    propertyMap.put(LineShapeEnum.START_X.property, Pair(fromX, toX))
  }

  fun endXTo(fromX: Float = lineShape.endX, toX: Float = lineShape.endX) {
    propertyMap.put(LineShapeEnum.END_X.property, Pair(fromX, toX))
  }

  fun startYTo(fromY: Float = lineShape.startY, toY: Float = lineShape.startY) {
    propertyMap.put(LineShapeEnum.START_Y.property, Pair(fromY, toY))
  }

  fun endYTo(fromY: Float = lineShape.endY, toY: Float = lineShape.endY) {
    propertyMap.put(LineShapeEnum.END_Y.property, Pair(fromY, toY))
  }

}
