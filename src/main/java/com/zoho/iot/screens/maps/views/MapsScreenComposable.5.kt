package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.screens.maps.EntityClickType
import com.zoho.iot.screens.maps.GeolocationUiState
import com.zoho.iot.screens.maps.MapContract
import com.zoho.iot.screens.maps.MapCustomViewMeta
import com.zoho.iot.screens.maps.MapEntityWrapper
import com.zoho.iot.screens.maps.MarkerAnimateState
import kotlinx.coroutines.launch

// Opens the history route when the history icon is clicked and the feature is available,
// then reports the click.
private fun onMapEntityClicked(
    state: MapContract.MapScreenUIState,
    onAction: (MapContract.Event) -> Unit,
    showHistoryRoute: MutableState<Boolean>,
    recordId: String,
    modelId: String,
    clickType: EntityClickType,
) {
    // The route opens only when the feature is available and the history icon was the target.
    // Every other click is still reported below.
    if (state.locationHistoryFeatureAvailable && clickType == EntityClickType.HISTORY_ICON) {
        showHistoryRoute.value = true
    }
    // The click is reported whether or not the route was opened.
    onAction(MapContract.Event.MapEntityClicked(recordId, modelId, clickType))
}

// Remembers the entity whose geo location is to be chosen and shows the chooser.
private fun onChooseGeoLocation(
    onChooserVisibilityChange: (Boolean) -> Unit,
    showChooser: MutableState<Boolean>,
    selectedRecordId: MutableState<String>,
    selectedModuleApiName: MutableState<String>,
    selectedEntityName: MutableState<String>,
    recordId: String,
    moduleApiName: String,
    entityName: String,
) {
    showChooser.value = true
    onChooserVisibilityChange(true)
    // Each call overwrites the previous selection. The chooser then acts on the last entity passed
    // in.
    selectedRecordId.value = recordId
    selectedModuleApiName.value = moduleApiName
    selectedEntityName.value = entityName
}

// Hides the filter and switches it off.
private fun onFilterReset(
    onAction: (MapContract.Event) -> Unit,
    showFilter: MutableState<Boolean>,
) {
    showFilter.value = false
    // The filter is turned off in the view model as well as hidden.
    onAction(MapContract.Event.Filter(FilterEvent.FilterOn(false)))
}

@Composable
private fun MapEntityComposable(
    entities: List<MapEntityWrapper>,
    listState: LazyListState,
    onAction: (MapContract.Event) -> Unit,
    state: MapContract.MapScreenUIState,
    animateIndex: Int,
    width1: Int,
    locationHistoryFeatureAvailable: Boolean,
    mapEntityItemClick: (recordId: String, modelId: String, clickType: EntityClickType) -> Unit,
    markerAnimationState: MarkerAnimateState,
    updateMarkerState: (MarkerAnimateState) -> Unit,
    moveRouteMarkerForward: () -> Unit,
    moveRouteMarkerBackward: () -> Unit,
    showHistoryRoute: Boolean,
    currentGeoLocation: GeolocationUiState,
    mapSubEntities: List<MapCustomViewMeta.MapSubEntityMeta>,
    selectedSubEntity: MapCustomViewMeta.MapSubEntityMeta,
    updateShowSubEntityPopUp: (Boolean) -> Unit,
    chooseGeoLocation: (recordId: String, moduleApiName: String, entityName: String) -> Unit,
    updateSearchEntities: () -> Unit,
    fromCvSelection: Boolean,
) {
    val scope = rememberCoroutineScope()

    // Scrolls the list to the animated entity; -1 means no entity is animated.
    LaunchedEffect(animateIndex) {
        if (animateIndex != -1) {
            // The scroll runs in the remembered scope, not the effect's own coroutine. A new
            // animateIndex therefore does not cancel a scroll already under way, but leaving the
            // composition does.
            scope.launch {
                listState.animateScrollToItem(animateIndex)
            }
        }
    }

    // All arguments are positional, so their order must match the callee's parameters. Swapping
    // two lambdas of the same shape would still compile but wire the wrong events.
    MapEntitiesLazyListComposable(
        entities,
        { geoLocation: GeolocationUiState.MapGeoLocation -> },
        listState,
        showHistoryRoute,
        { recordId, modelId, clickType -> mapEntityItemClick(recordId, modelId, clickType) },
        state.timePeriods,
        state.selectedPeriod,
        { period, mapEntityId, modelId ->
            onAction(MapContract.Event.ChangePeriod(period, mapEntityId, modelId))
        },
        { period, groupBy, mapEntityId, modelId ->
            onAction(MapContract.Event.ChangeGroupBy(period, groupBy, mapEntityId, modelId))
        },
        markerAnimationState,
        { animateState -> updateMarkerState(animateState) },
        { moveRouteMarkerBackward() },
        { moveRouteMarkerForward() },
        state.locationRouteSpeed,
        state.selectedLocationRouteSpeed,
        { speed -> onAction(MapContract.Event.UpdateSelectedLocationRouteSpeed(speed)) },
        { recordId, moduleApiName, entityName -> chooseGeoLocation(recordId, moduleApiName, entityName) },
    )
}
