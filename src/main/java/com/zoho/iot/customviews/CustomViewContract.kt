/*
 * Declares the immutable UI state, the user events and the one-off effect for a custom-views
 * screen, under the shared UiState, UiEvents and UiEffect contracts. The state bundles selection,
 * search, refresh, network, menu and category fields, and CustomViewsWrapperState pairs the view
 * list state with a search result.
 */
package com.zoho.iot.customviews

import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import com.zoho.iot.networkutils.ConnectionState
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.reports.DefaultCustomViewState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import org.json.JSONArray

class CustomViewContract {

    /**
     * None of the nineteen fields has a default, so every construction must supply all of them,
     * and updates are made with copy.
     */
    data class CustomViewUiState(
        val defaultCustomViewState: DefaultCustomViewState,
        val customViewsWrapperState: CustomViewsWrapperState,
        val setDefaultUiState: DefaultUiState,
        val selectedReport: String,
        val defaultReport: String,
        val selectedReportId: String,
        val isSearchOn: Boolean,
        val isRefreshing: Boolean,
        val apiNameState: String,
        val networkState: ConnectionState,
        val title: String,
        val isGroupedModule: Boolean,
        val menuAsStr: String,
        val subMenu: JSONArray,
        val selectedSubMenu: String,
        val isStartDestination: Boolean,
        val isCategory: Boolean,
        val categoryId: String,
        val categoryName: String
    ) : UiState

    data class CustomViewsWrapperState(
        val customViewState: CustomViewsState,
        val customViewSearch: CustomViewSearchResult
    )

    /**
     * Being sealed, a when over Event can list every subtype and skip an else branch.
     */
    sealed class Event : UiEvents {
        data class SearchCustomViews(val query: String) : Event()
        data class UpdateSearchOn(val isSearching: Boolean) : Event()
        data class MakeMeDefault(val cvId: String, val cvTitle: String, val cvHeader: String) :
            Event()

        data class ChangeGroupExpand(val cvKey: String, val cvId: String) : Event()
        data class CustomViewListExpand(val cvKey: String) : Event()
        data class FavouriteAction(
            val isFav: Boolean, val id: String, val titleId: String,
            val groupTitle: String, val reportItemData: CustomViewCategories
        ) : Event()

        data class CustomViewMenuItemClicked(val menuItemId: String, val menuItemText: String) :
            Event()

        /**
         * These carry no payload, so each is a single shared instance.
         */
        data object OnRefreshCallback : Event()
        data object SearchCancelCallback : Event()
    }

    /**
     * Only one effect is declared, the snackbar carrying the set-default response text.
     */
    sealed class Effect : UiEffect {
        data class ShowSetDefaultResponseSnackBar(val response: String) : Effect()
    }
}
