/*
 * Resolves a touch point to a Highlight on a geo heat map by testing the point against the
 * polygons of each drawn region shape. It can also resolve a Highlight back to its entry by
 * matching the highlight's x against each visible entry's key. getHighlight walks the shape list
 * of the GEO_HEATMAP plot object and rebuilds a polygon from each shape's path. The first region
 * that contains the point and has a dataset and a key becomes lastSelected. A miss, a missing
 * series or any exception clears lastSelected. Because the highlight carries the region key as x,
 * getEntryForHighlight relies on GeoMapHelper.getKey giving the same key for the same entry.
 */
package com.drararex.core.highlight

import com.drararex.core.configs.AxisConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.GeoMapPlotOptions
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.GeoMapPlotObject
import com.drararex.core.utils.Logger
import com.drararex.core.utils.PolyUtils.Point
import com.drararex.core.utils.PolyUtils.Polygon
import com.drararex.core.utils.helpers.GeoMapHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import java.util.ArrayList

class GeoMapHighlighter(val zChart: ZChart) : IHighlighter {

    @JvmName("getLastSelectedFn") fun getLastSelected() = lastSelected
    @JvmName("setLastSelectedFn") fun setLastSelected(value: Highlight?) { lastSelected = value }
    /**
     * Set on every hit and cleared on every miss or error in getHighlight.
     */
    var lastSelected: Highlight? = null
    override fun getHighlight(x: Float, y: Float): Highlight? {
        try {
            // These casts throw if the plot object or options are absent or of another type; the
            // catch below logs the error and treats it as a miss.
            val plotObject = zChart.plotObjects[ChartType.GEO_HEATMAP] as GeoMapPlotObject
            if (plotObject.geoMapPlotSeries == null) {
                lastSelected = null
                return null
            }
            val geoMapPlotSeries = plotObject.geoMapPlotSeries!!
            val dataSelectableShapes = geoMapPlotSeries.shapeList
            var selectedEntry: Entry?
            val geoMapPlotOption = zChart.plotConfig.plotOptions[ChartType.GEO_HEATMAP] as GeoMapPlotOptions

            var builder: Polygon.Builder
            var dataPathShape: DataPathShape?
            for (shape in dataSelectableShapes) {
                dataPathShape = shape as DataPathShape
                selectedEntry = dataPathShape.data as? Entry
                // Only shapes whose data is an Entry can be selected.
                if (selectedEntry !is Entry) {
                    continue
                }
                builder = Polygon.Builder()
                for (pathObject in dataPathShape.listOfPath) {
                    // A path object with NaN coordinates adds no vertex. Only a ClosePathObject
                    // among them ends a ring, which is tested on its own, so a shape made of
                    // several closed rings is checked ring by ring.
                    if (pathObject.x.isNaN() || pathObject.y.isNaN()) {
                        if (pathObject is DataPathShape.ClosePathObject) {
                            builder.close()
                            // A ring hit gives a highlight only when chart data, the entry's
                            // dataset and its key all exist.
                            if (builder.isPointInPolygon(Point(x, y))) {
                                if (zChart.data == null) {
                                    continue
                                }
                                val dataSetForEntry = zChart.data!!.getDataSetForEntry(selectedEntry)
                                        ?: continue
                                val key = GeoMapHelper.getKey(zChart.dataInfo, selectedEntry, geoMapPlotOption)
                                        ?: continue
                                val yy = zChart.dataInfo.getY(selectedEntry)
                                val g = zChart.data!!
                                val id = g.getIndexOfDataSet(dataSetForEntry)
                                // Regions are matched by key rather than position, so x holds the
                                // key, y holds the entry's y value and dataIndex is fixed at 0.
                                lastSelected = Highlight(key, yy, xPx = x, yPx = y, dataSetIndex = id, dataIndex = 0, axis = AxisConfig.ZAxisOrient.LEFT)
                                return lastSelected
                            }
                            // Clears the vertices so the next ring starts empty.
                            builder.reset()
                        }
                        continue
                    }
                    builder.addVertex(Point(pathObject.x, pathObject.y))
                }
                // Closes the vertices added since the last ClosePathObject, so a path that does
                // not end with a close is still tested.
                builder.close()
                if (builder.isPointInPolygon(Point(x, y))) {
                    if (zChart.data == null) {
                        continue
                    }
                    val dataSetForEntry = zChart.data!!.getDataSetForEntry(selectedEntry)
                            ?: continue
                    val key = GeoMapHelper.getKey(zChart.dataInfo, selectedEntry, geoMapPlotOption)
                            ?: continue
                    val yy = zChart.dataInfo.getY(selectedEntry)
                    val g = zChart.data!!
                    val id = g.getIndexOfDataSet(dataSetForEntry)
                    lastSelected = Highlight(key, yy, xPx = x, yPx = y, dataSetIndex = id, dataIndex = 0, axis = AxisConfig.ZAxisOrient.LEFT)
                    return lastSelected
                }
                // Reset before the next shape so vertices never carry over between regions.
                builder.reset()
            }
        } catch (e: Exception) {
            // Any exception, including a failed cast, is only logged; execution falls through to
            // the miss result below.
            Logger.error("error in GeoHighlighter", "" + e)
        }
        lastSelected = null
        return null
    }

    /**
     * Scans visible GEO_HEATMAP datasets in order and returns the first visible entry whose key
     * equals highlight.x. With no chart data the list is empty and the result is null. The options
     * cast throws if the options are missing.
     */
    override fun getEntryForHighlight(highlight: Highlight): Entry? {
        val geoMapPlotOption = zChart.plotConfig.plotOptions[ChartType.GEO_HEATMAP] as GeoMapPlotOptions
        val dataSets = (zChart.data?.dataSets ?: ArrayList<DataSet>())
        val dataSetList  = ChartData.getVisibleDataSetByType(dataSets, ChartType.GEO_HEATMAP)
        for (dataSet in dataSetList) {
            for (entry in dataSet.values!!) {
                if (!entry.isVisible) {
                    continue
                }
                val key = GeoMapHelper.getKey(zChart.dataInfo, entry, geoMapPlotOption)
                if (key != null && key == highlight.x) {
                    return entry
                }
            }
        }
        return null
    }

    /**
     * Returns the selection from the latest getHighlight call or from setLastSelected.
     */
    public override fun getLastHighlighted(): Highlight? {
        return lastSelected
    }

}
