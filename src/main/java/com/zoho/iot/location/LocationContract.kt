/*
 * Defines the Location screen's contract for a state-event-effect pattern: one immutable state
 * snapshot, the events it accepts and an effect type. LocationUiState holds the list data and the
 * action data as two separate sealed states, so each can be in its own phase (for example, list
 * Success while actions are still Loading). The other fields hold search, bottom-sheet, refresh
 * and banner flags. Event subclasses are the only inputs defined for this state.
 */
package com.zoho.iot.location

import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import com.zoho.iot.navigation.ZohoIotDestinations
import java.util.ArrayList

/**
 * Used only as a namespace that groups the nested types; it has no members of its own.
 */
class LocationContract {

    /**
     * Holds the data for the action bottom sheet: whether it is expanded, plus the label and item
     * id of the item it was opened for.
     */
    data class ActionBottomSheetModel(
        val isActionExpand: Boolean,
        val labelName: String,
        val itemId: String
    )

    /**
     * Each change should produce a new copy of this data class, so equality checks can tell
     * whether anything changed.
     */
    data class LocationUiState(
        val isLivePaused: Boolean,
        val isCollapsed: Boolean,
        val locationDataState: LocationDataState,
        val locationActionState: LocationActionDataState,
        val startDestination: ZohoIotDestinations,
        val title: String,
        val id: String,
        val actionData: ActionBottomSheetModel,
        val isSearchVisible: Boolean,
        val nodeId: String,
        val nodeName: String,
        val searchText: String,
        val customViewData: CustomViewTextUiState,
        val showCustomViewBottomSheet: Boolean,
        val isParent: Boolean,
        val isClientView: Boolean,
        val isRefreshing: Boolean,
        val isBottomSheetEnable: Boolean,
        val isReloadingPage: Boolean,
        val shouldReload: Boolean,
        val globalNotificationMessage: String,
        val globalNotificationApiName: String
    ) : UiState

    /**
     * Exactly one case holds at a time. Unlike the action states, Error here carries a numeric
     * code and a title along with the message.
     */
    sealed class LocationDataState {
        data object Idle : LocationDataState()
        data object Loading : LocationDataState()
        data class Success(
            val data: LocationRoot
        ) : LocationDataState()

        data object Empty : LocationDataState()

        data object NoNetWork : LocationDataState()

        data class Error(
            val error: String,
            val code: Int,
            val title: String
        ) : LocationDataState()
    }

    /**
     * Success holds a read-only List, while the count state below uses a mutable
     * java.util.ArrayList.
     */
    sealed class LocationActionDataState {
        data object Idle : LocationActionDataState()
        data object Loading : LocationActionDataState()
        data class Success(
            val data: List<ActionDataModel>
        ) : LocationActionDataState()

        data object Empty : LocationActionDataState()

        data object NoNetWork : LocationActionDataState()
        data class Error(
            val error: String
        ) : LocationActionDataState()
    }

    /**
     * Has the same six cases as the action state, but it is not a field of LocationUiState.
     */
    sealed class LocationActionCountState {
        data object Idle : LocationActionCountState()
        data object Loading : LocationActionCountState()
        data class Success(
            val data: ArrayList<ActionDataModel>
        ) : LocationActionCountState()

        data object Empty : LocationActionCountState()

        data object NoNetWork : LocationActionCountState()
        data class Error(
            val error: String
        ) : LocationActionCountState()
    }

    /**
     * Events with no payload are data objects, so every use refers to the same instance.
     */
    sealed class Event : UiEvents {
        data object onRefresh : Event()
        data object IsSearchOn : Event()

        data object IsSearchOff : Event()

        data class UpdateSearchOn(val isSearching: Boolean) : Event()

        /**
         * UpdateSearchText and SearchTextUpdate both carry a query, but they are distinct types,
         * so an exhaustive when must handle each one.
         */
        data class UpdateSearchText(val query: String) : Event()
        data object HideGlobalBanner : Event()
        data class ShowGlobalBanner(val message: String, val apiName: String) : Event()
        data object HideBottomSheet : Event()
        data object ShowBottomSheet : Event()
        data object CollapseCard : Event()
        data object ExpandCard : Event()
        data class OnItemClick(val id: String, val isExpandable: Boolean) : Event()

        data class IsParentEnable(val isParent: Boolean) : Event()
        data class OnClickMore(val id: String, val Label: String) : Event()

        data class SearchTextUpdate(val query: String) : Event()

        data object DismissActionBottom : Event()

        data object GlobalRefresh : Event()

        /**
         * Carries the chosen menu item's id and text, plus a separate key string.
         */
        data class CustomViewMenuItemClicked(val menuItemId: String,val menuItemText: String,val key: String) : Event()
        data class CustomViewListExpand(val cvString: String) : Event()
    }

    /**
     * As written, this is a sealed class with no nested cases.
     */
    sealed class Effect : UiEffect
}
