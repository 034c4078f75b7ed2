/*
 * Collects axes in a lazily created list and passes drawing, grid-line drawing and hit tests to
 * each one in list order.
 */
package com.drararex.core.shape

class AxisObjectGroup : IPlotObject {

  var axesList: MutableList<AxisObject>? = null

  fun addAxis(axis: AxisObject){
    if (axesList == null){
      axesList = ArrayList<AxisObject>()
    }
    axesList?.add(axis)
  }

  fun addAllAxis(axisList: List<AxisObject>){
    if (this.axesList == null){
      this.axesList = ArrayList<AxisObject>()
    }
    this.axesList?.addAll(axisList)
  }

  override fun draw(){
    axesList?.forEach { it.draw() }
  }

  fun drawGridLines(){
    axesList?.forEach { it.drawGridLines() }
  }

  /**
   * The first axis in list order whose bound contains the point wins; null when none does or the
   * list is unset.
   */
  fun getAxisObjectForTouchPoint(x: Float, y: Float):AxisObject?{
    axesList?.forEach{
      if (it.contains(x,y)){
        return it
      }
    }
    return null
  }

  override fun getShapeForObject(other: Any?): IShape? {
    return null
  }

}
