/*
 * Holds the shapes of one chart axis and draws them together, while grid lines are drawn
 * separately through drawGridLines. It also hit-tests touches against tick labels, the axis title
 * and limit-line labels, and checks points against an optional bound.
 */
package com.drararex.core.shape

import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.RectBound
import com.drararex.core.viz.ZChart

class AxisObject : IPlotObject {

  var label = ""
    set(value) {
      field = value
    }

  var baseLine: IShape? = null
  var axisLine: IShape? = null
  var tickMarkShapes: List<IShape>? = null
  var minorTickMarkShapes: List<IShape>? = null
  var tickLabelShapes: MutableList<IShape>? = null
  var gridLineShapes: MutableList<IShape>? = null
  var axisTitle: TextShape? = null
  var limitLineShapes: List<IShape>? = null
  var bound: RectBound? = null

  var data:Any? = null

  /**
   * Only the first call sets the bound; later calls leave it unchanged.
   */
  fun setBound(x: Float, y: Float, width: Float, height: Float){
    if (bound == null){
      bound = RectBound(x,y,x+width,y+height)
    }
  }

  override fun getShapeForObject(other: Any?): IShape? {
    return null
  }

  /**
   * Later shapes paint over earlier ones, so the base line ends on top.
   */
  override fun draw(){
    axisLine?.draw()
    tickLabelShapes?.forEach { it.draw() }
    tickMarkShapes?.forEach { it.draw() }
    minorTickMarkShapes?.forEach { it.draw() }
    limitLineShapes?.forEach { it.draw() }
    axisTitle?.draw()
    baseLine?.draw()
  }

  fun drawGridLines(){
    gridLineShapes?.forEach { it.draw() }
  }



  /**
   * Returns the first hit, checking tick labels, then the title, then each limit line's second
   * sub-shape; every tick label must be a TextShape or the cast throws.
   */
  fun getShapeForTouchPoint(x: Float, y: Float, chart : ZChart):IShape?{
    tickLabelShapes?.forEach {
      if (PlatformUtils.isPointOnTextShape(it as TextShape, x, y, chart.canvas))
        return it
    }
    axisTitle?.let {
      if (PlatformUtils.isPointOnTextShape(it, x, y, chart.canvas))
        return axisTitle
    }
    limitLineShapes?.forEach {
      if ((it as AbstractShape).subShapes?.isNotEmpty() == true){
        it.subShapes?.let { subShapes ->
          if (subShapes.size<2)
            // Limit lines with fewer than two sub-shapes are skipped.
            return@forEach
          else {
            if (PlatformUtils.isPointOnTextShape(subShapes[1] as TextShape, x, y, chart.canvas))
              return subShapes[1]
          }
        }
      }
    }
    return null
  }

  /**
   * Returns false while no bound is set.
   */
  fun contains(pointX: Float, pointY: Float):Boolean{
    bound?.let {
      return it.contains(pointX, pointY)
    }
    return false
  }

}
