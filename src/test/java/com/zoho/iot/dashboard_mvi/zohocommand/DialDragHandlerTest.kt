package com.zoho.iot.dashboard_mvi.zohocommand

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
}
