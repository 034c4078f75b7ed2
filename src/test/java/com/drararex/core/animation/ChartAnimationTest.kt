/*
 * Runs animators and animation helpers under Robolectric, moving the main looper's clock by hand
 * so that animation updates, listener callbacks and end actions all happen inside the test. Each
 * animation test builds its own animator, starts it, idles the looper well past its duration, and
 * then checks the final values and callback counts. The remaining tests need no clock: a border
 * reports no size while disabled, numeric interpolators map values to fractions and back, and the
 * colour interpolator refuses the inverse mapping.
 */
package com.drararex.core.animation

import android.os.Looper
import com.drararex.core.color.Colors
import com.drararex.core.configs.BorderConfig
import com.drararex.core.shape.BarRangePlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.utils.InterpolatorInstanciator
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.helpers.BarRangeBarHeightAnimatorListener
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChartAnimationTest {

    @Test
    fun propertyAnimationRunsToItsEndAndEndsOnce() {
        val animator = PropertyAnimator()
        // Registers a float property named "float" that runs from 0 to 10. The update listener
        // reads it back under the same name.
        animator.float("float", 0f, 10f)
        // The duration is given in seconds as a Double. The 0.2 here becomes 200 ms for the
        // Android animator, as the next assertion shows.
        animator.duration = 0.2
        // -1 lies outside the 0..10 range, so a final value of 10 proves that at least one update
        // ran.
        var last = -1f
        var starts = 0
        var ends = 0
        // setListener adds: both listeners are told
        animator.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                last = animator.getAnimatedValue("float") as Float
            }
            override fun onAnimationEnd(animator: ZAnimator) {
                ends++
            }
        })
        animator.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationStart(animator: ZAnimator) {
                starts++
            }
        })
        assertEquals(200L, animator.getAndroidDuration())

        animator.start()
        // 500 ms of looper time is more than twice the 200 ms duration, so the animation reaches
        // its end without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        assertEquals(10f, last, 0f)
        // A fraction of exactly 1.0, one start and one end together show that the run is neither
        // repeated nor ended twice, even with two listeners attached.
        assertEquals(1.0, animator.getAnimatedFraction(), 0.0)
        assertEquals(1, starts)
        assertEquals(1, ends)
    }

    @Test
    fun rangeBarLabelsShowAgainWhenTheHeightAnimationEnds() {
        // The BAR_RANGE plot object is registered on the chart so the listener built with the same
        // ChartType works on it.
        val chart = ZChart()
        val plotObject = BarRangePlotObject()
        chart.plotObjects[ChartType.BAR_RANGE] = plotObject
        var labelDraws = 0
        plotObject.componentLabelShapes = listOf(object : IShape() {
            override var shapeRenderer: IShapeRenderer? = null
            override val bound = RectBound()
            override fun draw() { labelDraws++ }
        })
        val animator = FloatAnimator(0f, 1f)
        animator.listener = BarRangeBarHeightAnimatorListener(plotObject, chart, ChartType.BAR_RANGE)
        animator.duration = 0.1
        animator.start()
        // 300 ms of looper time covers the 0.1 s (100 ms) height animation, so its end callback
        // has run before the plot is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        plotObject.draw()
        assertEquals(1, labelDraws)
    }

    @Test
    fun borderTakesNoWidthWhileDisabled() {
        val border = BorderConfig()
        // setSize stores 3 even while the border is disabled, but getSize reports 0 until enable
        // is true. After that, both getSize and the size property give 3.
        border.setSize(3f)
        assertEquals(0f, border.getSize(), 0f)
        border.enable = true
        assertEquals(3f, border.getSize(), 0f)
        assertEquals(3f, border.size, 0f)
    }

    @Test
    fun numericInterpolatorMapsValuesBackToFractions() {
        // as the bubble charts map a z value into the radius range
        val range = InterpolatorInstanciator.getInterpolator(10.0, 30.0)
        // 15 on the range 10..30 is (15 - 10) / 20 = 0.25, and interpolate(0.25) gives 10 + 0.25 *
        // 20 = 15 back.
        assertEquals(0.25, range.getPercentage(15.0), 1e-9)
        assertEquals(15.0, range.interpolate(range.getPercentage(15.0)), 1e-9)
        // The range may run downwards and use Float bounds. From 4 to 2, the value 3 lies at (3 -
        // 4) / (2 - 4) = 0.5.
        val sizes = InterpolatorInstanciator.getInterpolator(4f, 2f)
        assertEquals(0.5, sizes.getPercentage(3.0), 1e-9)
    }

    /**
     * The test passes only if getPercentage on a colour interpolator throws
     * UnsupportedOperationException.
     */
    @Test(expected = UnsupportedOperationException::class)
    fun colorInterpolatorHasNoInverse() {
        InterpolatorInstanciator
            .getColorInterpolator(Colors.black, Colors.white)
            .getPercentage(0.5)
    }
}
