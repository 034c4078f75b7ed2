/*
 * Checks several value rules: how an axis scale type is chosen from the column's data type and the
 * chart types, how a point scale maps and inverts categories with and without padding, how values
 * convert leniently to numbers or NaN, how hex colours parse, and that a time format keeps its own
 * zone. The tests are independent of each other. The last one changes the JVM default time zone
 * and restores it in a finally block, so later tests see the original zone.
 */
package com.drararex.core.scale

import com.drararex.core.color.col
import com.drararex.core.formatter.TimeFormats
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.asDoubleOrNan
import com.drararex.core.viz.isNullOrNan
import io.dorlelio.math.pct
import io.dorlelio.scale.PointScale
import io.dorlelio.scale.intervalOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScaleRulesTest {

    @Test
    fun axisScaleTypeFollowsDataAndChartTypes() {
        // The boolean picks the axis. For a linear column, a bar chart gets a band scale with true
        // and a linear scale with false.
        assertEquals(ZScaleType.BAND, ScaleHelper.getScaleTypeForAxis(ZDataType.LINEAR, listOf(ChartType.BAR), true))
        assertEquals(ZScaleType.LINEAR, ScaleHelper.getScaleTypeForAxis(ZDataType.LINEAR, listOf(ChartType.BAR), false))
        // a heat map forces bands on either axis
        assertEquals(ZScaleType.BAND, ScaleHelper.getScaleTypeForAxis(ZDataType.LINEAR, listOf(ChartType.HEAT_MAP), false))
        // Ordinal data on a line chart gives a point scale. On a pie chart it gives an ordinal
        // scale with true and a point scale with false.
        assertEquals(ZScaleType.POINT, ScaleHelper.getScaleTypeForAxis(ZDataType.ORDINAL, listOf(ChartType.LINE), true))
        assertEquals(ZScaleType.ORDINAL, ScaleHelper.getScaleTypeForAxis(ZDataType.ORDINAL, listOf(ChartType.PIE), true))
        assertEquals(ZScaleType.POINT, ScaleHelper.getScaleTypeForAxis(ZDataType.ORDINAL, listOf(ChartType.PIE), false))
        // A datetime column on a line chart keeps a datetime scale.
        assertEquals(ZScaleType.DATETIME, ScaleHelper.getScaleTypeForAxis(ZDataType.DATETIME, listOf(ChartType.LINE), true))
    }

    @Test
    fun pointScaleMapsAndInvertsCategories() {
        val scale = PointScale<String>()
        scale.domain = listOf("A", "B", "C")
        scale.range = intervalOf(0.0, 100.0)
        // Three categories over 0..100 with no padding make a step of 100 / 2 = 50, so A, B and C
        // land at 0, 50 and 100.
        assertEquals(0.0, scale("A"), 1e-9)
        assertEquals(50.0, scale("B"), 1e-9)
        assertEquals(100.0, scale("C"), 1e-9)
        // invert returns the nearest point: 60 is 10 away from B and 40 away from C. Positions
        // outside the range clamp to the first or last category.
        assertEquals("B", scale.invert(60.0))
        assertEquals("A", scale.invert(-5.0))
        assertEquals("C", scale.invert(500.0))

        // an outer padding of half a step on each side: the step becomes 100 / 3
        scale.padding = 50.pct
        // A sits half a step in, at 100 / 6 ≈ 16.7. C is two steps further, at 100 / 6 + 200 / 3 =
        // 500 / 6. 10 is nearer A than B at 50, so it inverts to A.
        assertEquals(100.0 / 6, scale("A"), 1e-9)
        assertEquals(500.0 / 6, scale("C"), 1e-9)
        assertEquals("A", scale.invert(10.0))
        // a padding outside [0, 1] falls back to none
        scale.padding = 300.pct
        assertEquals(0.0, scale("A"), 1e-9)
    }

    @Test
    fun valuesConvertToNumbersOrNan() {
        // asDoubleOrNan trims surrounding spaces before parsing. Text that is not a number, and
        // null, both give NaN.
        assertEquals(2.5, " 2.5 ".asDoubleOrNan, 0.0)
        assertTrue("abc".asDoubleOrNan.isNaN())
        assertTrue(null.asDoubleOrNan.isNaN())
        // isNullOrNan is true for the text NaN, for blank text and for a plain Any(). It is false
        // for other text such as "abc" and for the number 0.
        assertTrue("NaN".isNullOrNan())
        assertTrue(" ".isNullOrNan())
        assertFalse("abc".isNullOrNan())
        assertFalse(0.isNullOrNan())
        assertTrue(Any().isNullOrNan())

        // A three-digit hex colour doubles each digit, ignoring case: #1aF gives 11 AA FF. Without
        // the leading # the col conversion fails.
        assertEquals(0x11AAFF, "#1aF".col.rgb)
        assertEquals(0x12ABCD, "#12abCD".col.rgb)
        assertTrue(runCatching { "12abCD".col }.isFailure)
    }

    @Test
    fun yearStaysInItsOwnZoneWhenAnotherFormatTurnsToUtc() {
        val zone = TimeZone.getDefault()
        // New York is behind UTC, so any mix of UTC and local handling of a year-only value
        // becomes visible as a shift at the turn of the year.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            // useUTC is set on a separate instance that is then discarded. The year format on the
            // other instance must still give 2020.
            TimeFormats().useUTC = true
            val local = TimeFormats()
            local.specifier = "yyyy"
            assertEquals("2020", local.formatValue(null, "2020", "", ZDataType.DATETIME))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
