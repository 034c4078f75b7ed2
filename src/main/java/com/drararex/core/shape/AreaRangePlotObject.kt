/*
 * Wraps one PlotSeries, drawing it and finding the shape whose data equals a given object.
 */
package com.drararex.core.shape

class AreaRangePlotObject : IPlotObject {

  var areaRangeSeries = PlotSeries()

  override fun draw() {
    areaRangeSeries.draw()
  }

  override fun getShapeForObject(other: Any?): IShape? {
    return areaRangeSeries.shapeList.find { shape -> (shape as AbstractShape).data == other }
  }

}
