/*
 * Hit-tests a tap on a Sankey chart, first against nodes and then against links. It highlights
 * what was hit by dimming every other shape's alpha. A node tap highlights the node, its visible
 * links and the nodes at their other ends. A link tap highlights the link and its two end nodes.
 * Repeating the same selection, or tapping blank space while something is selected, restores the
 * configured opacities.
 */
package com.drararex.core.handler.sankey

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.SankeyPlotOption
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.SankeyPlotObject
import com.drararex.core.utils.helpers.SankeyHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * Sankey图的点击事件
 */
class SankeyTapHandler : ChartEventHandler {

    /**
     * 没有高亮部分的，不透明度
     */
    protected var nonHighlightLinkAlpha = 0.1
    protected var nonHighlightNodeAlpha = 0.1

    /**
     * The handler only acts when shape is null and does its own hit testing from the recognizer's
     * x and y, which must then be non-null.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        val sankeyPlotObject = chart.plotObjects[ChartType.SANKEY] as SankeyPlotObject

        if (shape == null) {
            val touchEntryList = ArrayList<Entry>()
            var label: String? = null
            val touchedNodes = HashSet<String?>()
            /**
             * 如果是高亮的新的节点的话，首先需要找到节点对于的数据集,(连接该点所有的数据点
             * 找到唯一的数据集
             */
            val dataSet = chart.data!!.getDataSetByType(ChartType.SANKEY)[0] as DataSet
            // The first node whose bounds contain the point wins, and any later overlapping nodes
            // are not checked.
            for (shapeItem in sankeyPlotObject.nodeShapes) {
                if (shapeItem.contains(recognizer!!.x.toFloat(),
                                recognizer.y.toFloat())) {
                    label = shapeItem.label
                    touchedNodes.add(label)
                    break
                }
            }
            if (label != null) {
                /**
                 * 找到与该节点相关的所有链路，并设置为高亮
                 */
                val linkDataList = dataSet.values!!
                // Hidden entries are skipped, so they are not highlighted and do not pull in their
                // far node.
                for (entry in linkDataList) {
                    if (entry.isVisible) {
                        val x = chart.dataInfo.getX(entry) as? String
                        val y = chart.dataInfo.getY(entry) as? String
                        // A link's x and y name its two end nodes. For a link from A to B and a
                        // tap on A, the link is added and B joins touchedNodes.
                        if (x == label) {
                            touchEntryList.add(entry)
                            touchedNodes.add(y)
                        } else if (y.equals(label, ignoreCase = false)) {
                            touchEntryList.add(entry)
                            touchedNodes.add(x)
                        }
                    }
                }
            } else {
                /**
                 * 如果点击的是链路
                 */
                val sankeyPlotObject = chart
                        .plotObjects[ChartType.SANKEY] as SankeyPlotObject
                val sankeyPlotSeries = sankeyPlotObject.sankeyPlotSeries!!
                val shapes = sankeyPlotSeries.shapeList

                // With no node hit, the point is tested against the link shapes instead.
                val touchedShape = SankeyHelper.getTouchedLink(shapes,
                        recognizer!!.x.toFloat(), recognizer.y.toFloat())
                // 如果点击到链路上,就新建一条高亮链路集合
                if (touchedShape != null) {
                    val target = touchedShape.data as Entry
                    touchEntryList.add(target)
                    // The as? casts give null for ends that are not Strings, and the nullable set
                    // accepts them.
                    touchedNodes.add(chart.dataInfo.getX(target) as? String)
                    touchedNodes.add(chart.dataInfo.getY(target) as? String)
                } else {
                    /**
                     * 点击了空白部分
                     */
                    if (chart.lastSelectedEntries != null) {
                        // A blank tap only clears an existing selection and never starts a new
                        // one.
                        resetHighlighter(chart)
                    }
                    return
                }
            }
            // 如果与上次选中的是同一个对象，就简单删除即可。
            if (chart.lastSelectedEntries != null
                    && chart.lastSelectedEntries == touchEntryList) {
                // List equality compares elements in order, so tapping the same node or link twice
                // clears the highlight.
                resetHighlighter(chart)
                return
            }
            // 高亮被点击的数据点
            highlightEntries(chart, touchEntryList, touchedNodes)
        }
    }

    /**
     * 高亮链路、节点
     * 主要使用透明度来进行处理
     * @param entries 需要高亮的链路数据
     */
    protected fun highlightEntries(chart: ZChart, entries: List<Entry>,
                                   nodes: Set<String?>) {
        val sankeyPlotObject = chart
                .plotObjects[ChartType.SANKEY] as SankeyPlotObject
        val sankeyPlotSeries = sankeyPlotObject.sankeyPlotSeries!!
        val shapes = sankeyPlotSeries.shapeList
        /**
         * 首先处理节点
         */
        for (sankeyNodeShape in sankeyPlotObject.nodeShapes) {
            // Highlighted shapes get alpha 1.0, and all others get the fixed non-highlight alphas
            // rather than the configured opacities.
            if (nodes.contains(sankeyNodeShape.label)) {
                sankeyNodeShape.alpha = 1.0
            } else {
                sankeyNodeShape.alpha = nonHighlightNodeAlpha
            }
        }


        /**
         * 处理链路
         */
        for (shape in shapes) {
            val sankeyLinkShape = shape as AbstractShape
            // Each link shape's data is tested against the entries collected in execute.
            if (!entries.contains(sankeyLinkShape.data)) {
                sankeyLinkShape.alpha = nonHighlightLinkAlpha
            } else {
                sankeyLinkShape.alpha = 1.0
            }
        }
        // The selection is stored so that the next tap can detect a repeat.
        chart.selectEntry(entries)
        chart.invalidate()
    }

    /**
     * 重置高亮节点和链接
     */
    protected fun resetHighlighter(chart: ZChart) {
        /**
         * 还原节点和链路的不透明度
         */
        val sankeyPlotObject = chart
                .plotObjects[ChartType.SANKEY] as SankeyPlotObject
        val sankeyPlotSeries = sankeyPlotObject.sankeyPlotSeries!!
        val shapes = sankeyPlotSeries.shapeList
        val sankeyPlotOption = chart.plotConfig.plotOptions[ChartType.SANKEY] as SankeyPlotOption
        // Restores the opacities from SankeyPlotOption rather than 1.0, undoing highlightEntries.
        for (nodeShape in sankeyPlotObject.nodeShapes) {
            nodeShape.alpha = sankeyPlotOption.nodeOpacity
        }

        for (shape in shapes) {
            (shape as AbstractShape).alpha = sankeyPlotOption.linkOpacity
        }
        // Clearing the stored selection makes the next tap start a fresh highlight.
        chart.selectEntry(null)
        chart.invalidate()
    }

}
