/*
 * Describes the global search screen's contract: one immutable state snapshot for the screen, the
 * events it can send, and an effect type for one-off signals.
 */
package com.zoho.iot.global_search

import com.zoho.iot.models.commonModel.Module
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents

class GlobalSearchContract {

    /**
     * pagePerModule and loadingMoreModuleId default to an empty map and null, so a state built
     * without paging data starts with no page counts and no module marked as loading more.
     */
    data class UiState(
        val isSearchOn: Boolean,
        val globalModuleListUiState: SearchModuleListState,
        val globalSearchResultUiState: GlobalSearchResultUiState,
        val searchGlobalModuleList: SearchModuleListState,
        val pagePerModule: Map<String, Int> = emptyMap(),
        val loadingMoreModuleId: String? = null,
        val query: String,
        val more_records: Boolean,
        val selectedEntity: GlobalSearchListModel.Entity?,
        val selectedModule: GlobalSearchListModel.Module?,
        val recentItems: List<RecentSearchCache.RecentItem> = emptyList()
    ) : com.zoho.iot.mvi.UiState

    /**
     * Query events carry the text itself, so handlers read the query from the event rather than
     * from state.
     */
    sealed class Event : UiEvents {

        data class GlobalSearch(val query: String) : Event()
        data object EnableGlobalSearch : Event()
        data object ClearSearchQuery : Event()
        data object ResetSearch : Event()

        data class LocalAllModuleSearch(val query: String): Event()

        data object ClearRecentSearches : Event()

        data object OnStart : Event()
        data class LoadMoreEntities(val module: Module) : Event()

        data class EntityClick(val entity: GlobalSearchListModel.Entity, val parentEntityLabel: String): Event()

        data class ResultItemClick(val module: Module, val record: GlobalSearchResultListModel.Record): Event()

        data class RecentQueryClick(val query: String) : Event()
        /**
         * Carries the same data as ResultItemClick, but as a separate type so a click on a recent
         * result can be told apart from a click on a live result.
         */
        data class RecentResultClick(val module: Module, val record: GlobalSearchResultListModel.Record) : Event()
        data class RemoveRecentItem(val item: RecentSearchCache.RecentItem) : Event()
        data object FetchGlobalSearchList : Event()

    }

    sealed class Effect : UiEffect

}
