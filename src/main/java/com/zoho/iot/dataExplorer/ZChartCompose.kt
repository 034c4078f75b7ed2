package com.zoho.iot.dataExplorer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.drararex.compose.Chart
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.viz.ZChart
import com.zoho.iot.dashboard_mvi.chartutils.legendView
import com.zoho.iot.dashboard_mvi.defaultListener

/**
 * Draws the data explorer and report charts: the chart built from the given config, with its legend
 * below. onCreated receives the chart once it is attached; enableLegend and disableLegend receive
 * the name of a legend entry the user turns on or off.
 */
@Composable
fun zChartCompose(
    chartConfig: ZChartConfig,
    zChart: (ZChart) -> Unit,
    enableLegend: (String) -> Unit,
    disableLegend: (String) -> Unit
) {
    Column {
        val chartRender = Chart(
            chartConfig,
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp),
            onAttached = zChart
        )
        val legend = legendView(
            chart = chartRender,
            chartConfig = chartConfig,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            onEnableEntry = enableLegend,
            onDisableEntry = disableLegend
        )
        chartConfig.plotConfig.chartActionListener = defaultListener(legend)
    }
}

/**
 * Draws a command or dial chart without a legend, at the given height.
 */
@Composable
fun zChartCommandCompose(
    height: Dp = 250.dp,
    config: ZChartConfig,
    onCreated: (ZChart) -> Unit
) {
    Chart(
        config,
        modifier = Modifier
            .fillMaxWidth()
            .height(height),
        onAttached = onCreated
    )
}
