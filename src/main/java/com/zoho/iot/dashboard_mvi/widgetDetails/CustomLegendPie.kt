package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.drararex.core.data.DataSet

/**
 * The legend under a timeline chart: one colour dot and name per series (each state the timeline
 * shows), in series order and with the series' colour.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CustomLegend(chartData: List<DataSet>) {
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        chartData.forEach { dataSet ->
            LegendItem(dataSet.getColor(0), dataSet.label)
        }
    }
}

/**
 * The legend under a pie or donut chart: one colour dot and name per slice of the first series, in
 * the slice order and with the colour the chart gives that slice.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CustomLegendPie(chartData: List<DataSet>) {
    val dataSet = chartData.firstOrNull() ?: return
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        dataSet.values.forEachIndexed { index, entry ->
            LegendItem(dataSet.getColor(index), entry.values.firstOrNull()?.toString() ?: entry.label)
        }
    }
}

@Composable
private fun LegendItem(color: com.drararex.core.color.Color, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = 2.dp)) {
        Spacer(
            modifier = Modifier
                .size(8.dp)
                .background(Color(color.r, color.g, color.b), CircleShape)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurface)
        )
    }
}
