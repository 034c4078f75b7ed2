/*
 * Renders a record's data explorer screen: a tab bar, a horizontally scrolling row of filter and
 * picker buttons, a fixed-height chart area chosen by the series state, and the data point
 * selection sheet. The data point list, once loaded, supplies both the period menu items and the
 * measures that the group-by menu and the chart use. Every menu opens and closes through
 * onMeasureExpand with its GroupByTypes, and the caller flips the matching flag. The only state
 * kept here is whether the selection sheet is open. DataExplorerChart maps the chart type string
 * to a chart component and resolves each series' colour and the chart font.
 */
package com.zoho.iot.dataExplorer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.chartutils.ActivityHelper
import com.zoho.iot.common.AppFont
import com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu
import com.zoho.iot.dataExplorer.data.DataExplorerSeriesUiState
import com.zoho.iot.dataExplorer.data.SelectableMeasure
import com.zoho.iot.deviceList.contracts.RecordDetailContract.DataPointListResponseState
import com.zoho.iot.models.GroupPeriodDropDownMenu

/**
 * The analytics tab of a record: Live/Raw/Aggregated tabs, the data point filter, the chart type,
 * period and group-by pickers, and the chart of the chosen data points. It holds no data of its
 * own: every choice goes back through the callbacks, and the menus open and close on the
 * is*Visible flags the caller keeps (toggled through [onMeasureExpand]).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DataExplorerDetailsView(
    tabList: List<TabSelectionMeta>,
    onClick: (String) -> Unit,
    itemClick: (String) -> Unit,
    onSearch: (String) -> Unit,
    filterList: DataPointListResponseState,
    onFilterError: () -> Unit,
    onApplyFilter: () -> Unit,
    filterCount: Int,
    onClearFilter: () -> Unit,
    isApplyFilterEnabled: Boolean,
    isClearFilterEnabled: Boolean,
    dataExplorerSeriesUiState: DataExplorerSeriesUiState,
    navigateToAddDataPoint: () -> Unit,
    metricsMenu: List<ChartDropDownMenu>,
    onTrackApply: (period: String, groupBy: String) -> Unit,
    onChartDropDownChange: (ChartDropDownMenu) -> Unit,
    onGroupDropDownChange: (GroupPeriodDropDownMenu) -> Unit,
    onGroupDropDownSelected: GroupPeriodDropDownMenu,
    onChartDropDownSelected: ChartDropDownMenu,
    onTabSelected: DataExplorerTabs,
    isChartVisible: Boolean,
    isPeriodVisible: Boolean,
    isGroupByPeriodVisible: Boolean,
    isGroupByMeasureVisible: Boolean,
    onMeasureExpand: (GroupByTypes) -> Unit,
    onMeasureSelected: (SelectableMeasure) -> Unit,
    selectedMeasureForGroupBy: SelectableMeasure,
    onSelectGroupPeriod: (String) -> Unit,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    onFilterFailure: () -> Unit,
    onLegendEnable: (String) -> Unit,
    onLegendDisable: (String) -> Unit,
    entryLabel: List<String>
) {
    // Whether the selection sheet is open. It is saveable, so it survives a configuration change.
    val showSelection = rememberSaveable { mutableStateOf(false) }
    // The sheet opens straight to full height, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Null until the list reaches Success. While null, the period menu is empty, the data point
    // group-by button is hidden and the chart gets no measures.
    val selection = (filterList as? DataPointListResponseState.Success)?.data

    Column(modifier = Modifier.fillMaxSize()) {
        DataExplorerTabView(
            dataExplorerTabState = tabList,
            onChangeTab = onClick,
            modifier = Modifier.fillMaxWidth()
        )
        // Holds up to five buttons, and scrolls sideways when they do not fit.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only opens the selection sheet through the local flag.
            DataPointFilterView(
                showDataPointSelection = { showSelection.value = true },
                modifier = Modifier,
                filterCount = filterCount
            )
            // The Box anchors the dropdown to its button.
            Box {
                ChartTypeUiComponent(
                    modifier = Modifier,
                    expandChartSelection = { onMeasureExpand(GroupByTypes.CHART) },
                    currentChart = onChartDropDownSelected
                )
                // Dismissing calls the same toggle that opened the menu, so the caller flips the
                // flag back. Picking an item only reports the chart, and closing the menu is left
                // to the caller.
                DropdownMenu(expanded = isChartVisible, onDismissRequest = { onMeasureExpand(GroupByTypes.CHART) }) {
                    metricsMenu.forEach { chart ->
                        DropdownMenuItem(text = { Text(chart.displayName) }, onClick = { onChartDropDownChange(chart) })
                    }
                }
            }
            Box {
                // The button shows the selected period's name.
                OutlinedButton(onClick = { onMeasureExpand(GroupByTypes.PERIOD) }) {
                    Text(onGroupDropDownSelected.displayName)
                }
                // Periods come from the loaded list. Before it loads, the menu opens empty.
                DropdownMenu(expanded = isPeriodVisible, onDismissRequest = { onMeasureExpand(GroupByTypes.PERIOD) }) {
                    selection?.period?.forEach { period ->
                        DropdownMenuItem(text = { Text(period.displayName) }, onClick = { onGroupDropDownChange(period) })
                    }
                }
            }
            // Aggregated data is grouped by a time unit that the selected period offers.
            val groupPeriods = onGroupDropDownSelected.groupPeriod.period
            // Shown only on the Aggregated tab, and only when the selected period offers group
            // periods.
            if (onTabSelected == DataExplorerTabs.Aggregated && groupPeriods.isNotEmpty()) {
                Box {
                    OutlinedButton(onClick = { onMeasureExpand(GroupByTypes.GROUP_BY_PERIOD) }) {
                        // The label is looked up by the selected key and falls back to the key
                        // itself. For example, {"hour": "Hourly"} with key "hour" shows "Hourly",
                        // and key "day" shows "day".
                        Text(groupPeriods[onGroupDropDownSelected.groupPeriod.selectedIndex] ?: onGroupDropDownSelected.groupPeriod.selectedIndex)
                    }
                    DropdownMenu(expanded = isGroupByPeriodVisible, onDismissRequest = { onMeasureExpand(GroupByTypes.GROUP_BY_PERIOD) }) {
                        // Each item sends the period's apiName together with the group key.
                        groupPeriods.forEach { (key, label) ->
                            DropdownMenuItem(text = { Text(label) }, onClick = { onTrackApply(onGroupDropDownSelected.apiName, key) })
                        }
                    }
                }
            }
            // A chosen data point can be grouped by one of its own group-bys.
            val selectedMeasures = selection?.measure?.filter { it.isSelected }.orEmpty()
            // Shown only when the filter has at least one chosen data point.
            if (selectedMeasures.isNotEmpty()) {
                Box {
                    OutlinedButton(onClick = { onMeasureExpand(GroupByTypes.GROUP_BY_DP) }) {
                        // trim drops the space left by an empty part. "Temp" with an empty
                        // group-by label shows "Temp".
                        Text("${selectedMeasureForGroupBy.label} ${selectedMeasureForGroupBy.selectedGroupBy.label}".trim())
                    }
                    DropdownMenu(expanded = isGroupByMeasureVisible, onDismissRequest = { onMeasureExpand(GroupByTypes.GROUP_BY_DP) }) {
                        // The menu lists every chosen data point. Below them it lists the
                        // group-bys of the current one, each prefixed with "- ".
                        selectedMeasures.forEach { measure ->
                            DropdownMenuItem(text = { Text(measure.label) }, onClick = { onMeasureSelected(measure) })
                        }
                        // The current data point is matched by id among the chosen ones. If it is
                        // no longer chosen, no group-by items appear.
                        selectedMeasures.firstOrNull { it.id == selectedMeasureForGroupBy.id }?.groupBys?.forEach { groupBy ->
                            DropdownMenuItem(text = { Text("- ${groupBy.label}") }, onClick = { onSelectGroupPeriod(groupBy.key) })
                        }
                    }
                }
            }
        }

        // Every series state is drawn centred in the same 360dp-high box.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(360.dp)
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            when (dataExplorerSeriesUiState) {
                // Idle shows the same loader as Loading.
                DataExplorerSeriesUiState.Idle, DataExplorerSeriesUiState.Loading ->
                    CircularProgressIndicator(modifier = Modifier.size(32.dp))

                DataExplorerSeriesUiState.Empty -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(R.string.no_datapoint_available), style = MaterialTheme.typography.bodyMedium)
                    // The empty state leads to adding data points.
                    TextButton(onClick = navigateToAddDataPoint) { Text(stringResource(R.string.choose_dp)) }
                }

                is DataExplorerSeriesUiState.Error -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(dataExplorerSeriesUiState.message, style = MaterialTheme.typography.bodyMedium)
                    // Retry runs onFilterFailure.
                    TextButton(onClick = onFilterFailure) { Text(stringResource(R.string.retry)) }
                }

                is DataExplorerSeriesUiState.Success -> DataExplorerChart(
                    chartType = onChartDropDownSelected.chartType,
                    seriesUiState = dataExplorerSeriesUiState,
                    measures = selection?.measure.orEmpty(),
                    currentlySelectedTab = onTabSelected,
                    enableLegend = onLegendEnable,
                    disableLegend = onLegendDisable,
                    disableLegends = entryLabel
                )
            }
        }
    }

    // The sheet is drawn outside the Column and only while the flag is set. Apply runs
    // onApplyFilter and then closes the sheet. Clear leaves the sheet open.
    if (showSelection.value) {
        // The selection's second argument is dropped, and only the id goes on.
        DataPointSelectionListWrapperUi(
            sheetState = sheetState,
            closeSelection = { showSelection.value = false },
            dataPointSelection = { id, _ -> itemClick(id) },
            searchDataPoint = onSearch,
            dataPointListResponseState = filterList,
            dataPointRetry = onFilterError,
            applyFilter = {
                onApplyFilter()
                showSelection.value = false
            },
            filterCount = filterCount,
            clearFilter = onClearFilter,
            enableFilter = isApplyFilterEnabled,
            enableClearFilter = isClearFilterEnabled,
            isRefreshing = isRefreshing,
            refreshDPList = onRefresh
        )
    }
}

/** Draws the series with the chart component that [chartType] names; other types draw nothing. */
@Composable
private fun DataExplorerChart(
    chartType: String,
    seriesUiState: DataExplorerSeriesUiState.Success,
    measures: List<SelectableMeasure>,
    currentlySelectedTab: DataExplorerTabs,
    enableLegend: (String) -> Unit,
    disableLegend: (String) -> Unit,
    disableLegends: List<String>
) {
    val data = seriesUiState.data
    // The font is read from Prefs once and kept across recompositions. A stored value equal to
    // PUVI picks Puvi bold. Anything else, including an unset preference, picks Roboto bold.
    val appFont = remember {
        mutableIntStateOf(
            if (Prefs.getString("app_font", "") == AppFont.PUVI.toString()) R.font.zoho_puvi_bold
            else R.font.roboto_bold
        )
    }
    // Each series keeps its colour from the colours map, else one from the chart palette.
    val palette = ActivityHelper.chartColors.toList()
    // Example with a palette of three colours: the fifth series (index 4) with no mapped colour
    // gets palette[4 % 3] = palette[1].
    val seriesColors = data.seriesName.mapIndexed { index, name ->
        data.colors[name] ?: palette[index % palette.size]
    }
    // Each of the five type keys gets the same data, colours, font and legend callbacks. Only the
    // component differs.
    when (chartType) {
        "vertical_bar" -> IotBarChartComponent(
            chartEntries = data.chartEntries, measure = measures, seriesName = data.seriesName,
            categories = data.categories, currentlySelectedTab = currentlySelectedTab, colorsMap = data.colors,
            appFont = appFont.intValue, seriesColors = seriesColors, enableLegend = enableLegend,
            disableLegend = disableLegend, disableLegends = disableLegends
        )

        "horizontal_bar" -> ZIotHorizontalBarChartComponent(
            chartEntries = data.chartEntries, measure = measures, seriesName = data.seriesName,
            categories = data.categories, currentlySelectedTab = currentlySelectedTab, colorsMap = data.colors,
            appFont = appFont.intValue, seriesColors = seriesColors, enableLegend = enableLegend,
            disableLegend = disableLegend, disableLegends = disableLegends
        )

        "line" -> IotLineChartComponent(
            chartEntries = data.chartEntries, measure = measures, seriesName = data.seriesName,
            categories = data.categories, currentlySelectedTab = currentlySelectedTab, colorsMap = data.colors,
            appFont = appFont.intValue, seriesColors = seriesColors, enableLegend = enableLegend,
            disableLegend = disableLegend, disableLegends = disableLegends
        )

        "area" -> IotAreaChartComponent(
            chartEntries = data.chartEntries, measure = measures, seriesName = data.seriesName,
            categories = data.categories, currentlySelectedTab = currentlySelectedTab, colorsMap = data.colors,
            appFont = appFont.intValue, seriesColors = seriesColors, enableLegend = enableLegend,
            disableLegend = disableLegend, disableLegends = disableLegends
        )

        "single_axis" -> ZIotCombinedChartComponent(
            chartEntries = data.chartEntries, measure = measures, seriesName = data.seriesName,
            categories = data.categories, currentlySelectedTab = currentlySelectedTab, colorsMap = data.colors,
            appFont = appFont.intValue, seriesColors = seriesColors, enableLegend = enableLegend,
            disableLegend = disableLegend, disableLegends = disableLegends
        )
    }
}
