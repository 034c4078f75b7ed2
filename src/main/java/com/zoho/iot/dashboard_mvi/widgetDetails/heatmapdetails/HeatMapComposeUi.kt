/*
 * Draws the heat map detail screen from the HeatMapContract state it is given. The screen keeps
 * only one piece of local state, whether the period popup is open, and every change of period goes
 * out through sendEvent as an OnTimePeriodClickEvent. The popup opens from the period button and
 * closes through hidePeriodPopupFirst on dismiss, hidePeriodPopupSecond after a new period and
 * hidePeriodPopupThird for the period already shown. Its list scrolls with verticalScroll and also
 * hands its scroll state to timePeriodPopupDragHandler. The chart area switches on
 * chartValueState, and only Success builds a widget for HeatMapComposeChart.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.EmptyDashBoardDataUI
import com.zoho.iot.dashboard_mvi.HeatMapComposeChart
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.ZIotChartValueState
import com.zoho.iot.dashboard_mvi.ZIotHeatMapChartWidget
import com.zoho.iot.dashboard_mvi.getDateFormatInView
import com.zoho.iot.tooltip.noRippleClickable

/**
 * The heat map widget's detail screen: its name and a back arrow on top, the entity it belongs to
 * (a tap opens that record through navigate(apiName, recordId)), the period button with its popup
 * list, and the chart in the state that HeatMapViewModel holds.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HeatMapComposeUi(
    uiState: HeatMapContract.ZIotHeatMapChartWidget,
    sendEvent: (HeatMapContract.Event) -> Unit,
    navigateBack: () -> Unit,
    navigate: (String, String) -> Unit
) {
    // Because it is held with remember, the flag survives recomposition but resets to closed
    // whenever the screen enters composition again. It is not part of uiState, so the view model
    // never sees it.
    val isShowPeriodPopup = remember { mutableStateOf(false) }
    // This scope is tied to the screen's composition: any coroutine launched in it is cancelled
    // when the screen leaves. It is passed to timePeriodPopupDragHandler together with the popup's
    // scroll state.
    val coroutineScope = rememberCoroutineScope()

    // The title stays on one line and ends in an ellipsis. The back icon has an empty content
    // description and carries the test tag heatmap_back.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = uiState.name,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface)
                    )
                },
                navigationIcon = {
                    Icon(
                        painter = painterResource(id = R.drawable.cheveron_left), "",
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .size(15.dp)
                            .testTag("heatmap_back")
                            .noRippleClickable { navigateBack() },
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors().copy(
                    containerColor = MaterialTheme.colorScheme.inverseSurface
                )
            )
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top
        ) {
            // With an empty label, the entity row is left out entirely, so there is nothing to
            // tap. Otherwise a tap passes apiName first and id second to navigate.
            if (uiState.entityObject.label.isNotEmpty()) {
                Text(
                    text = uiState.entityObject.label,
                    modifier = Modifier
                        .padding(start = 16.dp, top = 8.dp)
                        .clickable { navigate(uiState.entityObject.apiName, uiState.entityObject.id) },
                    style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.primary)
                )
            }
            // The period button is hidden while no period is selected.
            if (uiState.selectedTimePeriodTitle.isNotEmpty()) {
                // The Box pushes the button to the right edge and is also the parent the popup is
                // placed against, at its top end.
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                    OutlinedButton(
                        onClick = { isShowPeriodPopup.value = true },
                        modifier = Modifier
                            .padding(top = 12.dp, end = 24.dp)
                            .wrapContentWidth()
                            .height(36.dp)
                    ) {
                        // With a custom period, the button shows getDateFormatInView(customJson)
                        // instead of selectedTimePeriodTitle.
                        Text(
                            text = if (uiState.isCustomPeriod) getDateFormatInView(uiState.customJson)
                            else uiState.selectedTimePeriodTitle,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                    // The popup is composed only while the flag is true. A tap outside it triggers
                    // onDismissRequest, which goes through hidePeriodPopupFirst.
                    if (isShowPeriodPopup.value) {
                        Popup(
                            alignment = Alignment.TopEnd,
                            onDismissRequest = { hidePeriodPopupFirst(isShowPeriodPopup) }
                        ) {
                            // The scroll state is remembered inside the popup, and the popup
                            // leaves composition when it closes, so each time it opens the list
                            // starts at the top.
                            val scrollState = rememberScrollState()
                            Surface(shadowElevation = 4.dp, shape = MaterialTheme.shapes.medium) {
                                // heightIn caps the list at 320 dp, and anything taller scrolls.
                                // pointerInput is keyed on Unit, so the handler is installed once
                                // and is not restarted on recomposition. It works on the same
                                // scrollState that verticalScroll uses.
                                Column(
                                    modifier = Modifier
                                        .heightIn(max = 320.dp)
                                        .verticalScroll(scrollState)
                                        .pointerInput(Unit) {
                                            timePeriodPopupDragHandler(this, coroutineScope, scrollState)
                                        }
                                ) {
                                    // Rows follow the order of timePeriods. A row counts as
                                    // selected when its title equals selectedTimePeriodTitle, so
                                    // periods that share a title all look selected, and choosing
                                    // any of them only closes the list.
                                    uiState.timePeriods.forEach { timePeriod ->
                                        Text(
                                            text = timePeriod.title,
                                            modifier = Modifier
                                                .clickable {
                                                    // Choosing the period already shown only closes
                                                    // the list.
                                                    if (timePeriod.title != uiState.selectedTimePeriodTitle) {
                                                        // Picking from this list always sends isCustomPeriod
                                                        // false and an empty customJson, along with the
                                                        // widget id and its measures. The new selection
                                                        // comes back through uiState, not from this view.
                                                        sendEvent(
                                                            HeatMapContract.Event.OnTimePeriodClickEvent(
                                                                widgetId = uiState.id,
                                                                measureList = uiState.chartMeasureData,
                                                                period = timePeriod,
                                                                isCustomPeriod = false,
                                                                customJson = ""
                                                            )
                                                        )
                                                        // The event is sent before the popup is hidden, in
                                                        // the same click.
                                                        hidePeriodPopupSecond(isShowPeriodPopup)
                                                    } else {
                                                        hidePeriodPopupThird(isShowPeriodPopup)
                                                    }
                                                }
                                                .padding(horizontal = 16.dp, vertical = 10.dp),
                                            style = MaterialTheme.typography.bodyMedium.copy(
                                                color = if (timePeriod.title == uiState.selectedTimePeriodTitle)
                                                    MaterialTheme.colorScheme.primary
                                                else MaterialTheme.colorScheme.onSurface
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Success builds a new ZIotHeatMapChartWidget from uiState on every recomposition. It
            // wraps chartValueState and period in fresh mutableStateOf holders and fixes isExpand
            // to true, showActualData to false, appFont to 0 and onClick to a no-op.
            when (uiState.chartValueState) {
                // Loading fills the area with a loader. Error and Idle both show the empty-data
                // view, so a failed load looks the same as having no data.
                ZIotChartValueState.Loading -> LoadingBoxUi(modifier = Modifier.fillMaxSize())
                is ZIotChartValueState.Error, is ZIotChartValueState.Idle ->
                    EmptyDashBoardDataUI(modifier = Modifier.fillMaxSize())
                is ZIotChartValueState.Success -> HeatMapComposeChart(
                    aWidget = ZIotHeatMapChartWidget(
                        name = uiState.name,
                        xAxis = uiState.xAxis,
                        id = uiState.id,
                        recordId = uiState.recordId,
                        chartMeasureData = uiState.chartMeasureData,
                        chartState = mutableStateOf(uiState.chartValueState),
                        period = mutableStateOf(uiState.period),
                        heatMapColorSetting = uiState.heatMapColorSetting,
                        entityObject = uiState.entityObject,
                        groupingType = uiState.groupingType,
                        isLive = uiState.isLive,
                        isShow = uiState.isShow,
                        chartColorPalette = uiState.chartColorPalette,
                        isGlobalPeriod = uiState.isGlobalPeriod,
                        widgetType = uiState.widgetType,
                        isExpand = true,
                        showActualData = false
                    ),
                    appFont = 0,
                    onClick = {}
                )
            }
        }
    }
}
