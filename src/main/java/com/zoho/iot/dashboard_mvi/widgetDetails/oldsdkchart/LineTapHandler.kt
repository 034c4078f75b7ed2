/*
 * Handles taps on line charts by drawing a crosshair and tooltip at the tapped data point, and
 * clears highlights and selection when the tap hits no shape. execute converts the touch to data
 * values, finds the entry for that value in the tapped data set, gathers the visible entries of
 * every visible line and area data set at that entry's x, and hands them to getHighlightShapes,
 * which builds the dashed lines and the popup. Highlights are cleared before new ones are added,
 * so only the latest tap's shapes are shown.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart

import android.content.Context
import android.graphics.DashPathEffect
import android.view.MotionEvent

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.res.ResourcesCompat

import com.zoho.charts.model.data.DataSet
import com.zoho.charts.model.data.Entry
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.handlers.ChartEventHandler
import com.zoho.charts.plot.recognizer.EventRecognizer
import com.zoho.charts.shape.DataPathShape
import com.zoho.charts.shape.IShape
import com.zoho.charts.shape.LineShape
import com.zoho.charts.shape.TextShape
import com.zoho.charts.shape.custom.PopupConfigs
import com.zoho.charts.shape.custom.PopupTooltipShape
import com.zoho.iot.R
import com.zoho.iot.chartutils.formatNumber
import com.zoho.iot.utils.IOTUtils

class LineTapHandler(val context: Context) : ChartEventHandler {
    override fun execute(me: MotionEvent?, shape: IShape?, chart: ZChart?, recognizer: EventRecognizer?) {
        if (shape != null) {
            chart?.highlightShapes?.clear()
            shape as DataPathShape
            val dataSet = shape.data as DataSet
            val axisIndex = dataSet.axisIndex
            // Rotated charts swap axes: the vertical touch pixel gives the x value and the
            // horizontal one gives the y value.
            val point = if (chart?.isRotated == true) {
                val xValue = chart.xTransformer.getValueForPixel(me!!.y)
                val yValue = chart.getYTransformer(axisIndex).getValueForPixel(me.x)
                doubleArrayOf(xValue, yValue)
            } else {
                val xValue = chart?.xTransformer?.getValueForPixel(me!!.x) ?: 0.0
                val yValue = chart?.getYTransformer(axisIndex)?.getValueForPixel(me!!.y) ?: 0.0
                doubleArrayOf(xValue, yValue)
            }
            // The entry returned here fixes both the crosshair position and the x used to collect
            // every series' values for the tooltip.
            val entry = dataSet.getEntryForXValue(point[0], point[1])
            shape.strokeWidth = 2f
            // Line data sets are added before area ones, and this order becomes the tooltip's row
            // order.
            val visibleEntries = ArrayList<Entry>()
            chart!!.data!!.getDataSetByType(ZChart.ChartType.LINE).forEach {
                if (it.isVisible) {
                    visibleEntries.addAll(it.getVisibleEntriesForXValue(entry.x))
                }
            }
            chart.data!!.getDataSetByType(ZChart.ChartType.AREA).forEach {
                if (it.isVisible) {
                    visibleEntries.addAll(it.getVisibleEntriesForXValue(entry.x))
                }
            }
            val highlightShapes = getHighlightShapes(
                chart,
                shape,
                entry,
                visibleEntries
            )
            chart.highlightShapes.addAll(highlightShapes)
            chart.invalidate()
        } else {
            chart?.highlightShapes?.clear()
            chart?.selectEntry(null)
            chart?.invalidate()
        }
    }

    /**
     * Returns two dashed black crosshair lines spanning the content rect through the selected
     * entry's pixel position, followed by a popup tooltip anchored at that same point.
     */
    fun getHighlightShapes(chart: ZChart, shape: DataPathShape, selectedEntry: Entry, selectedXEntries: List<Entry>) : List<IShape> {
        val axisIndex = (shape.data as DataSet).axisIndex
        val shapes : ArrayList<IShape> = ArrayList()
        val xPixel = chart.xAxis.transformer.getPixelForValue(selectedEntry.x)
        // The y pixel uses the axis of the tapped data set, so a series on a secondary axis is
        // placed on its own scale.
        val yPixel = chart.getYAxis(axisIndex).transformer.getPixelForValue(selectedEntry.y)
        val verticalLine = LineShape()
        val horizontalLine = LineShape()
        verticalLine.startY = chart.contentRect.top
        verticalLine.endY = chart.contentRect.bottom
        verticalLine.startX = xPixel
        verticalLine.endX = xPixel
        verticalLine.color = android.graphics.Color.BLACK
        verticalLine.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
        shapes.add(verticalLine)
        horizontalLine.startX = chart.contentRect.left
        horizontalLine.endX = chart.contentRect.right
        horizontalLine.startY = yPixel
        horizontalLine.endY = yPixel
        horizontalLine.color = android.graphics.Color.BLACK
        horizontalLine.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
        shapes.add(horizontalLine)

        // Each entry adds up to three rows: its data set label when one is found, the x string
        // with the formatted y, and a blank spacer, so with labels present the value rows sit at
        // indices 1, 4 and 7.
        val entries = ArrayList<String>()
        for (entry in selectedXEntries) {
            val x = entry.x
            val y = entry.y
            chart.data?.getDataSetForEntry(entry)?.label?.let { label -> entries.add(label) }
            entries.add("${entry.getxString()} : ${formatNumber(y)}")
            entries.add(" ")
        }
        val popupConfigs = PopupConfigs()
        popupConfigs.textProperties.color = android.graphics.Color.WHITE
        popupConfigs.textProperties.textSize = IOTUtils.convertDpToPixel(14f).toInt()
        val popupRect = chart.contentRect
        // The popup is kept within the content rect and positioned automatically around the
        // crosshair intersection.
        val popupTooltipShape = PopupTooltipShape.build(xPixel, yPixel, entries, popupRect, popupConfigs, PopupTooltipShape.PopupPosition.AUTO)
        popupTooltipShape.textShapes.forEachIndexed { index, iShape ->
            (iShape as TextShape).apply {
                // Indices 1, 4 and 7 get 12dp bold text and all others 10dp regular, all white;
                // with three labelled entries these indices land on the three value rows built
                // above.
                when (index) {
                    1, 4 -> {
                        textSize = IOTUtils.convertDpToPixel(12f)
                        typeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
                        color = Color.White.toArgb()
                    }
                    7 -> {
                        textSize = IOTUtils.convertDpToPixel(12f)
                        typeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
                        color = Color.White.toArgb()
                    }
                    else -> {
                        textSize = IOTUtils.convertDpToPixel(10f)
                        typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
                        color = Color.White.toArgb()
                    }
                }
            }
        }
        popupTooltipShape.color = Color(0xFF2C2C64).hashCode()
        shapes.add(popupTooltipShape)
        return shapes
    }
}
