package com.drararex.core.shape

class MariMekkoPlotObject : IPlotObject {
    var mariMekkoSeries: PlotSeries =  PlotSeries()
    override fun draw() {
        mariMekkoSeries.draw()
    }
    override fun getShapeForObject(other: Any?): IShape? {
        return if(other!=null)
            // Identity match; a null argument always yields null.
            mariMekkoSeries.shapeList.find { shape ->  (shape as AbstractShape).data === other }
        else
            null
    }
}
