/*
 * Runs a global search screen: handleEvent sends each UI event to a step that changes one
 * immutable UiState through setState copies. The module list is fetched once and kept in state. It
 * is filtered locally by label, and picking an entity narrows the remote search to that entity.
 * Remote searches run on the IO dispatcher, and each new search cancels the previous job. Paging
 * appends records per module, while a single loadingMoreModuleId blocks overlapping page loads.
 * Recent queries and clicked results live in RecentSearchCache, and recentItems in state is
 * refreshed after each change to it.
 */
package com.zoho.iot.global_search

import dagger.hilt.android.lifecycle.HiltViewModel
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.models.commonModel.Module
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

@HiltViewModel
internal class GlobalSearchViewModel @Inject constructor(
    private val globalSearchHelper: GlobalSearchHelper,
    private val recentSearchCache: RecentSearchCache
) : BaseViewModel<GlobalSearchContract.Event, GlobalSearchContract.Effect, GlobalSearchContract.UiState>() {

    /**
     * The query the shown results belong to. EntityClick reruns it, loadMoreEntities pages it,
     * ResultItemClick saves it to recents, and ResetSearch empties it.
     */
    private var lastSearchQuery: String = ""
    /**
     * Holds only the latest globalSearch coroutine, so a newer query can cancel it before its
     * result lands.
     */
    private var searchJob: Job? = null

    /**
     * Seeds recentItems from the cache as soon as the view model is built, before any event
     * arrives.
     */
    init {
        // Load recent searches on init
        setState { copy(recentItems = recentSearchCache.getAll()) }
    }

    /**
     * Arguments are positional, so their order must match UiState's constructor parameters
     * exactly.
     */
    override fun createInitialState() = GlobalSearchContract.UiState(
        false,
        SearchModuleListState.Idle,
        GlobalSearchResultUiState.Idle,
        SearchModuleListState.Idle,
        mapOf(),
        null,
        "",
        false,
        null,
        null,
        emptyList()
    )

    override suspend fun handleEvent(events: GlobalSearchContract.Event) {
        when (events) {
            is GlobalSearchContract.Event.FetchGlobalSearchList -> {
                fetchGlobalModules()
            }

            is GlobalSearchContract.Event.GlobalSearch -> {
                globalSearch(events.query)
            }

            is GlobalSearchContract.Event.LocalAllModuleSearch -> {
                localAllModuleSearch(events.query)
            }

            is GlobalSearchContract.Event.OnStart ->
                fetchGlobalModules()
            is GlobalSearchContract.Event.LoadMoreEntities -> {
                loadMoreEntities(events.module)
            }
            is GlobalSearchContract.Event.EntityClick -> {
                Log.e("newModuleList", "EntityClick")
                val entity = events.entity
                val parentEntityLabel = events.parentEntityLabel



                // Marks only the parent whose label matches as selected and clears the rest. With
                // parents A and B, a click under B gives A=false and B=true. If the module list is
                // not loaded, only the rerun below happens.
                if (uiState.value.globalModuleListUiState is SearchModuleListState.ModulesData) {
                    val uiState = uiState.value.globalModuleListUiState as SearchModuleListState.ModulesData
                    val newModuleList = uiState.modules.parent_entities.map { parent ->
                        if (parent.label == parentEntityLabel) {
                            parent.copy(isSelected = true)
                        } else {
                            parent.copy(isSelected = false)
                        }
                    }
                    setState { copy(globalModuleListUiState = SearchModuleListState.ModulesData(GlobalSearchListModel(newModuleList.toMutableList())), selectedEntity = entity) }

                }
                    // Reruns the last query so results are scoped to the new selectedEntity.
                    // setState above must come first because globalSearch reads selectedEntity
                    // inside its coroutine.
                    if (lastSearchQuery.isNotEmpty()) {
                        globalSearch(lastSearchQuery)
                    }
            }

            is GlobalSearchContract.Event.ResetSearch -> {
                // Keeps the loaded module list and only clears the selection flags, so
                // fetchGlobalModules still sees ModulesData and skips a refetch.
                val newGlobalModuleListUiState =
                    if (uiState.value.globalModuleListUiState is SearchModuleListState.ModulesData) {
                        val uiState =
                            uiState.value.globalModuleListUiState as SearchModuleListState.ModulesData
                        val newGlobalModuleListModel =
                            GlobalSearchListModel(uiState.modules.parent_entities.map {
                                it.copy(isSelected = false)
                            }.toMutableList())
                        SearchModuleListState.ModulesData(newGlobalModuleListModel)
                    } else {
                        uiState.value.globalModuleListUiState
                    }
                // With this emptied, a later EntityClick does not rerun the old query.
                lastSearchQuery = ""
                setState {
                    copy(
                        isSearchOn = false,
                        globalModuleListUiState = newGlobalModuleListUiState,
                        globalSearchResultUiState = GlobalSearchResultUiState.Idle,
                        query = "",
                        selectedEntity = null
                    )
                }
            }

            is GlobalSearchContract.Event.EnableGlobalSearch -> {
                setState {
                    copy(
                        isSearchOn = true,
                        recentItems = recentSearchCache.getAll()
                    )
                }
            }

            is GlobalSearchContract.Event.ResultItemClick -> {
                // The query is saved only when it is non-blank, but the clicked record is always
                // saved.
                if (lastSearchQuery.isNotBlank()) {
                    recentSearchCache.putQuery(lastSearchQuery)
                }
                recentSearchCache.put(events.module, events.record)

                setState { copy(recentItems = recentSearchCache.getAll()) }
            }

            is GlobalSearchContract.Event.RemoveRecentItem -> {
                recentSearchCache.removeItem(events.item)
                setState { copy(recentItems = recentSearchCache.getAll()) }
            }

            is GlobalSearchContract.Event.ClearRecentSearches -> {
                recentSearchCache.clear()
                setState { copy(recentItems = emptyList()) }
            }

            is GlobalSearchContract.Event.RecentQueryClick -> {
                // Query and state are set first so the field shows the chosen query. Clearing
                // selectedEntity makes the search run across all modules.
                setState {
                    copy(
                        isSearchOn = true,
                        pagePerModule = mapOf(),
                        query = events.query,
                        selectedEntity = null
                    )
                }
                globalSearch(events.query)
            }

            is GlobalSearchContract.Event.RecentResultClick -> {
                // Falls back to the record's name when nothing is typed: with query "" and a
                // record named "Pump", the search runs for "Pump".
                val query = uiState.value.query.ifBlank { events.record.name }
                setState {
                    copy(
                        isSearchOn = true,
                        query = query,
                        selectedEntity = null
                    )
                }
                globalSearch(query)
            }
            is GlobalSearchContract.Event.ClearSearchQuery -> {
                // Only the results and query text are cleared. isSearchOn and the entity selection
                // stay as they were.
                setState {
                    copy(
                        globalSearchResultUiState = GlobalSearchResultUiState.Idle,
                        query = ""
                    )
                }
            }
        }
    }

    private fun loadMoreEntities(module: Module) {
        // Only one module pages at a time. Any request made while a load is running is dropped,
        // and the flag is set before launching so rapid repeats are rejected too.
        if (uiState.value.loadingMoreModuleId != null) return

        setState { copy(loadingMoreModuleId = module.id) }

        viewModelScope.launch(Dispatchers.IO) {
            val currentPagePerModule = uiState.value.pagePerModule
            // A module with no entry counts as page 1, so its first load-more asks for page 2 with
            // a page size of 10.
            val currentPage = currentPagePerModule[module.id] ?: 1
            // Snapshot used below to detect whether a newer search replaced the results while this
            // page was loading.
            val startResultState = uiState.value.globalSearchResultUiState
            val newPage = currentPage + 1

            val newResult =
                globalSearchHelper.loadMoreSearch(lastSearchQuery, 10, newPage, module.api_name)

            if (newResult is GlobalSearchResultUiState.Success) {
                val currentUiState = uiState.value.globalSearchResultUiState

                // The page is merged only if the result object is still the same instance, so
                // pages from a replaced search are discarded. Only the first entry of newResult is
                // used: its records are appended and its info replaces the old info. Example: 10
                // records plus a page of 10 gives 20, and pagePerModule[id] becomes 2.
                if (currentUiState is GlobalSearchResultUiState.Success && currentUiState === startResultState) {
                    val updatedList = currentUiState.result.map { item ->
                        if(item.module.id == module.id) {
                            item.copy(
                                records = item.records + newResult.result[0].records,
                                info = newResult.result[0].info
                            )
                        } else {
                            item
                        }

                    }

                    setState {
                        copy(
                            globalSearchResultUiState = currentUiState.copy(result = updatedList),
                            pagePerModule = currentPagePerModule + (module.id to newPage),
                            loadingMoreModuleId = null
                        )
                    }
                } else {
                    // Results changed during the load, so the page is dropped and only the loading
                    // flag is cleared.
                    setState { copy(loadingMoreModuleId = null) }
                }
            } else if (newResult is GlobalSearchResultUiState.Empty) {
                // No more data available
                setState {
                    // The page counter is not advanced, so a later load-more asks for the same
                    // page again.
                    copy(
                        loadingMoreModuleId = null
                    )
                }
            } else {
                setState { copy(loadingMoreModuleId = null) }
            }
        }
    }

    private fun globalSearch(query: String) {
        lastSearchQuery = query
        // Cancelling the old job stops stale results from overwriting newer ones. ensureActive
        // below also drops a result that arrives after cancellation.
        searchJob?.cancel()
        // Paging restarts with each new query. An empty query briefly shows Loading and then is
        // set to Idle below.
        setState { copy(globalSearchResultUiState = GlobalSearchResultUiState.Loading, pagePerModule = mapOf()) }
        if (query.isNotEmpty()) {
            searchJob = viewModelScope.launch(Dispatchers.IO) {
                // When an entity is selected, the search is scoped by its info.id. Otherwise every
                // module is searched.
                if (uiState.value.selectedEntity != null) {
                    val result = uiState.value.selectedEntity?.let {
                        globalSearchHelper.search(
                            query, it.info.id
                        )
                    }
                    ensureActive()
                    setState { copy(globalSearchResultUiState = result as GlobalSearchResultUiState) }
                }else{
                    val result = globalSearchHelper.search(query)

                    ensureActive()
                    setState { copy(globalSearchResultUiState = result) }

                }



            }
        } else {
            setState { copy(globalSearchResultUiState = GlobalSearchResultUiState.Idle) }
        }
    }


    private fun fetchGlobalModules() {
        // The list is fetched only once. Any state other than ModulesData, such as Loading or a
        // failure, lets the fetch run again.
        if (uiState.value.globalModuleListUiState is SearchModuleListState.ModulesData)
            return
        setState { copy(globalModuleListUiState = SearchModuleListState.Loading) }
        viewModelScope.launch(Dispatchers.IO) {
            val result = globalSearchHelper.fetchGlobalSearchList()
            setState { copy(globalModuleListUiState = result) }
        }
    }

    private fun localAllModuleSearch(query: String) {
        // Precondition: the module list must already be ModulesData, or this cast throws.
        val currentModules = (uiState.value.globalModuleListUiState as SearchModuleListState.ModulesData)
        // An empty filter restores the full list into searchGlobalModuleList.
        if (query.isEmpty()) {
            setState { copy(searchGlobalModuleList = currentModules) }
            return
        }

        // The match is case-insensitive on the entity label. Parents with no match stay in the
        // list with empty entities, so "temp" keeps "Temperature Sensor" and empties the other
        // parents.
        val filteredParentEntities = currentModules.modules.parent_entities.map { parentEntity ->
            val filteredEntities = parentEntity.entities.filter { entity ->
                entity.info.label.contains(query, true)
            }
            parentEntity.copy(entities = filteredEntities)
        }

        val filteredModules = currentModules.modules.copy(parent_entities = filteredParentEntities.toMutableList())

        setState { copy(searchGlobalModuleList = SearchModuleListState.ModulesData(filteredModules)) }

    }
}
