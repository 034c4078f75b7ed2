package com.zoho.iot.dashboard_mvi.zohocommand

import com.drararex.core.components.ZAxis
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.Entry
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.scale.ZScaleType
import com.drararex.core.shape.BarShape
import com.drararex.core.viz.ZChart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DialDragHandlerTest {

    @Test
    fun touchAngleIsCountedClockwiseFromTheDialStart() {
        // A 270-degree dial that starts at the lower left (135 degrees on the canvas).
        val handler = DialDragHandler(startAngle = 135f, maxAngle = 270f, onValueChange = {}, dataType = "", max = 100.0)

        // Left of the centre is 45 degrees into the sweep, straight up 135 and right 225;
        // straight down lies before the start and wraps to 315.
        assertEquals(45.0, handler.findAngle(0f, 0f, -10.0, 0.0), 0.01)
        assertEquals(135.0, handler.findAngle(0f, 0f, 0.0, -10.0), 0.01)
        assertEquals(225.0, handler.findAngle(0f, 0f, 10.0, 0.0), 0.01)
        assertEquals(315.0, handler.findAngle(0f, 0f, 0.0, 10.0), 0.01)
    }

    @Test
    fun aBulletDraggedWithinItsRangeTakesTheValueUnderTheTouch() {
        // A y axis whose values 0..100 lie along pixels 0..400: a touch at y 240 is the value 60.
        val yAxis = ZAxis(AxisConfig(AxisConfig.ZAxisOrient.LEFT), ZScaleType.LINEAR)
        yAxis.zScale.updateScale(listOf<Any>(0.0, 100.0), listOf<Any>(0.0, 400.0))
        val chart = ZChart(ZChartConfig()).apply { yAxisList = mutableListOf(yAxis) }
        val entry = Entry(listOf<Any?>("Level", 25.0, 25.0))
        val bar = BarShape().apply { data = entry }
        val touch = EventRecognizer().apply { addTouchPoint(0.0, 240.0) }

        BulletDragHandler(0.0, 100.0).execute(bar, chart, touch)

        assertEquals(60.0, entry.values[2] as Double, 0.01)
    }
}
