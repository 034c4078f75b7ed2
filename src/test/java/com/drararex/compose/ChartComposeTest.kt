/*
 * Robolectric test with native graphics. It composes a two-bar chart at 300×200 dp in a real
 * activity and waits for the main looper to settle. It then checks the chart's measured width and
 * samples pixels of the drawn window. Because of the mdpi qualifier, 1 dp is 1 px, so dp sizes and
 * pixel coordinates can be compared directly.
 */
package com.drararex.compose

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.scale.ZDataType
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The Compose Chart: a bar chart from a ZChartConfig, sized by its modifier and drawn. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChartComposeTest {

    @Test
    fun composeChartIsSizedAndDrawn() {
        // Builds the smallest config for a bar chart: an ordinal label column, a linear value
        // column, one y group and a left axis.
        val config = ZChartConfig()
        // Column 0 is ordinal and reads entry index 0, the labels "A" and "B".
        config.metaInfo.columns.add(ColumnInfo().apply { dataType = ZDataType.ORDINAL; dataIndex = 0 })
        // Column 1 is linear and reads entry index 1, the values 10 and 30.
        config.metaInfo.columns.add(ColumnInfo().apply { dataType = ZDataType.LINEAR; dataIndex = 1 })
        config.metaInfo.xColumnIndex = 0
        // yColumnIndex holds groups of column indices; this adds one group containing only column
        // 1.
        config.metaInfo.yColumnIndex.add(mutableListOf(1))
        config.yAxisConfigs.add(AxisConfig(AxisConfig.ZAxisOrient.LEFT))
        // Two entries: A at 10 and B at 30, in one BAR data set.
        config.chartData = ChartData(DataSet(mutableListOf(Entry("A", 10.0), Entry("B", 30.0)), "Sales", ChartType.BAR))

        // Filled from Chart's return value inside setContent, so it stays null until composition
        // runs.
        var chart: ZChart? = null
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { chart = Chart(config, Modifier.size(300.dp, 200.dp)) }
        // Idling the main looper lets composition, layout and drawing finish before the assertions
        // read the chart or the window.
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(chart)
        // At mdpi, 300 dp is 300 px; the 0.5 tolerance allows for rounding.
        assertEquals(300.0, chart!!.viewPortHandler.chartWidth, 0.5)
        val root = activity.window.decorView
        // Drawing the decor view into an ARGB bitmap lets the test read the colours that were
        // actually rendered.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // high up only the taller bar B (right half) is painted; A (left half) stays background
        val background = bitmap.getPixel(5, 195)
        // Pixel rows count down from the top, so y = 40 is near the top and x = 220 lies in the
        // right half of the 300 px width.
        assertNotEquals(background, bitmap.getPixel(220, 40))
        assertEquals(background, bitmap.getPixel(80, 40))
        // At y = 160, low in the chart, the shorter bar A is painted in the left half.
        assertNotEquals(background, bitmap.getPixel(80, 160))
    }
}
