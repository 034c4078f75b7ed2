/*
 * Drives ArcBuilder with a small datum class that supplies the radii, corner radius and angles,
 * plus a Path that records each command instead of drawing. Each test compares the recorded
 * command sequence, and sometimes the recorded points, with the outline expected for a pie slice,
 * a ring sector, a full turn and a ring with rounded corners. The last test swaps the shared
 * CanvasPresenter.plotCanvas for a counting canvas to see whether NeedleMarker draws, and sets it
 * back to null afterwards.
 */
package com.drararex.core.shape

import android.graphics.Canvas
import android.graphics.Paint
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.utils.FSize
import io.dorlelio.geom.Path
import io.dorlelio.shape.ArcBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.math.PI
import kotlin.math.hypot

/** Arc outlines as the arc renderer builds them: radii and angles read from the datum. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ArcOutlineTest {

    /**
     * Radii are in path units and angles in radians. The builder reads each field through the
     * accessors set below.
     */
    private class Slice(val inner: Double, val outer: Double, val corner: Double, val from: Double, val to: Double)

    /** Records the path commands, one line each. */
    private class RecordingPath : Path {
        /**
         * Every call adds one entry to commands, but only moveTo and lineTo add to points. An
         * index into points therefore counts only those two calls.
         */
        val commands = mutableListOf<String>()
        val points = mutableListOf<Pair<Double, Double>>()
        override fun moveTo(x: Double, y: Double) { commands.add("M"); points.add(x to y) }
        override fun lineTo(x: Double, y: Double) { commands.add("L"); points.add(x to y) }
        override fun closePath() { commands.add("Z") }
        override fun quadraticCurveTo(cpx: Double, cpy: Double, x: Double, y: Double) { commands.add("Q") }
        override fun bezierCurveTo(cpx1: Double, cpy1: Double, cpx2: Double, cpy2: Double, x: Double, y: Double) { commands.add("C") }
        override fun arcTo(cpx: Double, cpy: Double, x: Double, y: Double, radius: Double) { commands.add("T") }
        /**
         * Arc entries keep the radius to one decimal place and the direction, so the tests can
         * tell outer, inner and corner arcs apart.
         */
        override fun arc(centerX: Double, centerY: Double, radius: Double, startAngle: Double, endAngle: Double, counterClockWise: Boolean) {
            commands.add("A r=${"%.1f".format(radius)} ccw=$counterClockWise")
        }
        override fun rect(x: Double, y: Double, w: Double, h: Double) { commands.add("R") }
    }

    /**
     * The accessors are lambdas applied to each datum, so one builder serves every test.
     */
    private val builder = ArcBuilder<Slice>().apply {
        setInnerRadius { it.inner }
        setOuterRadius { it.outer }
        setCornerRadius { it.corner }
        setStartAngle { it.from }
        setEndAngle { it.to }
    }

    @Test
    fun pieSliceGoesAlongTheOuterArcAndBackToTheCentre() {
        // An inner radius of 0 gives a pie slice: move to (10, 0) at angle 0, arc clockwise to
        // π/2, draw a line to the centre, then close. The second point is the end of that line, at
        // distance 0 from the origin.
        val path = builder.buildArcForDatum(Slice(0.0, 10.0, 0.0, 0.0, PI / 2), RecordingPath())
        assertEquals(listOf("M", "A r=10.0 ccw=false", "L", "Z"), path.commands)
        assertEquals(10.0, path.points[0].first, 1e-9)
        assertEquals(0.0, path.points[0].second, 1e-9)
        assertEquals(0.0, hypot(path.points[1].first, path.points[1].second), 1e-9)
    }

    @Test
    fun ringSectorDrawsTheInnerArcBackwards() {
        // From π/2 back to 0 the sweep runs the other way, so the outer arc is counterclockwise
        // and the inner arc clockwise. No L command appears between the two arcs.
        val path = builder.buildArcForDatum(Slice(5.0, 10.0, 0.0, PI / 2, 0.0), RecordingPath())
        assertEquals(listOf("M", "A r=10.0 ccw=true", "A r=5.0 ccw=false", "Z"), path.commands)
    }

    @Test
    fun fullTurnIsTwoCircles() {
        // A sweep of 2π gives two whole circles, each with its own move: the outer one clockwise,
        // the inner one counterclockwise. The corner radius of 2 adds no corner arcs here.
        val path = builder.buildArcForDatum(Slice(5.0, 10.0, 2.0, 0.0, 2 * PI), RecordingPath())
        assertEquals(listOf("M", "A r=10.0 ccw=false", "M", "A r=5.0 ccw=true", "Z"), path.commands)
    }

    @Test
    fun cornersAreRoundedWithinHalfTheRingWidth() {
        // a corner radius of 9 is cut to half of the 5 wide ring
        val path = builder.buildArcForDatum(Slice(5.0, 10.0, 9.0, 0.0, PI), RecordingPath())
        // Each of the four corners is a 2.5 arc. The outer arc (10) joins the first two corners,
        // one L runs down the end edge at π, and the inner arc (5) runs backwards between the last
        // two corners.
        assertEquals(
            listOf("M", "A r=2.5 ccw=false", "A r=10.0 ccw=false", "A r=2.5 ccw=false",
                "L", "A r=2.5 ccw=false", "A r=5.0 ccw=true", "A r=2.5 ccw=false", "Z"),
            path.commands
        )
        // the outline starts where the first corner leaves the start edge, inside the outer circle:
        // the corner centre is 7.5 from the middle and 2.5 from the edge
        val (x, y) = path.points[0]
        assertEquals(0.0, y, 1e-9)
        // The tangent point on the edge is √(7.5² − 2.5²) = √50 ≈ 7.07 from the middle.
        assertEquals(Math.sqrt(7.5 * 7.5 - 2.5 * 2.5), x, 1e-9)
    }

    @Test
    fun disabledNeedleIsNotDrawn() {
        var paths = 0
        // An anonymous Canvas that only counts drawPath calls. NeedleMarker draws through
        // CanvasPresenter.plotCanvas.
        CanvasPresenter.plotCanvas = object : Canvas() {
            override fun drawPath(path: android.graphics.Path, paint: Paint) { paths++ }
        }
        try {
            // A disabled needle makes no drawPath call. After it is enabled, the same drawShape
            // call makes at least one.
            val needle = MarkerShape().apply { boundSize = FSize(20f, 6f); isEnabled = false }
            NeedleMarker().drawShape(needle)
            assertEquals(0, paths)
            needle.isEnabled = true
            NeedleMarker().drawShape(needle)
            assertTrue(paths > 0)
        } finally {
            // Clearing the shared canvas keeps the counting canvas out of later tests.
            CanvasPresenter.plotCanvas = null
        }
    }
}
