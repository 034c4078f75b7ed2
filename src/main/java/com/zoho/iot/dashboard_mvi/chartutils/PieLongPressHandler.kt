/*
 * Passes a long-pressed pie slice's fourth and fifth entry values to onLongPress as the device and
 * service ids.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart
import com.zoho.iot.utils.Log

class PieLongPressHandler(private val onLongPress: (deviceId: String, serviceId: String) -> Unit) :
    ChartEventHandler {
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        // A non-arc shape, or an arc whose data is not an Entry, leaves entry null and nothing
        // happens.
        val arcShape = if (shape is ArcShape) {
            shape
        } else null
        val entry: Entry? = arcShape?.data.let {
            when (it) {
                is Entry -> it
                else -> null
            }
        }
        entry?.run {
            Log.e("ntested","----shaped-----${entry.values[3]}--${entry.values[4]}")
            // Both values must be Strings, or the cast throws.
            onLongPress(entry.values[3] as String, entry.values[4] as String)

        }
    }
}
