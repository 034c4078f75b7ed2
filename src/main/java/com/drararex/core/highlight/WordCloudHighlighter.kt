/*
 * Maps a touch point on a word cloud to a Highlight. It tests every enabled text shape for
 * containment and keeps the one with the smallest bounding-box area, so a small word drawn inside
 * a larger one can still be picked. The result, or null, is kept as the last selection.
 * getEntryForHighlight resolves a highlight back to an entry through its data set index, x value
 * and data index.
 */
package com.drararex.core.highlight

import com.drararex.core.data.Entry
import com.drararex.core.shape.TextShape
import com.drararex.core.shape.WordCloudPlotObject
import com.drararex.core.utils.RectBound
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class WordCloudHighlighter(protected var chart: ZChart) : IHighlighter {

    private var lastSelected: Highlight? = null

    override fun getHighlight(x: Float, y: Float): Highlight? {
        var h: Highlight? = null
        // Cleared first so that a miss or an early return leaves no earlier selection behind.
        lastSelected = null
        val plotObj = chart.plotObjects[ChartType.WORD_CLOUD]
        if (plotObj == null || plotObj !is WordCloudPlotObject) {
            return null
        }
        val series = plotObj.wordCloudSeries ?: return h
        val list = series.shapeList ?: return h
        // the smallest word under the touch point wins
        var areaSmallest = Double.MAX_VALUE
        for (shape in list) {
            if(!shape.isEnabled)
                continue
            shape as TextShape
            if (shape.contains(x, y)) {
                val bound: RectBound = shape.getBound()
                if(bound.height()*bound.width() < areaSmallest){
                    areaSmallest = (bound.height()*bound.width()).toDouble();
                    val entry: Entry = shape.data as Entry

                    // The area is recorded before these lookups, so a word whose data set cannot
                    // be found still stops larger words from winning.
                    val chartData = chart.data ?: continue
                    val dataSet = chartData.getDataSetForEntry(entry) ?: continue
                    val dataSetIndex = chartData.getIndexOfDataSet(dataSet)
                    // The pixel position stored is the shape's own x and y, not the touch point.
                    h = Highlight(chart.dataInfo.getX(entry), chart.dataInfo.getY(entry),
                            null, shape.x, shape.y, 0f, dataSetIndex)
                }

            }
        }
        lastSelected = h
        return h
    }

    override fun getEntryForHighlight(highlight: Highlight): Entry? {
        val chartData = chart.data ?: return null
        val dataSet = chartData.getDataSetByIndex(highlight.dataSetIndex) ?: return null
        val datas = chart.dataInfo.getEntriesForX(dataSet, highlight.x) ?: return null
        // A data index past the end of the entries found for that x yields null rather than an
        // exception.
        if (highlight.dataIndex < datas.size) {
            return datas[highlight.dataIndex]
        }
        return null
    }



    override fun getLastHighlighted(): Highlight? {
        return lastSelected
    }
}
