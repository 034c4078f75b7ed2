package com.zoho.iot.dashboard_mvi.zohocommand

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The circle slider's ring (CircularSeekBar) as drawn. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SampleCircularColoredSeekbarTest {

    @Test
    fun theRingIsDrawnOnTheCircleTheThumbRunsOn() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { CircularSeekBar(progress = 0f, onProgressChange = {}) }
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val at = IntArray(2).also { activity.findViewById<View>(android.R.id.content).getLocationInWindow(it) }
        // A 200 px box with a 20 px stroke: the thumb runs at radius 90 around (100, 100), so the
        // grey ring covers 80..100 from the centre; 84 to the right lies on it.
        assertEquals(0xFFCCCCCC.toInt(), bitmap.getPixel(at[0] + 184, at[1] + 100))
    }
}
