package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.customviews.CustomViewRepository
import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.gobalNotification.global_banner_ui.ForceDialogTriggerEventController
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class DashBoardViewModel :
    BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {

    var dashBoardRepo: ApiRepository = ApiRepository()
    var customViewRepository: CustomViewRepository = CustomViewRepository()
    /**
     * Sent with the default-report request when the dashboard type is category.
     */
    private var categoryId: String = ""

    private fun fetchReportCategoryAndDefaultReportParallel(checkPermission: Boolean) {
        // On reload only the reloading flag is raised, so the view already on screen stays
        // visible. A first load sets widgets and custom view state to Loading.
        if (uiState.value.shouldReload) {
            setState { copy(isReloadingPage = true) }
        } else {
            setState {
                copy(
                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Loading,
                    customViewTextUiState = customViewTextUiState.copy(
                        isLoading = true,
                        customViewsState = CustomViewsState.Loading,
                        defaultCustomViewUiState = DefaultCustomViewUiState.Loading
                    )
                )
            }
        }
        // Network work runs on the IO dispatcher, so the state updates below are issued from that
        // thread.
        viewModelScope.launch(Dispatchers.IO) {
            // Without connectivity the coroutine ends here. The Loading or reloading state set
            // above stays in place, and the pin lookup below is skipped too.
            if (!IOTUtils.isInternetAvailable()) {
                return@launch
            }
            // Dashboards load their default dashboard; categories load the default report of the category
            val response = if (uiState.value.dashboardType != DashboardType.category) {
                // The path is the customization route plus the pluralised apiName, e.g. apiName
                // "dashboard" gives ".../dashboards".
                customViewRepository.getDefaultDashboard(
                    "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/${apiName}s"
                )
            } else {
                customViewRepository.getDefaultReport(
                    "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/${apiName}s",
                    categoryId
                )
            }
            Log.e("isInternetAvailable", "--isInternetAvailable---" + response.raw())
            // Only a 200 with a body counts as success. Other 2xx codes fall through to the final
            // else.
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                // A response body can be read only once, so its string is kept here for parsing.
                val responseString = response.body()?.string()
                val responseObject = JSONObject(responseString!!)
                var defaultObject = JSONObject()
                // For any apiName other than "dashboard", the body holds an array under the
                // pluralised key, e.g. "reports", and only its first element is used. An empty or
                // missing array makes this throw. For "dashboard", the key "dashboards" holds a
                // single object.
                if (apiName != "dashboard") {
                    val defaultArray = responseObject.optJSONArray(apiName + "s")
                    defaultObject = JSONObject(defaultArray?.get(0).toString())
                } else {
                    defaultObject = responseObject.optJSONObject(apiName + "s")!!
                }
                // The default view becomes both the default and the selected view. widgetCount is
                // 0 when the object has no widgets array.
                setState {
                    copy(
                        isLoading = false,
                        customViewTextUiState = customViewTextUiState.copy(
                            defaultCustomViewUiState = DefaultCustomViewUiState.Data(
                                defaultObject.optString("id"),
                                defaultObject.optString("name")
                            ),
                            cvName = defaultObject.optString("name"),
                            cvId = defaultObject.optString("id"),
                            selectedCVId = defaultObject.optString("id"),
                            selectedCVName = defaultObject.optString("name"),
                            isShowArrowImg = false,
                            widgetCount = defaultObject.optJSONArray("widgets")?.length() ?: 0
                        )
                    )
                }
                // Actions and widget data are fetched only while widgets are not yet loaded. On a
                // reload over widgets already shown, only the widget data is fetched again and the
                // actions are kept. Both calls read selectedCVId after the setState above, so they
                // use the default view's id.
                if (uiState.value.dashBoardWidgetState !is DashBoardContract.DashBoardWidgetState.Success) {
                    getActionData(uiState.value.customViewTextUiState.selectedCVId)
                    getDashBoardData(
                        uiState.value.customViewTextUiState.selectedCVId,
                        selectedInstanceId,
                        selectedModuleName,
                        apiNameQueryName,
                        uiState.value.globalPeriod.key,
                        uiState.value.globalPeriod.label
                    )
                    // The title is copied only when both an instance and a module are selected.
                    if (selectedInstanceId.isNotEmpty() && selectedModuleName.isNotEmpty()) {
                        setState { copy(selectedTitleText = this@DashBoardViewModel.selectedTitleText) }
                        viewModelScope.launch {
                        }
                    }
                } else if (uiState.value.isReloadingPage) {
                    getDashBoardData(
                        uiState.value.customViewTextUiState.selectedCVId,
                        selectedInstanceId,
                        selectedModuleName,
                        apiNameQueryName,
                        uiState.value.globalPeriod.key,
                        uiState.value.globalPeriod.label
                    )
                    if (selectedInstanceId.isNotEmpty() && selectedModuleName.isNotEmpty()) {
                        viewModelScope.launch {
                        }
                    }
                }
            } else if (response.code() == 403) {
                // The error body is read once and reused for logging and parsing.
                val errorBody = response.errorBody()?.string()
                Log.e("defaultReportResponse", "----error---$errorBody")
                if (!errorBody.isNullOrEmpty()) {
                    val errorObject = JSONObject(errorBody)
                    val errorCode = errorObject.optString("code")
                    // Every 403 with a non-empty body forwards its code before the state is
                    // updated, whether or not the code is handled below. An empty body changes no
                    // state.
                    ForceDialogTriggerEventController.sendEvent(errorCode)
                    when (errorCode) {
                        "USER_DEACTIVATED" -> {
                            val message = errorObject.optString("message") ?: ""
                            setState {
                                copy(
                                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                                        message, 403, "user DeActivated"
                                    ),
                                    customViewTextUiState = customViewTextUiState.copy(
                                        isLoading = false,
                                        customViewsState = CustomViewsState.Error(message, 403, "user DeActivated")
                                    ),
                                    isReloadingPage = false
                                )
                            }
                        }
                        "INVALID_TOKEN" -> {
                            val message = errorObject.optString("message") ?: ""
                            setState {
                                copy(
                                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                                        message, 403, "your session is Expired"
                                    ),
                                    customViewTextUiState = customViewTextUiState.copy(
                                        isLoading = false,
                                        customViewsState = CustomViewsState.Error(
                                            message, 403, "your session is Expired"
                                        )
                                    ),
                                    isReloadingPage = false
                                )
                            }
                        }
                        "MODULE_PERMISSION_ERROR" -> {
                            // The permission message sits at
                            // error_info.popup_info.warnings.primary.default. Each missing level
                            // is replaced by an empty object, so the result falls back to an empty
                            // string instead of throwing.
                            val popupInfo = (errorObject.optJSONObject("error_info") ?: JSONObject())
                                .optJSONObject("popup_info") ?: JSONObject()
                            val message = ((popupInfo.optJSONObject("warnings") ?: JSONObject())
                                .optJSONObject("primary") ?: JSONObject())
                                .optString("default") ?: ""
                            val title = popupInfo.optString("title") ?: ""
                            setState {
                                copy(
                                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                                        message, 403, title
                                    ),
                                    customViewTextUiState = customViewTextUiState.copy(
                                        isLoading = false,
                                        customViewsState = CustomViewsState.Error(
                                            message,
                                            if (errorCode == "MODULE_PERMISSION_ERROR") 403 else 500,
                                            title
                                        ),
                                        defaultCustomViewUiState = DefaultCustomViewUiState.NoPermission(
                                            403, message, title
                                        )
                                    ),
                                    isReloadingPage = false
                                )
                            }
                        }
                        else -> {
                            val message = errorObject.optString("message") ?: ""
                            setState {
                                copy(
                                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                                        message, 403, ""
                                    ),
                                    customViewTextUiState = customViewTextUiState.copy(
                                        isLoading = false,
                                        customViewsState = CustomViewsState.Error(message, 403, "")
                                    ),
                                    isReloadingPage = false
                                )
                            }
                        }
                    }
                }
            } else if (response.code() == 401) {
                val errorBody = response.errorBody()?.string()
                if (!errorBody.isNullOrEmpty()) {
                    val errorObject = JSONObject(errorBody)
                    val errorCode = errorObject.optString("code")
                    ForceDialogTriggerEventController.sendEvent(errorCode)
                    if (errorCode == "INVALID_TOKEN") {
                        val message = errorObject.optString("message") ?: ""
                        setState {
                            copy(
                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                                    message, 401, "your session is Expired"
                                ),
                                customViewTextUiState = customViewTextUiState.copy(
                                    isLoading = false,
                                    customViewsState = CustomViewsState.Error(
                                        message, 401, "your session is Expired"
                                    )
                                ),
                                isReloadingPage = false
                            )
                        }
                    } else {
                        // For 401 codes other than INVALID_TOKEN, the server message is also used
                        // as the error title.
                        val message = errorObject.optString("message") ?: ""
                        setState {
                            copy(
                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                                    message, 401, message
                                ),
                                customViewTextUiState = customViewTextUiState.copy(
                                    isLoading = false,
                                    customViewsState = CustomViewsState.Error(message, 401, message)
                                ),
                                isReloadingPage = false
                            )
                        }
                    }
                }
            } else if (response.code() == 504) {
                // A gateway timeout puts status 0 and an empty title on the widget error, while
                // the default view error keeps 504.
                setState {
                    copy(
                        dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                            response.message().toString(), 0, ""
                        ),
                        customViewTextUiState = customViewTextUiState.copy(
                            isLoading = false,
                            customViewsState = CustomViewsState.Error(response.message().toString()),
                            defaultCustomViewUiState = DefaultCustomViewUiState.Error(
                                504, response.message().toString()
                            )
                        ),
                        isReloadingPage = false
                    )
                }
            } else {
                // Other status codes leave dashBoardWidgetState unchanged, so on a first load it
                // stays Loading and only the custom view state shows the error.
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            isLoading = false,
                            isShowArrowImg = false,
                            customViewsState = CustomViewsState.Error(response.message(), response.code()),
                            defaultCustomViewUiState = DefaultCustomViewUiState.Error(
                                response.code(), response.message()
                            )
                        ),
                        isReloadingPage = false
                    )
                }
            }
            // The pin lookup runs after every outcome of the default request, errors included, but
            // only for pinned dashboards. It runs in the same coroutine, after the state updates
            // above.
            if (!uiState.value.isPinned) {
                return@launch
            }
            when (val resource = dashBoardRepo.getDashboardCustomPin(uiState.value.treeId, uiState.value.menuId)) {
                is Resource.Failure -> setState {
                    copy(dashboardPinState = DashBoardContract.DashboardPinState.Error(resource.exception))
                }
                Resource.Loading -> setState {
                    copy(dashboardPinState = DashBoardContract.DashboardPinState.Loading)
                }
                is Resource.Network -> setState {
                    copy(dashboardPinState = DashBoardContract.DashboardPinState.NoNetWork)
                }
                Resource.NoData -> setState {
                    copy(dashboardPinState = DashBoardContract.DashboardPinState.Empty)
                }
                is Resource.Success -> {
                    val pinObject = JSONObject(resource.result.toString())
                    // The pin response is applied only when a view is selected. After a failed
                    // default request, this id is whatever was selected before and may be empty.
                    if (uiState.value.customViewTextUiState.selectedCVId.isNotEmpty()) {
                        getDashboardPinResponse(pinObject, uiState.value.customViewTextUiState.selectedCVId)
                    }
                }
            }
        }
    }
}
