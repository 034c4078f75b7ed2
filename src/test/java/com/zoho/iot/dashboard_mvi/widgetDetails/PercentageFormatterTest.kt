package com.zoho.iot.dashboard_mvi.widgetDetails

import com.drararex.core.data.Entry
import com.drararex.core.scale.ZDataType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A detail chart's value labels in percent mode: each point as its share of the total. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PercentageFormatterTest {

    @Test
    fun pointIsShownAsItsShareOfTheTotalOnlyInPercentMode() {
        val point = Entry(listOf<Any?>("Mon", 25.0, 25.0))

        // 25 of 80, rounded half up to one decimal
        assertEquals("31.3", PercentageFormatter(80.0, true).formatValue(point, 25.0, "", ZDataType.LINEAR))
        // percent mode off, or a value that is not a number: the value as it is
        assertEquals("25", PercentageFormatter(80.0, false).formatValue(point, 25.0, "", ZDataType.LINEAR))
        assertEquals(
            PercentageFormatter(80.0, false).formatValue(point, "n/a", "", ZDataType.LINEAR),
            PercentageFormatter(80.0, true).formatValue(point, "n/a", "", ZDataType.LINEAR)
        )
    }

    @Test
    fun aSeriesThatSumsToZeroShowsZeroPercent() {
        val point = Entry(listOf<Any?>("Mon", 0.0, 0.0))

        assertEquals("0", PercentageFormatter(0.0, true).formatValue(point, 0.0, "", ZDataType.LINEAR))
    }
}
