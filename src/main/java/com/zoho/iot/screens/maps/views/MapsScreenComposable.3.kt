package com.zoho.iot.screens.maps.views

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.gson.JsonParser
import com.google.maps.android.compose.CameraPositionState
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.customviews.ShowNoPermission
import com.zoho.iot.customviews.ShowNoResultFound
import com.zoho.iot.datepicker.ShowCustomPeriodBottomSheet
import com.zoho.iot.datepicker.SingleDateTimeBottomSheet
import com.zoho.iot.deviceList.views.compose_views.components.ShowErrorDialog
import com.zoho.iot.deviceList.views.compose_views.recordlist.dropdown.DropDownListSliderSheetView
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.filter.data.local.DateAndTimePickerUiState
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.MapContract
import com.zoho.iot.screens.maps.MapCustomViewMeta
import com.zoho.iot.screens.maps.MapMarkerListUIState
import com.zoho.iot.settings.LoaderUponScreenComposable
import com.zoho.iot.utils.Log
import com.zoho.iot.utils.OperattorKey
import records.filter.FilterBottomSheetComposable
import records.iotDateTimePicker.ZTimePicker

/**
 * Draws the map screen for one UI state. Overlays (the internal loader, the pickers, the error
 * dialog and the bottom sheets) are emitted regardless of the mapMeta branch. The MutableState
 * arguments belong to the caller, and this function only reads or sets them.
 */
@Composable
fun MapsScreenPaddingContent(
    mapsScreenUIState: MapContract.MapScreenUIState,
    handleUserEvent: (MapContract.Event) -> Unit,
    isPrimaryFilter: MutableState<Boolean>,
    showErrorDialog: MutableState<Boolean>,
    connectionState: State<ConnectionStates>,
    selectedDateText: MutableState<String>,
    pullRefreshState: PullRefreshState,
    cameraPositionState: CameraPositionState,
    hasLocationPermission: Boolean,
    isFullScreen: MutableState<Boolean>,
    customViewMenuWidgetExpand: MutableState<Boolean>,
    isSubMenuOpen: MutableState<Boolean>,
    fastScrollIsInProgress: MutableState<Boolean>,
    isListExpanded: MutableState<Boolean>,
    customViewContentIndex: Int,
    shouldExpandFullList: LazyListState,
    onExpand: (String) -> Unit,
    subMenuMetaChanged: MutableState<MapCustomViewMeta.MapSubEntityMeta>,
    isSearchOn: MutableState<Boolean>,
    mapIdChanged: MutableState<Boolean>,
    isFilterSearchOn: MutableState<Boolean>,
    customViewMenuExpanded: MutableState<Boolean>,
    customViewContentState: MutableState<Boolean>,
    customViewContentFlag: MutableState<Boolean>,
    interactionSource: MutableInteractionSource,
    onBackPress: () -> Unit,
    addLocationMarker: MutableState<List<Color>>,
    filterIconVisibility: MutableState<Boolean>,
    innerPadding: PaddingValues,
) {

    // This loader is driven only by internalLoading, so it can appear alongside any mapMeta state
    // below.
    if (mapsScreenUIState.internalLoading) {
        LoaderUponScreenComposable(
            {},
            72.dp,
            24.dp
        )
    }
    val recompose by remember {
        mutableStateOf(false)
    }



    // A picker is drawn only while the state is Show. The field's type decides whether it is a
    // time picker, a date-and-time picker or a date picker.
    mapsScreenUIState.timePickerState.let {
        if (it is DateAndTimePickerUiState.Show) {
            when (val field = it.field) {
                is TimeZoneField.TimeSelectionFieldMeta -> {
                    // On a pick, the text value is updated first and the hour and minute follow as
                    // a separate event. The sheet is not hidden here; only dismissDateFilterView
                    // sends HideCalendarSheet.
                    ZTimePicker(
                        dismissDateFilterView = {
                            handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                        },
                        callBack = { time, hour, min ->
                            handleUserEvent(
                                MapContract.Event.Filter(
                                    FilterEvent.UpdateTextValue(
                                        id = field.id,
                                        value = time.toString(),
                                        isDefault = isPrimaryFilter.value,
                                        displayValue = ""
                                    )
                                )
                            )
                            handleUserEvent(
                                MapContract.Event.Filter(FilterEvent.GetHourMinTimePicker(id = field.id, hour = hour, min = min))
                            )
                        },
                        tabState = it.timePickerSelectionState,
                        time = field.fieldValue.fieldValue,
                        hour = field.hour,
                        min = field.min
                    )
                }

                is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                    // At least one comparator must be selected when this sheet opens. With none
                    // selected, `firstOrNull` returns null and `!!` throws.
                    val betweenComparator = field.comparator.firstOrNull {
                        it.isSelected
                    }!!
                    // The comparator's second value picks the sheet. The between operator opens
                    // the range picker, and any other operator opens the single date-time picker.
                    if (betweenComparator.comparator.second == OperattorKey.betweenText) {
                        ShowCustomPeriodBottomSheet(
                            selectedDateText = selectedDateText.selectedDateText(),
                            onSelected = { selectedText, fieldValue ->
                                if (selectedText.isEmpty()) {
                                    // An empty result is treated as a cancel: the sheet closes and
                                    // the filter value stays unchanged.
                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                                } else {
                                    // The custom range arrives as JSON; its "from" and "to" values form the filter value
                                    val selectedCustomField = JsonParser.parseString(selectedText).asJsonObject
                                    // The JSON must have the shape
                                    // {"custom_range":{"from":{"value":…},"to":{"value":…}}}. Gson
                                    // throws if any key is missing or is not an object. For
                                    // example, a from value of "10" and a to value of "20" give
                                    // the filter value "10 20", joined by one space.
                                    val firstDateCustomField = selectedCustomField["custom_range"].asJsonObject["from"].asJsonObject
                                    val secondDAteCustomField = selectedCustomField["custom_range"].asJsonObject["to"].asJsonObject
                                    val response = firstDateCustomField["value"].asString + " " + secondDAteCustomField["value"].asString

                                    // The sheet is hidden before the new value is sent, so the
                                    // filter update arrives after the calendar state has been
                                    // cleared.
                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                                    handleUserEvent(
                                        MapContract.Event.Filter(
                                            FilterEvent.UpdateTextValue(
                                                id = field.id,
                                                value = response,
                                                isDefault = isPrimaryFilter.value,
                                                displayValue = fieldValue
                                            )
                                        )
                                    )
                                }
                            },
                            onDismiss = {
                                handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                            }
                        )
                    } else {
                        SingleDateTimeBottomSheet(
                            selectedDateText.selectedDateText(),
                            { dateTime, fieldValue ->
                                if (fieldValue.isEmpty()) {
                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                                } else {
                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))

                                    handleUserEvent(
                                        MapContract.Event.Filter(
                                            FilterEvent.UpdateTextValue(
                                                id = field.id,
                                                value = (dateTime.toString()),
                                                isDefault = isPrimaryFilter.value,
                                                displayValue = fieldValue
                                            )
                                        )
                                    )
                                }
                            },
                            {
                                handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                            }
                        )
                    }
                }

                is TimeZoneField.DateSelectionFieldMeta -> {
                    // The same precondition applies to date-only fields: a selected comparator
                    // must exist, or `!!` throws.
                    val betweenComparator = field.comparator.firstOrNull {
                        it.isSelected
                    }!!
                    if (betweenComparator.comparator.second == OperattorKey.betweenText) {
                        ShowCustomPeriodBottomSheet(
                            selectedDateText = selectedDateText.selectedDateText(),
                            onSelected = { selectedText, fieldValue ->
                                if (selectedText.isEmpty()) {
                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                                } else {

                                    // This parses the same custom_range JSON as the date-and-time
                                    // branch and builds the same space-joined "from to" value.
                                    val selectedCustomField = JsonParser.parseString(selectedText).asJsonObject
                                    val firstDateCustomField = selectedCustomField["custom_range"].asJsonObject["from"].asJsonObject
                                    val secondDAteCustomField = selectedCustomField["custom_range"].asJsonObject["to"].asJsonObject
                                    val response = firstDateCustomField["value"].asString + " " + secondDAteCustomField["value"].asString

                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                                    handleUserEvent(
                                        MapContract.Event.Filter(
                                            FilterEvent.UpdateTextValue(
                                                id = field.id,
                                                value = response,
                                                isDefault = isPrimaryFilter.value,
                                                displayValue = fieldValue
                                            )
                                        )
                                    )
                                }
                            },
                            onDismiss = {
                                handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                            }
                        )
                    } else {
                        SingleDateTimeBottomSheet(
                            selectedDateText.selectedDateText(),
                            { dateTime, fieldValue ->
                                if (fieldValue.isEmpty()) {
                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                                } else {
                                    handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))

                                    handleUserEvent(
                                        MapContract.Event.Filter(
                                            FilterEvent.UpdateTextValue(
                                                id = field.id,
                                                value = (dateTime.toString()),
                                                isDefault = isPrimaryFilter.value,
                                                displayValue = fieldValue
                                            )
                                        )
                                    )
                                }
                            },
                            {
                                handleUserEvent(MapContract.Event.Filter(FilterEvent.HideCalendarSheet))
                            }
                        )
                    }
                }
            }
        }
    }

    // mapMeta picks the main body: an error, a full-screen loader, or the map content.
    when (mapsScreenUIState.mapMeta) {
        is MapContract.MapMeta.Error -> {

            val error = mapsScreenUIState.mapMeta as MapContract.MapMeta.Error

            // A 403 shows the no-permission view instead of error text. Retry is a no-op here,
            // unlike the custom-view error, which sends Retry.
            if (error.code == 403) {
                ShowNoPermission()
            } else {
                ErrorTextComposable(
                    key = error.code,
                    errorStr = error.error,
                    retryHandler = {})
            }
        }

        MapContract.MapMeta.Loading -> {

            LoaderComposable()

        }

        MapContract.MapMeta.Success -> {
            // Only the top inset of innerPadding is applied. The other sides are left to the
            // content.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(0.dp)
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(top = innerPadding.calculateTopPadding()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                //* Box to support pull to refresh
                Box(
                    modifier = Modifier
                        .pullRefresh(pullRefreshState)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    when (val customViewDetails = mapsScreenUIState.customViewTextUiState.customViewData) {
                        is CustomViewsState.Data -> {
                            Column {

                                // The target is true while the connection is anything other than
                                // Available, so the content animates between its two forms
                                // whenever connectivity changes.
                                AnimatedContent(targetState = connectionState.value != ConnectionStates.Available) {
                                    animatedCustomViewContent(
                                        it,
                                        mapsScreenUIState,
                                        handleUserEvent,
                                        cameraPositionState,
                                        hasLocationPermission,
                                        isFullScreen,
                                        customViewMenuWidgetExpand,
                                        isSubMenuOpen,
                                        fastScrollIsInProgress,
                                        isListExpanded,
                                        customViewContentIndex,
                                        shouldExpandFullList,
                                        onExpand,
                                        subMenuMetaChanged,
                                        isSearchOn,
                                        mapIdChanged,
                                        isFilterSearchOn,
                                        customViewMenuExpanded,
                                        customViewContentState,
                                        customViewContentFlag
                                    )
                                }
                            }
                        }

                        // pullRefresh reacts to nested scroll events, so the empty view is made
                        // vertically scrollable to keep pull-to-refresh working.
                        CustomViewsState.Empty -> {
                            ShowNoResultFound(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .verticalScroll(rememberScrollState()),
                                topPadding = 0.dp,
                                showIcon = true
                            )
                        }

                        is CustomViewsState.Error -> {
                            if (customViewDetails.code == 403) {

                                ShowNoPermission()

                            } else {
                                // This is made scrollable for the same pull-to-refresh reason.
                                // Here retry sends a Retry event.
                                ErrorTextComposable(
                                    key = customViewDetails.code,
                                    errorStr = customViewDetails.error,
                                    customContainerModifier = Modifier
                                        .fillMaxSize()
                                        .verticalScroll(rememberScrollState()),
                                    retryHandler = { handleUserEvent(MapContract.Event.Retry) })
                            }
                        }

                        // Idle is shown as loading, so nothing blank appears before the first
                        // fetch.
                        CustomViewsState.Idle, CustomViewsState.Loading -> {

                            LoaderComposable()
                        }
                    }
                    // This column comes after the content inside the Box, so the search bar is
                    // drawn over the top of the map content.
                    Column {
                        when (mapsScreenUIState.markerListUiState) {
                            is MapMarkerListUIState.Loading -> {

                            }

                            is MapMarkerListUIState.Idle -> {

                            }

                            else -> {
                                // The search bar appears only once the marker list has left
                                // Loading and Idle, and never when the screen was opened from the
                                // dashboard.
                                if (mapsScreenUIState.startDestinations != ZohoIotDestinations.Dashboard) {
                                    CustomViewSearchViewComposable(
                                        interactionSource = interactionSource,
                                        customViewTextUiState = mapsScreenUIState.customViewTextUiState,
                                        onExpand = handleUserEvent,
                                        onBackPress = { onBackPress() },
                                        showFilterFab = {
                                            handleUserEvent(MapContract.Event.Filter(FilterEvent.FilterOn(true)))
                                            if (!mapsScreenUIState.isFilterApplied) {
                                                // With no filter applied, the filter callback runs.
                                                // With a filter applied, the previously applied ids
                                                // are restored so the sheet reopens with them.
                                                handleUserEvent(MapContract.Event.FilterCallback)
                                            } else {
                                                handleUserEvent(MapContract.Event.UpdatePreviouslyFilterIds)
                                            }
                                        },
                                        selectedColors = addLocationMarker.selectedColors(),
                                        showFilterIcon = mapsScreenUIState.isFilterApplied,
                                        filtersAppliedCount = mapsScreenUIState.filtersAppliedCount,
                                        onArrowClick = {
                                            isSubMenuOpen.setSubMenuOpen(!isSubMenuOpen.isSubMenuOpen())
                                        },
                                        showGeofence = mapsScreenUIState.shouldShowGeofence,
                                        mapSubEntities = mapsScreenUIState.mapSubEntities,
                                        onSearch = {
                                            isSearchOn.setSearchOn(true)
                                        },
                                        selected = subMenuMetaChanged.selectedMapSubEntity(),
                                        mapSubEntitySelectedCount = mapsScreenUIState.customViewTextUiState.selectedMapEntityCount,
                                        pageMeta = mapsScreenUIState.startDestinations
                                    )
                                }
                            }
                        }
                    }

                    // As the Box's last child, the indicator draws above both the content and the
                    // search bar.
                    PullRefreshIndicator(
                        mapsScreenUIState.isRefreshing,
                        pullRefreshState,
                        Modifier.align(Alignment.TopCenter),
                        backgroundColor = MaterialTheme.colorScheme.primaryContainer,
                        contentColor = MaterialTheme.colorScheme.primary
                    )
                    //* Box to support pull to refresh ends
                }
            }
        }
    }

    // The dialog is independent of mapMeta. Its dismiss only clears the flag and sends no event.
    if (showErrorDialog.isErrorDialogShown()) {
        ShowErrorDialog(
            {
                showErrorDialog.setErrorDialogShown(false)
            },
            title = "Location Unknown Alert",
            message = "No Location value received in Location Datapoint. Hence markers will not be shown."
        )
    }

    val expandBottomSheet = mapsScreenUIState.customViewTextUiState.expandBottomSheet

    // The custom-view list sheet is shown whenever the UI state asks for it. Every action in it is
    // forwarded as an event, except adding, which is a no-op here.
    if (expandBottomSheet) {
        DropDownListSliderSheetView(
            customViewTextUiState = mapsScreenUIState.customViewTextUiState,
            onDismiss = {
                handleUserEvent(MapContract.Event.HideBottomSheet)
            },
            onSearch = {
                handleUserEvent(MapContract.Event.UpdateSearchText(it))
            },
            setSearchState = {
                handleUserEvent(MapContract.Event.UpdateSearchOn(it))
            },
            makeMeDefault = { cvId, title, key ->
                handleUserEvent(MapContract.Event.MakeMeDefault(cvId, title, key))
            },
            onShuffle = { key ->
                handleUserEvent(MapContract.Event.CustomViewListExpand(key))
            },
            onSubMenuItemClicked = { cvId, title, _, _ ->
                handleUserEvent(MapContract.Event.CustomViewMenuItemClicked(cvId, title))
            },
            favouriteAction = {
                Log.e("favourite", "--- $it ** ")
                handleUserEvent(MapContract.Event.NonModuleFavouriteAction(it.isFavourite, it.id, it.key, it.groupTitle, it.cv))
            },
            addNewClick = { _, _, _, _, _ -> },
            onChangeGroupExpand = { key, id ->
                handleUserEvent(MapContract.Event.ChangeGroupExpand(key, id))
            },
            retryHandler = { },
        )
    }
    // While filter search is on, both the field list and the sub-entity filter come from the
    // search results. Otherwise the full lists are used.
    if (mapsScreenUIState.isFilterOn) {
        FilterBottomSheetComposable(
            connectionStatus = connectionState,
            onDismissRequest = {
                onFilterDismiss(
                    handleUserEvent,
                    filterIconVisibility
                )
            },
            filedStateList = if (mapsScreenUIState.isFilterSearchOn) mapsScreenUIState.searchFilterFields else mapsScreenUIState.filterFields,
            allowedValuesFilterKey = mapsScreenUIState.allowedValuesFilterKey,
            fetchFilterFieldData = mapsScreenUIState.fetchFieldValues,
            setEvent = {
                handleUserEvent(MapContract.Event.Filter(it))
            },
            onClearFilter = {
                handleUserEvent(MapContract.Event.Filter(FilterEvent.FilterOn(false)))
            },
            showClearFilterFab = mapsScreenUIState.isFilterApplied,
            enableClearFilter = mapsScreenUIState.enableClearFilter,
            isFilterSearchOn = mapsScreenUIState.isFilterSearchOn,
            firstExpand = true,
            subEntityFilterMeta = if (mapsScreenUIState.isFilterSearchOn) mapsScreenUIState.searchSubEntityFilter else mapsScreenUIState.subEntityFilter,
            onExpand = {
                handleUserEvent(MapContract.Event.ExpandSubEntityFilter(it))
            },
            onClick = {
                handleUserEvent(MapContract.Event.FetchSubEntityFilter(it))
            },
            enableFilterApply = mapsScreenUIState.enableFilterApplyButton,
            setSubEntityCriteria = { event, index ->
                handleUserEvent(MapContract.Event.Filter(event, index))
            }
        )
    }
}
