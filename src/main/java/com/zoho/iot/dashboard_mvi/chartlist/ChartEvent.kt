package com.zoho.iot.dashboard_mvi.chartlist

import com.zoho.iot.dashboard_mvi.ZIotChartWidget

/**
 * What a list chart reports through its onChartEvent callback when a value of the chart is
 * selected or the selection is cleared: the widget and the data set and entry indexes.
 */
sealed class ChartEvent {
    data class ChartValueSelected(
        val widget: ZIotChartWidget,
        val dataSetIndex: Int = 0,
        val entryIndex: Int = 0
    ) : ChartEvent()

    data class ChartValueDeselected(
        val widget: ZIotChartWidget,
        val dataSetIndex: Int = 0,
        val entryIndex: Int = 0
    ) : ChartEvent()
}
