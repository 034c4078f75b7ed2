package com.zoho.iot.dashboard_mvi.chartutils

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.viz.ChartType
import com.zoho.iot.dashboard_mvi.ComparisonDataView
import com.zoho.iot.dashboard_mvi.CustomYAxis
import com.zoho.iot.dashboard_mvi.TreShouldMeta
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The y-axis ranges of a list chart widget: one per axis, from the values the axis shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChartMinAndMaxDataTest {

    private fun measure(name: String, customAxis: Boolean, sharedAxis: Boolean) = ZIotChartAxisData(
        name, "", "avg", "dp_$name", name, "", false,
        CustomYAxis(customAxis, "", sharedAxis, emptyList(), true),
        TreShouldMeta("", false, emptyList()), "numeric", "md_$name",
        ComparisonDataView("", "", "", ""), "m_$name"
    )

    private fun series(vararg values: Any?) =
        DataSet(values.mapIndexed { i, v -> Entry(listOf<Any?>("t$i", v)) }.toMutableList(), "", ChartType.LINE)

    @Test
    fun eachAxisSpansItsOwnValuesAndASharedAxisSpansAll() {
        val data = listOf(series(2.0, 5.0, "--"), series(1.0, 9.0))

        // one shared custom axis: a single range over both measures, text values skipped
        assertEquals(
            listOf(Pair(1.0, 9.0)),
            chartMinAndMaxData(listOf(measure("a", true, true), measure("b", true, true)), data)
        )
        // an axis per measure, custom or not
        val perAxis = listOf(Pair<Double?, Double?>(2.0, 5.0), Pair<Double?, Double?>(1.0, 9.0))
        assertEquals(perAxis, chartMinAndMaxData(listOf(measure("a", true, false), measure("b", true, false)), data))
        assertEquals(perAxis, chartMinAndMaxData(listOf(measure("a", false, false), measure("b", false, false)), data))
        // no data yet: no ranges
        assertEquals(emptyList<Pair<Double?, Double?>>(), chartMinAndMaxData(listOf(measure("a", false, false)), emptyList()))
    }
}
