package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.DataPassChartWidget
import com.zoho.iot.dashboard_mvi.widgetDetails.WidgetDetailContract.WidgetDetailState
import com.zoho.iot.dashboard_mvi.widgetDetails.WidgetDetailContract.WidgetDetailUiState

// The parts of the widget detail page (WidgetDetailsPage.kt) that no other file holds: the chart of
// the selected type, the rows of its drop-down popups, its error and reload views and its colours.

/** Text and icons of the page's period, chart-type and live controls. */
internal val RequiredActionIndicatorColor = Color(0xFF2865EF)

/** The landscape close icon. */
internal val OutlineVariant = Color(0xFF8C8C8E)

/** The live dot. */
internal val Green = Color(0xFF2EB872)

/**
 * The detail chart of [staticData]'s chart type, drawn from the data set that the Success or Empty
 * state carries (Idle carries none: nothing is drawn until the data arrives). A tap on a chart
 * closes the page's popups through [onClickIcon]; a drill-down tap reaches [onDrillDown] as
 * (widgetId, seriesKey, measureId, measureDataId, measureLabel, isLive, sliceKey, aggregation).
 */
@Composable
internal fun WidgetDetailChart(
    staticData: DataPassChartWidget,
    chartState: WidgetDetailState,
    state: WidgetDetailUiState,
    onAction: (WidgetDetailContract.Event) -> Unit,
    onClickIcon: () -> Unit,
    onInteraction: (Boolean) -> Unit,
    onDrillDown: (String, String, String, String, String, Boolean, String, String) -> Unit
) {
    val data = when (chartState) {
        is WidgetDetailState.Success -> chartState.data
        is WidgetDetailState.Empty -> chartState.data
        else -> return
    }
    val auxiliaries = (chartState as? WidgetDetailState.Success)?.auxiliaries ?: emptyList()
    val isRotate = state.isChartRotate
    val isLiveStream = state.isLiveDataReceived
    Box(modifier = Modifier.padding(top = 56.dp)) {
        when (staticData.chartType) {
            "horizontal_bar" -> HorizontalDetailsChartUi(data, staticData, isRotate, onClickIcon, auxiliaries, isLiveStream, onAction, state.entryLabel, onDrillDown)
            "line" -> LineDetailsChartUi(data, staticData, isRotate, onClickIcon, auxiliaries, isLiveStream, onAction, state.entryLabel, onDrillDown)
            "area" -> AreaDetailsChartUi(data, staticData, isRotate, onClickIcon, auxiliaries, isLiveStream, onAction, state.entryLabel, onDrillDown)
            "vertical_stacked_bar" -> StackedDetailsChartUi(data, staticData, isRotate, onClickIcon, auxiliaries, onInteraction, onDrillDown)
            "pie" -> PieDetailsChartUi(data, staticData, isRotate, onClickIcon, auxiliaries, onDrillDown)
            "pie_donut" -> DonutDetailsChartUi(data, staticData, isRotate, onClickIcon, auxiliaries, onDrillDown)
            "single_axis" -> SingleAxisDetailsChartUi(data, staticData, isRotate, onClickIcon, auxiliaries, isLiveStream, onAction, state.entryLabel, onDrillDown)
            else -> ColumnDetailsChartUi(data, staticData, isRotate, onClickIcon, auxiliaries, isLiveStream, onAction, state.entryLabel, onDrillDown)
        }
    }
}

/** One row of the period or chart-type popup: its icon (chart types only), title and selection. */
@Composable
internal fun DropDownListItem(
    title: String,
    icon: Int?,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (icon != null) {
            Image(painter = painterResource(icon), contentDescription = title, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(
            text = title,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            color = if (isSelected) RequiredActionIndicatorColor else MaterialTheme.colorScheme.onSurface
        )
    }
}

/** The reason the widget could not be loaded, with a button that loads it again. */
@Composable
internal fun ErrorUI(message: String, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = message, color = MaterialTheme.colorScheme.onSurfaceVariant)
        TextButton(onClick = onRetry) {
            Text(text = stringResource(R.string.retry))
        }
    }
}

/** The spinner drawn over the page while the widget reloads. */
@Composable
internal fun FilterLoader() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
