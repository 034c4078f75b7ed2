package com.zoho.iot.deviceList.viewmodel

import androidx.compose.ui.geometry.Offset
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.deviceList.views.RootScreen
import com.zoho.iot.global_search.GlobalSearchResultUiState
import com.zoho.iot.global_search.SearchModuleListState
import com.zoho.iot.models.DefaultWorkspaceAppUiState
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.IAMOauthTokenFetchState
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.bottomBarModels.PNSBadgeCountState
import com.zoho.iot.models.bottomBarModels.SimpleBottomMenu
import com.zoho.iot.models.bottomBarModels.TreeDetailsState
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.screens.maps.CustomViewData
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.utils.Log
import kotlinx.coroutines.flow.flowOf

class MainViewModel :
    BaseViewModel<MainScreenContract.Event, MainScreenContract.Effect, MainScreenContract.UiState>() {

    override fun createInitialState(): MainScreenContract.UiState {
        return MainScreenContract.UiState(
            bottomBarUiState = MainScreenContract.BottomBarUiState(
                menus = mutableListOf(),
                selectedMenu = SimpleBottomMenu("", "", "", "", -1, "", false, false, "", false, "", false),
                currentRoute = "",
                showBottomBar = false,
                menuItemSequence = "",
                hideBottomBar = false,
                true,
                registeredLiveData = SimpleBottomMenu("", "", "", "", -1, "", false, false, "", false, "", false),
                isAppBarChipSelectionEnabled = false,
                allowedModules = mutableListOf(),
                expandedFabId = "",
                fabSize = 0,
                offset = Offset.Unspecified,
                isFabMoving = false,
                selectedAppBarChip = SimpleBottomMenu("", "", "", "", -1, "", false, false, "", false, "", false),
                groupMenuState = MainScreenContract.GroupMenuState(mutableMapOf()),
                appBarTitleDetails = mutableMapOf(),
                showFab = false,
                onboardSnackBarSequence = mutableListOf()
            ),
            treeDetailsState = TreeDetailsState.Idle,
            customViewState = MainScreenContract.CustomViewUiState(
                dashboardId = "",
                navigateSection = "",
                resIcon = R.drawable.cheveron_black,
                resModule = "",
                hideCustomView = false,
                subscribeError = false,
                deviceLists = "",
                isInitialLoadMsgVisible = false,
                subscriptionId = "",
                isPortableMode = false,
                dashboardData = CustomViewData.Data(data = mutableMapOf()),
                searchResult = CustomViewSearchResult.Found(mutableMapOf()),
                0
            ),
            iamOauthTokenFetchState = IAMOauthTokenFetchState.Idle,
            userInfoUiState = MainScreenContract.UserInfoUiState(
                userEmail = "",
                userName = "",
                photoState = MainScreenContract.PhotoState.Idle,
                accountId = ""
            ),
            portalInfoUiState = MainScreenContract.PortalInfoUiState.Idle,
            profilePhotoUrl = "",
            adminPortal = "",
            fetching = false,
            userRole = 0,
            platformUrl = if (Prefs.getString("loginuser") == "admin") getPortalPlatformUrl() else "",
            username = Prefs.getString("loginuser"),
            networkConnectionData = flowOf(ConnectionStates.Available),
            isOnline = false,
            pnsBadgeCountState = PNSBadgeCountState.Idle,
            activeAlertsProvisionChecked = false,
            customDateSearchId = "",
            exceptionId = "",
            dwsApps = DefaultWorkspaceAppUiState.Idle,
            performLocalSearch = false,
            isQuickSearchEnabled = false,
            modules = SearchModuleListState.Idle, globalSearchResult = GlobalSearchResultUiState.Idle, secondModuleListState = SearchModuleListState.Idle,searchResults = emptyMap(),
            workSpaceApps = DefaultWorkspaceAppUiState.Idle,
            forceDialogEnable = MainScreenContract.ForceDialogEnable(false, ""),
            permissionDeniedData = MainScreenContract.PermissionDeniedData(false, "")
        )
    }

    // Hides the bottom bar on detail screens and on routes that have no matching bottom bar menu.
    private fun hideBottomBar(currentMenu: String?) {
        // The decision for the last branches rests on the currently selected menu, not on
        // currentMenu. It is read once here, before any setState in this call.
        val tempItem =
            uiState.value.bottomBarUiState.selectedMenu
        when {
            // A null route always hides the bar, and this check runs first, so the branches below
            // can treat currentMenu as non-null.
            currentMenu == null -> {
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            hideBottomBar = true
                        )
                    )
                }
            }
            // A selected menu whose seq is Int.MAX_VALUE keeps the bar visible only while the
            // route's first segment starts with the More route; every other route hides it.
            tempItem.seq == Int.MAX_VALUE -> {
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            hideBottomBar = !(currentMenu
                                .substringBefore("/")?.startsWith(
                                    RootScreen.More.route)!!)
                        )
                    )
                }
            }
            // Routes for record, widget and report details always hide the bar. These three checks
            // come after the Int.MAX_VALUE check, so that check wins for a selected menu with that
            // seq.
            currentMenu.substringBefore("/")?.startsWith("record_details") == true -> {
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            hideBottomBar = true
                        )
                    )
                }
            }
            currentMenu.substringBefore("/")?.startsWith("widget_details") == true -> {
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            hideBottomBar = true
                        )
                    )
                }
            }
            currentMenu.substringBefore("/")?.startsWith("report_details") == true -> {
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            hideBottomBar = true
                        )
                    )
                }
            }
            else -> {
                // Hiding is the default, so a selected route with no matching menu, or an empty
                // menu list, leaves the bar hidden.
                var updatedHideBottomBar = true
                var hasMenuInBottomBar: BottomMenuItem? = null

                uiState.value.bottomBarUiState.menus.forEach {
                    // Only the part before the first "/" is compared, so route arguments are
                    // ignored. A menu route "devices/list" matches a selected route "devices/42".
                    // An empty selected route matches every menu, because every string starts with
                    // "".
                    if (it.route.substringBefore("/")
                            .startsWith(
                                tempItem.route.substringBefore("/")
                            )
                    ) {
                        hasMenuInBottomBar = it
                        // return@forEach only skips to the next item and does not stop the loop,
                        // so when several menus match, the last match is kept. Only null versus
                        // non-null is read afterwards, so the result is the same.
                        return@forEach
                    }
                }
                // The custom view listing screen keeps the bar even when no bottom bar menu
                // matches its route.
                if (hasMenuInBottomBar != null || tempItem.route == RootScreen.CustomViewListingScreen.route)
                    updatedHideBottomBar = false

                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            hideBottomBar = updatedHideBottomBar
                        )
                    )
                }
            }
        }
        // This reads the state after the setState calls above, so it logs the value this call just
        // set.
        Log.e("hideBottomar", "hide bottom bar--- ${uiState.value.bottomBarUiState.hideBottomBar}")
    }

}
