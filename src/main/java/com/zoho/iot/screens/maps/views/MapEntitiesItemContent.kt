/*
 * Renders one row of a lazy list of map entities by taking the entity at the given index and
 * handing it, with the screen state and callbacks the class holds, to MapEntityCardItem. Each
 * callback is remembered against its source, so the card gets the same function reference on every
 * recomposition until that source changes.
 */
package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.google.android.gms.maps.model.LatLng
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.screens.maps.MapEntityWrapper
import com.zoho.iot.screens.maps.MarkerAnimateState

/**
 * One instance serves every row; only the index passed to invoke differs between rows.
 */
class MapEntitiesItemContent(private val items: List<MapEntityWrapper>, private val locateRecordInMap: (MapEntityWrapper) -> Unit, private val showHistoryRoute: Boolean, private val mapEntityItemClick: (MapEntityWrapper, LatLng?, String?) -> Unit, private val timePeriods: List<GroupPeriodDropDownMenu>, private val selectedPeriod: GroupPeriodDropDownMenu, private val changePeriod: (MapEntityWrapper, GroupPeriodDropDownMenu, GroupPeriodMenuSelection) -> Unit, private val changeGroupBy: MapEntityChangeGroupBy, private val markerAnimationState: MarkerAnimateState, private val updateMarkerState: (Any?) -> Unit, private val moveRouteMarkerBackward: () -> Unit, private val moveRouteMarkerForward: () -> Unit, private val selectedLocationRouteSpeed: String, private val locationRouteSpeed: List<MapEntityLocationRouteSpeed>, private val updateSelectedRouteSpeed: (MapEntityLocationRouteSpeed) -> Unit, private val chooseGeoLocation: MapEntityItemDetails) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws IndexOutOfBoundsException.
        val anEntity = items[index]
        // Adapts the locate callback to a one-argument handler that ignores its argument and
        // locates this row's entity; keying on the entity makes a reused row locate its new item.
        val tmp0_locate = remember(anEntity, locateRecordInMap) { { _: Any? -> locateRecordInMap(anEntity) } }
        // Method references are rebuilt only when their keyed callback changes, compared by
        // equality.
        val tmp1_click = remember(mapEntityItemClick) { mapEntityItemClick::invoke }
        val tmp2_periodSelection = remember(changePeriod) { changePeriod::invoke }
        val tmp3_groupBySelection = remember(changeGroupBy) { changeGroupBy::invoke }
        val tmp4_updateMarkerFunc = remember(updateMarkerState) { updateMarkerState::invoke }
        val tmp5_moveRouteMarkerBackward = remember(moveRouteMarkerBackward) { moveRouteMarkerBackward::invoke }
        val tmp6_moveRouteMarkerForward = remember(moveRouteMarkerForward) { moveRouteMarkerForward::invoke }
        val tmp7_selectRouteSpeed = remember(updateSelectedRouteSpeed) { updateSelectedRouteSpeed::invoke }
        val tmp8_chooseGeoLocation = remember(chooseGeoLocation) { chooseGeoLocation::invoke }
        // Arguments are passed by position, so this order must match MapEntityCardItem's parameter
        // order.
        MapEntityCardItem(anEntity, tmp0_locate, showHistoryRoute, tmp1_click, timePeriods, selectedPeriod, tmp2_periodSelection, tmp3_groupBySelection, markerAnimationState, tmp4_updateMarkerFunc, tmp5_moveRouteMarkerBackward, tmp6_moveRouteMarkerForward, selectedLocationRouteSpeed, locationRouteSpeed, tmp7_selectRouteSpeed, tmp8_chooseGeoLocation)
    }
}
