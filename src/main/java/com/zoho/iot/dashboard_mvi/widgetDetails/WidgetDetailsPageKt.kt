/*
 * Renders a widget detail screen from the given UI state and sends user actions back through
 * onEvent as contract events. Remembered local state holds the menu and dialog visibility flags
 * and the fields of the current drill-down request. A drill-down tap fills those fields and turns
 * the current period into a string with buildWidgetDetailDrillDownPeriod; load-more and clear then
 * reuse the stored fields. A lifecycle observer forwards resume and pause as events, and the body
 * shows a chart view, a list view or an image view depending on the state flags. SafeClick wraps a
 * handler so that rapid repeat taps are dropped.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.zoho.iot.dashboard_mvi.isValidJsonObject
import kotlinx.coroutines.launch

/**
 * Keeps no business data of its own; everything it shows comes from uiState, and every state
 * change it wants is requested through onEvent, except the purely local menu, dialog and
 * drill-down fields below.
 */
@Composable
fun WidgetDetailsPage(
    uiState: WidgetDetailContract.WidgetDetailUiState,
    onEvent: (WidgetDetailContract.Event) -> Unit,
) {
    // Used only to close the period picker after a time period is picked.
    val scope = rememberCoroutineScope()
    // Split into value and setter so the setter can be handed straight to the top bar and also
    // called from the background tap handler.
    val (showSliceValuesMenu, onShowSliceMenuChange) = remember { mutableStateOf(false) }
    var showPeriodPickerState by remember { mutableStateOf(false) }
    var showCustomPeriodDialog by remember { mutableStateOf(false) }
    var showChartTypeMenu by remember { mutableStateOf(false) }
    // The drill-down fields live in remember, so they survive recomposition but are reset to these
    // defaults when the composable leaves the composition.
    var drillDownRequestSliceState by remember { mutableStateOf("") }
    // Null means no drill-down request is active. onClearDrillDown emits ClearDrillDown only when
    // this is non-null. onLoadMoreDrillDown dereferences it with !!, so it must only be called
    // after onDrillDownClick has set it.
    var drillDownRequestWidgetIdState by remember { mutableStateOf<String?>(null) }
    var drillDownRequestSeriesKeyState by remember { mutableStateOf("") }
    var drillDownRequestMeasureIdState by remember { mutableStateOf("") }
    var drillDownRequestMeasureDataIdState by remember { mutableStateOf("") }
    var drillDownRequestMeasureNameState by remember { mutableStateOf("") }
    var drillDownRequestAggregationState by remember { mutableStateOf("") }
    var drillDownRequestIsActualState by remember { mutableStateOf(false) }

    // Holds the period string built at the moment of the drill-down tap, so load-more keeps using
    // that period even if the selection changes later.
    var drillDownRequestPeriodState by remember { mutableStateOf("") }

    // Uses the context directly when it is an Activity, otherwise falls back to findActivity.
    val activity = (LocalContext.current as? android.app.Activity)
        ?: LocalContext.current.findActivity()
    val view = LocalView.current
    val isLight = isSystemInDarkThemeCustom()
    // Back handling gets the state, the event sink, the activity, the view and the theme flag; the
    // selected period item above falls back to a blank PeriodDropDownMenu when no title matches.
    SystemBackPressHandler(uiState = uiState, onEvent = onEvent, activity = activity, view = view, isLight = isLight)


// Set Menu Items
    val selectedPeriodMenuItem = WIDGET_DETAILS_TIME_PERIOD_MENU_ITEM.firstOrNull { it.title == uiState.selectedTimePeriodTitle }
        ?: PeriodDropDownMenu("", "", "")

    // Falls back step by step: first the item whose title equals selectedSliceValuesTitle, then
    // the item whose key equals chartSettings.dataSlice, then the first item, then a blank item.
    // For example, if no title matches but dataSlice is "x" and an item has key "x", that item is
    // selected.
    val selectedSliceValuesMenuItem =
        uiState.sliceValuesMenuItemList.firstOrNull { it.title == uiState.selectedSliceValuesTitle }
            ?: uiState.sliceValuesMenuItemList.firstOrNull { it.key == uiState.chartSettings.dataSlice }
            ?: uiState.sliceValuesMenuItemList.firstOrNull() ?: ChartDropDownMenu("", "", "")

    // Build Menu Item List with time period
    val buildedZetrixChartMenuItem = remember(
        uiState.detailsChartWidget.id,
        uiState.detailsChartWidget.entityObject.seriesConfig?.keys,
        uiState.detailsChartWidget.entityObject.aggregateOn,
        uiState.isShowActualData,
        uiState.chartData,
    ) {
        // Rebuilt when the widget, its series keys, aggregation, the actual-data flag or the
        // chart data change.
        setUpWidgetDetailChartTypeMenuItem(
            seriesConfig = uiState.chartData?.seriesConfig,
            aggregateOn = uiState.detailsChartWidget.entityObject.aggregateOn,
            enableGrouping = uiState.detailsChartWidget.enableGrouping ?: "0",
            chartTypeList = WIDGET_DETAILS_CHART_TYPE_MENU_ITEM_LIST,
            isShowActualData = uiState.isShowActualData,
            chartData = uiState.chartData?.dataElement,
        )
    }

// Observe ChartType Default Selected
    val selectedChartType = remember(
        uiState.chartSettings.chartType,
        uiState.detailsChartWidget.entityObject.aggregateOn,
        uiState.detailsChartWidget.entityObject.seriesConfig?.keys,
        uiState.detailsChartWidget.id,
        buildedZetrixChartMenuItem
    ) {
        // Picks the menu entry whose key equals the chart type in the chart settings. If no entry
        // matches, it uses the first entry, and if the list is empty, a blank item, so the top bar
        // always receives a non-null selection.
        buildedZetrixChartMenuItem.firstOrNull { it.key == uiState.chartSettings.chartType }
            ?: buildedZetrixChartMenuItem.firstOrNull() ?: (ChartDropDownMenu("", "", ""))
    }

    // Resets the current drill-down request and tells the view model to drop its data
    val onClearDrillDown = {
        val widgetId = drillDownRequestWidgetIdState
        drillDownRequestWidgetIdState = null
        drillDownRequestSeriesKeyState = ""
        drillDownRequestMeasureIdState = ""
        drillDownRequestMeasureDataIdState = ""
        drillDownRequestPeriodState = ""
        if (widgetId != null) {
            // The local fields are cleared before the event is sent, and the id is captured first
            // so the event still carries it. The measure name, aggregation, actual flag and slice
            // are left as they were and are overwritten on the next tap.
            onEvent(WidgetDetailContract.Event.ClearDrillDown(widgetId))
        }
    }

    // Resends the stored request with the period and slice saved at tap time, so paging continues
    // the same query.
    val onLoadMoreDrillDown = {
        onEvent(
            WidgetDetailContract.Event.LoadMoreDrillDown(
                drillDownRequestWidgetIdState!!,
                drillDownRequestSeriesKeyState,
                drillDownRequestMeasureIdState,
                drillDownRequestMeasureDataIdState,
                drillDownRequestIsActualState,
                drillDownRequestPeriodState,
                drillDownRequestSliceState,
                drillDownRequestAggregationState,
            ),
        )
    }

    // Remembers the tapped drill-down request and fetches its data for aggregated, non-live widgets
    val onDrillDownClick = { widgetId: String,
                             seriesKey: String,
                             measureId: String,
                             measureDataId: String,
                             measureName: String,
                             isActual: Boolean,
                             sliceKey: String,
                             aggregation: String,
                             ->
        drillDownRequestWidgetIdState = widgetId
        drillDownRequestSeriesKeyState = seriesKey
        drillDownRequestMeasureIdState = measureId
        drillDownRequestMeasureDataIdState = measureDataId
        drillDownRequestMeasureNameState = measureName
        drillDownRequestAggregationState = aggregation
        drillDownRequestIsActualState = isActual
        drillDownRequestSliceState = sliceKey
        val period = buildWidgetDetailDrillDownPeriod(
            selectedTimePeriod = uiState.selectedTimePeriod,
            isCustomPeriod = uiState.isCustomPeriod,
            customJson = uiState.customJson,
        )
        drillDownRequestPeriodState = period

        if (!uiState.isShowActualData && uiState.detailsChartWidget.entityObject.aggregateOn != "instance" && !uiState.detailsChartWidget.isLive) {
            // A fetch is sent only when actual data is not being shown, aggregation is not
            // "instance" and the widget is not live. In every other case the fields above are
            // still stored and reach ImageViewMode, but no fetch event is sent.
            onEvent(
                WidgetDetailContract.Event.GetDrillDownData(
                    drillDownRequestWidgetId = widgetId,
                    drillDownRequestSeriesKey = seriesKey,
                    drillDownRequestMeasureId = measureId,
                    drillDownRequestMeasureDataId = measureDataId,
                    drillDownRequestIsActual = isActual,
                    drillDownRequestPeriod = period,
                    drillDownRequestSlice = sliceKey,
                    drillDownRequestAggregation = aggregation,
                ),
            )
        }
    }

    // Tracks whether the screen is resumed and is updated only by the lifecycle observer below.
    val (isResumed, onResumedChange) = remember { mutableStateOf(false) }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner, so if a different owner is provided the observer is removed from the old
    // lifecycle and added to the new one.
    DisposableEffect(lifecycleOwner) {
        // Define a callback to react to the Lifecycle changes
        val observer =
            LifecycleEventObserver { _, event ->
                when (event) {
                    // The local flag is updated before the event so both reflect the same state.
                    Lifecycle.Event.ON_RESUME -> {
                        onResumedChange(true)
                        onEvent(WidgetDetailContract.Event.OnResume)
                    }
                    // Events other than resume and pause are ignored.
                    Lifecycle.Event.ON_PAUSE -> {
                        onResumedChange(false)
                        onEvent(WidgetDetailContract.Event.OnPause)
                    }
                    else -> {}
                }
            }
        // Add the above observer to Lifecycle.
        lifecycleOwner.lifecycle.addObserver(observer)

        // A block on the DisposableEffect if it leaves the Composition
        onDispose {
            // Remove the observer
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Prints the selected period on every recomposition.
    uiState.selectedTimePeriod.let {
        println("TIME_PERIOD_KEY selected : $it")
    }

    // The container is transparent so the palette background set by the modifier shows behind the
    // top bar and content.
    Scaffold(
        topBar = {
            WidgetDetailTopAppBar(
                detailsChartWidget = uiState.detailsChartWidget,
                colorPalette = uiState.colorPalette,
                onTopAppBarBackButtonClick = { onEvent(WidgetDetailContract.Event.OnTopAppBarBackButtonClick) },
                onExportClick = { onEvent(WidgetDetailContract.Event.OnExportTriggered) },
                showSliceValuesMenu = showSliceValuesMenu,
                onShowSliceMenuChange = onShowSliceMenuChange,
                isZetrixChartViewMode = uiState.isZetrixChartViewMode,
                sliceValuesMenuItemList = uiState.sliceValuesMenuItemList,
                selectedSliceValuesMenuItem = selectedSliceValuesMenuItem,
                chartData = uiState.chartData,
                automateUpdateMenuText = uiState.automateUpdateMenuText,
                isShowActualData = uiState.isShowActualData,
                showPeriodPickerState = showPeriodPickerState,
                onShowPeriodPickerChange = {
                    showPeriodPickerState = it
                },
                showCustomPeriodDialog = showCustomPeriodDialog,
                showChartTypeMenu = showChartTypeMenu,
                chartTypeMenuItemList = buildedZetrixChartMenuItem,
                selectedChartType = selectedChartType,
                selectedPeriod = selectedPeriodMenuItem,
                selectedPeriodMenuItem = selectedPeriodMenuItem,
                onTimePeriodClick = {
                    if (it.title == "Custom Period") {
                        // "Custom Period" opens the range dialog instead of emitting an event.
                        // Picking the title that is already selected sends nothing, but the picker
                        // still closes in both cases.
                        showCustomPeriodDialog = true
                    } else if (it.title != uiState.selectedTimePeriodTitle) {
                        onEvent(
                            WidgetDetailContract.Event.OnTimePeriodClickEvent(
                                id = uiState.id,
                                measureList = uiState.measureList,
                                dropDownItem = it,
                                detailsChartWidget = uiState.detailsChartWidget,
                                isCustomPeriod = false,
                                customJson = "",
                            ),
                        )
                    }
                    scope.launch {
                        // The picker is closed from a coroutine in the remembered scope rather
                        // than directly inside the click callback.
                        showPeriodPickerState = false
                    }
                },
                onChartTypeClick = {
                    onEvent(
                        WidgetDetailContract.Event.onChartTypeClickEvent(
                            id = uiState.id,
                            measureList = uiState.measureList,
                            dropDownItem = it,
                            detailsChartWidget = uiState.detailsChartWidget,
                            selectedPeriod = uiState.selectedTimePeriodTitle,
                            selectedPeriodValue = uiState.selectedTimePeriod,
                            isCustomPeriod = uiState.isCustomPeriod,
                            customJson = if (uiState.isCustomPeriod) uiState.customJson else "",
                        ),
                    )
                    showChartTypeMenu = false
                },
                onForceRequestCustomPeriod = {
                    onEvent(WidgetDetailContract.Event.ForceRequestCustomPeriod)
                }
            )
        },
        containerColor = Color.Transparent,
        modifier = Modifier.colorPaletteBackground(uiState.colorPalette.colorPaletteImage),
    ) { paddingValues ->


        Box(
            modifier = Modifier
                .padding(paddingValues)
                .systemBarsPadding()
                .clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) {
                    // A tap on the empty content area, drawn with no ripple, closes the slice
                    // menu, the chart type menu and the period picker together.
                    onShowSliceMenuChange(false)
                    showChartTypeMenu = false
                    showPeriodPickerState = false
                },
        ) {
            // Chart view mode takes precedence. Otherwise a list widget that has actual data is
            // shown as a list, and anything else is shown as an image.
            if (uiState.isZetrixChartViewMode) {
                // ZetrixChart View Mode
                ZetrixChartViewMode(
                    chartType = uiState.detailsChartWidget.entityObject.chartType?.getZetrixChartType(),
                    dataElement = uiState.chartData?.dataElement ?: listOf(),
                    seriesConfig = uiState.chartData?.seriesConfig ?: mapOf(),
                    themeName = uiState.selectedThemeName,
                    widgetUserPreference = uiState.detailsWidgetUserPreference,
                    aggregateOn = uiState.detailsChartWidget.entityObject.aggregateOn ?: "",
                    chartSettings = uiState.chartSettings,
                    isPinnedToXAxis = uiState.detailsChartWidget.isPinnedToXAxis ?: false,
                    dataSliceText = uiState.dataSliceText,
                    isPinnedToDataSlice = uiState.detailsChartWidget.isPinnedToDataSlice ?: false,
                    measureDataList = uiState.measureDataList,
                    isPinMenuOptionShow = uiState.isPinMenuOptionShow,
                    onPinToXAxisClick = { isPinned ->
                        onEvent(WidgetDetailContract.Event.PinToXAxisClick(isPinned))
                    },
                    onPinToDataSliceClick = { isPinned ->
                        onEvent(WidgetDetailContract.Event.PinToDataSliceClick(isPinned))
                    },
                    onDrillDownClick = onDrillDownClick,
                    onLoadMoreDrillDownClick = onLoadMoreDrillDown,
                    onClearDrillDown = onClearDrillDown,
                    updateAlertLevel = {},
                    drillDownData = uiState.drillDownData,
                )
            } else {
                // Image View Mode
                // Check if it's a list widget with actual data
                if (uiState.detailsChartWidget.entityObject.widgetType == "list" && uiState.isShowActualData) {
                    // Show list data instead of image
                    ListWidgetView(
                        measureDataList = uiState.measureDataList,
                        modifier = Modifier.padding(16.dp),
                    )
                } else {
                    // Show image for non-list widgets or when actual data is not requested
                    ImageViewMode(
                        imageUrl = uiState.imageUrl,
                        detailsChartWidget = uiState.detailsChartWidget,
                        imageLoadState = uiState.imageLoadState,
                        retryLoadWidgetImage = { retryLoadWidgetImage(onEvent) },
                        imageCacheKey = uiState.imageCacheKey,
                        drillDownRequestWidgetIdState = drillDownRequestWidgetIdState,
                        drillDownRequestSeriesKeyState = drillDownRequestSeriesKeyState,
                        drillDownRequestMeasureDataIdState = drillDownRequestMeasureDataIdState,
                        drillDownRequestMeasureIdState = drillDownRequestMeasureIdState,
                        drillDownRequestMeasureNameState = drillDownRequestMeasureNameState,
                        drillDownRequestIsActualState = drillDownRequestIsActualState,
                        drillDownRequestSliceState = drillDownRequestSliceState,
                        drillDownRequestAggregationState = drillDownRequestAggregationState,

                        drillDownRequestPeriodState = drillDownRequestPeriodState,
                        uiState = uiState,
                        onEvent = onEvent,
                    )
                }
            }
        }
    }

    // Shown while the flag is set by the "Custom Period" menu choice.
    if (showCustomPeriodDialog) {
        CustomPeriodPickerDialog(
            onConfirm = {
                if (it.isEmpty()) {
                    // An empty result only dismisses the dialog and leaves the current period
                    // unchanged.
                    showCustomPeriodDialog = false
                } else {
                    // The picker and dialog are closed before the event is sent. The event uses a
                    // fixed "customPeriod" item and carries the dialog's text as customJson with
                    // isCustomPeriod set.
                    showPeriodPickerState = false
                    showCustomPeriodDialog = false
                    onEvent(
                        WidgetDetailContract.Event.OnTimePeriodClickEvent(
                            id = uiState.id,
                            measureList = uiState.measureList,
                            dropDownItem = PeriodDropDownMenu(
                                key = "customPeriod",
                                value = "customPeriod",
                                title = "Custom Period",
                            ),
                            detailsChartWidget = uiState.detailsChartWidget,
                            isCustomPeriod = true,
                            customJson = it,
                        ),
                    )
                    showCustomPeriodDialog = false
                }
            },
        )
    }
    }

/**
 * Produces the period string sent with drill-down requests. A custom period takes precedence over
 * the selected period. A blank period yields "". A period that is already a JSON object is passed
 * through unchanged, and any other value is wrapped, so "today" becomes {"key":"today"}.
 */
private fun buildWidgetDetailDrillDownPeriod(
    selectedTimePeriod: String,
    isCustomPeriod: Boolean,
    customJson: String,
): String = when {
    // Custom text that already contains "custom_range" is used as is. Otherwise the text must have
    // the form "from - to". For example, "A - B" becomes
    // {"key":"custom_range","custom_range":{"from":{"value":"A"},"to":{"value":"B"}}}. Text
    // without " - " leaves no second part, so parts[1] throws. Anything after a second " - " is
    // dropped.
    isCustomPeriod -> customJson.takeIf { it.contains("custom_range") } ?: run {
        // Plain text range "from - to", turned into a custom_range JSON object
        val parts = customJson.split(" - ")
        val from = parts[0].trim()
        val to = parts[1].trim()
        org.json.JSONObject().apply {
            put("key", "custom_range")
            put("custom_range", org.json.JSONObject().apply {
                put("from", org.json.JSONObject().apply { put("value", from) })
                put("to", org.json.JSONObject().apply { put("value", to) })
            })
        }.toString()
    }

    // A blank period gives an empty string, which is stored as the drill-down period.
    selectedTimePeriod.isBlank() -> ""
    // When isValidJsonObject accepts the text, it is forwarded without being wrapped.
    selectedTimePeriod.isValidJsonObject() -> selectedTimePeriod
    else -> org.json.JSONObject().put("key", selectedTimePeriod).toString()
}

// Wraps onClick so that clicks within 500 ms of the last accepted one are ignored
@Composable
fun SafeClick(onClick: () -> Unit):  () -> Unit{
    // Starts at 0, so the first click always passes. Because the value is remembered, every lambda
    // returned across recompositions shares the same timestamp.
    val lastClickTime = remember { mutableStateOf(0L) }

    return {
        val currentTime = System.currentTimeMillis()
        // The comparison is strict and only accepted clicks move the timestamp. After a click
        // accepted at 1000 ms, a click at 1400 ms or at exactly 1500 ms is ignored, and one at
        // 1501 ms is accepted.
        if (currentTime - lastClickTime.value > 500) {
            lastClickTime.value = currentTime
            onClick()
        }
    }
}
