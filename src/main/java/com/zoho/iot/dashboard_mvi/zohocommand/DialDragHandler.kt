/*
 * Converts a touch on a dial chart into a value. execute takes the first arc of the dial series
 * and gets the touch angle around that arc's centre from findAngle. It caps the angle at maxAngle
 * and maps it back to a data value through the first y-axis scale. The value is stored in the
 * entry's second slot, passed rounded to onValueChange, and then the chart is redrawn.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

import android.util.Log
import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.DialPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.utils.CommonUtils
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import kotlin.math.roundToInt

class DialDragHandler(
    val startAngle: Float,
    val maxAngle: Float,
    val onValueChange: (Int) -> Unit,
    val dataType: String,
    val max: Double
) : ChartEventHandler {

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        val dialPlotObject = chart.plotObjects[ChartType.DIAL] as DialPlotObject
        val current = dialPlotObject.dialSeries.shapeList[0] as ArcShape
        val series = current.data as Entry
        val cX = current.centerX
        val cY = current.centerY
        val newX = recognizer?.x ?: 0.0
        val newY = recognizer?.y ?: 0.0

        val angle = findAngle(cX, cY, newX, newY)
        val yAxis = chart.getYAxis(0)
        val finalAngle = if (angle > maxAngle) { maxAngle.toDouble() } else angle

        var requiredValue = yAxis?.zScale?.getDomain(finalAngle)
        if (dataType == "percent") {
            // In percent mode the stored value is requiredValue divided by max times 100, kept as
            // a string: a value of 25 with max 50 stores "50.0", while the callback still gets the
            // raw 25.
            series.values[1] =
                (requiredValue.toString().toDouble() / max * 100).toString()
            Log.e("requiredValue", "-- requiredValue ${requiredValue} max ${max} evaluated ${series.values[1]}")
            requiredValue as Double
        } else {
            (series.values as MutableList<Any>)[1] = requiredValue as Double
        }
        onValueChange(requiredValue.roundToInt())
        chart.notifyDataSetChanged(false)
        chart.invalidate()
    }

    /**
     * Angle of the touch point around the dial centre, measured from [startAngle].
     */
    fun findAngle(px: Float, py: Float, tx: Double, ty: Double): Double {
        val curX = tx - px
        val curY = ty - py

        // acos of curY over the distance gives 0 to 180 degrees from the positive-y direction, and
        // the side of the centre picks the half: directly left gives 90+90=180, directly right
        // gives 270+(180-90)=360, which wraps to 0.
        var rad = Math.acos((curY / Math.sqrt((curX * curX + curY * curY))))
        var deg = CommonUtils.radToDegrees(rad.toFloat()).toDouble()
        deg = if (tx < px) {
            90 + deg
        } else {
            270 + (180 - deg)
        }
        deg %= 360.0

        // With startAngle 135 and deg 90, adding 360 gives 450, so the method returns 315.
        if (deg < startAngle) {
            deg += 360
        }
        return deg - startAngle
    }
}
