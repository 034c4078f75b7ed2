package com.drararex.view.legendview

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.drararex.core.color.Colors
import com.drararex.core.components.RangeSliderObject
import com.drararex.core.formatter.RangeSliderActionListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The range slider view: its object lays out the thumbs, and dragging a thumb selects a range. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RangeSliderTest {

    private val selections = mutableListOf<List<Any?>>()

    private fun slider(values: MutableList<Any>): RangeSlider {
        val slider = RangeSlider(ApplicationProvider.getApplicationContext())
        val obj = slider.rangeSliderObj
        obj.colors = arrayOf(Colors.red, Colors.blue)
        obj.rangeSliderConfig.rangeSliderActionListener = object : RangeSliderActionListener {
            override fun rangeSelected(values: List<Any?>) { selections.add(values.toList()) }
        }
        obj.setValues(values)
        slider.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY))
        slider.layout(0, 0, 400, 80)
        return slider
    }

    @Test
    fun draggingTheLowerThumbNarrowsTheSelection() {
        val slider = slider(mutableListOf(0.0, 25.0, 50.0, 75.0, 100.0))
        val obj = slider.rangeSliderObj
        // a 360 px tracker from x 20 to 380, the thumbs at both ends
        assertEquals(360, obj.trackerLength)
        assertEquals(0.0, obj.lowerValue, 1e-9)
        assertEquals(100.0, obj.upperValue, 1e-9)

        val thumb = obj.thumb1Shape
        var x = thumb.x + thumb.boundSize.width / 2
        val y = thumb.y + thumb.boundSize.height / 2
        val t = SystemClock.uptimeMillis()
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // nine steps of 10 px: 90 px of 360 is a quarter of the range
        repeat(9) {
            x += 10f
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * (it + 1), MotionEvent.ACTION_MOVE, x, y, 0))
        }
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0))

        assertEquals(25.0, obj.lowerValue, 1e-9)
        assertEquals(100.0, obj.upperValue, 1e-9)
        assertEquals(25.0, selections.last()[0] as Double, 1e-9)
        assertEquals(100.0, selections.last()[1] as Double, 1e-9)
        // the thumb followed: its centre sits a quarter along the tracker
        assertEquals(20f + 90f, obj.thumb1Shape.x + obj.thumbWidthInPixels / 2, 0.5f)
    }

    @Test
    fun selectionRulesHoldTheRangeWithinItsLimits() {
        val obj = slider(mutableListOf(0.0, 50.0, 100.0)).rangeSliderObj
        obj.minimumSelectableRange = 20.0
        // a thumb move that would leave less than the minimum span is refused and undone
        obj.selectRange(40.0, 70.0, false)
        assertFalse(obj.moveThumbView(obj.thumb1Shape, 72, true))
        assertEquals(40.0, obj.lowerValue, 1e-9)
        // a span below the minimum is ignored by selectRange
        obj.selectRange(10.0, 15.0, true)
        assertEquals(40.0, obj.lowerValue, 1e-9)
        // dragging the tracker moves the whole selection and stops at the end, keeping its width
        obj.updateFromTrackerView(3600)
        assertEquals(70.0, obj.lowerValue, 1e-9)
        assertEquals(100.0, obj.upperValue, 1e-9)
    }

    @Test
    fun valuesCanBeSetBeforeAnyColours() {
        val obj = RangeSliderObject()
        obj.setValues(mutableListOf(0.0, 50.0, 100.0))
        // the colours are still the two empty defaults, so there is no tracker gradient yet
        assertNull(obj.trackGradient)
        assertEquals(100.0, obj.maxValue, 1e-9)
    }

    @Test
    fun categorySelectionCoversTheCategoriesUnderTheThumbs() {
        val obj: RangeSliderObject = slider(mutableListOf("A", "B", "C", "D")).rangeSliderObj
        assertFalse(obj.isLinear)
        obj.selectRange(1.5, 3.5, false)
        assertEquals(listOf<Any>("B", "C", "D"), obj.getSelectedRange())
        // thumbs past the ends are clamped to the categories that exist
        obj.selectRange(0.0, 4.0, false)
        assertEquals(listOf<Any>("A", "B", "C", "D"), obj.getSelectedRange())
        assertTrue(obj.getThumbPosition(2.0) == obj.trackerLength / 2)
    }
}
