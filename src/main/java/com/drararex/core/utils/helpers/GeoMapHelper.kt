/*
 * Helpers for the geo heatmap chart. They compute a path's bounding box, copy a path into screen
 * coordinates through two scales, and highlight map shapes by selected entries or by a selected
 * data set. Each highlight pass is wrapped in the plot highlighter's atStart and atEnd calls and
 * is followed by a chart redraw. getKey builds the lookup key for an entry from its x and y
 * values, following the map key type.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.GeoMapPlotOptions
import com.drararex.core.scale.ZScale
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.DataAbstractShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.GeoMapPlotObject
import com.drararex.core.utils.Logger
import com.drararex.core.utils.RectBound
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.DataInfo
import com.drararex.core.viz.ZChart

internal object GeoMapHelper {

    /**
     * Writes the path's extent into bound, which the caller passes in. Close commands are skipped.
     * The first point sets all four edges, and each later point only widens them. If the path has
     * no points, bound is left as it was.
     */
    fun calcBound(pathShape: DataPathShape, bound: RectBound) {
        var firstCalc = true
        for(po in pathShape.listOfPath) {

            if(po is DataPathShape.ClosePathObject)
                continue

            if(firstCalc) {
                bound.left = po.x
                bound.right = po.x
                bound.top = po.y
                bound.bottom = po.y
                firstCalc = false
                continue
            }

            // Using else-if here is enough, because after the first point left never exceeds
            // right, so a single x cannot lie past both edges.
            if (po.x > bound.right) {
                bound.right = po.x
            } else if (po.x < bound.left){
                bound.left = po.x
            }

            if(po.y > bound.bottom) {
                bound.bottom = po.y
            } else if(po.y < bound.top) {
                bound.top = po.y
            }

        }
    }

    /**
     * Builds a new DataPathShape and only reads the source path. Each x goes through
     * xTransformer.getRange and each y through yTransformer.getRange, so the copy is in the
     * scales' range coordinates.
     */
    fun cloneAndTranslate(
        dataPathShape: DataPathShape,
        xTransformer: ZScale,
        yTransformer: ZScale): DataPathShape {

        val rePath = DataPathShape()
        for(po in dataPathShape.listOfPath) {
            when (po) {
                is DataPathShape.MovePathObject -> {
                    rePath.moveTo(
                        xTransformer.getRange(po.x).toFloat(),
                        yTransformer.getRange(po.y).toFloat()
                    )
                }
                is DataPathShape.LinePathObject -> {
                    rePath.lineTo(
                        xTransformer.getRange(po.x).toFloat(),
                        yTransformer.getRange(po.y).toFloat()
                    )
                }
                is DataPathShape.CubicPathObject -> {
                    // The end point is passed first, then the two control points, in the same
                    // order as the fields are read.
                    rePath.cubicTo(
                        xTransformer.getRange(po.x).toFloat(),
                        yTransformer.getRange(po.y).toFloat(),
                        xTransformer.getRange(po.controlX1).toFloat(),
                        yTransformer.getRange(po.controlY1).toFloat(),
                        xTransformer.getRange(po.controlX2).toFloat(),
                        yTransformer.getRange(po.controlY2).toFloat()
                    )
                }
                is DataPathShape.ClosePathObject -> {
                    rePath.close()
                }
                else -> {
                    // Unknown commands are logged and left out of the copy, so they produce no
                    // segment.
                    Logger.info("Unhandled Path Command ", po.toString())
                }
            }

        }

        return rePath
    }

    /**
     * A null selectedEntries highlights every data-bearing shape. Otherwise shapes whose data is
     * in the list are highlighted and all others are de-highlighted. Shapes with null data are
     * left untouched.
     */
    fun highlightEntries(
        chart: ZChart,
        selectedEntries: List<Entry>?) {

        val plotHighlighter = chart.getPlotHighlighter(ChartType.GEO_HEATMAP)

        if(plotHighlighter != null) {
            plotHighlighter.atStart()
            val shapeList = ((chart.plotObjects[ChartType.GEO_HEATMAP] as? GeoMapPlotObject))
                ?.geoMapPlotSeries?.shapeList

            if(shapeList != null) {
                for(s in shapeList) {
                    if((s as AbstractShape).data == null) {
                        continue
                    }
                    val dataShape = s as DataAbstractShape
                    if(selectedEntries == null) {
                        plotHighlighter.highlightEntry(dataShape)
                    } else if(!selectedEntries.contains(dataShape.data)) {
                        plotHighlighter.deHighlightEntry(dataShape)
                    } else {
                        plotHighlighter.highlightEntry(dataShape)
                    }
                }
            }
            plotHighlighter.atEnd()
        }

        // The chart is redrawn even when no highlighter exists for the geo heatmap.
        chart.invalidate()
    }

    /**
     * The same pass as highlightEntries, but using the data-set highlight calls and the data set's
     * values. A null set highlights all shapes. This loop has no null-data check, so every shape
     * in the list must be a DataAbstractShape.
     */
    fun highlightDataSet(chart: ZChart, selectedSet: DataSet?) {

        val entries = selectedSet?.getValues()

        val plotHighlighter = chart.getPlotHighlighter(ChartType.GEO_HEATMAP)
        if(plotHighlighter != null) {
            plotHighlighter.atStart()
            val shapeList = ((chart.plotObjects[ChartType.GEO_HEATMAP] as? GeoMapPlotObject))
                ?.geoMapPlotSeries?.shapeList

            if(shapeList != null) {
                for(s in shapeList) {
                    val dataShape = s as DataAbstractShape
                    if(entries == null) {
                        plotHighlighter.highlightDataset(dataShape)
                    } else if(!entries.contains(dataShape.data)) {
                        plotHighlighter.deHighlightDataset(dataShape)
                    } else {
                        plotHighlighter.highlightDataset(dataShape)
                    }
                }
            }
            plotHighlighter.atEnd()
        }

        chart.invalidate()
    }

    /**
     * For LATLONG or LONGLAT keys it joins x and y with a dash, so x 12.5 and y 77.1 give
     * "12.5-77.1". Otherwise the x value itself is the key, and the result is null when x is not a
     * String.
     */
    fun getKey(dataInfo: DataInfo, entry: Entry, mapConfig: GeoMapPlotOptions): String? {
        return if(mapConfig.mapKey == GeoMapPlotOptions.GeoMapKey.LATLONG ||
            mapConfig.mapKey == GeoMapPlotOptions.GeoMapKey.LONGLAT) {
            "${dataInfo.getX(entry)}-${dataInfo.getY(entry)}"
        } else {
            dataInfo.getX(entry) as? String
        }
    }
}
