/*
 * Toggles a selection when a radar data path is tapped. Depending on isPointHighlight, it selects
 * either the visible entries tied to the last highlighted point or the whole tapped data set. Only
 * one of the two selection kinds stays active at a time, and the chart is redrawn after each
 * change.
 */
package com.drararex.core.handler.radar

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.RadarPlotOptions
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.TextShape
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * 雷达图点击事件
 */
class RadarTapHandler : ChartEventHandler {
    /**
     * 是否高亮具体数据点，如果为否，则高亮整个数据集
     */
    /**
     * 是否需要高亮具体数据点
     */
    var isPointHighlight = true

    /**
     * A null shape means nothing was hit, so the tap is ignored. Otherwise the shape must be a
     * DataPathShape whose data is a DataSet, or the casts below throw.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if (shape == null) {
            return
        }
        // 点击事件必须带有识别器
        recognizer as EventRecognizer
        val dataSet = (shape as DataPathShape).data as DataSet

        // The point is read from the highlighter's last highlight, not from the recognizer, so
        // nothing happens when there is no highlighter or no earlier highlight.
        val highlight = chart.highlighter?.getLastHighlighted() ?: return
        // 找到对应的点
        val xYPair = Pair(highlight.x, highlight.y)
        val targetEntry = chart.dataInfo
            .getVisibleEntryForX(dataSet, xYPair.first, xYPair.second)
        if (targetEntry != null) {
            val targetEntries = ArrayList<Entry>()
            // Collects the visible entries that getVisibleEntriesForX relates to the found entry;
            // this group is selected as one.
            targetEntries.addAll(chart.dataInfo
                .getVisibleEntriesForX(dataSet, targetEntry))
            // 高亮选中的点
            if (isPointHighlight) {
                // Any data set selection is cleared first so that point and data set selection are
                // never active together.
                if (chart.lastSelectedDataSet != null) {
                    chart.updateLastSelectedDataSet(null)
                }
                // 如果重复选中该点，就取消选中
                if (chart.lastSelectedEntries != null && chart.lastSelectedEntries == targetEntries) {
                    // ArrayList equality compares elements in order, so tapping the same group
                    // again deselects it.
                    chart.selectEntryAndHighlight(null as List<Entry>?)
                } else {
                    // 将该数据点整个系列的数据点都找到并选中
                    chart.selectEntryAndHighlight(targetEntries)
                }

            } else {
                // 否则高亮被点击的数据系列
                val radarPlotOptions = chart.plotConfig.plotOptions[ChartType.RADAR] as RadarPlotOptions
                val stack = radarPlotOptions.isStack
                if (chart.lastSelectedEntries != null) {
                    chart.updateLastSelectedEntry(null)
                }
                if (chart.lastSelectedDataSet != null) {
                    // 如果重复选中，就取消选中
                    if (chart.lastSelectedDataSet == dataSet) {
                        // Tapping the data set that is already selected clears it; any other data
                        // set replaces it.
                        chart.selectDataSetAndHighlight(null)
                    } else {
                        chart.selectDataSetAndHighlight(dataSet)
                    }
                } else {
                    chart.selectDataSetAndHighlight(dataSet)
                }

            }
            // The redraw only happens when an entry matched the highlight; with no match the
            // selection is left as it was.
            chart.invalidate()
        }
    }

    fun highlightTickLabel(chart: ZChart, entries: List<Entry>) {
        val axisObjects = chart.axisObjectGroup.axesList!!
        val angularAxisObject = axisObjects[1]
        val textShape = angularAxisObject.tickLabelShapes!![0] as TextShape
    }
}
