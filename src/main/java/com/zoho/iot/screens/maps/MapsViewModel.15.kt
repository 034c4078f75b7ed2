package com.zoho.iot.screens.maps

import androidx.lifecycle.viewModelScope
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import org.json.JSONObject

// This excerpt shows part of the MapsViewModel class: the code that fetches the default map category
// and applies the response to the UI state. Members declared elsewhere that this part uses:
//   fun setDefaultLive(isDefaultLive: Boolean)
//   private fun fetchRecordModelsList()
class MapsViewModel(
    val mapsRepository: MapsRepository
) : BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {

    private fun fetchDefaultMapCategory(isRefreshing: Boolean = false) {
        // Only a refresh (the isRefreshing parameter) skips the loading flag. While the state's
        // own isRefreshing is set, the current customViewData stays on screen instead of being
        // replaced by Loading.
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    isDefaultDetailsLoading = !isRefreshing,
                    customViewData = if (uiState.value.isRefreshing) customViewTextUiState.customViewData
                    else CustomViewsState.Loading,
                )
            )
        }

        Log.e("isFetchingDefaultDetailsLoading", "--- isFetchingDefaultDetailsLoading ${uiState.value.customViewTextUiState.customViewData}")

        viewModelScope.launch {
            val response = mapsRepository.fetchMapDefaultCategory()
            // Only an exact 200 with a body counts as success. A 204 falls to the next branch, and
            // any other 2xx reaches the generic error branch.
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                val response1 = response.body() as MapCustomViewMeta
                // This is null when maps or features is null. The "== true" checks below treat
                // that the same as false.
                val liveAvailable =
                    response1?.maps?.features?.any { it.key == "live" }
                val response2 = response.body() as MapCustomViewMeta
                val historyEnabled =
                    response2?.maps?.features?.any { it.key == "history" }
                val response3 = response.body() as MapCustomViewMeta
                val geofencesEnabled =
                    response3?.maps?.features?.any { it.key == "geofences" }
                setDefaultLive(liveAvailable == true)
                val response4 = response.body() as MapCustomViewMeta
                // A null id becomes the text "null" here. The same string is written to
                // categoryId, dynamicCategoryId and defaultCategoryId.
                val defaultViewCategoryId =
                    response4?.maps?.id.toString()
                setState {
                    copy(
                        features = (response.body() as MapCustomViewMeta)?.maps?.features
                            ?: emptyList(),
                        customViewTextUiState = customViewTextUiState.copy(
                            relativeUrl = (response.body() as MapCustomViewMeta)?.maps?.name.toString(),
                            dynamicPath = (response.body() as MapCustomViewMeta)?.maps?.name.toString(),
                            dynamicCategoryId = defaultViewCategoryId,
                            isDefaultDetailsLoading = false,
                            categoryId = defaultViewCategoryId,
                            isLiveAvailable = liveAvailable == true,
                        ),
                        // History is only selectable when the map has entities and offers the history feature
                        isHistorySelected = if (((response.body() as MapCustomViewMeta)?.maps?.entities?.isEmpty()!! || (response.body() as MapCustomViewMeta)?.maps?.features?.none { it.key == "history" }!!)) false else true,
                        entitiesState = MapEntitiesUiState.Entities(response.body()!!.maps.entities),
                        defaultCategoryId = defaultViewCategoryId
                    )
                }
                // Record models are fetched only after the category state has been applied, and
                // only for 200 or 204 responses.
                fetchRecordModelsList()
            } else if (response.code() == 204) {
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewData = CustomViewsState.Empty,
                            isDefaultDetailsLoading = false,
                        ),
                        isDefaultCategoryError = false
                    )
                }
                fetchRecordModelsList()
            } else if (response.code() != 400 && response.code() != 403) {
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            isDefaultDetailsLoading = false,
                        ),
                        isDefaultCategoryError = true
                    )
                }
            } else {
                // If the error body is empty, no state is changed. isDefaultDetailsLoading keeps
                // the value set at the start.
                val errorBody = response.errorBody()?.string().orEmpty()
                if (errorBody.isNotEmpty()) {
                    // A body that is not a JSON object makes this constructor throw a
                    // JSONException.
                    val errorResponse = JSONObject(errorBody)
                    // optString returns "" for a missing code, and that case goes to the else
                    // branch.
                    val errorCode: String = errorResponse.optString("code")
                    val errMsg = errorResponse.optString("message", "")
                    val errMessageTitle =
                        errorResponse.optJSONObject("popup_info")?.optString("title", "") ?: ""
                    when (errorCode) {
                        "RESOURCE_NOT_AVAILABLE" -> {
                            // This branch always reports 403, even when the response was a 400.
                            setState {
                                copy(
                                    customViewTextUiState = customViewTextUiState.copy(
                                        errorPath = false,
                                        customViewData = CustomViewsState.Error(
                                            errMsg, 403, errMessageTitle
                                        )
                                    ),
                                    isLoading = false
                                )
                            }
                        }

                        else -> {
                            setState {
                                copy(
                                    customViewTextUiState = customViewTextUiState.copy(
                                        errorPath = false,
                                        customViewData = CustomViewsState.Error(
                                            errMsg,
                                            response.code(),
                                            errMessageTitle
                                        )
                                    ),
                                    isLoading = false
                                )
                            }
                        }
                    }
                }
            }
        }
    }

}
