package com.zoho.iot.deviceList.viewmodel

import android.app.Application
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.viewModelScope
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.gobalNotification.global_banner_ui.ForceDialogTriggerEventController
import com.zoho.iot.gobalNotification.global_banner_ui.GlobalBannerNotificationApi
import com.zoho.iot.models.bottomBarModels.MainScreenContract.Effect
import com.zoho.iot.models.bottomBarModels.MainScreenContract.Event
import com.zoho.iot.models.bottomBarModels.MainScreenContract.PermissionDeniedData
import com.zoho.iot.models.bottomBarModels.MainScreenContract.UiState
import com.zoho.iot.models.bottomBarModels.TreeDetailsState
import com.zoho.iot.models.commonModel.ExpandableCustomViewModel
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds the bottom-bar and tree screen state and loads the navigation tree that fills the bottom
 * menu and its groups.
 */
class MainViewModel @Inject constructor(
    application: Application,
    private val devicesRepository: DevicesRepository
) : BaseViewModel<Event, Effect, UiState>(UiState(), Event.NoBtmBar) {

    private var globalNotificationApi: String? = null
    private lateinit var map: SnapshotStateMap<String, ExpandableCustomViewModel>

    companion object

    /**
     * Loads the tree from the server and moves the screen to a loading, success or error state. A
     * request is only sent when the device reports a network connection.
     */
    fun fetchTreeDetails() {
        // Read once before the request so the whole fetch, including the callback, sees the same
        // mode even if the state changes meanwhile.
        val refreshForGlobalNotification = uiState.value.refreshForGlobalNotification
        // The full loading state is shown only outside a global-notification refresh and when the
        // stored notification API equals custom_domains. In every other case only the refresh
        // indicator is shown and the current tree stays visible.
        if (!refreshForGlobalNotification && globalNotificationApi == GlobalBannerNotificationApi.custom_domains.toString()) {
            setState {
                copy(
                    bottomBarUiState = bottomBarUiState.copy(
                        startDestinationMenu = uiState.value.bottomBarUiState.startDestinationMenu,
                        isError = false,
                        isLoading = true
                    ),
                    treeResponseState = TreeDetailsState.Loading
                )
            }
        } else {
            setState {
                copy(isRefreshing = true)
            }
        }
        // Connectivity is checked once, before launching. A connection lost after this point shows
        // up as a failed response, not as the offline branch.
        if (IOTUtils.isNetworkAvailable(IOTDelegate.applicationContext())) {
            viewModelScope.launch(Dispatchers.IO) {
                // Throws if no app route is set, because TREE_HOME is force-unwrapped.
                val response =
                    devicesRepository.fetchTreeApi(IOTDelegate.getAppRoute()?.TREE_HOME!!)

                // Only an exact 200 with a body counts as success. Other 2xx codes fall through to
                // the generic error branch.
                if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                    // An empty code marks a successful load. The 401 and 403 branches send the
                    // server's error code instead.
                    ForceDialogTriggerEventController.sendEvent("")
                    // The body stream can be read only once, so it is parsed here and reused from
                    // jsonObject.
                    val jsonObject = JSONObject(response.body()?.string())
                    val treeData: JSONObject? =
                        jsonObject.optJSONObject("trees")
                    val menuExpandedList = mutableMapOf<String, Int>()
                    val groupList = devicesRepository.getTreeDetails(
                        obj = treeData!!,
                        fromNotificationt = refreshForGlobalNotification,
                        selectedMenuId = uiState.value.bottomBarUiState.selectedMenu.menuId
                    )
                    // Stores the raw tree JSON under "tree_info" so it can be read back without
                    // another request.
                    Prefs.putString("tree_info", treeData.toString())

                    // -1: no entry of the group is expanded
                    val groupMapList = groupList.third.map {
                        menuExpandedList[it.key] = -1
                    }
                    // A global-notification refresh keeps the current start and selected menu. A
                    // normal load resets both to the first menu item.
                    if (refreshForGlobalNotification) {
                        setState {
                            copy(
                                bottomBarUiState = bottomBarUiState.copy(
                                    menuItems = groupList.first,
                                    isLoading = false,
                                    groupsList = groupList.third,
                                    treeType = groupList.second,
                                    treeId = treeData.optString("id"),
                                    groupMenuState = bottomBarUiState.groupMenuState.copy(
                                        map = menuExpandedList
                                    )
                                ),
                                treeResponseState = TreeDetailsState.Success,
                                isRefreshing = false
                            )
                        }
                    } else {
                        setState {
                            copy(
                                bottomBarUiState = bottomBarUiState.copy(
                                    menuItems = groupList.first,
                                    startDestinationMenu = groupList.first[0],
                                    selectedMenu = groupList.first[0],
                                    selectedMenuMetaData = getObjectMapper().writeValueAsString(groupList.first[0]),
                                    isLoading = false,
                                    treeType = groupList.second,
                                    treeId = treeData.optString("id"),
                                    groupMenuState = bottomBarUiState.groupMenuState.copy(
                                        map = menuExpandedList
                                    ),
                                    groupsList = groupList.third
                                ),
                                treeResponseState = TreeDetailsState.Success,
                                isRefreshing = false
                            )
                        }
                    }
                    // Reads the state after the update above, so it logs the menu that ended up
                    // selected.
                    Log.e(
                        "selectedMenu",
                        "--**** selected vm ${uiState.value.bottomBarUiState.selectedMenu}"
                    )

                } else if (response.code() == 502) {
                    setState {
                        copy(
                            treeResponseState = TreeDetailsState.Error(
                                message = "Bad Gateway",
                                errorCode = 502
                            ),
                            isRefreshing = false
                        )
                    }
                } else if (response.code() == 401) {
                    val errorBodyStr = response.errorBody()?.string()
                    // With an empty 401 body, nothing is parsed or sent, and the loading and
                    // refreshing flags stay as they were.
                    if (errorBodyStr.isNullOrEmpty()) {
                        return@launch
                    }
                    val errorBody = JSONObject(errorBodyStr)
                    // optString returns "" for a missing key, so both values are non-null here.
                    val errorMsg = errorBody.optString("message") ?: ""
                    val errorCode = errorBody.optString("code") ?: ""
                    ForceDialogTriggerEventController.sendEvent(errorCode)
                    // PERMISSION_DENIED also shows the permission screen. The general error state
                    // below is still applied afterwards.
                    if (errorCode == "PERMISSION_DENIED") {
                        setState {
                            copy(
                                permissionDeniedUiState = PermissionDeniedData(
                                    showPermissionDeniedUi = true,
                                    errorMsg = errorMsg
                                )
                            )
                        }
                    }
                    // Every 401 with a body ends in the error state, whatever its code.
                    setState {
                        copy(
                            bottomBarUiState = bottomBarUiState.copy(
                                isError = true,
                                errorMessage = errorMsg,
                                isLoading = false
                            ),
                            treeResponseState = TreeDetailsState.Error(
                                message = errorMsg,
                                errorCode = response.code()
                            ),
                            isRefreshing = false
                        )
                    }
                } else if (response.code() == 403) {
                    val errorBodyStr = response.errorBody()?.string()
                    if (errorBodyStr.isNullOrEmpty()) {
                        return@launch
                    }
                    val errorBody = JSONObject(errorBodyStr)
                    val errorMsg = errorBody.optString("message") ?: ""
                    val errorCode = errorBody.optString("code") ?: ""
                    ForceDialogTriggerEventController.sendEvent(errorCode)
                    setState {
                        copy(
                            bottomBarUiState = bottomBarUiState.copy(
                                isError = true,
                                errorMessage = errorMsg,
                                isLoading = false
                            ),
                            treeResponseState = TreeDetailsState.Error(
                                message = errorMsg,
                                errorCode = response.code()
                            ),
                            isRefreshing = false
                        )
                    }
                } else if (response.code() == 302) {
                    // A redirect leaves the state untouched.
                    return@launch
                } else {
                    // Without an error body, the response is dropped and no error is shown.
                    if (response.errorBody() == null) {
                        return@launch
                    }
                    setState {
                        copy(
                            bottomBarUiState = bottomBarUiState.copy(
                                isError = true,
                                errorMessage = "Error code ${response.code()}: /n ${response.message()}",
                                isLoading = false
                            ),
                            treeResponseState = TreeDetailsState.Error(
                                message = "Error code: ${response.code()} - ${response.message()}",
                                errorCode = response.code()
                            ),
                            isRefreshing = false
                        )
                    }
                }
            }
        } else {
            // Offline: no request is made and the error carries no code.
            setState {
                copy(
                    bottomBarUiState = bottomBarUiState.copy(
                        isError = true,
                        errorMessage = "Network Error",
                        isLoading = false
                    ),
                    treeResponseState = TreeDetailsState.Error(
                        message = "No Internet. Please try once you're connected to internet"
                    )
                )
            }
        }
    }

}
