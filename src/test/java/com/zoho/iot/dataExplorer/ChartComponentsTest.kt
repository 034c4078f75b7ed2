/*
 * Checks the data explorer's chart helpers under Robolectric with native graphics.
 * preparePlotOptions must fill in the dial option of a ZChartConfig with a green gradient. The
 * line and combined chart composables are composed with an empty colours map. Those two tests
 * assert nothing: they pass when composition finishes without throwing.
 */
package com.zoho.iot.dataExplorer

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.viz.ChartType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The data explorer's dial, line and combined charts as the screens compose them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChartComponentsTest {

    /**
     * Each call builds a fresh activity, sets the content and runs the main looper once, so
     * composition runs and any exception it throws fails the test.
     */
    private fun compose(content: @Composable () -> Unit) {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { content() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theDialGradientIsTheGreenColour() {
        val config = ZChartConfig()
        // The DIAL option is put in before the call; after the call its gradient must be non-null,
        // or the !! below throws.
        config.plotConfig.plotOptions[ChartType.DIAL] = DialPlotOption()
        preparePlotOptions(
            config, emptyList(), false, {}, Color.Black, Color.White, 280f, 280, 180f,
            arrayListOf(0f), 125f, "number", 100.0, ApplicationProvider.getApplicationContext()
        )
        // rgbHex gives lowercase hex without alpha, so #FF2E9E4F is compared as "#2e9e4f".
        val gradient = (config.plotConfig.plotOptions[ChartType.DIAL] as DialPlotOption).gradient!!
        // R.color.Green is #FF2E9E4F
        assertEquals("#2e9e4f", gradient.colors[0].rgbHex)
    }

    @Test
    fun aLineChartWithoutSeriesColoursIsComposed() = compose {
        IotLineChartComponent(
            chartEntries = listOf(listOf(Entry("10:00", 21.5), Entry("11:00", 22.0))), measure = emptyList(),
            seriesName = listOf("Temperature"), categories = listOf("10:00", "11:00"),
            currentlySelectedTab = DataExplorerTabs.Live, colorsMap = emptyMap(), appFont = 0,
            enableLegend = {}, disableLegend = {}, disableLegends = emptyList()
        )
    }

    @Test
    fun aCombinedChartWithoutSeriesColoursIsComposed() = compose {
        ZIotCombinedChartComponent(
            chartEntries = listOf(mutableListOf(Entry("10:00", 21.5), Entry("11:00", 22.0))), measure = emptyList(),
            seriesName = listOf("Temperature"), categories = listOf("10:00", "11:00"),
            currentlySelectedTab = DataExplorerTabs.Live, colorsMap = emptyMap(), appFont = 0,
            enableLegend = {}, disableLegend = {}, disableLegends = emptyList()
        )
    }
}
