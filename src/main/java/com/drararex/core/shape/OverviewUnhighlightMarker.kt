/*
 * Redraws the collected series shapes in the marker's colors and alphas, clipped to the marker's
 * rectangle. onShapesPrepared must run first to fill the list from the chart's plot objects.
 * drawShape then clips to the marker bounds and draws each shape again. The new colors are written
 * into the shapes and their sub-shapes, and they stay there after drawing.
 */
package com.drararex.core.shape

import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.PreRenderCallBack
import com.drararex.core.viz.ZChart

class OverviewUnhighlightMarker : IShapeRenderer, PreRenderCallBack {

    /**
     * Refilled on each onShapesPrepared call; while it is empty, drawShape draws nothing.
     */
    var shapes : MutableList<IShape> = mutableListOf()

    override fun drawShape(shape: IShape) {
        val marker = shape as MarkerShape
        CanvasPresenter.plotCanvas?.let { canvas ->
            CanvasPresenter.paint?.let { paint ->
                if(shapes.isNotEmpty()) {
                    canvas.save()
                    // Clipping keeps the redraw inside the marker's bounds; restore below removes
                    // the clip before later shapes are drawn.
                    canvas.clipRect(marker.x, marker.y, marker.x + marker.boundSize.width, marker.y + marker.boundSize.height)
                    shapes.forEach {
                        val shape = (it as AbstractShape)
                        shape.color = marker.color
                        shape.strokeColor = marker.strokeColor
                        shape.alpha = marker.alpha
                        shape.strokeAlpha = marker.strokeAlpha
                        shape.subShapes?.forEach { subShape ->
                            val subShape = (subShape as AbstractShape)
                            subShape.color = marker.color
                            subShape.strokeColor = marker.strokeColor
                            subShape.alpha = marker.alpha
                            subShape.strokeAlpha = marker.strokeAlpha
                        }
                        shape.draw()
                    }
                    canvas.restore()
                }
            }
        }
    }

    override fun onPreDraw(chart: ZChart) {

    }

    override fun onPostDraw(chart: ZChart) {

    }

    override fun onShapesPrepared(chart: ZChart, plotObjects: Map<ChartType, IPlotObject>) {
        // Cleared first so shapes from an earlier preparation are not kept next to the new ones.
        shapes.clear()
        plotObjects.forEach {
            it.value.let {
                when(it) {
                    is BarPlotObject -> {
                        shapes.addAll(it.barSeries.shapeList)
                    }
                    is LineAreaPlotObject -> {
                        shapes.addAll(it.lineSeries.shapeList)
                    }
                    is ScatterPlotObject -> {
                        shapes.addAll(it.scatterSeries.shapeList)
                    }
                    else -> {
                        // Any plot object that is not a bar, line-area or scatter object is cast
                        // to AreaRangePlotObject, so any other type makes this cast throw.
                        shapes.addAll((it as AreaRangePlotObject).areaRangeSeries.shapeList)
                    }
                }
            }
        }
    }
}
