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
     * Redraws only when the recognizer's y lies in (min, max]; a missing recognizer reads as 0.0.
     * The entry's values are left unchanged here.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if (shape != null) {
            val barShape = shape as BarShape
            val entry: Entry = barShape.data as Entry
            val maxValue: Double = recognizer?.y ?: 0.0
            if (maxValue > min && maxValue <= max) {
                chart.notifyDataSetChanged(true)
                chart.invalidate()
            }
        }
    }
}
