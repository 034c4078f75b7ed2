/*
 * Groups the MVI types for the more-menu screen: the events the screen sends, the effect base
 * type, and one immutable state snapshot. Events cover the search query, turning search on or off,
 * cancelling search, an edit request, and retry.
 */
package com.zoho.iot.moremenuitems

import com.zoho.iot.models.TreesData
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.networkutils.ConnectionState

class MoreMenuScreenContract {
    sealed class Event : UiEvents {
        data class SearchCustomViews(val query: String) : Event()
        data class UpdateSearchOn(val isSearching: Boolean) : Event()
        data object SearchCancelCallback : Event()
        data object OnEditRequest : Event()
        data object OnRetry : Event()
    }

    sealed class Effect : UiEffect

    /**
     * Menu loading, user info, search results and badge count each have their own status type, so
     * each can load or fail on its own.
     */
    data class UiState(
        val treeId: String,
        val bottomMenus: List<BottomMenuItem>,
        val menus: List<TreesData.Menu>,
        val treeJson: String,
        val menuUiState: MenuUiState,
        val userInfoState: SettingNwState,
        val isSearchOn: Boolean,
        val menuSearchState: MenuSearchResultState,
        val userInfoStr: String,
        val networkState: ConnectionState,
        val pnsBadgeCountState: PNSBadgeCountState,
    ) : com.zoho.iot.mvi.UiState
}
