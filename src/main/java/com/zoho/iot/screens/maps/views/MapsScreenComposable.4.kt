package com.zoho.iot.screens.maps.views

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.customviews.ShowNoInternet
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.screens.maps.MapContract
import com.zoho.iot.screens.maps.MapCustomViewMeta
import com.zoho.iot.screens.maps.MapEntityUIState
import com.zoho.iot.screens.maps.MapMarkerListUIState
import com.zoho.iot.screens.maps.MarkerAnimateState

// Animated content of the maps screen. It lays out the map, the entity list and the empty,
// loading and error states, and wires their callbacks.
@Composable
private fun MapsScreenAnimatedContent(
    uiState: MapContract.MapScreenUIState,
    onEvent: (MapContract.Event) -> Unit,
    cameraPositionState: CameraPositionState,
    showMapControls: Boolean,
    isMarkerAnimate: MutableState<MarkerAnimateState>,
    isMarkerInteractive: MutableState<Boolean>,
    shouldShowPolygon: MutableState<Boolean>,
    shouldShowMapEntityList: MutableState<Boolean>,
    shouldShowLocationRouteBottomSheet: MutableState<Boolean>,
    padding: Int,
    lazyRowState: LazyListState,
    onEntityEvent: (MapContract.Event) -> Unit,
    subEntityMeta: MutableState<MapCustomViewMeta.MapSubEntityMeta>,
    showMapSubEntityList: MutableState<Boolean>,
    entityDetailMapState: MutableState<Any?>,
    entityRouteDataState: MutableState<Any?>,
    entityLiveLocationState: MutableState<Any?>,
    entityAlertState: MutableState<Any?>,
    showEntityCard: MutableState<Boolean>,
    animatedContentScope: AnimatedContentScope,
    isDeviceOffline: Boolean
) {
    // The offline screen replaces the map only while markers are still Idle. Once markers have
    // loaded, failed or come back empty, the map stays up even when the device is offline. Its
    // retry does nothing here.
    if (isDeviceOffline && uiState.markerListUiState == MapMarkerListUIState.Idle) {
        ShowNoInternet(onRetry = {})
    } else {
        // The map layer is drawn first and the overlay Column after it, so the entity row and
        // loaders sit on top of the map.
        Box(
            modifier =
                Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // On a marker Error no map is drawn in this slot. Retry is offered by the entity-list
            // error below, which re-requests both entities and markers.
            when (val marker = uiState.markerListUiState) {
                is MapMarkerListUIState.MarkerStateMeta -> {
                    // Arguments are positional, so their order must match
                    // MapAndroidViewComposable's parameters exactly. Toggles are passed as current
                    // values plus setter lambdas, so the map can change state that this screen
                    // also reads.
                    MapAndroidViewComposable(
                        marker.markerMeta,
                        isMarkerInteractive.value,
                        uiState.polygonMeta,
                        { recordId, modelId ->
                            onEvent(MapContract.Event.MapMarkerClicked(recordId, modelId))
                        },
                        cameraPositionState,
                        uiState.currentMarker,
                        { clusterItems ->
                            onEvent(MapContract.Event.UpdateCurrentClusterItems(clusterItems))
                        },
                        uiState.clusterMarker,
                        uiState.nonClusteredMarker,
                        uiState.customViewTextUiState.isLiveMap,
                        showMapControls,
                        isMarkerAnimate.value,
                        { isMarkerAnimate.value = it },
                        uiState.geoFenceUiState,
                        uiState.shouldShowGeofence,
                        shouldShowPolygon.value,
                        shouldShowMapEntityList.value,
                        shouldShowLocationRouteBottomSheet.value,
                        { shouldShowMapEntityList.value = false },
                        { shouldShowLocationRouteBottomSheet.value = false },
                        uiState.selectedLocationRouteSpeed,
                        { shouldShowPolygon.value = !shouldShowPolygon.value },
                        uiState.internalLoading
                    )
                }

                is MapMarkerListUIState.Error -> {}

                MapMarkerListUIState.Empty -> {
                    // With no markers, a bare map is still shown rather than a loader or blank
                    // area.
                    GoogleMap {}
                }

                MapMarkerListUIState.Loading -> {
                    // While internalLoading is true no full loader is drawn, and nothing else
                    // fills this slot either. internalLoading is also handed to the map, which
                    // handles that case itself.
                    if (!uiState.internalLoading) {
                        LoaderComposable()
                    }
                }

                MapMarkerListUIState.Idle -> {
                    // Idle gets the same loader as Loading, so the screen looks busy before the
                    // first request completes.
                    if (!uiState.internalLoading) {
                        LoaderComposable()
                    }
                }
            }
            // Only start and bottom are inset by 12dp. The row can run to the right edge, and the
            // top offset comes from the Spacer below.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 12.dp, end = 0.dp, top = 0.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The top gap is 48dp when the screen starts from Dashboard and 12dp from any
                // other start destination.
                Spacer(modifier = Modifier.height(if (uiState.startDestinations != ZohoIotDestinations.Dashboard) 12.dp else 48.dp))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // This weighted Spacer takes all free height in the inner Column, which pushes
                    // the entity row or error to the bottom of the screen.
                    Spacer(modifier = Modifier.weight(1f))

                    when (val entityListState = uiState.mapEntityListUiState) {
                        is MapEntityUIState.Error -> {
                            ErrorTextComposable(
                                code = entityListState.code,
                                error = entityListState.error,
                                onRetry = remember(onEvent) {
                                    {
                                        // One retry reloads both the entity list and the markers.
                                        onEvent(MapContract.Event.RetryEntityAndMarker)
                                    }
                                }
                            )
                        }

                        // Empty uses the same row padding and spacing as the card list, so the
                        // bottom area keeps its layout.
                        MapEntityUIState.Empty -> {
                            LazyRow(
                                modifier = Modifier.fillMaxWidth(),
                                contentPadding = PaddingValues(
                                    start = 20.dp,
                                    end = 16.dp,
                                    top = 16.dp,
                                    bottom = 16.dp
                                ),
                                horizontalArrangement = Arrangement.spacedBy(14.dp),
                                verticalAlignment = Alignment.Bottom,
                            ) {
                                // Exactly one placeholder is shown; the row never scrolls here.
                                items(1) {
                                    MapNoRecordsItem(index = padding)
                                }
                            }
                        }

                        MapEntityUIState.Idle -> {
                            if (!uiState.internalLoading) {
                                LazyRow(
                                    modifier = Modifier.fillMaxWidth(),
                                    contentPadding = PaddingValues(
                                        start = 20.dp,
                                        end = 16.dp,
                                        top = 16.dp,
                                        bottom = 16.dp
                                    ),
                                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                                    verticalAlignment = Alignment.Bottom,
                                ) {
                                    // Ten shimmer placeholders are shown regardless of how many
                                    // entities will arrive.
                                    items(10) {
                                        MapEntityCardItemShimmerEffectComposable(index = padding)
                                    }
                                }
                            }
                        }

                        MapEntityUIState.Loading -> {
                            if (!uiState.internalLoading) {
                                // The free height is split between this Spacer and the one above
                                // it. Both sit above the row, so the row still ends up at the
                                // bottom.
                                Spacer(modifier = Modifier.weight(1f))
                                LazyRow(
                                    modifier = Modifier.fillMaxWidth(),
                                    contentPadding = PaddingValues(
                                        start = 20.dp,
                                        end = 16.dp,
                                        top = 16.dp,
                                        bottom = 16.dp
                                    ),
                                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                                    verticalAlignment = Alignment.Bottom,
                                ) {
                                    items(10) {
                                        MapEntityCardItemShimmerEffectComposable(index = padding)
                                    }
                                }
                            }
                        }

                        is MapEntityUIState.MapEntityUiMeta -> {
                            // onMapEntityClick is keyed on uiState, so the click handler always
                            // sees the current state. onEntityEvent is the only key for the action
                            // handler.
                            MapEntityComposable(
                                entityListState.entities,
                                lazyRowState,
                                onEvent,
                                uiState,
                                uiState.animateIndex,
                                index = padding,
                                uiState.locationHistoryFeatureAvailable,
                                onMapEntityClick = remember(uiState, onEvent) {
                                    { recordId, modelId, clickType ->
                                        onMapEntityClicked(
                                            uiState,
                                            onEvent,
                                            isMarkerInteractive,
                                            recordId,
                                            modelId,
                                            clickType
                                        )
                                    }
                                },
                                isMarkerAnimate.value,
                                { isMarkerAnimate.value = it },
                                onShowLocationRoute = remember { { shouldShowLocationRouteBottomSheet.value = true } },
                                onShowEntityList = remember { { shouldShowMapEntityList.value = true } },
                                isMarkerInteractive.value,
                                uiState.currentGeoLocation,
                                uiState.mapSubEntities,
                                subEntityMeta.value,
                                { showMapSubEntityList.value = true },
                                remember(onEntityEvent) {
                                    { recordId, modelId, action ->
                                        onMapEntityAction(
                                            onEntityEvent,
                                            entityDetailMapState,
                                            entityRouteDataState,
                                            entityLiveLocationState,
                                            entityAlertState,
                                            recordId,
                                            modelId,
                                            action
                                        )
                                    }
                                },
                                { showEntityCard.value = !showEntityCard.value },
                                uiState.internalLoading
                            )
                        }
                    }
                }
            }
        }
    }
}
