/*
 * Records a from/to pair of path lists under the path-list property, together with the
 * interpolator that blends them; by default the target is the shape's current list and the shared
 * list interpolator does the blending.
 */
package com.drararex.core.animation.shape

import com.drararex.core.animation.ObjectInterpolator
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.DatapathShapeEnum

open class DataPathShapeAnimator(val dataPathShape: DataPathShape) : ShapeAnimator(dataPathShape) {

  init {
    target = dataPathShape
    propertyMap = LinkedHashMap()
  }

  fun pathTo(fromPath: java.util.ArrayList<DataPathShape.PathObject>, toPath: java.util.ArrayList<DataPathShape.PathObject> = dataPathShape.listOfPath, interpolator: ObjectInterpolator<java.util.ArrayList<DataPathShape.PathObject>> = pathListInterpolator) {
    propertyMap.put(DatapathShapeEnum.PATHLIST.property, Pair(fromPath, toPath))
    objectEvaluatorMap.put(DatapathShapeEnum.PATHLIST.property, interpolator)
  }
}
