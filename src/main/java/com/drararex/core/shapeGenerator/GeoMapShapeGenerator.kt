/*
 * Builds the drawable region shapes for a geo heatmap chart and stores them on the chart's geo map
 * plot object. For each visible entry in the visible geo heatmap datasets, a cached feature path
 * is looked up by key, culled against the content rectangle, cloned and translated through the
 * plot scales, coloured from the data, and then highlighted or de-highlighted. Feature keys that
 * no visible entry claimed are then added with the configured missing-area fill, so data regions
 * come before empty regions in the list. The data manager's feature maps and the chart's plot
 * scales must be ready before generation runs.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.color.RgbColor
import com.drararex.core.data.ChartData
import com.drararex.core.data.plotoption.GeoMapPlotOptions
import com.drararex.core.js.plot.geo.GeoMapDataManager
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.GeoMapPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.PlotSeries
import com.drararex.core.utils.Logger
import com.drararex.core.utils.helpers.GeoMapHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

object GeoMapShapeGenerator {

    /**
     * Replaces the plot series on the GEO_HEATMAP plot object; the cast throws if that plot object
     * is absent or of another type.
     */
    fun generatePlotShapes(chart: ZChart, geoMapDataManager: GeoMapDataManager) {
        val plotObject = chart.plotObjects[ChartType.GEO_HEATMAP] as GeoMapPlotObject
        plotObject.geoMapPlotSeries = generatePlotSeries(chart, geoMapDataManager)
    }

    /**
     * Returns a new PlotSeries holding the generated shapes without attaching it to the chart.
     */
    fun generatePlotSeries(chart: ZChart, geoMapDataManager: GeoMapDataManager): PlotSeries {

        val plotSeries = PlotSeries()

        val plotListForChartType = mutableListOf<IShape>()

        plotListForChartType.addAll(generateFeatureShapesForData(chart, geoMapDataManager))

        plotSeries.shapeList = plotListForChartType
        return plotSeries
    }

    private fun generateFeatureShapesForData(
        chart: ZChart,
        geoMapDataManager: GeoMapDataManager
    ): MutableList<DataPathShape> {

        val config = getGeoMapPlotOptions(chart)

        val shapeList = mutableListOf<DataPathShape>()

        // The non-null assertions throw if the chart has no data or no datasets.
        val visibleDataSetList = ChartData.getVisibleDataSetByType(chart.data!!.dataSets!!, ChartType.GEO_HEATMAP)

        val contentRect = chart.viewPortHandler.contentRect

        val plotScaleX = chart.plotScaleX!!
        val plotScaleY = chart.plotScaleY!!

        val shapeMap = geoMapDataManager.featureShapeMap  //shapeMap refer the cached shape
        val boundsMap = geoMapDataManager.featureBoundMap

        // keys that end up without a data entry are drawn with the missing-area colour
        val missingShapeKeys = geoMapDataManager.featureKeys.toMutableSet()

        val plotHighlighter = chart.getPlotHighlighter(ChartType.GEO_HEATMAP)
        // Called once per pass, before any highlight or de-highlight call below.
        plotHighlighter?.atStart()

        // Dataset selection is checked first in the when blocks below, so when both a dataset and
        // entries are selected, only the dataset rule applies.
        val hasHighlightedDataset = chart.lastSelectedDataSet != null && plotHighlighter != null
                && plotHighlighter.isEnabled

        val hasHighlightedEntry = chart.lastSelectedEntries != null && plotHighlighter != null
                && plotHighlighter.isEnabled

        for (dataSet in visibleDataSetList) {
            val shapeRenderer: IShapeRenderer? = dataSet.dataSetOption?.shapeRenderer

            for (entry in dataSet.values!!) {
                if (!entry.isVisible) {
                    continue
                }
                val key = GeoMapHelper.getKey(chart.dataInfo, entry, config)
                // The key is removed before any of the skips below, so a region claimed by a
                // visible entry is never also drawn with the missing-area colour. Two entries with
                // the same key each produce their own shape.
                missingShapeKeys.remove(key)

                val cachedDataPathShape = shapeMap[key]

                if (cachedDataPathShape == null || cachedDataPathShape.listOfPath.isEmpty()) {
                    Logger.info("GEOMAPSHAPEGEN", "DATAPATHSHAPE IS EMPTY FOR RENDERING FOR KEY $key")
                    continue
                }

                // A region with a path but no recorded bounds is skipped without logging.
                val cachedShapeBound = boundsMap[key] ?: continue

                // A shape is dropped only when its whole scaled bounding box lies outside
                // contentRect: the right edge is tested against the left side, and the bottom
                // against the top. For example, a bound right edge that maps to 40 with
                // contentRect.left at 50 lies wholly to the left.
                if (contentRect.left > plotScaleX.getRange(cachedShapeBound.right.toDouble())) continue
                if (contentRect.top > plotScaleY.getRange(cachedShapeBound.bottom.toDouble())) continue

                if (contentRect.right < plotScaleX.getRange(cachedShapeBound.left.toDouble())) continue
                if (contentRect.bottom < plotScaleY.getRange(cachedShapeBound.top.toDouble())) continue


                // Styling, colour and data are set on the returned shape, never on the cached
                // shape held in shapeMap.
                val dataPathShape = GeoMapHelper.cloneAndTranslate(cachedDataPathShape, plotScaleX, plotScaleY)

                // A stroke is added only for a positive strokeWidth; zero or a negative width
                // gives a fill-only shape.
                dataPathShape.style = if (config.strokeWidth > 0) AbstractShape.Style.FILL_AND_STROKE else AbstractShape.Style.FILL
                dataPathShape.strokeWidth = config.strokeWidth
                dataPathShape.strokeColor = config.strokeColor

                // The cast throws if the chart's colour for this entry is not an RgbColor.
                dataPathShape.color = chart.getColor(dataSet, entry) as RgbColor


                dataPathShape.data = entry

                // The dataset renderer is assigned only when one is set; otherwise the returned
                // shape keeps its own renderer.
                if (shapeRenderer != null) {
                    dataPathShape.shapeRenderer = shapeRenderer
                }

                when {
                    hasHighlightedDataset -> {
                        if (chart.lastSelectedDataSet == dataSet) {
                            plotHighlighter!!.highlightDataset(dataPathShape)
                        } else {
                            plotHighlighter!!.deHighlightDataset(dataPathShape)
                        }
                    }
                    hasHighlightedEntry -> {
                        if (chart.lastSelectedEntries!!.contains(entry)) {
                            plotHighlighter!!.highlightEntry(dataPathShape)
                        } else {
                            plotHighlighter!!.deHighlightEntry(dataPathShape)
                        }
                    }
                }

                shapeList.add(dataPathShape)
            }
        }

        // Missing regions get no data entry and no dataset renderer. When a selection exists they
        // are always de-highlighted, never highlighted.
        for (missingShapeKey in missingShapeKeys) {
            val cachedDataPathShape = shapeMap[missingShapeKey]

            if (cachedDataPathShape == null || cachedDataPathShape.listOfPath.isEmpty()) {
                Logger.info("GEOMAPSHAPEGEN", "DATAPATHSHAPE IS EMPTY FOR RENDERING FOR KEY $missingShapeKey")
                continue
            }

            val cachedShapeBound = boundsMap[missingShapeKey] ?: continue

            if (contentRect.left > plotScaleX.getRange(cachedShapeBound.right.toDouble())) continue
            if (contentRect.top > plotScaleY.getRange(cachedShapeBound.bottom.toDouble())) continue

            if (contentRect.right < plotScaleX.getRange(cachedShapeBound.left.toDouble())) continue
            if (contentRect.bottom < plotScaleY.getRange(cachedShapeBound.top.toDouble())) continue


            val dataPathShape = GeoMapHelper.cloneAndTranslate(cachedDataPathShape, plotScaleX, plotScaleY)

            dataPathShape.style = if (config.strokeWidth > 0) AbstractShape.Style.FILL_AND_STROKE else AbstractShape.Style.FILL
            dataPathShape.strokeWidth = config.strokeWidth
            dataPathShape.strokeColor = config.strokeColor

            // The cast throws if the configured missing-area colour is not an RgbColor.
            dataPathShape.color = config.missingAreaFillColor as RgbColor

            when {
                hasHighlightedDataset -> {
                    plotHighlighter!!.deHighlightDataset(dataPathShape)
                }
                hasHighlightedEntry -> {
                    plotHighlighter!!.deHighlightEntry(dataPathShape)
                }
            }

            shapeList.add(dataPathShape)
        }

        return shapeList
    }

    /**
     * The cast throws if the GEO_HEATMAP options are absent or of another type.
     */
    private fun getGeoMapPlotOptions(chart: ZChart): GeoMapPlotOptions {
        return chart.plotConfig.plotOptions[ChartType.GEO_HEATMAP] as GeoMapPlotOptions
    }
}
