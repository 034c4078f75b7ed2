/*
 * Responds to a tap on a chart by highlighting the tapped data point and every visible line, area
 * and bar entry that shares its x position. execute works out the selected entry, collects the
 * matching entries and hands them to getHighlightShapes. getHighlightShapes builds two dashed
 * crosshair lines and a tooltip listing each series label with its x : y value.
 * chart.highlightShapes is the shared state: it is emptied on every tap and refilled only when an
 * entry is found. The method ends with invalidate so that the chart redraws.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.core.content.res.ResourcesCompat
import com.drararex.core.color.Colors
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.jsonparser.helper.ReportHelperFunctions
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.LineShape
import com.drararex.core.shape.PopupConfigs
import com.drararex.core.shape.PopupTooltipShape
import com.drararex.core.utils.DashEffectValues
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex
import com.drararex.core.viz.getPx
import com.zoho.iot.R
import com.zoho.iot.chartutils.formatNumber

class CombinedTapHandler(val context: Context) : ChartEventHandler {

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        // A null shape is a tap on empty space, so the highlights and the selected entry are both
        // reset before the redraw.
        if (shape == null) {
            chart.highlightShapes.clear()
            chart.selectEntryAndHighlight(null)
            chart.invalidate()
            return
        }

        chart.highlightShapes.clear()

        // Line and area paths take their entry from the highlighter's last highlight, while bars
        // carry their Entry as data. Any other shape gets no entry, so the tap only clears the old
        // highlights and redraws.
        val isLine = shape is DataPathShape
        val lastHighlight = if (isLine) chart.highlighter.getLastHighlighted() else null
        val selectedEntry = when {
            isLine -> lastHighlight?.let { chart.highlighter.getEntryForHighlight(it) }
            shape is BarShape -> shape.data as? Entry
            else -> null
        }

        if (selectedEntry != null) {
            val xList: MutableList<Entry> = mutableListOf()
            val data = chart.data
            if (data != null) {
                val validChartTypes = listOf(ChartType.LINE, ChartType.AREA, ChartType.BAR)
                for (chartType in validChartTypes) {
                    // Hidden datasets are skipped. The order line, area, bar decides the order of
                    // series in the tooltip.
                    data.getDataSetByType(chartType).filter { it.isVisible }.forEach { dataSet ->
                        xList.addAll(chart.dataInfo.getVisibleEntriesForX(dataSet, selectedEntry))
                    }
                }
            }

            val highlightShape = if (isLine) {
                shape as DataPathShape
            } else if (shape is BarShape) {
                // The bar's data is wrapped in a new DataPathShape so that getHighlightShapes can
                // treat bars and paths the same way.
                DataPathShape().apply {
                    this.data = shape.data
                }
            } else {
                return
            }

            val highlightShapes = getHighlightShapes(chart, highlightShape, selectedEntry, xList)
            chart.highlightShapes.addAll(highlightShapes)
        }

        chart.invalidate()
    }

    private fun getHighlightShapes(
        chart: ZChart,
        highlightShape: DataPathShape,
        selectedEntry: Entry,
        xList: MutableList<Entry>
    ): ArrayList<IShape> {
        // The axis index picks which y axis scales the horizontal line. An Entry whose dataset
        // cannot be found falls back to axis 0.
        val axisIndex = when (val data = highlightShape.data) {
            is DataSet -> data.getAxisIndex()
            is Entry -> chart.data?.getDataSetForEntry(data)?.getAxisIndex() ?: 0
            else -> 0
        }

        val shapes = ArrayList<IShape>()
        // Vertical Line
        val left = chart.xAxis.zScale!!.getRange(chart.dataInfo.getX(selectedEntry)).toFloat()
        val yAxis = chart.getYAxis(axisIndex)!!
        val bottom = yAxis.zScale!!.getRange(chart.dataInfo.getY(selectedEntry)).toFloat()
        val verticalLine = LineShape().apply {
            startY = chart.contentRect.top.toFloat()
            endY = chart.contentRect.bottom.toFloat()
            startX = left
            endX = left
            color = Colors.black
            dashEffectValues = mutableListOf(DashEffectValues(floatArrayOf(10f, 10f), 0f))
        }
        // Horizontal Line
        val horizontalLine = LineShape().apply {
            startX = chart.contentRect.left.toFloat()
            endX = chart.contentRect.right.toFloat()
            startY = bottom
            endY = bottom
            color = Colors.black
            dashEffectValues = mutableListOf(DashEffectValues(floatArrayOf(10f, 10f), 0f))
        }

        shapes.addAll(listOf(verticalLine, horizontalLine))

        // Each entry adds up to three lines: its dataset label, then "x : y", then a blank spacer.
        // For example, two series at x = 5 give six lines.
        val tooltipLines = mutableListOf<String>()
        xList.forEach {
            val xValue = chart.dataInfo.getX(it)
            // The y value must not be null. It is converted to a double before formatting.
            val yValue = formatNumber(ReportHelperFunctions.getToDouble(chart.dataInfo.getY(it)!!))
            chart.data?.getDataSetForEntry(it)?.let { dataSet -> tooltipLines.add(dataSet.label) }
            tooltipLines.add("$xValue : $yValue")
            tooltipLines.add(" ")
        }

        // Tooltip
        val configs = PopupConfigs().apply {
            textProperties.color = Colors.white
            textProperties.textSize = 14f.getPx()
        }

        val popup = PopupTooltipShape.build(
            left,
            bottom,
            tooltipLines,
            chart.contentRect,
            configs,
            PopupTooltipShape.PopupPosition.AUTO,
            chart
        )

        // Every third line (the value line after the label) is emphasised
        popup.textShapes.forEachIndexed { index, textShape ->
            textShape.apply {
                // Indexes 1, 4, 7 and so on match the value lines only when every entry
                // contributes all three lines, label included.
                if (index % 3 == 1) {
                    fontSizeInDp = 12f
                    font = ResourcesCompat.getFont(context, R.font.roboto_bold)
                } else {
                    fontSizeInDp = 10f
                    font = ResourcesCompat.getFont(context, R.font.roboto_regular)
                }
            }
        }

        // Sets the tooltip's background from a fixed colour, replacing the default bound colour.
        popup.boundShape.color = Colors.rgb(Color(0xFF2C2C64).hashCode())
        shapes.add(popup)
        return shapes
    }
}
