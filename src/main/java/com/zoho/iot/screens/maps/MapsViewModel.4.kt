package com.zoho.iot.screens.maps

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.views.EntitySearchUiState
import com.zoho.iot.settings.FieldsViewModeType
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Drives the maps screen. Each MapContract event either changes state with a setState copy, starts
 * a fetch, or both. filterStringState holds the filter or search payload string, which search and
 * retry clear before they refetch.
 */
class MapsViewModel(
   val mapsRepository: MapsRepository,
   private val recordDataBuilder: RecordDataBuilder,
   private val mapsHelper: MapsHelper,
   private val filterStateManager: FilterStateManager,
   private val filterStringState: MutableState<String>,
) : BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {
   companion object {
      /**
       * Can be read from anywhere but only reassigned inside MapsViewModel.
       */
      var subscribeTimer = 15L
         private set
   }


   /**
    * A `return` inside a branch (SearchMap, Filter) exits this whole handler, not just the `when`.
    */
   override suspend fun handleEvent(event: MapContract.Event) {
      when (event) {
         is MapContract.Event.ShowBottomSheet -> {
            setState {
               copy(
                  customViewTextUiState = customViewTextUiState.copy(isBottomSheetVisible = true)
               )
            }
         }
         is MapContract.Event.HideBottomSheet -> {
            setState {
               copy(
                  customViewTextUiState = customViewTextUiState.copy(isBottomSheetVisible = false)
               )
            }
         }
         is MapContract.Event.CustomViewListExpand -> {
            changeCvExpandCollapse(event.cvString)
         }
         is MapContract.Event.UpdateSearchText -> {
            doSearch(event.searchable)
         }
         is MapContract.Event.UpdateSearchOn -> {
            // Leaving search resets the result to Idle before isSearchOn is cleared, so the next
            // search does not start from old categories.
            if (event.isSearching.not()) {
               setState {
                  copy(
                     customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.Idle,
                     )
                  )
               }
            }
            setState {
               copy(
                  customViewTextUiState = customViewTextUiState.copy(
                     isSearchOn = event.isSearching,
                  )
               )
            }
         }
         is MapContract.Event.UpdateScrollUp -> TODO()
         is MapContract.Event.UpdateRecordsWithSubMenu -> {
         }
         is MapContract.Event.UpdateCurrentZoomMap -> {
            setState {
               copy(currentZoomMap = event.zoom)
            }
         }
         is MapContract.Event.NonModuleFavouriteAction -> {
            favouriteApi(event.id, event.titleId, event.groupTitle, event.isFav, event.reportItemData)
         }
         is MapContract.Event.ChangeGroupExpand -> {
            // expandGroup fills expandedCategories from the current categories. That map then
            // replaces whichever list is on screen: search results while searching, the custom
            // view data otherwise.
            val categories: Map<String, ExpandableCustomViewCategories>
            val expandedCategories = mutableMapOf<String, ExpandableCustomViewCategories>()
            if ((uiState.value.isSearchOn)) {
               categories =
                  uiState.value.customViewTextUiState.customViewSearch.let {
                     // While search is on, the result must be Found. Any other state throws
                     // ClassCastException here.
                     it as CustomViewSearchResult.Found
                  }.categories
               expandGroup(
                  categories,
                  expandableCustomViewCategories = expandedCategories,
                  cvKey = event.cvKey,
                  cvId = event.cvId,
               )
               setState {
                  copy(
                     customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.Found(expandedCategories)
                     )
                  )
               }
            } else {
               categories =
                  uiState.value.customViewTextUiState.customViewData.let {
                     // Outside search, customViewData must be Data, or the cast throws.
                     it as CustomViewsState.Data
                  }.categories
               expandGroup(
                  categories,
                  expandableCustomViewCategories = expandedCategories,
                  cvKey = event.cvKey,
                  cvId = event.cvId,
               )
               setState {
                  copy(
                     customViewTextUiState = customViewTextUiState.copy(
                        customViewData = CustomViewsState.Data(expandedCategories)
                     )
                  )
               }
            }

         }
         is MapContract.Event.FavouriteAction -> TODO()
         is MapContract.Event.MakeMeDefault -> {
            callDefaultActionApi(event.cvId, event.cvTitle, event.cvHeader)
         }
         is MapContract.Event.CustomViewMenuItemClicked -> {
            // Choosing a custom view resets every per-view setting (polygon, filters, search,
            // route and its speed back to "1x"), so nothing carries over to the new map.
            setState {
               copy(
                  subEntityFilter = mapsHelper.resetFilterFields(uiState.value.subEntityFilter),
                  customViewTextUiState = customViewTextUiState.copy(
                     selectedCVText = event.menuItemText,
                     isBottomSheetVisible = false,
                     selectedCVId = event.menuItemId
                  ),
                  polygonUiState = PolygonUiState.Idle,
                  isPolygonMode = false,
                  isFilterOn = false,
                  isFilterVisible = false,
                  isFilterApplied = false,
                  filterCount = 0,
                  isSearchApplied = false,
                  isPolygonApplied = false,
                  selectedLocationRoute = emptyList(),
                  selectedLocationRouteSpeed = "1x",
                  isSubEntityFilterApplied = false,
                  searchText = "",
                  isRetryClickable = true
               )
            }
            // Subscription is switched back on before the new view's meta is requested.
            IOTDelegate.setSubscribe(true)
            getCustomMapMeta(event.menuItemId)
         }

         is MapContract.Event.ChangeMarkerStateToIdle -> {
            setState {
               copy(
                  markerListUiState = MapMarkerListUIState.Idle
               )
            }
         }

         is MapContract.Event.MapMarkerClicked -> {
            // recordId must be numeric. toLong throws NumberFormatException otherwise.
            extracted(event.recordId.toLong(), event.modelId, EntityClickType.CARD)
         }

         is MapContract.Event.UpdateLifecycleState -> {
            setState {
               copy(lifecycleState = event.lifecycle)
            }
         }

         is MapContract.Event.ExpandDEGroupBy -> {
         }

         is MapContract.Event.MapSubEntitiesClick -> {
            // Marks the clicked chip as selected and clears all others, matching by label. The
            // clicked entry is taken from event.meta, so its fields replace the stored ones. Chips
            // that share a label would all be selected.
            val mapSubEntitiesList = uiState.value.mapSubEntities.map {
               if (it.label == event.meta.label) {
                  event.meta.copy(selected = true)
               } else
                  it.copy(selected = false)
            }
            setState {
               copy(mapSubEntities = mapSubEntitiesList)
            }
            val mapId = uiState.value.customViewTextUiState.selectedCVId
            // "all_entities" loads markers for the whole map. Any other module goes through
            // fetchSubEntity.
            if(event.meta.moduleApiName == "all_entities") {
               viewModelScope.launch {
                  val response = mapsRepository.fetchMapMarkers(
                     mapId = mapId
                  )
                  // Success needs a 200 with a non-null body. A 204 counts as an empty map, and a
                  // 403 takes its text from the error body. Every other code falls to the generic
                  // error state.
                  if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                     val jsonObject = JSONObject(response.body()?.string()!!)
                     // In the returned pair, first becomes the row data and the record count, and
                     // second is checked with it for emptiness.
                     val data = recordDataBuilder.constructRecordRowData(jsonObject)
                     // A live map always shows the rows, even when there are none. The Empty
                     // states are used only for non-live maps.
                     if (uiState.value.customViewTextUiState.isLiveMap) {
                        setState {
                           copy(
                              customViewTextUiState = customViewTextUiState.copy(
                                 totalRecordsCount = data.first.size
                              ),
                              mapEntityUiState = MapEntityUIState.MapEntityUiMeta(
                                 rowData = data.first
                              ),
                              isMapLoaded = true,
                           )
                        }

                     } else {
                        if(data.second.isEmpty() && data.first.isEmpty()){
                           setState {
                              copy(
                                 customViewTextUiState = customViewTextUiState.copy(
                                    totalRecordsCount = data.first.size
                                 ),
                                 markerListUiState = MapMarkerListUIState.Empty,
                                 mapEntityUiState = MapEntityUIState.Empty,
                                 isMapLoaded = true
                              )
                           }
                        }
                        else {
                           IMarkerMeta.SimpleMarkers(emptyList(), data.second)
                           setState {
                              copy(
                                 customViewTextUiState = customViewTextUiState.copy(
                                    totalRecordsCount = data.first.size
                                 ),
                                 mapEntityUiState = MapEntityUIState.MapEntityUiMeta(
                                    rowData = data.first
                                 ),
                                 isMapLoaded = true,
                              )
                           }
                        }
                     }
                  } else if (response.code() == 204) {
                     setState {
                        copy(
                           markerListUiState = MapMarkerListUIState.Empty,
                           customViewTextUiState = customViewTextUiState.copy(totalRecordsCount = 0),
                           mapEntityUiState = MapEntityUIState.Empty,
                           isMapLoaded = true
                        )
                     }
                  } else if (response.code() == 403){
                     val errorResponse = response.errorBody()?.string()
                     if (errorResponse?.isNotEmpty() == true) {
                        val errorInfo = JSONObject(errorResponse)
                        // Reads error_info.popup_info.title. A missing object or key yields ""
                        // because of optJSONObject and orEmpty.
                        val errorPopupInfo =
                           errorInfo.optJSONObject("error_info")?.optJSONObject(
                              "popup_info"
                           )
                        val errorMessage =
                           errorPopupInfo?.optString("title").orEmpty()
                        setState {
                           copy(
                              customViewTextUiState = customViewTextUiState.copy(totalRecordsCount = 0),
                              markerListUiState = MapMarkerListUIState.Error(
                                 response.code(),
                                 response.message(),
                                 errorMessage
                              ),
                              isMapLoaded = true
                           )
                        }
                     }
                  } else {
                     // With no error body to parse, the HTTP status message is used both as the
                     // message and as the text shown.
                     setState {
                        copy(
                           customViewTextUiState = customViewTextUiState.copy(totalRecordsCount = 0),
                           markerListUiState = MapMarkerListUIState.Error(
                              response.code(),
                              response.message(),
                              response.message()
                           ),
                           isMapLoaded = true
                        )
                     }
                  }
               }
            }
            else{
               fetchSubEntity(event.meta, mapId)
            }
         }

         is MapContract.Event.MapEntityClicked -> {
            extracted(event.mapEntityId.toLong(), event.modelId, event.clickType)
         }

            is MapContract.Event.UpdateSelectedLocationRouteSpeed -> {
                setState { copy(selectedLocationRouteSpeed = event.speed) }
            }

         is MapContract.Event.ChangePeriod -> {
            setState {
               copy(selectedPeriod = event.selectedPeriod)
            }
            // The new period is stored before grouping runs.
            grouping(event.mapEntityId, event.modelId)
         }

            is MapContract.Event.ChangeGroupBy -> {
                val groupPeriodList = arrayListOf<GroupPeriodDropDownMenu>()
                // Only the period whose apiName matches gets the new mapPeriod. The others are
                // kept unchanged.
                val list: List<GroupPeriodDropDownMenu> =
                    uiState.value.timePeriods.mapIndexed { index, groupPeriod ->
                        if (groupPeriod.apiName == event.period){
                            groupPeriod.copy(
                                groupPeriod = groupPeriod.groupPeriod.copy(
                                    mapPeriod = event.groupBy
                                )
                            )

                        }
                        else
                            groupPeriod
                    }
                groupPeriodList.addAll(list)
                setState {
                    copy(
                        timePeriods = groupPeriodList,
                        selectedGroupBy = event.groupBy
                    )
                }
                grouping(event.mapEntityId, event.modelId)
            }

            MapContract.Event.RetryEntityAndMarker -> {
                // Retry drops any search or filter payload and search text, then reloads the
                // current view with its live flag.
                filterStringState.value = ""
                setState {
                    copy(
                        searchText = ""
                    )
                }
                getMapEntities(
                    uiState.value.customViewTextUiState.selectedCVId,
                    uiState.value.customViewTextUiState.isLiveMap
                )
            }

            is MapContract.Event.SearchMap -> {
                // An empty query clears the payload and reloads the unfiltered map for the current
                // view.
                if (event.query.isEmpty()) {
                    filterStringState.value = ""
                    getMapEntities(
                        uiState.value.customViewTextUiState.selectedCVId,
                        uiState.value.customViewTextUiState.isLiveMap
                    )
                    return
                }

                // Position of the selected sub-entity chip, or -1 if none is selected.
                val index = uiState.value.mapSubEntities.indexOfFirst { it.selected }

                // The old payload is cleared first, then replaced with one built from the current
                // entities and query before any fetch runs.
                filterStringState.value = ""
                // A search runs only once entities are loaded. Otherwise the query is dropped
                // without a state change.
                if (uiState.value.entities is MapEntitiesUiState.Entities) {
                    // A new search resets the sub-entity filters and filter count, so search and
                    // filter are never applied together.
                    setState {
                        copy(
                            entitySearchUiState = EntitySearchUiState.Loading,
                            searchText = event.query,
                            subEntityFilter = mapsHelper.resetFilterFields(uiState.value.subEntityFilter),
                            isFilterVisible = false,
                            isFilterApplied = false,
                            filterCount = 0,
                            isSearchApplied = true
                        )
                    }

                    val payload = mapsHelper.getSearchEntityPayload(
                        entityList = (uiState.value.entities as MapEntitiesUiState.Entities).data,
                        query = event.query,
                        index = index
                    )

                    filterStringState.value = payload

                    // Index 0 reloads the map entities. Any other index refetches that sub-entity
                    // with the search payload.
                    if (index == 0) {
                        getMapEntities(
                            uiState.value.customViewTextUiState.selectedCVId,
                            uiState.value.customViewTextUiState.isLiveMap
                        )
                    } else fetchSubEntity(
                        uiState.value.mapSubEntities[index],
                        uiState.value.customViewTextUiState.selectedCVId
                    )
                }
            }

            is MapContract.Event.SetGeoLocation -> {
                setGeoLocation(event.latLong, event.moduleApiName, event.recordId)
            }

            is MapContract.Event.FetchSubEntityFilter -> {
                // event.index must be a valid position in subEntityFilter, or this throws
                // IndexOutOfBoundsException.
                val filterMeta = uiState.value.subEntityFilter[event.index]
                fetchSubEntityFilterField(
                    moduleApiName = filterMeta.entities.moduleApiName,
                    modelId = filterMeta.entities.modelId,
                    moduleType = FieldsViewModeType.criteria_builder.toString()
                )
            }

            is MapContract.Event.ExpandSubEntityFilter -> {
                // Works as an accordion. The clicked entry toggles and all others collapse, so at
                // most one is expanded.
                val updatedList = uiState.value.subEntityFilter.mapIndexed { index, filterMeta ->
                    filterMeta.copy(expanded = if (index == event.index) !filterMeta.expanded else false)
                }
                setState {
                    copy(
                        subEntityFilter = updatedList
                    )
                }
                // Keeps filterStateManager in step with the new expanded state.
                syncSubEntityFilterToManager(updatedList)
            }

            MapContract.Event.GlobalRefresh -> {
                // Clears an earlier failure flag and shows the refresh indicator before the full
                // meta fetch.
                setState {
                    copy(isRefreshFailed = false, isRefreshing = true)
                }
                fetchMapMeta()
            }

            MapContract.Event.StartRefreshing -> {
                setState {
                    copy(isRefreshing = true)
                }
                // Reloads the default category silently, without the full meta fetch.
                fetchDefaultMapCategory(isSilentRefresh = true)
            }
            MapContract.Event.StopRefreshing -> {

            }
            is MapContract.Event.ShowGlobalBanner -> {
                setState {
                    val tempApiName = event.apiName
                    copy(showBanner = true, bannerMessage = event.message, retryApiName = tempApiName)
                }
            }

            MapContract.Event.HideGlobalBanner -> {
                // Resets the "refreshed" preference whenever the banner is dismissed.
                Prefs.putBoolean("refreshed", false)
                setState {
                    copy(showBanner = false)
                }
            }

            is MapContract.Event.UpdateCurrentClusterItems -> {
                // Runs only when markers are loaded. Markers whose recordId appears among the
                // visible clusters go to currentClusterItems, and the rest to updatedClusterItems.
                if (uiState.value.markerListUiState is MapMarkerListUIState.MarkerStateMeta) {
                    val items = event.clusters
                    val filteredMarkers = mutableListOf<MyMarkerItem>()
                    val originalMarkers = mutableListOf<MyMarkerItem>()
                    val markerMeta = uiState.value.markerListUiState
                        .let { it as MapMarkerListUIState.MarkerStateMeta }
                        .markerMeta.myMarkers

                    markerMeta.forEach {
                        val item = items.find { item -> item.recordId == it.recordId }
                        if (item != null)
                            // Adds the cluster's item rather than the stored marker.
                            filteredMarkers.add(item)
                        else
                            originalMarkers.add(it)
                    }

                    setState {
                        copy(
                            currentClusterItems = filteredMarkers,
                            updatedClusterItems = originalMarkers
                        )
                    }
                }
            }

            is MapContract.Event.Filter -> {
                // ApplyFilters, ClearFilters and UpdatePreviouslyFilterIds are handled here and
                // return. All other filter events are forwarded to filterStateManager.
                when (val filterEvent = event.event) {
                    is FilterEvent.ApplyFilters -> {
                        applyFilters()
                        return
                    }

                    is FilterEvent.ClearFilters -> {
                        clearFilters()
                        return
                    }

                    is FilterEvent.FilterOn -> {
                        filterStateManager.handleEvent(event.event, event.subEntityIndex)
                        // Closing the filter panel while a filter is applied restores the
                        // previously applied field values.
                        if (filterEvent.isFilter.not() && uiState.value.isFilterApplied)
                            updatePreviousFields()

                    }
                    is FilterEvent.UpdatePreviouslyFilterIds -> {
                        updatePreviousFields()
                        return
                    }
                    else ->{
                        filterStateManager.handleEvent(event.event, event.subEntityIndex)
                        // -1 marks a map-level filter. Any other index is a sub-entity filter, and
                        // the manager's state is copied back into subEntityFilter.
                        if (event.subEntityIndex != -1)
                            syncMapToSubEntityFilter()
                    }
                }
            }

            is MapContract.Event.UpdatePreviouslyFilterIds -> {
                updatePreviousFields()
            }

            MapContract.Event.FilterCallback -> {
                // Marks the filter as applied, pushes the sub-entity filters into the manager,
                // then fetches criteria fields.
                setState {
                    copy(isFilterApplied = true)
                }
                syncSubEntityFilterToManager()
                fetchFieldCriteria(FieldsViewModeType.criteria_builder.toString())
            }

            MapContract.Event.OnCustomViewRetry -> {
                fetchRecordModelsList()
            }
            MapContract.Event.OnRecordsCountRetry -> {
            }

            MapContract.Event.Retry -> {
                fetchDefaultMapCategory()
            }
        }
    }

}
