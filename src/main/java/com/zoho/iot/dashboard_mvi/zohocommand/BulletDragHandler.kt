package com.zoho.iot.dashboard_mvi.zohocommand

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

class BulletDragHandler(
    private val min: Double,
    private val max: Double
) : ChartEventHandler {
    /**
     * The touch's y is read as a value on the y axis; only a value in (min, max] is written to the
     * entry and redrawn. A missing recognizer reads as y 0.0.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if (shape != null) {
            val barShape = shape as BarShape
            val entry: Entry = barShape.data as Entry
            val maxValue: Double = chart.getYAxis(0)?.zScale?.getDomain(recognizer?.y ?: 0.0).toString().toDouble()
            if (maxValue > min && maxValue <= max) {
                entry.values[2] = maxValue
                chart.notifyDataSetChanged(true)
                chart.invalidate()
            }
        }
    }
}
