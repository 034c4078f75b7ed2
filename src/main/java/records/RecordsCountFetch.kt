/*
 * Loads the records list for the selected custom view and, when the device is online, asks the
 * server for the record count, storing the result in the view model's state. The list is first
 * requested with the caller's url, gated by the refresh and reload flags. A nonzero count triggers
 * a second list request against a url built from the start destination. A zero count sets an Empty
 * state and a failed response sets an Error state. Unless the call came from a custom view
 * selection, action details are then fetched once module metadata is loaded.
 */
package records

import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.views.RecordsStartDestination
import com.zoho.iot.enums.ModuleGeneratedType
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log

import org.json.JSONException
import org.json.JSONObject

/**
 * Must run inside a coroutine. Every check rereads viewModel.uiState.value, so changes made by
 * setState earlier in this function are seen by the checks that follow.
 */
suspend fun fetchRecordsCount(
    viewModel: RecordsViewModel,
    url: String,
    isFromClear: Boolean,
    fromCvSelection: Boolean
) {
    // While refreshing, the list loads only if shouldReload or checkForPermission is set. When not
    // refreshing, it loads unless a page reload is in progress, but an Empty count state still
    // forces the load. For example, with isRefreshing false, isReloadingPage true and a Data count
    // state, nothing is requested.
    if (viewModel.uiState.value.recordsUiState.isRefreshing) {
        if (viewModel.uiState.value.shouldReload || viewModel.uiState.value.checkForPermission) {
            viewModel.getDeviceListForSelectedCustomView(
                url = url,
                apiName = "list",
                page = 10,
                type = "",
                isFromClear = isFromClear
            )
        }
    } else if (!viewModel.uiState.value.isReloadingPage || viewModel.uiState.value.recordsUiState.recordsCountState is RecordsCountState.Empty) {
        viewModel.getDeviceListForSelectedCustomView(
            url,
            "list",
            10,
            "",
            isFromClear
        )
    }
    // When offline, no count request is sent and no count state is written; only the action
    // details step at the end can run.
    if (IOTUtils.isInternetAvailable()) {
        // Both requests go to BASE_URL_V1 + apiName + "/actions/count" with the selected view id.
        // The filtered request also passes the current filter string.
        val response =
            if (viewModel.uiState.value.isFilterApplied) {
                viewModel.deviceRepository.getRecordsCountWithFilter(
                    IOTDelegate.appRoute?.BASE_URL_V1 + viewModel.apiName + "/actions/count",
                    viewModel.filterStringState.value as String,
                    viewModel.uiState.value.customViewUiState.selectedCVId
                )
            } else {
                viewModel.deviceRepository.getRecordsCount(
                    IOTDelegate.appRoute?.BASE_URL_V1 + viewModel.apiName + "/actions/count",
                    viewModel.uiState.value.customViewUiState.selectedCVId
                )
            }
        // Both conditions must hold, so a 204 or any other non-200 success code falls into the
        // error branch and is stored as an Error carrying that code.
        if (response.isSuccessful && response.code() == 200) {
            val body = response.body()?.string()!!
            // optInt yields 0 when "count" is absent or not numeric, so such a body is treated the
            // same as an empty result.
            val count = JSONObject(body).optInt("count")
            if (count == 0) {
                // The Empty state clears isLoading, isRefreshing and isLoadingMore, along with all
                // three reload flags.
                viewModel.setState {
                    copy(
                        recordsUiState = recordsUiState.copy(
                            isLoading = false,
                            isRefreshing = false,
                            recordsCountState = RecordsCountState.Empty,
                            isLoadingMore = false
                        ),
                        isReloadingPage = false,
                        shouldReload = false,
                        checkForPermission = false
                    )
                }
            } else {
                // Location start with the alarms module uses "locations/" + VIEW_ALARAM. Any other
                // Location module uses "locations/{id}/{module}", so location 5 with module
                // "devices" gives BASE_URL_V1 + "locations/5/devices". Every other start
                // destination uses BASE_URL_V1 + apiName.
                val deviceListUrl = if (
                    viewModel.uiState.value.startDestination ==
                    RecordsStartDestination.Location
                ) {
                    if (viewModel.uiState.value.associatedModuleApiName == SupportedModuleApiNameEnum.alarms.toString()) {
                        IOTDelegate.appRoute?.BASE_URL_V1 + "locations/" + IOTDelegate.appRoute!!.VIEW_ALARAM
                    } else {
                        IOTDelegate.appRoute?.BASE_URL_V1 + "locations/" + viewModel.uiState.value.associatedLocationId + "/" + viewModel.uiState.value.associatedModuleApiName
                    }
                } else {
                    IOTDelegate.appRoute?.BASE_URL_V1 + viewModel.uiState.value.apiName
                }
                Log.e(
                    "isReloadingPage",
                    "--- isReloadingPage " + viewModel.uiState.value.isReloadingPage + "  should reload" + viewModel.uiState.value.shouldReload
                )
                // Applies the same gating as at the start. isReloadingPage is read here before the
                // update below clears it.
                if (viewModel.uiState.value.recordsUiState.isRefreshing) {
                    if (viewModel.uiState.value.shouldReload || viewModel.uiState.value.checkForPermission) {
                        viewModel.getDeviceListForSelectedCustomView(
                            url = deviceListUrl,
                            apiName = "list",
                            page = 10,
                            type = "",
                            isFromClear = isFromClear
                        )
                    }
                } else {
                    if (!viewModel.uiState.value.isReloadingPage || viewModel.uiState.value.recordsUiState.recordsCountState is RecordsCountState.Empty) {
                        viewModel.getDeviceListForSelectedCustomView(
                            deviceListUrl,
                            "list",
                            10,
                            "",
                            isFromClear
                        )
                    }
                }
                // Only the count and isReloadingPage change here; isLoading, isRefreshing and the
                // reload flags keep whatever values they already had.
                viewModel.setState {
                    copy(
                        recordsUiState = recordsUiState.copy(
                            recordsCountState = RecordsCountState.Data(
                                count
                            )
                        ),
                        isReloadingPage = false
                    )
                }
            }
            // Both generatedType branches pass the current apiName and selected view id.
            if (!fromCvSelection && viewModel.uiState.value.moduleMeta is ModuleMetaState.Data) {
                if ((viewModel.uiState.value.moduleMeta as ModuleMetaState.Data).generatedType
                    == ModuleGeneratedType.custom
                ) {
                    viewModel.fetchActionDetails(
                        apiName = viewModel.uiState.value.apiName,
                        viewId = viewModel.uiState.value.customViewUiState.selectedCVId
                    )
                } else {
                    viewModel.fetchActionDetails(
                        apiName = viewModel.uiState.value.apiName,
                        viewId = viewModel.uiState.value.customViewUiState.selectedCVId
                    )
                }
            }
        } else {
            // A missing error body becomes an empty string.
            val errorString = response.errorBody()?.string() ?: ""
            var message = ""
            // An error with an empty body stores an Error state with an empty message.
            if (errorString.isNotEmpty()) {
                // A body that is not a JSON object leaves the message empty.
                message = try {
                    JSONObject(errorString).optString("message")
                } catch (e: JSONException) {
                    ""
                }
            }
            // Unlike the Empty state, isLoading is left unchanged here, while refreshing, loading
            // more and the reload flags are cleared.
            viewModel.setState {
                copy(
                    recordsUiState = recordsUiState.copy(
                        isRefreshing = false,
                        recordsCountState = RecordsCountState.Error(
                            error = message,
                            code = response.code()
                        ),
                        isLoadingMore = false
                    ),
                    isReloadingPage = false,
                    shouldReload = false,
                    checkForPermission = false
                )
            }
        }
    }
    // Runs whether the device was offline, the request failed or it succeeded. After a successful
    // response that meets the same conditions, this call follows the one made above.
    if (!fromCvSelection && viewModel.uiState.value.moduleMeta is ModuleMetaState.Data) {
        if ((viewModel.uiState.value.moduleMeta as ModuleMetaState.Data).generatedType
            == ModuleGeneratedType.custom
        ) {
            viewModel.fetchActionDetails(
                apiName = viewModel.uiState.value.apiName,
                viewId = viewModel.uiState.value.customViewUiState.selectedCVId
            )
        } else {
            viewModel.fetchActionDetails(
                apiName = viewModel.uiState.value.apiName,
                viewId = viewModel.uiState.value.customViewUiState.selectedCVId
            )
        }
    }
}
