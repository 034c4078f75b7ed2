/*
 * Builds the frames of a closed outline that grows from its start, ignoring startValue and cutting
 * the end path into nine upper and nine lower segments. evaluate works out from the phase how many
 * segments are complete and copies them. It then splits the next upper segment forward and its
 * paired lower segment backward, so both edges advance toward each other. The helpers append
 * straight into pathList, so they must run in evaluate's order: full upper, partial upper, partial
 * lower, full lower, close.
 */
package com.drararex.core.animation.shape

import com.drararex.core.animation.ObjectInterpolator
import com.drararex.core.shape.DataPathShape

class CircularSankeyInitialEvaluator : ObjectInterpolator<java.util.ArrayList<DataPathShape.PathObject>>() {

  /**
   * Reused for every frame: evaluate clears, refills and returns it, so a result changes on the
   * next call.
   */
  val pathList = ArrayList<DataPathShape.PathObject>()

  /**
   * 按动画进度把路径分成9段逐段展开，上沿正向插值，下沿反向插值
   */
  override fun evaluate(animationPhase: Float, startValue: java.util.ArrayList<DataPathShape.PathObject>,
                        endValue: java.util.ArrayList<DataPathShape.PathObject>): java.util.ArrayList<DataPathShape.PathObject> {
    // Shorter paths are returned unchanged, since indices up to 19 are read below.
    if(endValue.size < 21) {
      return endValue
    }
    pathList.clear()
    val fraction = 1.toDouble()/9.toDouble()
    pathList.add(endValue[0])
    // i counts whole ninths already passed and f is their sum; at phase 0.5 the loop stops at i =
    // 4, f = 4/9.
    var i = 0
    var f = 0.toDouble()
    //选到第几个片段了
    while(f+fraction <= animationPhase) {
      f += fraction
      i++
    }
    if(animationPhase == 1f) {
      return endValue
    }
    if(i>=9) {
      return endValue
    }
    //当前片段中的进度
    val currentFraction = ((animationPhase - f)/fraction).toFloat()
    // Upper segments 1..i are shown whole; with i = 0 only element 0 is present.
    for (m in 1..i) {
      pathList.add(endValue[m])
    }
    val fromPoint = pathList.last()
    val toPointUpper = endValue[i+1]
    // Upper segment i+1 pairs with lower segment 19−i, which starts at the end of element 18−i;
    // for i = 4 that is upper 5 with lower 15, starting at 14.
    val toPointLower = endValue[19-i]
    val fromPointLower = endValue[18-i]
    when (toPointUpper) {
      is DataPathShape.CubicPathObject -> animateCubicToPath(fromPoint, toPointUpper, currentFraction)
      is DataPathShape.LinePathObject -> animateLineToPath(fromPoint, toPointUpper, currentFraction)
      is DataPathShape.QuadPathObject -> animateQuadToPath(fromPoint, toPointUpper, currentFraction)
    }
    when (toPointLower) {
      is DataPathShape.CubicPathObject -> animateCubicToPathInvert(fromPointLower, toPointLower, currentFraction)
      is DataPathShape.LinePathObject -> animateLineToPathInvert(fromPointLower, toPointLower, currentFraction)
      is DataPathShape.QuadPathObject -> animateQuadToPathInvert(fromPointLower, toPointLower, currentFraction)
    }
    // Lower segments after the partial one, 20−i..19, are already complete.
    for (m in 20-i until 20) {
      pathList.add(endValue[m])
    }
    pathList.add(DataPathShape.ClosePathObject())
    return pathList

  }

  /**
   * Appends the first piece of a de Casteljau split at fraction: nx1..nx3 are first-level lerps,
   * nx4 the second, the new end is the curve point at fraction, and the controls are nx1 and nx4.
   */
  private fun animateCubicToPath(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.CubicPathObject, fraction: Float): Unit {
    val nx1 = (fromPoint.x * (1 - fraction)) + (toPoint.controlX1 * fraction)
    val nx2 = (toPoint.controlX1 * (1 - fraction)) + (toPoint.controlX2 * fraction)
    val nx3 = (toPoint.controlX2 * (1 - fraction)) + (toPoint.x * fraction)
    val nx4 = (nx1 * (1 - fraction)) + (nx2 * fraction)
    val ny1 = (fromPoint.y * (1 - fraction)) + (toPoint.controlY1 * fraction)
    val ny2 = (toPoint.controlY1 * (1 - fraction)) + (toPoint.controlY2 * fraction)
    val ny3 = (toPoint.controlY2 * (1 - fraction)) + (toPoint.y * fraction)
    val ny4 = (ny1 * (1 - fraction)) + (ny2 * fraction)
    pathList.add(DataPathShape.CubicPathObject(
        ((nx2 * (1 - fraction)) + (nx3 * fraction)) *(fraction) + (nx4 * (1 - fraction)),
        ((ny2 * (1 - fraction)) + (ny3 * fraction)) *(fraction) + (ny4 * (1 - fraction)),
        nx1, ny1, nx4, ny4
    ))
  }

  /**
   * Same split for a quadratic: the new end is the curve point at fraction, with n1 as its
   * control.
   */
  private fun animateQuadToPath(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.QuadPathObject, fraction: Float): Unit {
    val n1x = (fromPoint.x * (1 - fraction)) + (toPoint.controlX1 * fraction)
    val n1y = (fromPoint.y * (1 - fraction)) + (toPoint.controlY1 * fraction)
    val n2x = (toPoint.controlX1 * (1 - fraction)) + (toPoint.x * fraction)
    val n2y = (toPoint.controlY1 * (1 - fraction)) + (toPoint.y * fraction)
    pathList.add(DataPathShape.QuadPathObject(
        (n1x * (1 - fraction)) + (n2x * fraction),
        (n1y * (1 - fraction)) + (n2y * fraction),
        n1x, n1y
    ))
  }

  /**
   * For (0,0)→(8,0) at 0.25 this adds a line to (2,0).
   */
  private fun animateLineToPath(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.LinePathObject, fraction: Float): Unit {
    val nx = (fromPoint.x * (1 - fraction)) + (toPoint.x * fraction)
    val ny = (fromPoint.y * (1 - fraction)) + (toPoint.y * fraction)
    pathList.add(DataPathShape.LinePathObject(nx, ny))
  }

  /**
   * Walks the cubic from its end back toward fromPoint, adds a line to the curve point at
   * parameter 1 − fraction, then the tail back to toPoint's end with controls nx4 then nx1.
   */
  private fun animateCubicToPathInvert(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.CubicPathObject, fraction: Float): Unit {
    val nx1 = (toPoint.x * (1 - fraction)) + (toPoint.controlX2 * fraction)
    val nx2 = (toPoint.controlX2 * (1 - fraction)) + (toPoint.controlX1 * fraction)
    val nx3 = (toPoint.controlX1 * (1 - fraction)) + (fromPoint.x * fraction)
    val nx4 = (nx1 * (1 - fraction)) + (nx2 * fraction)
    val ny1 = (toPoint.y * (1 - fraction)) + (toPoint.controlY2 * fraction)
    val ny2 = (toPoint.controlY2 * (1 - fraction)) + (toPoint.controlY1 * fraction)
    val ny3 = (toPoint.controlY1 * (1 - fraction)) + (fromPoint.y * fraction)
    val ny4 = (ny1 * (1 - fraction)) + (ny2 * fraction)
    pathList.add(DataPathShape.LinePathObject(
        ((nx2 * (1 - fraction)) + (nx3 * fraction)) *(fraction) + (nx4 * (1 - fraction)),
        ((ny2 * (1 - fraction)) + (ny3 * fraction)) *(fraction) + (ny4 * (1 - fraction))
    ))
    pathList.add(DataPathShape.CubicPathObject(
        toPoint.x, toPoint.y, nx4, ny4, nx1, ny1
    ))
  }

  /**
   * Backward quadratic split: line to the point at 1 − fraction, then a quad to toPoint's end with
   * control n1.
   */
  private fun animateQuadToPathInvert(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.QuadPathObject, fraction: Float): Unit {
    val n1x = (toPoint.x * (1 - fraction)) + (toPoint.controlX1 * fraction)
    val n1y = (toPoint.y * (1 - fraction)) + (toPoint.controlY1 * fraction)
    val n2x = (toPoint.controlX1 * (1 - fraction)) + (fromPoint.x * fraction)
    val n2y = (toPoint.controlY1 * (1 - fraction)) + (fromPoint.y * fraction)
    pathList.add(DataPathShape.LinePathObject(
        (n1x * (1 - fraction)) + (n2x * fraction),
        (n1y * (1 - fraction)) + (n2y * fraction)
    ))
    pathList.add(DataPathShape.QuadPathObject(
        toPoint.x, toPoint.y, n1x, n1y
    ))
  }

  /**
   * For (0,0)→(8,0) at 0.25 this adds a line to (6,0) and then one to (8,0).
   */
  private fun animateLineToPathInvert(fromPoint: DataPathShape.PathObject, toPoint: DataPathShape.LinePathObject, fraction: Float): Unit {
    val nx = (toPoint.x * (1 - fraction)) + (fromPoint.x * fraction)
    val ny = (toPoint.y * (1 - fraction)) + (fromPoint.y * fraction)
    pathList.add(DataPathShape.LinePathObject(nx, ny))
    pathList.add(DataPathShape.LinePathObject(toPoint.x, toPoint.y))
  }

}
