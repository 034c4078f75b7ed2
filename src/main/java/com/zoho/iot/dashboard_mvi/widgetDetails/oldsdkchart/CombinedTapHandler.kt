/*
 * Handles taps on a combined line, area and bar chart by drawing a dashed crosshair at the
 * selected entry and one popup listing every visible series' value at that x. execute resolves the
 * entry from the tapped shape: for a line or area path it converts the touch point into data
 * values and looks the entry up, and for a bar it takes the bar's own entry. It then gathers the
 * matching entries from all visible data sets and hands them to getHighlightShapes, which builds
 * the crosshair lines and the popup. execute adds those to the chart's highlight shapes and
 * redraws.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart

import android.content.Context
import android.graphics.DashPathEffect
import android.view.MotionEvent
import androidx.compose.ui.graphics.Color
import androidx.core.content.res.ResourcesCompat
import com.zoho.charts.model.data.DataSet
import com.zoho.charts.model.data.Entry
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.handlers.ChartEventHandler
import com.zoho.charts.plot.recognizer.EventRecognizer
import com.zoho.charts.shape.BarShape
import com.zoho.charts.shape.DataPathShape
import com.zoho.charts.shape.IShape
import com.zoho.charts.shape.LineShape
import com.zoho.charts.shape.custom.PopupConfigs
import com.zoho.charts.shape.custom.PopupTooltipShape
import com.zoho.iot.R
import com.zoho.iot.chartutils.formatNumber
import com.zoho.iot.utils.IOTUtils
import java.util.ArrayList

class CombinedTapHandler(val context: Context) : ChartEventHandler{
    override fun execute(
        me: MotionEvent?,
        shape: IShape?,
        chart: ZChart?,
        recognizer: EventRecognizer?
    ) {
        // Nothing happens when the chart is null.
        chart?.let{
            val currentSelectedEntry: Entry?
            if (shape == null) {
                chart.highlightShapes.clear()
                chart.selectEntry(null)
                chart.invalidate()
                return
            }
            val dataPathShape: DataPathShape? = shape as? DataPathShape
            chart.highlightShapes.clear()
            if(shape is DataPathShape){
                val data = shape.data as DataSet
                val axisDependency = data.axisIndex
                val value = DoubleArray(2)
                // On a rotated chart the axes swap: the x value comes from the touch's vertical
                // pixel and the y value from its horizontal pixel.
                if (chart.isRotated) {
                    value[0] = chart.xTransformer.getValueForPixel(me!!.y)
                    value[1] = chart.getYTransformer(axisDependency).getValueForPixel(me.x)
                } else {
                    // A missing transformer leaves that value at 0.0.
                    value[0] = chart.xTransformer?.getValueForPixel(me!!.x) ?: 0.0
                    value[1] = chart.getYTransformer(axisDependency)?.getValueForPixel(me!!.y) ?: 0.0
                }
                val entryByTouchPoint =
                    data.getEntryForXValue(value[0], value[1])
                currentSelectedEntry = entryByTouchPoint
            }else{
                val data = (shape as? BarShape)?.data
                if (data is Entry) {
                    currentSelectedEntry = data
                }else{
                    currentSelectedEntry = null
                }

            }
            // When no entry is found, the highlights stay cleared and only the redraw below runs.
            if (currentSelectedEntry != null) {
                // Entries are collected in the order line, area, bar, and that order sets the
                // order of the blocks in the popup.
                val selectedDataSets = arrayListOf<Entry>()
                chart.data?.let { comChartData->
                    listOf(ZChart.ChartType.LINE,ZChart.ChartType.AREA,ZChart.ChartType.BAR).forEach { type->
                        comChartData.getDataSetByType(type).filter {
                            it.isVisible
                        }.forEach {
                            // collect the visible entries of every visible data set at the selected x value
                            selectedDataSets.addAll(it.getVisibleEntriesForXValue(currentSelectedEntry.x))
                        }
                    }
                }

                // A tapped bar is wrapped in a new DataPathShape carrying its entry, so
                // getHighlightShapes can find its axis; any other shape type returns here, after
                // the highlights were cleared, without a redraw.
                val dummyDataPathShape = if(dataPathShape != null){
                    dataPathShape
                }else{
                    if(shape is BarShape){
                        val path = DataPathShape()
                        path.data = shape.data
                        path
                    }else{
                        return
                    }
                }
                val selectedShapes = getHighlightShapes(chart,dummyDataPathShape,currentSelectedEntry,selectedDataSets)

                chart.highlightShapes.addAll(selectedShapes)
            }
            chart.invalidate()

        }
    }

    /**
     * Builds two dashed crosshair lines through the entry's pixel position, plus one popup
     * anchored there, in that order.
     */
    private fun getHighlightShapes(
        chart: ZChart,
        selectedShape: DataPathShape,
        entry: Entry,
        entryList: List<Entry>,
    ): List<IShape> {

        // A DataSet gives its own axis index, an Entry gives that of its data set, and anything
        // else falls back to axis 0.
        val axisIndex = when (val data = selectedShape.data) {
            is DataSet -> data.axisIndex
            is Entry -> chart.data?.getDataSetForEntry(data)?.axisIndex ?: 0
            else -> 0
        }

        val shapes = ArrayList<IShape>()
        val xValue = entry.x

        val xPixel = chart.xAxis.transformer.getPixelForValue(xValue)

        val yPixel = chart.getYAxis(axisIndex).transformer.getPixelForValue(entry.y)
        // Vertical line across the full content height; the dash pattern draws 10 pixels and then
        // skips 10.
        val xLine = LineShape().apply {
            this.startY = chart.contentRect.top
            this.endY = chart.contentRect.bottom
            this.startX = xPixel
            this.endX = xPixel
            color = android.graphics.Color.BLACK
            pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
        }
        val yLine = LineShape().apply {
            startX = chart.contentRect.left
            endX = chart.contentRect.right
            startY = yPixel
            endY = yPixel
            color = android.graphics.Color.BLACK
            pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
        }
        shapes.addAll(listOf(xLine, yLine))

        // Each entry adds up to three lines: its data set label, its x string with the formatted
        // y, and a blank spacer, so two entries give six lines.
        val tooltipInfo = ArrayList<String>()

        // Add all entries' information to the tooltip
        entryList.forEach { entry ->
            val xValue = entry.x
            val yValue = entry.y
            chart.data?.let { data ->
                data.getDataSetForEntry(entry)?.let {
                    val str: String = it.label
                    tooltipInfo.add(str)
                }
            }
            tooltipInfo.add("${entry.getxString()} : ${formatNumber(yValue)}")
            tooltipInfo.add(" ")
        }

        // Create popup configuration
        val popupConfig = PopupConfigs().apply {
            textProperties.color = android.graphics.Color.WHITE
            textProperties.textSize =
                IOTUtils.convertDpToPixel(14f).toInt()
        }

        // Create single popup for all values
        val popup = PopupTooltipShape.build(
            xPixel,
            yPixel,
            tooltipInfo,
            chart.contentRect,
            popupConfig,
            popupPosition = PopupTooltipShape.PopupPosition.AUTO
        )
        // An index mod 3 equal to 1 marks the value lines, for example indexes 1 and 4 for two
        // entries, and these get 12dp bold text; labels and spacers get 10dp regular text.
        popup.textShapes.forEachIndexed { index, it ->
            if (index % 3 == 1) {
                it.textSize = IOTUtils.convertDpToPixel(12f)
                it.typeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
                it.color = android.graphics.Color.WHITE
            } else {
                it.textSize = IOTUtils.convertDpToPixel(10f)
                it.typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
                it.color = android.graphics.Color.WHITE
            }
        }
        popup.color = Color(0xFF2C2C64).hashCode()
        shapes.add(popup)

        return shapes
    }
}
