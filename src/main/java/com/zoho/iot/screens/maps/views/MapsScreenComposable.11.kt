package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.screens.maps.EntityClickType
import com.zoho.iot.screens.maps.GeolocationUiState
import com.zoho.iot.screens.maps.MapEntityWrapper
import com.zoho.iot.screens.maps.MarkerAnimateState

// Lays out the map entities as a horizontal lazy row keyed by record id, with the entity click,
// period and route handlers passed on to each item.
@Composable
fun MapEntitiesLazyListComposable(
    entities: List<MapEntityWrapper>,
    locateRecordInMap: (GeolocationUiState.MapGeoLocation) -> Unit,
    listState: LazyListState,
    showHistoryRoute: Boolean,
    mapEntityItemClick: (recordId: String, zdmRecordId: String, entityType: EntityClickType) -> Unit,
    timePeriods: List<GroupPeriodDropDownMenu>,
    selectedPeriod: GroupPeriodDropDownMenu,
    changePeriod: (period: GroupPeriodDropDownMenu, groupByTimePeriod: String, zdmRecordId: String) -> Unit,
    changeGroupBy: (id: String, zdmRecordId: String, shortName: String, groupByOption: String) -> Unit,
    markerAnimationState: MarkerAnimateState,
    updateMarkerState: (markerAnimationState: MarkerAnimateState) -> Unit,
    moveRouteMarkerForward: () -> Unit,
    moveRouteMarkerBackward: () -> Unit,
    locationRouteSpeed: List<String>,
    selectedLocationRouteSpeed: String,
    updateSelectedRouteSpeed: (speed: String) -> Unit,
    chooseGeoLocation: (recordId: String, zdmRecordId: String, groupBy: String) -> Unit
) {
    // Items are keyed by recordId, so each entity keeps its item state and scroll anchor when the
    // list reorders; two entities with the same recordId make Compose throw. An empty list draws
    // only the padding. Both route-marker callbacks share the type () -> Unit, so the
    // backward-then-forward order passed to mapEntitiesItemContent, unlike this function's
    // parameter order, is not checked by the compiler; the same holds for the selected speed
    // passed ahead of the speed list. The listState comes from the caller, which can then scroll
    // the row.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(start = 20.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        content = {
            items(
                entities,
                key = { it.recordId }
            ) { entity ->
                mapEntitiesItemContent(
                    entity,
                    locateRecordInMap,
                    showHistoryRoute,
                    mapEntityItemClick,
                    timePeriods,
                    selectedPeriod,
                    changePeriod,
                    changeGroupBy,
                    markerAnimationState,
                    updateMarkerState,
                    moveRouteMarkerBackward,
                    moveRouteMarkerForward,
                    selectedLocationRouteSpeed,
                    locationRouteSpeed,
                    updateSelectedRouteSpeed,
                    chooseGeoLocation
                )
            }
        })

}
