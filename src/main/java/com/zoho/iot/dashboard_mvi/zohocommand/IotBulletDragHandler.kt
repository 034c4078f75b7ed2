/*
 * Moves a bullet chart's marker by dragging. execute takes the touched bar and maps the pointer's
 * x (horizontal) or y (vertical) position through the first y-axis scale to a value. It clamps
 * that value, stores it in the entry's third slot, redraws the chart and reports the value.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart
import com.zoho.iot.utils.Log

class IotBulletDragHandler(
    val min: Double,
    val max: Double,
    val renderType: BulletChartRenderType,
    val onValueChange: (Float) -> Unit
) : ChartEventHandler {
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        Log.e("IotBulletDragHandler", "execute: outside")
        val barShape = shape as? BarShape ?: return
        val yAxis = chart.getYAxis(0)
        val newValue = if (renderType == BulletChartRenderType.HORIZONTAL) {
            yAxis?.zScale?.getDomain(recognizer?.getX(0) ?: 0.0).toString().toDouble()
        } else {
            yAxis?.zScale?.getDomain(recognizer?.getY(0) ?: 0.0).toString().toDouble()
        }
        // The lower bound is min minus 2 only when min is positive: with min 10 and max 100 the
        // range is 8 to 100, so a drag to 120 gives 100.
        val finalValue = newValue.coerceIn(min.let { if (it > 0) it - 2 else it }, max)
        Log.e("IotBulletDragHandler", "execute: $finalValue")
        val value = (barShape.data as Entry)
        value.values[2] = finalValue.toDouble()
        chart.plotAffected()
        chart.invalidate()
        onValueChange(finalValue.toFloat())
    }
}
