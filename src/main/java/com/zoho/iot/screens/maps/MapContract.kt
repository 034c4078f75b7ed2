/*
 * Defines the contract between the map screen and its handler: one immutable screen state, a load
 * status, a custom-view sub-state, the events the screen can raise, one-off effects, and a
 * separate set of location-selection events. State, events and effects implement the UiState,
 * UiEvents and UiEffect marker interfaces, so each can be used wherever those base types are
 * expected. Nearly every type here is a data class or data object, so values with equal fields
 * compare equal and states can be derived from one another with the generated copy.
 */
package com.zoho.iot.screens.maps

import androidx.lifecycle.Lifecycle
import com.google.android.gms.maps.model.LatLng
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.dataExplorer.GroupByTypes
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.data.local.DateAndTimePickerUiState
import com.zoho.iot.filter.data.remote.FetchFieldValueState
import com.zoho.iot.models.DropDownSelectorMenu
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.screens.maps.views.EntitySearchUiState
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

/**
 * A plain namespace class with no members of its own; the nested types are static, so they are
 * referenced as MapContract.Event.Retry and so on without needing an instance.
 */
class MapContract {

    /**
     * The parameters before isMapLoaded have no defaults and must be passed at every construction,
     * while the trailing flags and indexes can be left out. connectionState is a Flow, whose
     * equality is by reference, so two states match only when they hold the same Flow instance.
     * Example: a fresh state built with only the required values has pageIndex 0, every trailing
     * flag false, and selectedMarkerIndex and selectedEntityPosition at -1, which is outside any
     * valid list index.
     */
    data class MapScreenUIState(
        val mapMeta: MapMeta,
        val customViewTextUiState: CustomViewTextUiState,
        val mapEntityListUiState: MapEntityUIState,
        val markerListUiState: MapMarkerListUIState,
        val currentZoom: Float,
        val focusedEntity: Long,
        val isMapFittedToBound: Boolean,
        val currentGeoLocation: GeolocationUiState,
        val animateIndex: Int,
        val isSearchOn: Boolean,
        val apiName: String,
        val setOfPsKey: Set<String>,
        val shouldReload: Boolean,
        val globalNotificationMessage: String,
        val globalNotificationApiName: String,
        val customViewFeature: List<MapCustomViewMeta.Feature>,
        val locationHistoryFeatureAvailable: Boolean,
        val polygonMeta: PolygonUiState,
        val listFields: FilterFieldState,
        val searchListFields: FilterFieldState,
        val filterFields: FilterFieldState,
        val searchFilterFields: FilterFieldState,
        val isFilterSearchOn: Boolean,
        val isFilterApplied: Boolean,
        val isFilterOn: Boolean,
        val filtersAppliedCount: Int,
        val enableClearFilter: Boolean,
        val fetchFieldValues: Map<String, FetchFieldValueState>,
        val allowedValuesFilterKey: Map<String, AllowedValueKeyMeta>,
        val filterValidationErrorOccurred: Boolean,
        val isReloadingPage: Boolean,
        val timePickerState: DateAndTimePickerUiState,
        val enableClearSorting: Boolean,
        val entities: MapEntitiesUiState,
        val timePeriods: List<GroupPeriodDropDownMenu>,
        val selectedTimePeriodTitle: String,
        val selectedTimePeriod: String,
        val showTimePeriodDropDown: Boolean,
        val menuDisplayName: String,
        val selectedDropDownMenu: DropDownSelectorMenu,
        val chosenRangeJson: String,
        val selectedPeriod: GroupPeriodDropDownMenu,
        val expandPeriodGroupBy: Boolean,
        val expandPeriod: Boolean,
        val lifecycle: Lifecycle.Event,
        val currentMarker: List<MyMarkerItem>,
        val clusterMarker: List<MyMarkerItem>,
        val nonClusteredMarker: List<MyMarkerItem>,
        val title: String,
        val connectionState: Flow<ConnectionStates>,
        val previousFilterIds: List<FieldMeta>,
        val startDestinations: ZohoIotDestinations,
        val geoFenceUiState: GeofenceUiState,
        val shouldShowGeofence: Boolean,
        val locationRouteSpeed: List<String>,
        val selectedLocationRouteSpeed: String,
        val mapSubEntities: List<MapCustomViewMeta.MapSubEntityMeta>,
        val selectLocationUiState: GeolocationUiState,
        val defaultMapId: String,
        val subEntityFilter: List<SubEntityFilterMetaWrapper>,
        val enableFilterApplyButton: Boolean,
        val entitySearchUiState: EntitySearchUiState,
        val entitySearchQuery: String,
        val searchSubEntityFilter: List<SubEntityFilterMetaWrapper>,
        val isLivePaused: Boolean,
        val isRefreshing: Boolean,
        val internalLoading: Boolean,
        val isMapLoaded: Boolean = false,
        val isLocationEnabled: Boolean = false,
        val isFitToScreenRequired: Boolean = false,
        val isDefaultCategoryError: Boolean = false,
        val isEntityListLoading: Boolean = false,
        val isEntitySearchLoading: Boolean = false,
        val isFetchAllData: Boolean = false,
        val isFilteredIdsReq: Boolean = false,
        val isHistoryFence: Boolean = false,
        val isHistorySelected: Boolean = false,
        val isPolygonApplied: Boolean = false,
        val isPolygonMode: Boolean = false,
        val isPropertyFilterEnabled: Boolean = false,
        val isRefreshFailed: Boolean = false,
        val isRetryClickable: Boolean = false,
        val isSubEntityFilterApplied: Boolean = false,
        val isSuccess: Boolean = false,
        val isClearModal: Boolean = false,
        val showMapView: Boolean = false,
        val shouldRefreshFilterList: Boolean = false,
        val showCollapseEntityPage: Boolean = false,
        val validateFilter: Boolean = false,
        val pageIndex: Int = 0,
        val selectedMarkerIndex: Int = -1,
        val selectedEntityPosition: Int = -1
    ) : UiState

    /**
     * An ordinary interface rather than a sealed one, so a when over MapMeta needs an else branch
     * to be exhaustive, and other implementations may exist outside this file.
     */
    interface MapMeta {
        data object Loading : MapMeta
        /**
         * Carries both a text message and a numeric code, so a handler can branch on the code
         * while still having text to show.
         */
        data class Error(val error: String, val code: Int) : MapMeta
        data object Success : MapMeta
    }

    /**
     * Unlike MapScreenUIState, this does not implement UiState and has no default values, so every
     * field must be supplied when it is built.
     */
    data class MapScreenCvUIState(
        val defaultCVText: String,
        val selectedCVText: String,
        val expandCollapseIcon: Int,
        val searchText: String,
        val isCustomViewRecordsLoading: Boolean,
        val expandBottomSheet: Boolean,
        val selectedCVId: String,
        val isFetchingDefaultDetailsLoading: Boolean,
        val customViewListErrorMessage: String,
        val isCustomViewListError: Boolean,
        val customViewData: CustomViewData,
        val customViewSearch: CustomViewSearchResult,
        val selectedMapEntityCount: Int,
        val isFavouriteApiLoading: Boolean,
        val isFavouriteApiError: Boolean,
        val favouriteError: String,
        val defaultCvId: String,
    )

    /**
     * Sealed, so a when over Event can list every subclass without an else branch, and a newly
     * added event shows up as a missing case wherever such a when is used as an expression.
     */
    sealed class Event : UiEvents {
        data class UpdateCurrentZoomMap(val zoom: Float) : Event()
        data class UpdateScrollUp(val newScrollIndex: Int) : Event()
        data class UpdateLifecycleState(val lifecycle: Lifecycle.Event) : Event()
        data class UpdateCurrentClusterItems(val clusters: List<MyMarkerItem>) : Event()
        /**
         * Same fields as NonModuleFavouriteAction, but data class equality also compares the
         * class, so the two never compare equal even with identical values and can be handled
         * separately.
         */
        data class FavouriteAction(
            val isFav: Boolean,
            val id: String,
            val titleId: String,
            val groupTitle: String,
            val reportItemData: CustomViewCategories
        ) :
            Event()

        /**
         * Data objects are singletons with a generated toString, so they can be matched with is or
         * by equality and read clearly in logs.
         */
        data object Retry : Event()
        data class UpdateSearchText(val searchable: String) : Event()
        data class MakeMeDefault(
            val cvId: String,
            val cvTitle: String,
            val cvHeader: String
        ) : Event()

        data object RetryEntityAndMarker : Event()
        data class UpdateSearchOn(val isSearching: Boolean) : Event()
        data class MapSubEntitiesClick(val meta: MapCustomViewMeta.MapSubEntityMeta) : Event()

        data class ShowGlobalBanner(
            val message: String,
            val apiName: String
        ) : Event()

        /**
         * Same shape as LocationSelectionEvent.SetGeoLocation, but it belongs to a different
         * sealed hierarchy, so a handler for one does not receive the other and references must be
         * qualified.
         */
        data class SetGeoLocation(
            val recordId: String,
            val moduleApiName: String,
            val latLong: LatLng
        ) : Event()

        data object HideGlobalBanner : Event()

        data object UpdatePreviouslyFilterIds : Event()

        /**
         * subEntityIndex defaults to -1 when left out, which is outside any valid list index.
         */
        data class Filter(val event: FilterEvent, val subEntityIndex: Int = -1) : Event()

        data object FilterCallback : Event()

        data object OnCustomViewRetry : Event()

        data object OnRecordsCountRetry : Event()

        /**
         * clickType is passed along with both ids, so one event type covers every kind of click on
         * an entity.
         */
        data class MapEntityClicked(
            val mapEntityId: String,
            val modelId: String,
            val clickType: EntityClickType
        ) : Event()

        data class SearchMap(val query: String) : Event()

        data class MapMarkerClicked(val recordId: String, val modelId: String) : Event()

        data object GlobalRefresh : Event()

        data object StartRefreshing : Event()

        data object StopRefreshing : Event()

        data class UpdateRecordsWithSubMenu(val menuJSONObject: JSONObject) : Event()

        data class NonModuleFavouriteAction(
            val isFav: Boolean,
            val id: String,
            val titleId: String,
            val groupTitle: String,
            val reportItemData: CustomViewCategories
        ) : Event()

        data object ShowBottomSheet : Event()
        data object HideBottomSheet : Event()

        /**
         * Carries the full selected GroupPeriodDropDownMenu, while ChangeGroupBy carries period
         * and groupBy only as strings; both name the entity by mapEntityId and modelId.
         */
        data class ChangePeriod(
            val selectedPeriod: GroupPeriodDropDownMenu,
            val mapEntityId: String,
            val modelId: String
        ) : Event()

        data class ChangeGroupBy(
            val period: String,
            val groupBy: String,
            val mapEntityId: String,
            val modelId: String
        ) : Event()

        data class CustomViewListExpand(val cvString: String) : Event()

        data class ChangeGroupExpand(val cvKey: String, val cvId: String) : Event()

        data class CustomViewMenuItemClicked(
            val menuItemId: String,
            val menuItemText: String
        ) : Event()

        data object ChangeMarkerStateToIdle : Event()

        data class ExpandDEGroupBy(val groupByType: GroupByTypes) : Event()

        /**
         * ExpandSubEntityFilter and FetchSubEntityFilter both take a bare list position, so the
         * position must match the current sub-entity filter list when the event is handled.
         */
        data class ExpandSubEntityFilter(val index: Int) : Event()

        data class FetchSubEntityFilter(val index: Int) : Event()

        data class UpdateSelectedLocationRouteSpeed(val speed: String) : Event()
    }

    /**
     * Effects are kept apart from state: they describe one-time map actions rather than values
     * stored in MapScreenUIState.
     */
    sealed class Effect : UiEffect {
        /**
         * zoom is an Int here, while MapScreenUIState.currentZoom is a Float, so moving between
         * them needs a conversion. The previous marker is carried alongside the target location.
         */
        data class ZoomOutAndIn(
            val geolocation: GeolocationUiState.MapGeoLocation,
            val zoom: Int,
            val previousGeolocation: MyMarkerItem
        ) : Effect()

        /**
         * Carries only the target location and zoom level, with no previous position, unlike
         * ZoomOutAndIn.
         */
        data class ZoomMapIn(
            val geolocation: GeolocationUiState.MapGeoLocation,
            val zoom: Int
        ) : Effect()

        data object ShowLocationUnknownDialog : Effect()
    }

    /**
     * A separate sealed hierarchy that still implements UiEvents, so code handling
     * LocationSelectionEvent can list its cases exhaustively without any of the main Event
     * subclasses.
     */
    sealed class LocationSelectionEvent : UiEvents {
        /**
         * A data object with no payload; its arrival alone is the signal.
         */
        data object CancelLocationSelection : LocationSelectionEvent()

        data class SetGeoLocation(
            val recordId: String,
            val moduleApiName: String,
            val latLong: LatLng
        ) : LocationSelectionEvent()
    }
}
