/*
 * Shows a tooltip popup over a tapped bar of a chart and hides it when the same bar is tapped
 * again. On each tap, execute clears the chart's highlight shapes and compares the bar's entry
 * with lastSelectedEntry to choose between hiding and showing. To show, it builds a two-line popup
 * from the entry's data set label and its x and y values, adds it as a highlight shape, and
 * redraws the chart.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart

import android.content.Context
import android.view.MotionEvent
import androidx.compose.ui.graphics.Color
import androidx.core.content.res.ResourcesCompat
import com.zoho.charts.model.data.Entry
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.handlers.ChartEventHandler
import com.zoho.charts.plot.recognizer.EventRecognizer
import com.zoho.charts.shape.BarShape
import com.zoho.charts.shape.IShape
import com.zoho.charts.shape.TextShape
import com.zoho.charts.shape.custom.PopupConfigs
import com.zoho.charts.shape.custom.PopupTooltipShape
import com.zoho.iot.R
import com.zoho.iot.chartutils.formatNumber
import com.zoho.iot.utils.IOTUtils

class ChartCustomHandler(val context: Context) : ChartEventHandler {
    /**
     * Entry whose tooltip is showing, or null when none is; it lets a second tap on the same bar
     * act as a toggle.
     */
    var lastSelectedEntry: Entry? = null
    override fun execute(
        me: MotionEvent?,
        shape: IShape?,
        chart: ZChart?,
        recognizer: EventRecognizer?
    ) {
        // A null shape leaves the chart untouched; when there is a shape, the chart is required to
        // be non-null.
        if (shape != null) {
            chart!!.highlightShapes?.clear()
            // The handler expects a bar shape whose data is an Entry.
            val selectedShape = shape as BarShape
            val entry = selectedShape.data as Entry
            if (lastSelectedEntry != null && lastSelectedEntry == entry) {
                chart.highlightShapes?.clear()
                lastSelectedEntry = null
            } else {
                lastSelectedEntry = entry
                val msg = java.util.ArrayList<String>()
                msg.add(chart.data.getDataSetForEntry(entry).label)
                msg.add("${entry.getxString()} : ${formatNumber(entry.y)}")
                val popUpConfigs = PopupConfigs().apply {
                    textProperties.textSize = IOTUtils.convertDpToPixel(14f).toInt()
                }
                val popupShape = PopupTooltipShape.build(
                    selectedShape.centerX(),
                    selectedShape.centerY(),
                    msg,
                    chart.contentRect,
                    popUpConfigs
                )
                popupShape.color = Color(0xFF2C2C64).hashCode()
                popupShape.textShapes.forEach {
                    it.color = android.graphics.Color.WHITE
                    it.textSize = IOTUtils.convertDpToPixel(14f)
                }
                popupShape.color = Color(0xFF2C2C64).hashCode()
                popupShape.textShapes.forEachIndexed { index, iShape ->
                    val shape = iShape as TextShape
                    // The value line at index 1 gets 12dp bold text and the label line gets 10dp
                    // regular text, both white, replacing the 14dp size set in the loop above.
                    if (index == 1) {
                        shape.color = android.graphics.Color.WHITE
                        shape.textSize = IOTUtils.convertDpToPixel(12f)
                        shape.typeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
                    } else {
                        shape.color = android.graphics.Color.WHITE
                        shape.textSize = IOTUtils.convertDpToPixel(10f)
                        shape.typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
                    }
                }
                chart.highlightShapes.add(popupShape)

            }

            // Redraws in both branches so that a hidden or newly added popup shows at once.
            chart.invalidate()
        }



    }

}
