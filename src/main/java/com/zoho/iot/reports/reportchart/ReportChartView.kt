/*
 * Compose UI for a report's chart area: a chart-type picker above a body that follows the series
 * load state, plus a separate row with a time-period picker. ReportChartView keeps only whether
 * its menus are open; the chosen chart type, the data state and the period title come from the
 * caller, and choices go back through callbacks. When the state is Success, ReportChartView hands
 * the data to ReportChartComponent. ReportChartComponent picks a font from Prefs, builds a
 * shuffled colour list with one entry per series, and picks one of five chart components by the
 * chart type string. PeriodSwitchView works the same way for periods, but sends the "Custom
 * Period" entry to a callback of its own.
 */
package com.zoho.iot.reports.reportchart

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.pixplicity.easyprefs.library.Prefs
import com.drararex.core.data.Entry
import com.zoho.iot.R
import com.zoho.iot.chartutils.ActivityHelper
import com.zoho.iot.common.AppFont
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.DropDownSelectorMenu
import com.zoho.iot.dataExplorer.DataExplorerTabs
import com.zoho.iot.dataExplorer.IotAreaChartComponent
import com.zoho.iot.dataExplorer.IotBarChartComponent
import com.zoho.iot.dataExplorer.IotLineChartComponent
import com.zoho.iot.dataExplorer.ZIotCombinedChartComponent
import com.zoho.iot.dataExplorer.ZIotHorizontalBarChartComponent
import com.zoho.iot.reports.EntityQueryParam
import com.zoho.iot.reports.ReportsContract
import com.zoho.iot.screens.maps.views.ScrollbarConfig
import com.zoho.iot.screens.maps.views.scrollbar
import com.zoho.iot.utils.Log

/**
 * Draws the header row with the chart-type dropdown, then the chart body for
 * reportChartSeriesUiState. It never changes the selection or the data state itself: picking a
 * type calls onChartTypeChange, and the error view's retry calls retryChartData. The caller must
 * then pass in new selectedChartType or state values for anything to change on screen.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ReportChartView(
    reportChartSeriesUiState: ReportChartSeriesUiState,
    selectedChartType: ChartDropDownMenu,
    chartTypes: List<ChartDropDownMenu>,
    selectedTimePeriodTitle: String,
    timePeriods: List<DropDownSelectorMenu>,
    groupByOptions: Map<String, String> = emptyMap(),
    selectedGroupByKey: String = "",
    onChartTypeChange: (ChartDropDownMenu) -> Unit,
    onPeriodChange: (DropDownSelectorMenu) -> Unit,
    onGroupByChange: (String) -> Unit = {},
    retryChartData: () -> Unit,
) {
    // rememberSaveable keeps these open or closed flags across activity recreation, so an open
    // menu stays open after rotation.
    var isChartTypeMenuExpanded by rememberSaveable { mutableStateOf(false) }
    var isPeriodMenuExpanded by rememberSaveable { mutableStateOf(false) }
    var isGroupByMenuExpanded by rememberSaveable { mutableStateOf(false) }
    // The same ScrollState goes to the DropdownMenu and to the scrollbar modifier, so the drawn
    // thumb follows the menu's actual scroll position.
    val scrollState = rememberScrollState()
    val scrollStateForPeriod = rememberScrollState()
    val scrollStateForGroupBy = rememberScrollState()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // SpaceBetween only matters once the row holds more than one child; at present it holds
        // just the chart-type box.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // Toggles the chart-type menu and also closes the period menu, so at most one of
                // the two flags is true after a click.
                OutlinedButton(
                    onClick = {
                        isChartTypeMenuExpanded = !isChartTypeMenuExpanded
                        isPeriodMenuExpanded = false
                    }, shape = RoundedCornerShape(60),
                    colors = ButtonDefaults.outlinedButtonColors()
                        .copy(containerColor = MaterialTheme.colorScheme.surfaceContainer),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Color.Unspecified leaves the drawable's own colours as they are, so each
                        // chart icon keeps its full-colour artwork instead of a single theme tint.
                        Icon(
                            painterResource(selectedChartType.icon),
                            contentDescription = "",
                            modifier = Modifier.size(20.dp),
                            tint = Color.Unspecified
                        )

                        Icon(
                            painter = painterResource(R.drawable.cheveron_down),
                            contentDescription = "",
                            modifier = Modifier.size(14.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
                // The menu is capped at 215dp high. Longer type lists scroll inside it, and the
                // custom scrollbar shows where the user is.
                DropdownMenu(
                    expanded = isChartTypeMenuExpanded,
                    onDismissRequest = { isChartTypeMenuExpanded = false },
                    modifier = Modifier
                        .heightIn(max = 215.dp)
                        .scrollbar(
                            orientation = Orientation.Vertical,
                            scrollState = scrollState,
                            config = ScrollbarConfig(
                                thumbColor = MaterialTheme.colorScheme.primary,
                                thumbThickness = 2.dp,
                                fadeInAlpha = 0.8f
                            )
                        ), scrollState = scrollState,
                    shape = RoundedCornerShape(20.dp)
                ) {
                    // Entries are marked as selected by comparing icon resource ids, not the
                    // objects. Both the text style and the radio drawable below use this test, so
                    // two types that shared one icon would both show as selected.
                    chartTypes.forEach { chartType ->
                        DropdownMenuItem(
                            text = {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start
                                ) {
                                    Icon(
                                        painterResource(chartType.icon),
                                        contentDescription = "",
                                        modifier = Modifier.size(20.dp),
                                        tint = Color.Unspecified
                                    )
                                    Spacer(modifier = Modifier.width(8.dp))
                                    Text(
                                        text = chartType.displayName,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        style = if (chartType.icon == selectedChartType.icon) {
                                            // The selected entry gets titleSmall; every other
                                            // entry gets displayMedium from the theme.
                                            MaterialTheme.typography.titleSmall
                                        } else {
                                            MaterialTheme.typography.displayMedium
                                        },
                                    )
                                }
                            },
                            onClick = {
                                onChartTypeChange(chartType)
                                isChartTypeMenuExpanded = false
                            },
                            leadingIcon = {
                                Icon(
                                    painter = painterResource(
                                        if (chartType.icon != selectedChartType.icon)
                                            R.drawable.unselected_radio
                                        else
                                            R.drawable.selcted_radio
                                    ),
                                    contentDescription = "",
                                    tint = Color.Unspecified
                                )
                            }
                        )
                    }
                }
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 0.dp, start = 0.dp, end = 0.dp, bottom = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Logs the current state each time this box recomposes, not only when the state
            // changes.
            Log.e("reportSeriesChart","-- report chart series "+reportChartSeriesUiState)
            // Each state fills the box in its own way. Loading and Error both use a fixed 250dp
            // height, so switching between them does not resize the area.
            when (reportChartSeriesUiState) {
                // Idle is treated the same as Loading, so the placeholder shows before the first
                // request has even begun.
                ReportChartSeriesUiState.Idle,
                ReportChartSeriesUiState.Loading -> {
                    // The animation follows the app_theme preference first. "light" gives the
                    // light asset and "dark" gives the dark asset. Any other stored value, or
                    // none, falls back to the system dark-theme setting.
                    LoadingBoxUi(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(250.dp),
                        lottieSize = 48.dp,
                        lottie = if (Prefs.getString("app_theme", "") == "light") R.raw.chart_lottie
                            else if (Prefs.getString("app_theme", "") == "dark" ) R.raw.chart_lottie_dark else {
                            if (isSystemInDarkTheme()) R.raw.chart_lottie_dark else R.raw.chart_lottie
                        }
                    )
                }

                is ReportChartSeriesUiState.Error -> {
                    // Shows the error's code and message. Retry only calls retryChartData; leaving
                    // this error view depends on the caller moving the state back to Loading or
                    // Success.
                    ErrorTextComposable(
                        modifier = Modifier
                            .height(250.dp)
                            .fillMaxWidth(),
                        errorCode = reportChartSeriesUiState.code,
                        errorCodeMessage = reportChartSeriesUiState.message,
                        onRetry = {
                            retryChartData()
                        }
                    )
                }

                // Empty draws nothing, so the wrapContentHeight box shrinks to its 8dp bottom
                // padding.
                ReportChartSeriesUiState.Empty -> {

                }

                is ReportChartSeriesUiState.Success -> {
                    // with() exposes the success data's fields. The data's colors map is passed as
                    // colorsMap, which is separate from the per-series colour list that
                    // ReportChartComponent builds itself.
                    with(reportChartSeriesUiState.data) {
                        ReportChartComponent(
                            chartEntries = this.chartEntries,
                            seriesNames = this.seriesNames,
                            selectedChartType = selectedChartType,
                            categories = this.categories,
                            colorsMap = this.colors,
                        )
                    }
                }
            }
        }
    }



}

/**
 * Draws one chart of the selected type from the series data. seriesNames sets how many colours are
 * built, and each chart component receives the same set of arguments.
 */
@Composable
fun ReportChartComponent(
    chartEntries: List<List<Entry>>,
    seriesNames: List<String>,
    selectedChartType: ChartDropDownMenu,
    categories: List<String>,
    colorsMap: Map<String, Int>,
) {

    // Logs the full entry lists on every recomposition, so large series produce large log lines.
    Log.e("chartEnteries","chartEnteries "+chartEntries)

    // Prefs is read on every recomposition, but the saveable state below is set up from the value
    // read the first time only. A later change to app_font has no effect until that saved state is
    // dropped.
    val appFont = Prefs.getString("app_font", "")
    var currentAppFont = rememberSaveable {
        mutableIntStateOf(
            if (appFont == AppFont.ROBOTO.toString()){
                R.font.roboto_bold
            }
            else if (appFont == AppFont.PUVI.toString()) {
                R.font.zoho_puvi_bold
            }
            else {
                R.font.roboto_bold
            })
    }

    // This string decides which chart is drawn and is also the key for the colour list below.
    val chartType  = selectedChartType.chartType

    // One colour per series, picked from a freshly shuffled palette whenever the chart type changes
    val colors = remember(chartType) {
        // The list is rebuilt only when chartType changes. A new seriesNames with the same
        // chartType keeps the earlier list, so its length can differ from the current series
        // count. Colours repeat through the modulo: with a shuffled palette of 5 and 7 series,
        // series 5 and 6 take palette slots 0 and 1, the same colours as series 0 and 1.
        val zohoChartColors = ActivityHelper.chartColors.toList()
        val random = zohoChartColors.shuffled();
        seriesNames.mapIndexed { index, _ ->
            random[index % random.size]
        }
    }
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 12.dp, vertical = 8.dp), contentAlignment = Alignment.TopStart) {
        // Matched by exact string. A type string not listed here draws no chart, leaving only the
        // padded box. Every branch passes an empty measure list, the Raw tab, no-op legend
        // callbacks, no disabled legends and showMultipleYAxis = true, so the branches differ only
        // in which component they call.
        when (chartType) {
            "line" -> {
                IotLineChartComponent(
                    chartEntries = chartEntries,
                    measure = emptyList(),
                    seriesName = seriesNames,
                    categories = categories,
                    currentlySelectedTab = DataExplorerTabs.Raw,
                    colorsMap = colorsMap,
                    appFont =currentAppFont.intValue,
                    seriesColors = colors,
                    enableLegend = {},
                    {},
                    disableLegends = emptyList(),
                    showMultipleYAxis = true
                )
            }
            "area" -> {
                IotAreaChartComponent(
                    chartEntries = chartEntries,
                    measure = emptyList(),
                    seriesName = seriesNames,
                    categories = categories,
                    currentlySelectedTab = DataExplorerTabs.Raw,
                    colorsMap = colorsMap,
                    appFont =currentAppFont.intValue,
                    seriesColors = colors,
                    enableLegend = {},
                    {},
                    disableLegends = emptyList(),
                    showMultipleYAxis = true
                )
            }
            "vertical_bar" -> {
                IotBarChartComponent(
                    chartEntries = chartEntries,
                    measure = emptyList(),
                    seriesName = seriesNames,
                    categories = categories,
                    currentlySelectedTab = DataExplorerTabs.Raw,
                    colorsMap = colorsMap,
                    appFont =currentAppFont.intValue,
                    seriesColors = colors,
                    enableLegend = {},
                    {},
                    disableLegends = emptyList(),
                    showMultipleYAxis = true
                )
            }
            "horizontal_bar" -> {
                ZIotHorizontalBarChartComponent(
                    chartEntries = chartEntries,
                    measure = emptyList(),
                    seriesName = seriesNames,
                    categories = categories,
                    currentlySelectedTab = DataExplorerTabs.Raw,
                    colorsMap = colorsMap,
                    appFont =currentAppFont.intValue,
                    seriesColors = colors,
                    enableLegend = {},
                    {},
                    disableLegends = emptyList(),
                    showMultipleYAxis = true
                )
            }
            "single_axis" -> {
                // The "single_axis" type is drawn by the combined chart component, even though it
                // is called with showMultipleYAxis = true like the others.
                ZIotCombinedChartComponent(
                    chartEntries = chartEntries,
                    measure = emptyList(),
                    seriesName = seriesNames,
                    categories = categories,
                    currentlySelectedTab = DataExplorerTabs.Raw,
                    colorsMap = colorsMap,
                    appFont =currentAppFont.intValue,
                    seriesColors = colors,
                    enableLegend = {},
                    {},
                    disableLegends = emptyList(),
                    showMultipleYAxis = true
                )
            }
        }
    }
}


/**
 * Draws the time-period button and its dropdown. The current period is identified only by
 * selectedTimePeriodTitle. Ordinary choices go to onPeriodChange, and the "Custom Period" entry
 * goes to onClickCustomPeriod instead.
 */
@Composable
fun PeriodSwitchView(
    reportType : String,
    groupingType: String,
    analyticsModule: String,
    selectedTimePeriodTitle: String,
    timePeriods: List<DropDownSelectorMenu>,
    groupByOptions: Map<String, String> = emptyMap(),
    selectedGroupByKey: String = "",
    entityQueryParam : EntityQueryParam?,
    apiXAxisGroupBy : ReportsContract.ApiXAxisGroupBy?,
    onPeriodChange: (DropDownSelectorMenu) -> Unit,
    onGroupByChange: (String) -> Unit = {},
    onModulePropertiesChange : () -> Unit = {},
    onClickCustomPeriod : () -> Unit = {}
){
    // Saved across recreation like the chart menu flags. Opening the period menu also clears the
    // group-by flag.
    var isPeriodMenuExpanded by rememberSaveable { mutableStateOf(false) }
    var isGroupByMenuExpanded by rememberSaveable { mutableStateOf(false) }
    // Shared by the menu and its scrollbar so the thumb tracks the list's real scroll offset.
    val scrollState = rememberScrollState()
    val scrollStateForPeriod = rememberScrollState()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ){

        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // Each click flips the period menu open or closed and always closes the group-by menu.
            OutlinedButton(
                onClick = {
                    isPeriodMenuExpanded = !isPeriodMenuExpanded
                    isGroupByMenuExpanded = false
                }, shape = RoundedCornerShape(60),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = MaterialTheme.colorScheme.surfaceContainer
                ),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Kept to a single ellipsised line, so a long period title cannot widen or
                    // wrap the button.
                    Text(
                        text = selectedTimePeriodTitle,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Icon(
                        painter = painterResource(R.drawable.cheveron_down), contentDescription = "",
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            // This menu allows 250dp before it scrolls, taller than the 215dp chart-type menu.
            DropdownMenu(
                expanded = isPeriodMenuExpanded,
                onDismissRequest = { isPeriodMenuExpanded = false },

                modifier = Modifier
                    .heightIn(max = 250.dp)
                    .scrollbar(
                        orientation = Orientation.Vertical,
                        scrollState = scrollState,
                        config = ScrollbarConfig(
                            thumbColor = MaterialTheme.colorScheme.primary,
                            thumbThickness = 2.dp,
                            fadeInAlpha = 0.8f
                        )
                    ), scrollState = scrollState,
                shape = RoundedCornerShape(20.dp)
            ) {
                // The selected entry is found by comparing title with selectedTimePeriodTitle, but
                // the text shown is displayName. Both the highlight style and the radio icon use
                // that title test.
                timePeriods.forEach { timePeriod ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = timePeriod.displayName,
                                color = MaterialTheme.colorScheme.onSurface,
                                style = if (timePeriod.title == selectedTimePeriodTitle) {
                                    MaterialTheme.typography.titleSmall
                                } else {
                                    MaterialTheme.typography.displayMedium
                                }
                            )
                        },
                        onClick = {
                            if (timePeriod.displayName == "Custom Period") {
                                // The custom entry is recognised by its shown text matching
                                // "Custom Period" exactly. It is not passed to onPeriodChange, so
                                // choosing it does not change the selected title here. The caller
                                // decides what the custom flow does.
                                onClickCustomPeriod()
                                isPeriodMenuExpanded = false
                            }
                            else {
                                // Every other entry is passed back unchanged. Both branches close
                                // the menu after their callback returns.
                                onPeriodChange(timePeriod)
                                isPeriodMenuExpanded = false
                            }
                        },
                        leadingIcon = {
                            Icon(
                                painter = painterResource(
                                    if (timePeriod.title != selectedTimePeriodTitle)
                                        R.drawable.unselected_radio
                                    else
                                        R.drawable.selcted_radio
                                ),
                                contentDescription = "",
                                tint = Color.Unspecified
                            )
                        }
                    )
                }
            }
        }
    }
}
