package com.zoho.iot.dashboard_mvi.chartutils

import com.drararex.core.color.Colors
import com.drararex.core.data.Entry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The heat map widget's colour legend: its band follows the cells' values. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HeatmapLegendTest {

    private fun cell(x: String, y: String, value: Double) = Entry(listOf<Any?>(x, y, value))

    private val settings = HeatmapColorSettings(
        startVal = 0,
        endVal = 40,
        colorScaling = "auto",
        colorStops = listOf(0.0, 50.0, 100.0),
        colorStrings = arrayListOf(Colors.rgb(0, 0, 255), Colors.rgb(0, 255, 0), Colors.rgb(255, 0, 0))
    )

    @Test
    fun bandSpansTheCellValuesWithStopsInBetween() {
        val cells = listOf(cell("Mon", "9h", 10.0), cell("Mon", "10h", 50.0), cell("Tue", "9h", -1.0))

        val legend = buildHeatmapLegend(settings, cells)

        // -1 marks an empty cell and takes no part in the range
        assertEquals(listOf(10.0, 30.0, 50.0), legend.colorBand!!.stops)
        assertEquals(10.0, legend.colorBand!!.minRange, 0.0)
        assertEquals(50.0, legend.colorBand!!.maxRange, 0.0)
        assertEquals(3, legend.colors.size)
    }

    @Test
    fun emptyAndFlatDataFallBackToTheConfiguredRange() {
        // no values: the widget's own start and end
        assertEquals(listOf(0.0, 20.0, 40.0), buildHeatmapLegend(settings, emptyList()).colorBand!!.stops)
        // one value everywhere: the band is widened up to 100
        val flat = buildHeatmapLegend(settings, listOf(cell("Mon", "9h", 20.0), cell("Tue", "9h", 20.0)))
        assertEquals(listOf(20.0, 60.0, 100.0), flat.colorBand!!.stops)
    }
}
