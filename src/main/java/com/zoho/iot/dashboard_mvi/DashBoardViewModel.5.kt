package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.customviews.CustomViewRepository
import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashBoardWidgetState
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashboardGroupCategories
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashboardPinItems
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashboardPinState
import com.zoho.iot.dashboard_mvi.DashBoardContract.PinInfo
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import org.json.JSONObject

class DashBoardViewModel : BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {
    lateinit var customViewRepository: CustomViewRepository
        private set
    private var categoryId: String? = null

    private fun getDashboardPinResponse(
        dataObject: JSONObject,
        selectedCVId: String? = null
    ) {
        val categories = mutableListOf<DashboardGroupCategories>()
        val groupCategories = dataObject.optJSONArray("dashboard_group_categories")
        // Grouped categories take priority. data.pinned_records is read only when the group list
        // is absent or empty, not when every group turns out to have no usable items.
        if (groupCategories != null && groupCategories.length() > 0) {
            for (i in 0 until groupCategories.length()) {
                val category = groupCategories.optJSONObject(i)
                if (category != null) {
                    val categoryName = category.optString("name")
                    val items = category.optJSONArray("items")
                    val pinItems = mutableListOf<DashboardPinItems>()
                    if (items != null) {
                        for (j in 0 until items.length()) {
                            val item = items.optJSONObject(j)
                            if (item != null) {
                                val type = item.optString("type")
                                val infoObj = item.optJSONObject("info")
                                // Items without an "info" object are skipped.
                                if (infoObj != null) {
                                    val pinInfo = PinInfo(
                                        name = infoObj.optString("name"),
                                        id = infoObj.optString("id"),
                                        isFav = infoObj.optBoolean("is_favourite"),
                                        isDefault = infoObj.optBoolean("is_default"),
                                        isPinned = infoObj.optBoolean("is_pinned"),
                                        isTemplate = infoObj.optBoolean("is_template"),
                                        type = infoObj.optString("type")
                                    )
                                    // optString never returns null, so a null selectedCVId leaves
                                    // every item unselected.
                                    val isSelected = pinInfo.id == selectedCVId
                                    pinItems.add(DashboardPinItems(type, pinInfo, isSelected))
                                }
                            }
                        }
                    }
                    // Categories with no usable items are dropped, so an all-empty response yields
                    // Empty.
                    if (pinItems.isNotEmpty()) {
                        categories.add(DashboardGroupCategories(categoryName, pinItems))
                    }
                }
            }
        } else {
            val pinnedRecords = dataObject.optJSONObject("data")?.optJSONArray("pinned_records")
            if (pinnedRecords != null) {
                val pinItems = mutableListOf<DashboardPinItems>()
                for (i in 0 until pinnedRecords.length()) {
                    val item = pinnedRecords.optJSONObject(i) ?: continue
                    val id = item.optString("id")
                    val name = item.optString("name")
                    // A record with no type is treated as "dashboard".
                    val type = item.optString("type").ifEmpty { "dashboard" }
                    // Records missing an id or a name are skipped.
                    if (id.isEmpty() || name.isEmpty()) continue
                    // Flat pinned records carry no flags, so every one is marked pinned and
                    // nothing else.
                    val pinInfo = PinInfo(
                        name = name,
                        id = id,
                        isFav = false,
                        isDefault = false,
                        isPinned = true,
                        isTemplate = false,
                        type = type
                    )
                    val isSelected = pinInfo.id == selectedCVId
                    pinItems.add(DashboardPinItems(type, pinInfo, isSelected))
                }
                if (pinItems.isNotEmpty()) {
                    // All flat records go into a single category with this fixed name.
                    categories.add(DashboardGroupCategories("Pinned Records", pinItems))
                }
            }
        }
        // Empty is published whenever no category survived, whichever response shape was read.
        val pinState = if (categories.isEmpty()) {
            DashboardPinState.Empty
        } else {
            DashboardPinState.Success(categories)
        }
        setState {
            copy(dashBoardPinResponse = pinState)
        }
    }

    // Loads the default report or dashboard and maps the response into the custom view state.
    private fun fetchReportInstanceModelCustomViewReportParallel(checkPermission: Boolean = false) {
        // When a reload is already pending, the loading placeholders are not shown, so the current
        // widget and custom view content stays on screen while the fetch runs.
        if (uiState.value.shouldReload) {
            setState {
                copy(shouldReload = true)
            }
        } else {
            setState {
                copy(
                    dashBoardWidget = DashBoardWidgetState.Loading,
                    customViewTextUiState = customViewTextUiState.copy(
                        isLoading = true,
                        customViewData = DefaultCustomViewUiState.Loading,
                        customViewsState = CustomViewsState.Loading
                    )
                )
            }
        }
        viewModelScope.launch {
            // When offline, nothing is requested, and whatever state was set above stays as it is.
            if (!IOTUtils.isInternetAvailable()) {
                // Nothing to fetch while offline
            } else {
                // Only category dashboards pass categoryId; every other type loads the default
                // dashboard.
                val response = if (uiState.value.dashboardType == DashboardType.category) {
                    customViewRepository.getDefaultReport("${IOTDelegate.getAppRoute()?.CUSTOMIZATION_URL}/${apiName}s",categoryId)
                }else {
                    customViewRepository.getDefaultDashboard("${IOTDelegate.getAppRoute()?.CUSTOMIZATION_URL}/${apiName}s")
                }
                // Only an exact 200 with a body counts as success; any other 2xx code falls
                // through to the final branch.
                if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                    val dataRes = response.body()?.string()
                    val wrapper = JSONObject(dataRes!!)
                    var dataObject = JSONObject()
                    // Unless apiName is "dashboard", the response holds an array under the plural
                    // key and only its first element is used; for "dashboard" that key holds a
                    // single object.
                    if (apiName != "dashboard") {
                        val arrayDataObj = wrapper.optJSONArray("${apiName}s")
                        val str = "${arrayDataObj?.get(0)}"
                        dataObject = JSONObject(str)
                    } else {
                        dataObject = wrapper.optJSONObject("${apiName}s")!!
                    }

                    setState {
                        copy(
                            isLoading = false,
                            customViewTextUiState = customViewTextUiState.copy(
                                reportPageTitle = dataObject.optString("name"),
                                reportFolderName = dataObject.optString("name"),
                                reportInstanceId = dataObject.optString("id"),
                                isRefreshing = false,
                                totalReportCount = dataObject.optJSONArray("widgets")?.length() ?: 0,
                                selectedCustomViewId = dataObject.optString("id"),
                                customViewData = DefaultCustomViewUiState.Data(
                                    dataObject.optString("id"),
                                    dataObject.optString("name")
                                )
                            )
                        )
                    }
                } else if (response.code() == 403) {
                    val errorBody = response.errorBody()?.string()
                    Log.e("defaultReportResponse", "----error---$errorBody")
                    // An empty or missing error body leaves the state unchanged, including the
                    // loading flags set before the fetch.
                    if (errorBody?.isNotEmpty() == true) {
                        val errorResponse = JSONObject(errorBody)
                        val code = errorResponse.optString("code")
                        // A deactivated user puts the same message into both the widget error and
                        // the custom views error, each with code 403.
                        if (code =="USER_DEACTIVATED"){
                            val userdeativateerror = errorResponse.optString("message").orEmpty()
                            setState {
                                copy(dashBoardWidget =  DashBoardWidgetState.Error(userdeativateerror, 403,"user DeActivated"),
                                    customViewTextUiState = customViewTextUiState.copy(isLoading = false, customViewsState = CustomViewsState.Error(userdeativateerror, 403, "user DeActivated")),
                                    shouldReload = false)
                            }
                        }else {
                            // Each missing level defaults to an empty object, so an absent path
                            // yields an empty message or title rather than a null lookup.
                            val errorInfo = errorResponse.optJSONObject("error_info") ?: JSONObject()
                            val popupInfo = errorInfo.optJSONObject("popup_info") ?: JSONObject()
                            val warnings = popupInfo.optJSONObject("warnings") ?: JSONObject()
                            val primary = warnings.optJSONObject("primary") ?: JSONObject()
                            val errorMessage = primary.optString("default") ?: ""
                            val title = popupInfo.optString("title") ?: ""
                            setState {
                                copy(customViewTextUiState = customViewTextUiState.copy(
                                    isLoading = false,
                                    customViewsState = CustomViewsState.Error( errorMessage,
                                        if (code == "MODULE_PERMISSION_ERROR") 403 else 500, title),
                                    customViewData = DefaultCustomViewUiState.NoPermission(
                                        errorCode = 403,
                                        errorMessage = errorMessage,
                                        errorTitle = title
                                    )
                                ),
                                    dashBoardWidget = DashBoardWidgetState.Error(errorMessage,
                                    errorCode = 403,
                                    errorTitle = title),
                                    shouldReload = false
                                )
                            }
                        }
                    }
                } else if (response.code() == 504) {
                    // A 504 gives the widget error code 0 and an empty title; only the custom view
                    // data keeps the real code.
                    setState {
                        copy(dashBoardWidget =  DashBoardWidgetState.Error(response.message().toString(), 0, ""),
                            customViewTextUiState = customViewTextUiState.copy(
                                isLoading = false,
                                customViewData = DefaultCustomViewUiState.Error(response.code(),response.message().toString()),
                                customViewsState = CustomViewsState.Error(response.message().toString())
                            ),
                            shouldReload = false
                        )
                    }
                } else {
                    // Any other failure updates only the custom view state; dashBoardWidget keeps
                    // its previous value and isLoading is not reset.
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                isRefreshing = false,
                                customViewData = DefaultCustomViewUiState.Error(response.code(),response.message()),
                                customViewsState = CustomViewsState.Error(
                                    response.message(),
                                    response.code()
                                )
                            ),
                            shouldReload = false
                        )
                    }
                }
            }
        }

    }

}
