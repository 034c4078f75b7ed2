/*
 * Turns a long press on a line path or bar into a callback carrying a field id, period unit and
 * enum flag read from the touched entry's objectData. For a path, the touch point is converted
 * from pixels to data values through the chart's x transformer and the data set's y-axis
 * transformer, and the data set picks the entry for that value; a bar already carries its entry as
 * data. Nothing is reported when any input is null, the shape is another kind, or objectData has
 * fewer than two items.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart

import android.view.MotionEvent

import com.zoho.charts.model.data.DataSet
import com.zoho.charts.model.data.Entry
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.handlers.ChartEventHandler
import com.zoho.charts.plot.recognizer.EventRecognizer
import com.zoho.charts.shape.BarShape
import com.zoho.charts.shape.DataPathShape
import com.zoho.charts.shape.IShape
import com.zoho.iot.utils.Log

class LineLongPressCustomHandler(
    private val onLongPressEntry: (fieldId: String, periodUnit: String, isEnum: Boolean) -> Unit
) : ChartEventHandler {

    override fun execute(me: MotionEvent?, shape: IShape?, chart: ZChart?, recognizer: EventRecognizer?) {
        val entry: Entry? = when {
            shape != null && chart != null && me != null -> {
                when (shape) {
                    is DataPathShape -> {
                        val dataSet = shape.data as DataSet
                        val axisIndex = dataSet.axisIndex
                        // On a rotated chart the axes swap, so the x value comes from the touch's
                        // vertical pixel and the y value from its horizontal one.
                        val point = if (chart.isRotated) {
                            doubleArrayOf(
                                chart.xTransformer.getValueForPixel(me.y),
                                chart.getYTransformer(axisIndex).getValueForPixel(me.x)
                            )
                        } else {
                            doubleArrayOf(
                                chart.xTransformer?.getValueForPixel(me.x) ?: 0.0,
                                chart.getYTransformer(axisIndex)?.getValueForPixel(me.y) ?: 0.0
                            )
                        }
                        dataSet.getEntryForXValue(point[0], point[1])
                    }
                    is BarShape -> shape.data as? Entry
                    else -> null
                }
            }
            else -> null
        }

        if (entry != null && entry.objectData != null && entry.objectData.size >= 2) {
            val fieldId = entry.objectData[0].toString()
            val periodUnit = entry.objectData[1].toString()
            // Index 2 holds the enum flag as "true" or "false"
            val isEnum = entry.objectData.getOrNull(2)?.toString()?.toBoolean() ?: false
            Log.e("ChartLongPress", "LineLongPress objectData: ${entry.objectData}")
            onLongPressEntry(fieldId, periodUnit, isEnum)
        }
    }
}
