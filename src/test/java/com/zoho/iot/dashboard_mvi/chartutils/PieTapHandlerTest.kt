/*
 * Taps slices of a two-slice pie through PieTapHandler.execute and reads back the
 * PopupTooltipShape it leaves in the chart's highlightShapes. That tooltip has a title row, a name
 * and value row, and a percentage row. The value row comes from an entry's third element and the
 * percentage from its second. A repeat tap on the same slice clears the highlight.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.pixplicity.easyprefs.library.Prefs
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.PopupTooltipShape
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A tap on a slice of a dashboard pie chart: its tooltip, and the taps that close it again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PieTapHandlerTest {

    @Before
    fun setUp() {
        // The tooltip formats the slice value with the user's number format, kept in Prefs.
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Rebuilt for each test because Robolectric gives each test a new application, which Prefs
        // must use before the tooltip formats a value.
        Prefs.Builder().setContext(app).setMode(Context.MODE_PRIVATE)
            .setPrefsName(app.packageName).setUseDefaultSharedPreference(true).build()
    }

    /**
     * Entry elements in order: the name, the percentage the tooltip shows, and the value shown
     * after the name.
     */
    private val pumpEntry = Entry(listOf<Any?>("Pump", 12.375, 10.0))
    private val valveEntry = Entry(listOf<Any?>("Valve", 50.0, 20.0))

    /**
     * Every slice gets the same geometry, so the tooltips differ only by the entry attached as
     * data.
     */
    private fun slice(entry: Entry) = ArcShape().apply {
        data = entry
        centerX = 100f
        centerY = 100f
        radius = 50f
        sliceAngle = 90f
        absoluteAngle = 90f
    }

    @Test
    fun tappedSliceShowsNameValueAndPercentageUntilTappedAgain() {
        val chart = ZChart(ZChartConfig().apply {
            chartData = ChartData(DataSet(mutableListOf(pumpEntry, valveEntry), "Flow", ChartType.PIE))
        })
        // The title "Flow" given here becomes the tooltip's first row.
        val handler = PieTapHandler(ApplicationProvider.getApplicationContext(), "Flow", 40.0, false)

        handler.execute(slice(pumpEntry), chart, null)

        val rows = (chart.highlightShapes.single() as PopupTooltipShape).textShapes.map { it.text }
        assertEquals("Flow", rows[0])
        // Compared by prefix because the digits after 10 follow the stored number format; rows[1]
        // is also the failure message.
        assertTrue(rows[1], rows[1].startsWith("Pump : 10"))
        // 12.375 is rounded to two decimals.
        assertEquals("Percentage: 12.38%", rows[2])

        // Another slice moves the tooltip there; a second tap on that slice closes it.
        val valve = slice(valveEntry)
        handler.execute(valve, chart, null)
        // single() shows the pump's tooltip was replaced, not kept beside the new one; 50.0 prints
        // with no decimals.
        assertEquals("Percentage: 50%", (chart.highlightShapes.single() as PopupTooltipShape).textShapes[2].text)
        handler.execute(valve, chart, null)
        assertTrue(chart.highlightShapes.isEmpty())
    }
}
