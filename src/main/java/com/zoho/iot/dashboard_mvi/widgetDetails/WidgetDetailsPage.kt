/*
 * Renders the widget details screen: a header with back button and title, the chart area chosen by
 * the state's variant, and overlay controls for time period, chart type, live status and
 * drill-down. State flows one way. The page reads a WidgetDetailUiState and sends every user
 * choice out as a WidgetDetailContract.Event through onAction: period, custom range, chart type,
 * drill-down, load more and retry. Locally it keeps only popup visibility flags and the arguments
 * of the last drill-down request. The selector buttons set those flags, the popups clear them, and
 * a tap on the content box closes both popups. A lifecycle effect sends OnResume when the page
 * enters composition and OnPause when it leaves, and reports resume and pause to the host; smaller
 * helpers cover the top bar, popup flags and a popup offset.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import android.content.res.Configuration
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.zoho.iot.dashboard_mvi.drilldown.DrillDownBottomSheet
import com.zoho.iot.dashboard_mvi.getDateFormatInView
import com.zoho.iot.dashboard_mvi.widgetDetails.WidgetDetailContract.WidgetDetailState
import com.zoho.iot.dashboard_mvi.widgetDetails.WidgetDetailContract.WidgetDetailUiState
import com.zoho.iot.datepicker.ShowCustomPeriodBottomSheet
import com.zoho.iot.tooltip.noRippleClickable
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.zoho.iot.R
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.offset
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.ui.unit.Density

/**
 * The host supplies all chart data. This composable decides which controls are visible from that
 * state and turns taps into events. Popup flags use remember, while the drill-down arguments use
 * rememberSaveable. After a rotation or a saved-state restore, the drill-down sheet can therefore
 * reappear for the same API name, but only if drillDownData still holds its entry.
 * onDetailsInteraction receives true on ON_RESUME and false on ON_PAUSE. onClickDetails receives
 * the entity API name and a record id.
 */
@Composable
fun WidgetDetailsPage(
    widgetDetailState: WidgetDetailUiState,
    onAction: (WidgetDetailContract.Event) -> Unit,
    onBackNavigationClick: () -> Unit,
    onDetailsInteraction: (Boolean) -> Unit,
    onClickDetails: (String, String) -> Unit
) {
    // Held with remember, so a configuration change such as a rotation closes any open time period
    // popup, chart type popup or custom period sheet.
    val showTimePeriodPopup = remember { mutableStateOf(false) }
    val showChartTypePopup = remember { mutableStateOf(false) }
    val showCustomPeriodSheet = remember { mutableStateOf(false) }

    // Holds the API name of the drill-down being shown, which is also the key into
    // widgetDetailState.drillDownData. Null means no sheet. Only the sheet's dismiss callback sets
    // it back to null.
    val drillDownState = rememberSaveable { mutableStateOf<String?>(null) }
    // This value and those below are written together in one place, the content's onClickDetails
    // callback, before GetDrillDownData is sent. They are saved so that LoadMoreDrillDown can
    // resend the same search, sort, record, expansion, offset and subtitle for later pages.
    val drillSearchName = rememberSaveable { mutableStateOf("") }
    val drillSortType = rememberSaveable { mutableStateOf("") }
    val drillRecordId = rememberSaveable { mutableStateOf("") }
    val tenantId = rememberSaveable { mutableStateOf("") }
    val drillDownTitle = rememberSaveable { mutableStateOf("") }
    val expanded = rememberSaveable { mutableStateOf(false) }
    // Holds the value the content callback names offset. The first request sends it as sliceKey,
    // and load-more sends it as the seventh argument of LoadMoreDrillDown.
    val zoneOffset = rememberSaveable { mutableStateOf("") }
    // The first request sends this as aggregation, and load-more sends it as the last argument, so
    // both use the same value.
    val drillDownSubTitle = rememberSaveable { mutableStateOf("") }

    // The sheet shows only when an API name is selected and drillDownData already has an entry for
    // it. Until GetDrillDownData fills that entry, nothing is drawn even though drillDownState is
    // set.
    val selectedApi = drillDownState.value?.let { widgetDetailState.drillDownData[it] }
    // The sheet gets recordId = null. A row tap does not use the drill-down API name. It opens
    // details for the widget's entity API name together with the tapped row's record id.
    if (drillDownState.value != null && selectedApi != null)
        // The callbacks read drillDownState, drillSearchName and drillSortType when they run, not
        // when the sheet is composed, so each load-more or close uses the latest saved values. The
        // non-null assertions hold because the sheet is only composed while drillDownState is
        // non-null.
        DrillDownBottomSheet(
            measureName = drillDownTitle.value,
            drillDownId = drillDownState.value!!,
            recordId = null,
            layout = selectedApi,
            onLoadMore = { onAction.invoke(WidgetDetailContract.Event.LoadMoreDrillDown(drillDownState.value!!, drillSearchName.value, drillSortType.value, drillRecordId.value, expanded.value, "", zoneOffset.value, drillDownSubTitle.value)) },
            onDismiss = {
                onAction.invoke(WidgetDetailContract.Event.ClearDrillDown(drillDownState.value!!))
                drillDownState.value = null
            },
            onDrillDownItemClick = { _, recordId -> onClickDetails(widgetDetailState.detailsChartWidget.entityObject.apiName, recordId) }
        )

    val scope = rememberCoroutineScope()
    val configuration = LocalConfiguration.current
    // Read from LocalConfiguration, so a rotation recomposes the page. Orientation changes three
    // things: the top padding, whether the landscape close button is shown, and the chart
    // selector's start padding (24dp or 80dp).
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    val lifecycleOwner = LocalLifecycleOwner.current

    // The effect is keyed on lifecycleOwner. If the owner changes, onDispose runs first, which
    // also sends OnPause (which unsubscribes the live topic), and then a new observer is registered.
    // Entering the composition again (e.g. back from a record) sends OnResume to subscribe again.
    DisposableEffect(lifecycleOwner) {
        // Sent when the effect starts, that is, on entering composition, and not on the
        // lifecycle's ON_RESUME. Sending the app to background and back therefore only toggles
        // onDetailsInteraction and does not resend OnResume or OnPause.
        onAction.invoke(WidgetDetailContract.Event.OnResume)
        // Only ON_RESUME and ON_PAUSE are forwarded, as true and false. ON_CREATE, ON_START,
        // ON_STOP and ON_DESTROY are ignored.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    onDetailsInteraction(true)
                }

                Lifecycle.Event.ON_PAUSE -> {
                    onDetailsInteraction(false)
                }

                else -> Unit
            }
        }

        // When the lifecycle is already resumed, adding the observer replays the events up to the
        // current state. ON_RESUME therefore reaches the observer right away and
        // onDetailsInteraction(true) is sent on first composition.
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            onAction.invoke(WidgetDetailContract.Event.OnPause)
            // Removing the observer stops onDetailsInteraction from being called after the page
            // has left composition.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // No topBar is passed, so the header below is drawn inside the content. paddingValues carries
    // only the Scaffold's insets, and the code reads them selectively rather than applying all of
    // them.
    Scaffold(modifier = Modifier.fillMaxSize(),
        containerColor = MaterialTheme.colorScheme.surface,
        content = { paddingValues ->
            // Calculate top padding for status bar
            val topPadding = when {
                // In landscape the top padding is the start padding resolved for right-to-left
                // layout, which is the inset on the right edge, not the top inset.
                !isPortrait -> {
                    paddingValues.calculateStartPadding(LayoutDirection.Rtl)
                }

                // In portrait the status bar inset is applied only when the page was opened with
                // startDestination "PushNotification". Any other start destination gets 0dp top
                // padding.
                widgetDetailState.startDestination == "PushNotification" ->
                    paddingValues.calculateTopPadding()

                else -> 0.dp
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        top = topPadding
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .padding(end = 16.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Back button
                    IconButton(
                        onClick = onBackNavigationClick
                    ) {
                        Icon(
                            imageVector = ImageVector.vectorResource(id = R.drawable.arrow_back_24),
                            modifier = Modifier.size(24.dp),
                            tint = MaterialTheme.colorScheme.onSurface,
                            contentDescription = ""
                        )
                    }

                    // With maxLines 1 and Ellipsis, a long title stays on one line inside the
                    // width its weight gives it, next to the back button.
                    Text(
                        text = widgetDetailState.title,
                        modifier = Modifier
                            .weight(0.8f)
                            .padding(0.dp),
                        style = MaterialTheme.typography.titleLarge.copy(fontSize = 20.sp),
                        color = MaterialTheme.colorScheme.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // Main Content Layout
                Box(
                    modifier = Modifier.noRippleClickable(onClick = {
                        showTimePeriodPopup.value = false
                        showChartTypePopup.value = false
                    }),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Chart or Loading Content
                    WidgetDetailsContent(
                        state = widgetDetailState,
                        onAction = onAction,
                        onClickIcon = {
                            showTimePeriodPopup.value = false
                            showChartTypePopup.value = false
                        },
                        isPortrait = isPortrait,
                        onInteraction = {},
                        onClickDetails = { apiName, searchName, sortType, recordId, tenant, isExpanded, offset, subTitle ->
                            drillDownState.value = apiName
                            drillSearchName.value = searchName
                            drillSortType.value = sortType
                            drillRecordId.value = recordId
                            tenantId.value = tenant
                            expanded.value = isExpanded
                            zoneOffset.value = offset
                            drillDownSubTitle.value = subTitle
                            drillDownTitle.value = widgetDetailState.title
                            onAction.invoke(
                                WidgetDetailContract.Event.GetDrillDownData(
                                    apiName,
                                    searchName,
                                    sortType,
                                    recordId, isExpanded, sliceKey = offset, aggregation = subTitle
                                )
                            )
                        }
                    )

                    // Time Period Button - Only show for non-live charts
                    if (widgetDetailState.widgetDetailState !is WidgetDetailState.Loading) {
                        // True only when the first measure has a comparison whose key is the empty
                        // string. No measures, a null comparison or a null key all give false
                        // through the elvis.
                        val isComparison =
                            widgetDetailState.detailsChartWidget.chartMeasureData.firstOrNull()?.comparison?.key?.isEmpty()
                                ?: false
                        // The period controls are drawn only for non-live widgets where
                        // isComparison is true. A live widget gets the live indicator in that
                        // corner instead.
                        if (!widgetDetailState.detailsChartWidget.isLive && isComparison) {
                            // The button also needs a non-empty preset title and grouping type
                            // "time". The popup and custom sheet below are not inside these two
                            // checks and depend only on their flags.
                            if (widgetDetailState.selectedTimePeriodTitle.isNotEmpty()) {
                                if (widgetDetailState.detailsChartWidget.groupingType == "time") {
                                    // In custom mode the button shows customJson formatted by
                                    // getDateFormatInView, not the stored preset title.
                                    TimePeriodButton(
                                        title = if (widgetDetailState.isCustomPeriod)
                                            getDateFormatInView(widgetDetailState.customJson)
                                        else widgetDetailState.selectedTimePeriodTitle,
                                        modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .padding(top = 12.dp, end = 24.dp)
                                            .wrapContentWidth()
                                            .height(30.dp)
                                    ) {
                                        // Opening one popup always closes the other, so at most
                                        // one popup is shown at a time.
                                        showTimePeriodPopup.value = true
                                        showChartTypePopup.value = false
                                    }
                                }
                            }
                            if (showTimePeriodPopup.value) {
                                TimePeriodPopup(
                                    timePeriods = widgetDetailState.timePeriods,
                                    selectedTitle = widgetDetailState.selectedTimePeriodTitle,
                                    onSelectPeriod = { period ->
                                        when (period.title) {
                                            // Branches are tried in order. Re-picking the current
                                            // title only closes the popup and sends no event. If
                                            // the current title is itself "Custom Period", tapping
                                            // it closes the popup and the custom sheet does not
                                            // open.
                                            widgetDetailState.selectedTimePeriodTitle -> showTimePeriodPopup.value = false
                                            "Custom Period" -> {
                                                // The popup stays open behind the sheet. Saving
                                                // closes both, while dismissing the sheet closes
                                                // only the sheet and leaves the popup showing.
                                                showCustomPeriodSheet.value = true
                                            }

                                            else -> {
                                                // A preset period closes the popup and sends
                                                // OnTimePeriodClickEvent with the custom flag false
                                                // and the existing customJson passed unchanged.
                                                showTimePeriodPopup.value = false
                                                onAction.invoke(
                                                    WidgetDetailContract.Event.OnTimePeriodClickEvent(
                                                        widgetDetailState.id, widgetDetailState.measureList,
                                                        period,
                                                        widgetDetailState.detailsChartWidget, false, widgetDetailState.customJson
                                                    )
                                                )
                                            }
                                        }
                                    },
                                    onDismiss = {
                                        showTimePeriodPopup.value = false
                                    }
                                )
                            }
                            // Shown on top of the time period popup while the flag is set. It
                            // starts from the current customJson.
                            if (showCustomPeriodSheet.value) {
                                // On save, the event carries the timePeriods entry titled "Custom
                                // Period", the flag true and the updated custom date. first
                                // requires that entry to exist and throws NoSuchElementException
                                // if timePeriods has none.
                                ShowCustomPeriodBottomSheet(
                                    customJson = widgetDetailState.customJson,
                                    onSave = { updateCustomDate, customJson ->
                                        showCustomPeriodSheet.value = false
                                        showTimePeriodPopup.value = false
                                        onAction.invoke(
                                            WidgetDetailContract.Event.OnTimePeriodClickEvent(
                                                widgetDetailState.id, widgetDetailState.measureList,
                                                widgetDetailState.timePeriods.first { it.title == "Custom Period" },
                                                widgetDetailState.detailsChartWidget, true,
                                                updateCustomDate
                                            )
                                        )
                                    }
                                ) {
                                    // Dismissing the sheet without saving sends no event, and the
                                    // time period popup stays open.
                                    showCustomPeriodSheet.value = false
                                }
                            }
                        }
                    }
                    // Live Indicator
                    if (widgetDetailState.widgetDetailState is WidgetDetailState.Success &&
                        widgetDetailState.detailsChartWidget.isLive
                    ) {
                        // The live dot appears only for a live widget in the Success or Idle
                        // state. Loading, Error and Empty states show no indicator.
                        LiveIndicator(
                            modifier = Modifier.align(Alignment.TopEnd),
                            isLive = widgetDetailState.isLiveDataReceived,
                        )
                    } else if (widgetDetailState.widgetDetailState is WidgetDetailState.Idle &&
                        widgetDetailState.detailsChartWidget.isLive
                    ) {
                        // Same indicator as the Success branch, so a live widget keeps showing it
                        // while the state is Idle.
                        LiveIndicator(
                            modifier = Modifier.align(Alignment.TopEnd),
                            isLive = widgetDetailState.isLiveDataReceived,
                        )
                    }

                    // Back Button for Landscape
                    if (!isPortrait) {
                        // This 60dp box at start 14dp covers up to 74dp from the edge. That is why
                        // the chart type button moves to 80dp start padding in landscape.
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopStart)
                                .padding(start = 14.dp)
                                .width(60.dp)
                                .height(60.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            IconButton(
                                onClick = onBackNavigationClick,
                                modifier = Modifier
                                    .width(40.dp)
                                    .height(40.dp)
                            ) {
                                // In landscape the close icon replaces the header's back arrow as
                                // a second way to navigate back, and it uses the same
                                // onBackNavigationClick.
                                Icon(
                                    imageVector = ImageVector.vectorResource(id = R.drawable.close_icon),
                                    modifier = Modifier.size(24.dp),
                                    tint = OutlineVariant,
                                    contentDescription = ""
                                )
                            }
                        }
                    }
                    // Chart Type Selector Button
                    if (widgetDetailState.widgetDetailState !is WidgetDetailState.Loading) {
                        // The selector needs a chosen type. It is hidden when the widget's stored
                        // chartType, not the selected one, is "vertical_stacked_bar".
                        if (widgetDetailState.selectedChartType.isNotEmpty()) {
                            if (widgetDetailState.detailsChartWidget.chartType != "vertical_stacked_bar") {
                                ChartTypeSelectorButton(
                                    iconRes = widgetDetailState.selectedChartTypeIcon,
                                    modifier = Modifier
                                        .align(Alignment.TopStart)
                                        .padding(
                                            start = if (isPortrait) 24.dp else 80.dp,
                                            top = 12.dp
                                        )
                                        .wrapContentWidth()
                                        .height(30.dp)
                                ) {
                                    // Mirrors the period button: this closes the time period popup
                                    // before opening the chart type popup.
                                    showTimePeriodPopup.value = false
                                    showChartTypePopup.value = true
                                }
                            }
                        }
                    }
                    // The popup depends only on its flag. Once open, it stays on screen even if
                    // the state changes to Loading.
                    if (showChartTypePopup.value) {
                        // Computed the same way as isComparison above, so a missing measure,
                        // comparison or key gives false.
                        val isEmptyComparisonKey =
                            widgetDetailState.detailsChartWidget.chartMeasureData.firstOrNull()?.comparison?.key?.isEmpty() == true
                        // Example: one measure with an empty key and grouping "module_props" or
                        // "251" gives timesTypeChart. Grouping "time" reaches the else case, where
                        // the size > 3 test is false because this branch has exactly one measure,
                        // so it gives modulePropertiesTypeChart. With two or more measures and an
                        // empty key, every grouping gives modulePropertiesTypeChart. A non-empty
                        // key or a null comparison gives comparisonPropertiesTypeChart.
                        val listToShow =
                            if (widgetDetailState.detailsChartWidget.chartMeasureData.size == 1) {
                                if (isEmptyComparisonKey) {
                                    when (widgetDetailState.detailsChartWidget.groupingType) {
                                        "module_props" -> widgetDetailState.timesTypeChart
                                        "251" -> widgetDetailState.timesTypeChart
                                        else -> if (widgetDetailState.detailsChartWidget.chartMeasureData.size > 3) widgetDetailState.timeSeriesExtraTypeChart else widgetDetailState.modulePropertiesTypeChart
                                    }
                                } else widgetDetailState.comparisonPropertiesTypeChart
                            } else {
                                if (isEmptyComparisonKey) {
                                    when (widgetDetailState.detailsChartWidget.groupingType) {
                                        "module_props" -> widgetDetailState.modulePropertiesTypeChart
                                        "251" -> widgetDetailState.modulePropertiesTypeChart
                                        else -> widgetDetailState.modulePropertiesTypeChart
                                    }
                                } else widgetDetailState.comparisonPropertiesTypeChart
                            }
                        // filterIsInstance keeps only ChartDropDownMenu entries, so any other
                        // entry in the chosen list is not offered.
                        ChartTypePopup(
                            list = listToShow.filterIsInstance<ChartDropDownMenu>(),
                            selectedTitle = widgetDetailState.selectedChartTitle,
                            onSelect = { type ->
                                when (type.title) {
                                    // Picking the current type sends no event. The popup still
                                    // closes, because the close runs after the when in both cases.
                                    widgetDetailState.selectedChartTitle -> Unit
                                    else -> {
                                        // The event carries the current period title, period,
                                        // custom flag and customJson, so a new chart type keeps
                                        // the period already in view.
                                        onAction.invoke(
                                            WidgetDetailContract.Event.onChartTypeClickEvent(
                                                widgetDetailState.id, widgetDetailState.measureList,
                                                type,
                                                widgetDetailState.detailsChartWidget, widgetDetailState.selectedTimePeriodTitle,
                                                widgetDetailState.selectedTimePeriod, widgetDetailState.isCustomPeriod, widgetDetailState.customJson
                                            )
                                        )
                                    }
                                }
                                showChartTypePopup.value = false
                            },
                            onDismiss = {
                                showChartTypePopup.value = false
                            }
                        )
                    }
                }
            }
        })
}

/**
 * The popup is anchored at the top start, 24 pixels in. IntOffset is in pixels, while the offset
 * argument's dp number is used as-is. For example, the default 0.dp gives y = 16 px and 56.dp
 * gives y = 56 px, with no density conversion. Because the popup is focusable, a back press or an
 * outside tap calls onDismiss. The empty click and long-click handlers take taps on the list's own
 * background, so only rows react.
 */
@Composable
private fun ChartTypePopup(
    list: List<ChartDropDownMenu>,
    selectedTitle: String,
    onSelect: (ChartDropDownMenu) -> Unit,
    onDismiss: () -> Unit,
    offset: Dp = 0.dp
) {
    Box(
        modifier = Modifier.wrapContentSize()
    ) {
        val popupModifier = Modifier
            .shadow(4.dp, shape = OutlinedTextFieldDefaults.shape)
            .noRippleClickable { }
            .background(
                color = MaterialTheme.colorScheme.surfaceContainerHigh,
                shape = OutlinedTextFieldDefaults.shape
            )
            .combinedClickable(
                onClick = { },
                onLongClick = { },
            )

        Popup(
            alignment = Alignment.TopStart,
            offset = IntOffset(24, if (offset > 40.dp) offset.value.toInt() else 16),
            onDismissRequest = onDismiss,
            properties = PopupProperties(focusable = true, dismissOnBackPress = true)
        ) {
            // Rows compare selectedTitle with each item's title, so the current type is marked by
            // title equality and not by identity.
            LazyColumn(Modifier.then(popupModifier)) {
                items(list) { dropDownItem ->
                    DropDownListItem(
                        title = dropDownItem.title,
                        icon = dropDownItem.icon,
                        isSelected = selectedTitle == dropDownItem.title,
                        onClick = { onSelect(dropDownItem) }
                    )
                }
            }
        }
    }
}

/**
 * iconRes must be a drawable resource id, because painterResource loads it directly. There is no
 * border, and the 6dp padding keeps both icons inside the 30dp height the page sets.
 */
@Composable
private fun ChartTypeSelectorButton(
    iconRes: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        shape = ButtonDefaults.filledTonalShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh
        ),
        border = null,
        contentPadding = PaddingValues(all = 6.dp),
    ) {
        // Chart type icon
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .padding(start = 4.dp),
            tint = RequiredActionIndicatorColor
        )
        // The fixed down-arrow after the type icon marks the button as opening a list.
        Icon(
            painter = painterResource(id = R.drawable.keyboard_arrow_down),
            contentDescription = null,
            modifier = Modifier
                .size(16.dp)
                .padding(start = 4.dp),
            tint = RequiredActionIndicatorColor
        )
    }
}

/**
 * Unlike the chart type button, this one keeps the default content padding. Its width follows the
 * title text, and the page wraps it with wrapContentWidth.
 */
@Composable
internal fun TimePeriodButton(
    title: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        shape = ButtonDefaults.filledTonalShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh
        ),
        border = null,
    ) {
        Text(
            text = title,
            style = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold),
            color = RequiredActionIndicatorColor
        )
        Icon(
            painter = painterResource(R.drawable.arrow_drop_down_24),
            contentDescription = null,
            modifier = Modifier
                .size(16.dp)
                .padding(start = 4.dp),
            tint = RequiredActionIndicatorColor
        )
    }
}

/**
 * The popup opens 100 px right and 100 px down from the top centre and does not follow the period
 * button's position. Focus and back-press dismissal behave as in ChartTypePopup.
 */
@Composable
internal fun TimePeriodPopup(
    timePeriods: List<DropDownSelectorMenu>,
    selectedTitle: String,
    onSelectPeriod: (DropDownSelectorMenu) -> Unit,
    onDismiss: () -> Unit
) {
    Popup(
        alignment = Alignment.TopCenter,
        offset = IntOffset(100, 100),
        onDismissRequest = onDismiss,
        properties = PopupProperties(
            focusable = true, dismissOnBackPress = true
        )
    ) {
        Box(
            modifier = Modifier.wrapContentSize()
        ) {
            val popupModifier = Modifier
                .shadow(4.dp, shape = OutlinedTextFieldDefaults.shape)
                .noRippleClickable {

                }
                .background(
                    color = MaterialTheme.colorScheme.surfaceContainerHigh,
                    shape = OutlinedTextFieldDefaults.shape
                )
                .combinedClickable(
                    onClick = { },
                    onLongClick = { /* Do nothing */ },
                )
            LazyColumn(Modifier.then(popupModifier)) {
                // Only ChartDropDownMenu entries supply an icon. Any other DropDownSelectorMenu
                // entry is passed a null icon.
                items(timePeriods) { dropDownItem ->
                    DropDownListItem(
                        title = dropDownItem.title,
                        icon = (dropDownItem as? ChartDropDownMenu)?.icon,
                        isSelected = selectedTitle == dropDownItem.title,
                        onClick = { onSelectPeriod(dropDownItem) }
                    )
                }
            }
        }
    }
}

/**
 * Picks what to draw from the sealed widgetDetailState. Idle, Success and Empty all draw the
 * chart, Error draws the retry UI, and Loading draws only a spinner. onClickDetails is passed
 * through as the chart's onDrillDown, with its eight arguments in the order the page's callback
 * reads them.
 */
@Composable
private fun WidgetDetailsContent(
    state: WidgetDetailUiState,
    onAction: (WidgetDetailContract.Event) -> Unit,
    onClickIcon: () -> Unit,
    isPortrait: Boolean,
    onInteraction: (Boolean) -> Unit,
    onClickDetails: (String, String, String, String, String, Boolean, String, String) -> Unit
) {
    when (val chartState = state.widgetDetailState) {
        is WidgetDetailState.Idle, is WidgetDetailState.Success, is WidgetDetailState.Empty -> {

            // The copy replaces chartType with the user's selectedChartType, so the chart draws
            // the chosen type. detailsChartWidget keeps the stored type, which the page checks
            // against "vertical_stacked_bar".
            WidgetDetailChart(
                staticData = state.detailsChartWidget.copy(chartType = state.selectedChartType),
                chartState = chartState,
                state = state,
                onAction = onAction,
                onClickIcon = onClickIcon,
                onInteraction = onInteraction,
                onDrillDown = onClickDetails
            )

            // During a refresh the loader is drawn over the existing chart instead of replacing
            // it.
            if (state.isRefreshing) {
                FilterLoader()
            }
        }

        is WidgetDetailState.Error -> {
            ErrorUI(chartState.error) {
                // Retry reloads the widget through Refresh.
                onAction.invoke(WidgetDetailContract.Event.Refresh)
            }
            // The loader can also cover the error UI while a retry's refresh is in progress.
            if (state.isRefreshing) {
                FilterLoader()
            }
        }

        is WidgetDetailState.Loading -> {
            // Loading shows a full-size spinner with no chart. The page also hides both selector
            // buttons in this state.
            Box(
                modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
    }
}

/**
 * Draws a "Live" label next to a green dot. The outer circle (8dp radius) is always drawn. The
 * inner circle (4dp) has alpha 1 - fadeAnimation.
 */
@Composable
private fun LiveIndicator(modifier: Modifier = Modifier, isLive: Boolean) {
    Column(
        modifier = modifier.noRippleClickable(onClick = {}),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.End
    ) {
        Row(
            modifier = Modifier.padding(top = 12.dp, end = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Live",
                modifier = Modifier.padding(0.dp),
                style = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold),
                color = RequiredActionIndicatorColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // When isLive is true, fade runs from 0 to 1 over 1500 ms and then restarts, so the
            // inner green dot fades from opaque to invisible once per cycle. When isLive is false,
            // the target is 0 and fade stays 0.
            val infiniteTransition = rememberInfiniteTransition()
            val fadeAnimation = infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = if (isLive) 1f else 0f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 1500, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Restart
                )
            )
            // Captured outside the Canvas because MaterialTheme is only readable in composable
            // scope. With isLive false, the inner circle is drawn fully opaque in this surface
            // colour over the green one.
            val backgroundColor = MaterialTheme.colorScheme.surface
            Canvas(modifier = Modifier.padding(4.dp)) {
                drawCircle(color = Green, radius = 8.dp.toPx(), center = center)
                drawCircle(
                    color = if (isLive) Green else backgroundColor,
                    radius = 4.dp.toPx(),
                    center = center,
                    alpha = 1f - fadeAnimation.value
                )
            }
        }
    }
}

// WidgetTopBar shows the widget's name on a dark bar,
// with a back button on the left.
@ExperimentalMaterial3Api
@Composable
fun WidgetTopBar(
    title: String,        // Widget name shown in the bar
    onBack: () -> Unit,   // Function called when the back button is clicked
    onRotate: () -> Unit  // Rotate callback; this bar does not use it
) {

    // Keeps track of whether the back button has already been clicked
    val isNavigatingBack = remember { mutableStateOf(false) }

    // Scope used to launch coroutine tasks (like resetting the back flag)
    val coroutineScope = rememberCoroutineScope()

    // Handles the back button click logic
    val handleBackClick: () -> Unit = remember(onBack, coroutineScope) {
        {
            // isNavigatingBack is held outside the remembered lambda, so when onBack changes and a
            // new lambda is built, the guard state carries over.
            if (!isNavigatingBack.value) {      // only run if not already navigating back
                isNavigatingBack.value = true   // mark as navigating back
                onBack()                        // navigate back

                // Reset back flag after a delay
                coroutineScope.launch {
                    // Taps in the 500 ms after the first are ignored, so a quick double tap calls
                    // onBack once. If the bar leaves composition first, the scope cancels this
                    // coroutine together with its state.
                    delay(500)
                    isNavigatingBack.value = false
                }
            }

        }
    }

    // Row holding the title text
    TopAppBar(
        title = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(53.dp),  // row height
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // widget title text
                Text(
                    text = title,
                    modifier = Modifier.wrapContentWidth().wrapContentHeight().padding(start = 0.dp, bottom = 0.dp),
                    textAlign = TextAlign.Center,

                    overflow = TextOverflow.Ellipsis, // if text too long → "..."
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface,  // bright text
                        fontSize = 20.sp,

                    ),
                )

            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp),
        navigationIcon = {
            // Back button on top-left
            IconButton(
                onClick = handleBackClick,   // trigger back navigation
                modifier = Modifier
                    .height(60.dp)
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.arrow_back_24),
                    modifier = Modifier.size(24.dp),
                    tint = MaterialTheme.colorScheme.onSurface,
                    contentDescription = ""
                )
            }
        },
        actions = {
            // right corner
        },

        windowInsets = WindowInsets(left = 0.dp, top = 16.dp, right = 0.dp, bottom = 12.dp),
        colors = TopAppBarDefaults.topAppBarColors().copy(
            containerColor = MaterialTheme.colorScheme.inverseSurface, // dark background
            scrolledContainerColor = Color.Transparent // no color change when scrolled
        )
    )
}

/**
 * Reads the flag directly. Callers must pass the same MutableState the popup's visibility is drawn
 * from.
 */
private fun timePeriodPopupVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setTimePeriodPopupVisible(
    state: MutableState<Boolean>,
    visible: Boolean
) {
    state.value = visible
}

/**
 * The flag is cleared before onDismiss runs, so the callback already sees the popup as hidden.
 */
private fun timePeriodPopupDismiss(
    onDismiss: () -> Unit,
    state: MutableState<Boolean>
) {
    setTimePeriodPopupVisible(state, false)
    onDismiss.invoke()
}


// Helper functions behind the chart type popup, the time period popup offset and the
// page's text state.


private fun isChartTypePopupShown(chartTypePopupShownState: MutableState<Boolean>): Boolean {
    // Returns the current value of the given flag and has no other effect.
    return chartTypePopupShownState.value
}

private fun setChartTypePopupShown(chartTypePopupShownState: MutableState<Boolean>, value: Boolean) {
    chartTypePopupShownState.value = value
}

/**
 * Same order as timePeriodPopupDismiss: the flag is set to false first, then onDismissAction runs.
 */
private fun dismissChartTypePopup(
    onDismissAction: () -> Unit,
    chartTypePopupShownState: MutableState<Boolean>,
) {
    setChartTypePopupShown(chartTypePopupShownState, false)
    onDismissAction()
}

/**
 * Being an extension on AnimatedVisibilityScope, this can only be called inside AnimatedVisibility
 * content. Every entry is cast to ChartDropDownMenu, so any other DropDownSelectorMenu entry
 * throws ClassCastException. All rows share one interactionSource and show no indication. A row
 * tap passes that item to onDismissAction.
 */
@Composable
private fun AnimatedVisibilityScope.chartTypePopupContent(
    chartTypePopupWidth: Dp,
    chartDropDownMenu: List<DropDownSelectorMenu>,
    interactionSource: MutableInteractionSource,
    onDismissAction: (ChartDropDownMenu) -> Unit,
    selectedTypeTitle: String,
) {
    Column(
        modifier =
            Modifier
                .width(chartTypePopupWidth)
                .clip(RoundedCornerShape(16.dp))
                .background(MaterialTheme.colorScheme.surface)
                .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(16.dp))
                .padding(vertical = 8.dp),
    ) {
        // The remember calls inside forEach are positional. Keying on onDismissAction and menuItem
        // rebuilds a row's click lambda when the item at that position changes.
        chartDropDownMenu.forEach { menuItem ->
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = remember(onDismissAction, menuItem) { { onDismissAction(menuItem as ChartDropDownMenu) } },
                        ).padding(
                            horizontal = 16.dp,
                            vertical = 12.dp,
                        ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The same cast as in the click lambda, done here to read the icon, which
                // DropDownSelectorMenu does not declare.
                val chartDropDownMenuItem = menuItem as ChartDropDownMenu
                Icon(
                    painter =
                        painterResource(
                            if (selectedTypeTitle == menuItem.title) {
                                // The row's radio state comes only from title equality with
                                // selectedTypeTitle. Color.Unspecified keeps the drawable's own
                                // colours.
                                R.drawable.selcted_radio
                            } else {
                                R.drawable.unselected_radio
                            },
                        ),
                    contentDescription = null,
                    tint = Color.Unspecified,
                )
                Spacer(Modifier.width(8.dp))
                // The chart icon also uses menuItem.title as its content description, so screen
                // readers announce each row's title.
                Image(
                    painter = painterResource(chartDropDownMenuItem.icon),
                    contentDescription = menuItem.title,
                    modifier = Modifier.size(20.dp),
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = menuItem.title,
                    style =
                        MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                        ),
                )
            }
        }
    }
}

/**
 * Each of these setters writes the given string into the state it is passed. They differ only in
 * name, so the state's owner decides what each one changes.
 */
private fun setWidgetDetailsText11(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

/**
 * Same behaviour as the setter above, with a different name.
 */
private fun setWidgetDetailsText14(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

/**
 * Same behaviour as the setter above, with a different name.
 */
private fun setWidgetDetailsText17(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

/**
 * Same behaviour as the setter above, with a different name.
 */
private fun setWidgetDetailsText20(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

/**
 * Same behaviour as the setter above, with a different name.
 */
private fun setWidgetDetailsText23(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

/**
 * Same behaviour as the setter above, with a different name.
 */
private fun setWidgetDetailsText26(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

/**
 * Same behaviour as the setter above, with a different name.
 */
private fun setWidgetDetailsText32(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

/**
 * Same behaviour as the setter above, with a different name.
 */
private fun setWidgetDetailsText35(widgetDetailsTextState: MutableState<String>, value: String) {
    widgetDetailsTextState.value = value
}

/**
 * The y offset is animatedHeight times the space left when timePeriodPopupHeight is subtracted
 * from 300, truncated toward zero, and x is always 0. For example, 0.5 and 200 give 50, and 0.5
 * and 101 give 50.5, which truncates to 50. A popup height above 300 makes y negative, and 1.0
 * with 340 gives -40. The result is in raw pixels with no dp conversion.
 */
private fun Density.timePeriodPopupOffset(
    animatedHeight: Float,
    timePeriodPopupHeight: Float,
): IntOffset = IntOffset(x = 0, y = (animatedHeight * (300 - timePeriodPopupHeight)).toInt())
