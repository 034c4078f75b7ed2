/*
 * Finds the sunburst arc under a touch point. It first checks the point's distance from the chart
 * centre against each enabled arc's ring, then asks the arc whether it contains the point.
 * getHighlight turns the hit arc's entry into a Highlight tagged with its data set index and
 * stores it as the last selection. getEntryForHighlight repeats the same hit test from the
 * highlight's pixel position to get the entry back.
 */
package com.drararex.core.highlight

import com.drararex.core.data.Entry
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.SunBurstPlotObject
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class SunBurstHighlighter(chart: ZChart) : PieRadarHighlighter(chart) {

    /**
     * Always reports no closest highlight for this chart type.
     */
    override fun getClosestHighlight(index: Int, x: Float, y: Float): Highlight? {
        return null
    }

    override fun getHighlight(x: Float, y: Float): Highlight? {

        val distance = PieHelper.distanceToCenter(mChart, x, y)

        val plotObj = mChart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject?
        var closet: Entry? = null
        if (plotObj?.sunburstSeries != null) {
            for (shape in plotObj.sunburstSeries!!.shapeList) {
                shape as ArcShape
                // The ring test keeps only arcs whose inner and outer radii strictly bracket the
                // distance, before the full contains check. When several arcs match, the last one
                // in the shape list wins.
                if (distance > shape.innerArcRadius && distance< shape.radius) {
                    if (shape.isEnabled) {
                        if (shape.contains(x, y)) {
                            closet = (shape as AbstractShape).data as Entry
                        }
                    }
                }
            }
        }
        if (closet == null) {
            return null
        }

        val chartData = mChart.data!!
        // The owning data set is looked up with the child-entry search rather than
        // getDataSetForEntry, and a missing data set throws at the non-null assertion.
        val dataSet = chartData.getDataSetForChildEntry(closet)
        val dataSetIndex = chartData.getIndexOfDataSet(dataSet!!)

        lastSelected = Highlight(mChart.dataInfo.getX(closet), mChart.dataInfo.getY(closet), null, x, y, 0f, dataSetIndex)
        return lastSelected
    }

    override fun getEntryForHighlight(highlight: Highlight): Entry? {

        if (mChart != null) {
            val x = highlight.xPx
            val y = highlight.yPx
            val distance = PieHelper.distanceToCenter(mChart, x, y)
            val plotObj = mChart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject?
            if (plotObj?.sunburstSeries != null) {
                for (shape in plotObj.sunburstSeries!!.shapeList) {
                        shape as ArcShape
                        if (distance > shape.innerArcRadius && distance< shape.radius ) {
                            if (shape.isEnabled) {
                                if (shape.contains(x, y)) {
                                    // Unlike getHighlight, this returns the first matching arc
                                    // rather than the last.
                                    return (shape as AbstractShape).data as Entry?
                                }
                            }
                        }
                }
            }
        }
        return null
    }
}
