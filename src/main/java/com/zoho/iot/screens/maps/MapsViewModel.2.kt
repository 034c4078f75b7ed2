package com.zoho.iot.screens.maps

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.commonModel.ExpandableCustomViewModel
import com.zoho.iot.models.commonModel.SimpleCustomView
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.CustomViewsState
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.HttpURLConnection
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for managing map screen data and interactions.
 */
@HiltViewModel
class MapsViewModel @Inject constructor(
    val mapsRepository: MapsRepository,
    val filterStateManager: FilterStateManager
) : BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {

    var isDefaultLive = false

    var map: SnapshotStateMap<String, ExpandableCustomViewModel> = mutableStateMapOf()

    val searchText: StateFlow<String> = MutableStateFlow("")

    val filterStringState: MutableState<String> = mutableStateOf("")

    companion object {
    }

    private fun callDefaultActionApi(
        cvId: String, cvTitle: String, cvHeader: String
    ) {
        // Runs in viewModelScope, so a pending request is cancelled when this ViewModel is
        // cleared.
        viewModelScope.launch {
            val res = mapsRepository.makeMeDefault(
                cvId
            )
            // The state changes only on a successful 200 response; any other result leaves the
            // previous default in place without notice.
            if (res.isSuccessful && res.code() == HttpURLConnection.HTTP_OK) {
                val processedMap = processCvMap(
                    cvHeader, cvTitle, cvId
                )
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewText = cvTitle,
                            customViewData = CustomViewsState.Data(
                                categories = processedMap
                            ),
                            selectedCustomViewId = cvId
                        )
                    )
                }
            }
        }
    }

    private suspend fun processCvMap(
        cvHeader: String, cvTitle: String, cvId: String
    ): Map<String, ExpandableCustomViewCategories> {
        // Assumes customViewData is already CustomViewsState.Data; any other state makes this cast
        // throw.
        val categoryMap =
            ((uiState.value as MapContract.MapScreenUIState).customViewTextUiState.customViewData as CustomViewsState.Data).categories
        // Only the category whose key equals cvHeader is rebuilt; every other entry is passed
        // through unchanged.
        return categoryMap.map { (key, singleGroup) ->
            if (key == cvHeader) {
                key to singleGroup.copy(
                    customViewList = singleGroup.customViewList.map { customView ->
                        when (customView) {
                            is SimpleCustomView -> {
                                if (cvId == customView.id) {
                                    customView.copy(
                                        isDefault = true
                                    )
                                } else {
                                    customView
                                }
                            }

                            is CustomViewGroupItemData -> {
                                if (cvId == customView.id) {
                                    // A group is rewritten only when its own id equals cvId, and
                                    // then only children with that same id get isDefault set; the
                                    // group item itself keeps its flags.
                                    customView.copy(groupItem = ArrayList(customView.groupItem.map { groupChildCustomViewItem ->
                                        if (groupChildCustomViewItem.id == cvId) {
                                            groupChildCustomViewItem.copy(
                                                isDefault = true
                                            )
                                        } else {
                                            groupChildCustomViewItem
                                        }
                                    }))
                                } else {
                                    customView
                                }
                            }
                            else -> customView
                        }
                    })
            } else {
                key to singleGroup
            }
        }.toMap()
    }

    private fun favouriteApi(
        id: String, cvKey: String, groupTitle: String = "", isFav: Boolean, reportItem: CustomViewCategories
    ) {
        // isFav is the current state, so the request flips it. For example, id "42" with isFav
        // true builds ".../maps/42/actions/unset_favourite".
        val actionsStr = if (isFav) "unset_favourite" else "set_favourite"
        viewModelScope.launch {
            val url =
                "${IOTDelegate.getAppRoute()?.CUSTOMIZATION_URL}/maps/$id/actions/$actionsStr"

            val res = mapsRepository.favoriteAction(
                url
            )
            if (res.code() == HttpURLConnection.HTTP_OK && res.isSuccessful) {
                // While search is on, the search results are updated first, and the full category
                // list is updated after them in every case.
                if((uiState.value as MapContract.MapScreenUIState).isSearchOn){
                    processSearchListFavourites(id, cvKey, groupTitle, isFav, reportItem)
                }
                processFavourites(id, cvKey, groupTitle, isFav, reportItem)
            }
        }
    }

    private suspend fun processFavourites(
        id: String, cvKey: String, groupTitle: String, isFav: Boolean, reportItem: CustomViewCategories
    ) {
        // Same precondition as processCvMap: the categories must already be loaded as Data.
        val categoryMap =
            ((uiState.value as MapContract.MapScreenUIState).customViewTextUiState.customViewData as CustomViewsState.Data).categories
        val workingMap = mutableMapOf<String, ExpandableCustomViewCategories>()
        val processedList = mutableListOf<CustomViewCategories>()
        val dMap = mutableMapOf<String, ExpandableCustomViewCategories>()
        // Fills dMap with the categories after toggling the favourite flag of the item
        updateFavoriteState(cvKey, categoryMap, processedList, id, isFav, workingMap, groupTitle, dMap, reportItem)
        // The categories are replaced wholesale by dMap, so anything updateFavoriteState leaves
        // out of dMap drops from the list.
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(
                        categories = dMap
                    )
                )
            )
        }
    }

}
