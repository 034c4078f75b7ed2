/*
 * Builds a two-series bar chart config and hands it to a ZChartObject together with a FrameLayout
 * inside a Robolectric activity, then idles the main looper so the container view and its legend
 * get built. The test then clicks legend cells, idling the looper for two seconds after each click
 * so that posted work and any animation finish. Afterwards it checks each legend entry's
 * isAvailable flag against the matching data set's isVisible.
 */
package com.drararex.view.legendview

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.scale.ZDataType
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChartObject
import com.drararex.view.ContainerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The legend of a chart container: one cell per series, and a tap on a cell hides its series. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LegendTest {

    @Test
    fun legendListsTheSeriesAndTapHidesOne() {
        val config = ZChartConfig()
        config.metaInfo.columns.add(ColumnInfo().apply { dataType = ZDataType.ORDINAL; dataIndex = 0 })
        config.metaInfo.columns.add(ColumnInfo().apply { dataType = ZDataType.LINEAR; dataIndex = 1 })
        config.metaInfo.xColumnIndex = 0
        config.metaInfo.yColumnIndex.add(mutableListOf(1))
        config.yAxisConfigs.add(AxisConfig(AxisConfig.ZAxisOrient.LEFT))
        val sales = DataSet(mutableListOf(Entry("A", 10.0), Entry("B", 30.0)), "Sales", ChartType.BAR)
        val cost = DataSet(mutableListOf(Entry("A", 5.0), Entry("B", 12.0)), "Cost", ChartType.BAR)
        config.chartData = ChartData(sales, cost)

        // setup drives the activity through its start-up, and the holder is then given a 600 by
        // 400 size inside it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val holder = FrameLayout(activity)
        activity.setContentView(holder, ViewGroup.LayoutParams(600, 400))
        val chart = ZChartObject()
        // The config is set before the holder. The idle that follows runs the queued work that
        // creates containerView, which is then read with !!.
        chart.chartConfig = config
        chart.holder = holder
        shadowOf(Looper.getMainLooper()).idle()
        val container: ContainerView = chart.containerView!!

        val legend = container.legend!!
        // The legend entries follow the order of the data sets in ChartData, with one child view
        // per entry.
        assertEquals(listOf("Sales", "Cost"), legend.legendEntries.map { it.label })
        assertEquals(2, legend.childCount)

        // A click on the Sales cell marks its entry unavailable and hides the Sales data set,
        // while Cost stays visible.
        legend.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertFalse(legend.legendEntries[0].isAvailable)
        assertFalse(sales.isVisible)
        assertTrue(cost.isVisible)
        // the last shown series cannot be hidden
        legend.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Clicking the Cost cell, the only series still shown, leaves its entry available and the
        // data set visible.
        assertTrue(legend.legendEntries[1].isAvailable)
        assertTrue(cost.isVisible)
    }
}
