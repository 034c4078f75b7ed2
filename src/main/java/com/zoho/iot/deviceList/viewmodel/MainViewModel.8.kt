package com.zoho.iot.deviceList.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.viewModelScope
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.global_search.GlobalSearchResultUiState
import com.zoho.iot.gobalNotification.global_banner_ui.ForceDialogTriggerEventController
import com.zoho.iot.models.bottomBarModels.AskZiaMenu
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.CategoryDashboardMenu
import com.zoho.iot.models.bottomBarModels.CategoryNonModuleMenu
import com.zoho.iot.models.bottomBarModels.CategoryReportMenu
import com.zoho.iot.models.bottomBarModels.CustomViewSpecificBottomMenu
import com.zoho.iot.models.bottomBarModels.EntityReportMenu
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu
import com.zoho.iot.models.bottomBarModels.IAMOauthTokenFetchState
import com.zoho.iot.models.bottomBarModels.IndividualDashboardMenu
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.bottomBarModels.ModelSpecificBottomMenu
import com.zoho.iot.models.bottomBarModels.ModuleBottomMenu
import com.zoho.iot.models.bottomBarModels.OverViewModelSpecificDashboardMenu
import com.zoho.iot.models.bottomBarModels.SigmaMenu
import com.zoho.iot.models.bottomBarModels.SimpleBottomMenu
import com.zoho.iot.models.bottomBarModels.SmartViewMenu
import com.zoho.iot.models.commonModel.ExpandableCustomViewModel
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch

class MainViewModel : BaseViewModel<MainScreenContract.Event, MainScreenContract.Effect, MainScreenContract.UiState>() {


    /**
     * Read by the drawer and RefreshBadgeCount branches, so it must be assigned before either
     * event arrives. Reading a lateinit property before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var isPushNotificationTriggered: MutableState<Boolean>
    private var map = mutableStateMapOf<String, ExpandableCustomViewModel>()


    override suspend fun handleEvent(event: MainScreenContract.Event) {
        when (event) {
            is MainScreenContract.Event.UpdateDrawerStatus -> {
                val status = event.isDrawerOpen
                setState { copy(isOpenDrawer = status) }

                // Fetch badge count only when drawer opens and push-trigger is enabled.
                if (status && isPushNotificationTriggered.value) {
                    // This is launched on viewModelScope, so handleEvent returns without waiting
                    // for the badge fetch, and the fetch is tied to the ViewModel's lifetime.
                    viewModelScope.launch {
                        getBadgeCountApi(true)
                    }
                }
            }

            MainScreenContract.Event.RefreshBadgeCount -> {
                // Unlike the drawer case, this calls the fetch directly inside handleEvent, so it
                // runs in the coroutine handling this event.
                if (isPushNotificationTriggered.value) {
                    getBadgeCountApi(true)
                }
            }

            is MainScreenContract.Event.UpdateSelectedMenu -> {
                setSelectedMenuToUiState(event.selectedMenu)
            }

            is MainScreenContract.Event.ChangeLoggedInInfo -> {
                // This only marks the bottom bar as loading. The menus themselves are reloaded by
                // other events such as RefreshBottomMenu.
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            isLoading = true
                        )
                    )
                }
            }

            is MainScreenContract.Event.RefreshBottomMenu -> {
                Log.e("refreshBottom", "-- refresh bottom menu ")
                getUserInfo()
                // This reads state right after getUserInfo(), so the branch only sees the new user
                // if getUserInfo updates currentUser before returning. Any value other than
                // "admin" takes the client path.
                if (uiState.value.currentUser == "admin") {
                    fetchUserApplicationApi()
                    fetchContextMetaDataAPI()
                } else {
                    // The client path rebuilds app details from values stored in Prefs under these
                    // keys, with the role fixed to "client".
                    val url = Prefs.getString("orgUrl")
                    val portalName = Prefs.getString("portalappname")
                    val orgId = Prefs.getString("orgId")
                    setUpAppDetails(
                        url,
                        portalName,
                        orgId,
                        "client"
                    )
                    // Tree details, badge count, installation id and context metadata are fetched
                    // in this order. fetchContextMetaDataAPI runs on both paths.
                    fetchTreeDetails()
                    getBadgeCountApi()
                    getInstallationId()
                    fetchContextMetaDataAPI()
                }
            }

            is MainScreenContract.Event.HideBottomBar -> {
                hideBottomBar(event.currentMenu)
            }

            MainScreenContract.Event.ShowMore -> {
                // Each ShowMore event flips the flag, so two events in a row restore the previous
                // state.
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            showMore = !bottomBarUiState.showMore
                        )
                    )
                }
            }

            is MainScreenContract.Event.IAMTokenFetchSuccessCallback -> {
                // The success state carries no data. A failure keeps the event's error inside
                // Failed so the UI can show it.
                setState { copy(iamOauthTokenFetchState = IAMOauthTokenFetchState.Success) }
            }

            is MainScreenContract.Event.IAMTokenFetchFailureCallback -> {
                setState {
                    copy(
                        iamOauthTokenFetchState = IAMOauthTokenFetchState.Failed(
                            event.error
                        )
                    )
                }
            }

            MainScreenContract.Event.Retry -> {
                // Retry only refetches tree details. Other data loaded by RefreshBottomMenu is not
                // reloaded.
                fetchTreeDetails()
            }

            is MainScreenContract.Event.UpdateSubMenuSelectionCheckList -> {
                // Only keys already in the check list can change, and only to true. An unknown
                // menuId adds no entry, and no entry is ever set back to false here.
                val map = uiState.value.bottomBarUiState.subSelectionCheckList.mapValues {
                    if (it.key == event.menuId) true else it.value
                }
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            subSelectionCheckList = map
                        )
                    )
                }
            }

            is MainScreenContract.Event.UpdateSelectedSubMenu -> {
                updateSelectedSubMenuSync(event.subMenuId, event.groupMenu)
            }

            is MainScreenContract.Event.ExpandGroupMenu -> {
                Log.e("groupMenu", "-- group menu click")
                val screenMenus = uiState.value.bottomBarUiState.menus
                // This works like an accordion. The tapped group flips its expanded state and
                // every other group is collapsed, so at most one group is open afterwards.
                val updatedMenus = screenMenus.map { menu ->
                    if (menu.menuId == event.menuId) {
                        // The menu whose id matches must be a GroupedBottomMenu. If a non-group
                        // item carries the matching id, this cast throws ClassCastException.
                        val groupMenu = menu as GroupedBottomMenu
                        groupMenu.copy(
                            isExpanded = !groupMenu.isExpanded
                        )
                    } else {
                        // This when is the lambda's result, so it has to cover every
                        // BottomMenuItem subtype. A new subtype needs a branch here, and in the
                        // search branches below, before this compiles. Non-group items are
                        // returned unchanged.
                        when (menu) {
                            is GroupedBottomMenu -> {
                                menu.copy(
                                    isExpanded = false
                                )
                            }

                            is SigmaMenu, is AskZiaMenu, is CategoryDashboardMenu, is CustomViewSpecificBottomMenu -> {
                                menu
                            }

                            is IndividualDashboardMenu, is ModelSpecificBottomMenu, is ModuleBottomMenu, is OverViewModelSpecificDashboardMenu, is SimpleBottomMenu, is SmartViewMenu, is CategoryNonModuleMenu, is CategoryReportMenu, is EntityReportMenu -> {
                                menu
                            }
                        }
                    }
                }
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            menus = updatedMenus
                        )
                    )
                }
            }

            is MainScreenContract.Event.SearchMenus -> {
                val menus = uiState.value.bottomBarUiState.menus
                val query = event.query
                // Empty or whitespace-only queries hide the result list and return early. The
                // previous searchResultMenus are left in state untouched.
                if (query.isEmpty() || query.isBlank()) {
                    setState {
                        copy(
                            bottomBarUiState = bottomBarUiState.copy(
                                isSearchResultVisible = false
                            )
                        )
                    }
                    return
                }
                // Results are rebuilt from the full menus list on every query, so narrowing or
                // widening the query never depends on earlier results.
                val searchResult = mutableListOf<BottomMenuItem>()
                menus.forEach { menu ->
                    if (menu is GroupedBottomMenu) {
                        // The group name itself matches. Every submenu is kept so the whole group
                        // shows, but only submenus whose own name matches get the highlighted
                        // searchName. The rest get their plain name.
                        if (menu.name.contains(query, ignoreCase = true)) {
                            val subMenuList = mutableListOf<BottomMenuItem>()
                            menu.subMenu.forEach { subMenu ->
                                val htmlSearchName = subMenu.name.replace(
                                    query,
                                    "<font color='#2865EF' face = 'roboto'>" + query + "</font>",
                                    ignoreCase = true
                                )
                                subMenuList.add(
                                    when (subMenu) {
                                        is AskZiaMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            searchName = htmlSearchName
                                        ) else subMenu.copy(
                                            searchName = subMenu.name
                                        )

                                        is CategoryDashboardMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            searchName = htmlSearchName
                                        ) else subMenu.copy(
                                            searchName = subMenu.name
                                        )

                                        is CustomViewSpecificBottomMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            searchName = htmlSearchName
                                        ) else subMenu.copy(
                                            searchName = subMenu.name
                                        )

                                        is GroupedBottomMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            searchName = htmlSearchName
                                        ) else subMenu.copy(
                                            searchName = subMenu.name
                                        )

                                        is IndividualDashboardMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            searchName = htmlSearchName
                                        ) else subMenu.copy(
                                            searchName = subMenu.name
                                        )

                                        is ModelSpecificBottomMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            searchName = htmlSearchName
                                        ) else subMenu.copy(
                                            searchName = subMenu.name
                                        )

                                        is ModuleBottomMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            searchName = htmlSearchName
                                        ) else subMenu.copy(
                                            searchName = subMenu.name
                                        )

                                        is OverViewModelSpecificDashboardMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            searchName = htmlSearchName
                                        ) else subMenu.copy(
                                            searchName = subMenu.name
                                        )

                                        is SigmaMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            searchName = htmlSearchName
                                        ) else subMenu.copy(
                                            searchName = subMenu.name
                                        )

                                        is SimpleBottomMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            searchName = htmlSearchName
                                        ) else subMenu.copy(
                                            searchName = subMenu.name
                                        )

                                        is SmartViewMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            searchName = htmlSearchName
                                        ) else subMenu.copy(
                                            searchName = subMenu.name
                                        )

                                        is CategoryNonModuleMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            searchName = htmlSearchName
                                        ) else subMenu.copy(
                                            searchName = subMenu.name
                                        )

                                        is CategoryReportMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            searchName = htmlSearchName
                                        ) else subMenu.copy(
                                            searchName = subMenu.name
                                        )

                                        is EntityReportMenu -> if (subMenu.name.contains(
                                                query,
                                                ignoreCase = true
                                            )
                                        ) subMenu.copy(
                                            searchName = htmlSearchName
                                        ) else subMenu.copy(
                                            searchName = subMenu.name
                                        )
                                    }
                                )
                            }
                            // The group is forced open in the results, and its own name is
                            // highlighted with the same markup as the submenus.
                            searchResult.add(
                                menu.copy(
                                    isExpanded = true,
                                    searchName = menu.name.replace(
                                        query,
                                        "<font color='#2865EF' face = 'roboto'>" + query + "</font>",
                                        ignoreCase = true
                                    ),
                                    subMenu = subMenuList
                                )
                            )
                        } else {
                            // The group name does not match. Only submenus whose names match are
                            // kept.
                            val filteredSubMenus = menu.subMenu.filter { subMenu ->
                                subMenu.name.contains(query, ignoreCase = true)
                            }
                            val menuList = mutableListOf<BottomMenuItem>()
                            // A group with no matching submenus is left out of the results
                            // entirely.
                            if (filteredSubMenus.isNotEmpty()) {
                                filteredSubMenus.forEach { subMenu ->
                                    val htmlSearchName = subMenu.name.replace(
                                        query,
                                        "<font color='#2865EF' face = 'roboto'>" + query + "</font>",
                                        ignoreCase = true
                                    )
                                    menuList.add(
                                        when (subMenu) {
                                            is AskZiaMenu -> subMenu.copy(searchName = htmlSearchName)
                                            is CategoryDashboardMenu -> subMenu.copy(searchName = htmlSearchName)
                                            is CustomViewSpecificBottomMenu -> subMenu.copy(searchName = htmlSearchName)
                                            is GroupedBottomMenu -> subMenu.copy(searchName = htmlSearchName)
                                            is IndividualDashboardMenu -> subMenu.copy(searchName = htmlSearchName)
                                            is ModelSpecificBottomMenu -> subMenu.copy(searchName = htmlSearchName)
                                            is ModuleBottomMenu -> subMenu.copy(searchName = htmlSearchName)
                                            is OverViewModelSpecificDashboardMenu -> subMenu.copy(searchName = htmlSearchName)
                                            is SigmaMenu -> subMenu.copy(searchName = htmlSearchName)
                                            is SimpleBottomMenu -> subMenu.copy(searchName = htmlSearchName)
                                            is SmartViewMenu -> subMenu.copy(searchName = htmlSearchName)
                                            is CategoryNonModuleMenu -> subMenu.copy(searchName = htmlSearchName)
                                            is CategoryReportMenu -> subMenu.copy(searchName = htmlSearchName)
                                            is EntityReportMenu -> subMenu.copy(searchName = htmlSearchName)
                                        }
                                    )
                                }
                                // The group is shown expanded under its plain name, holding only
                                // the matching, highlighted submenus.
                                searchResult.add(
                                    menu.copy(
                                        isExpanded = true,
                                        subMenu = menuList,
                                        searchName = menu.name
                                    )
                                )
                            }
                        }
                    } else {
                        // Top-level items that are not groups are included only when their own
                        // name matches. They are never expanded or filtered further.
                        if (menu.name.contains(query, ignoreCase = true)) {
                            val htmlSearchName =
                                menu.name.replace(
                                    query,
                                    "<font color='#2865EF' face = 'roboto'>" + query + "</font>",
                                    ignoreCase = true
                                )
                            searchResult.add(
                                when (menu) {
                                    is AskZiaMenu -> menu.copy(searchName = htmlSearchName)
                                    is CategoryDashboardMenu -> menu.copy(searchName = htmlSearchName)
                                    is CustomViewSpecificBottomMenu -> menu.copy(searchName = htmlSearchName)
                                    is GroupedBottomMenu -> menu.copy(searchName = htmlSearchName)
                                    is IndividualDashboardMenu -> menu.copy(searchName = htmlSearchName)
                                    is ModelSpecificBottomMenu -> menu.copy(searchName = htmlSearchName)
                                    is ModuleBottomMenu -> menu.copy(searchName = htmlSearchName)
                                    is OverViewModelSpecificDashboardMenu -> menu.copy(searchName = htmlSearchName)
                                    is SigmaMenu -> menu.copy(searchName = htmlSearchName)
                                    is SimpleBottomMenu -> menu.copy(searchName = htmlSearchName)
                                    is SmartViewMenu -> menu.copy(searchName = htmlSearchName)
                                    is CategoryNonModuleMenu -> menu.copy(searchName = htmlSearchName)
                                    is CategoryReportMenu -> menu.copy(searchName = htmlSearchName)
                                    is EntityReportMenu -> menu.copy(searchName = htmlSearchName)
                                }
                            )
                        }
                    }
                }
                // This replaces the previous results and marks them visible even when searchResult
                // is empty, so a query with no matches shows an empty result list rather than the
                // normal menu.
                setState {
                    copy(
                        bottomBarUiState = bottomBarUiState.copy(
                            searchResultMenus = searchResult,
                            isSearchResultVisible = true
                        )
                    )
                }
            }

            MainScreenContract.Event.OnSearchMenu -> {
                setState {
                    copy(
                        isSearchOn = !isSearchOn
                    )
                }
            }

            MainScreenContract.Event.UpdateGlobalNotificationRefresh -> {
                setState {
                    copy(
                        globalNotificationRefresh = true
                    )
                }
            }

            MainScreenContract.Event.RefreshContext -> {
                fetchContextMetaDataAPI()
            }

            MainScreenContract.Event.FetchTreeData -> {
                fetchTreeDetails()
            }

            MainScreenContract.Event.RefreshWorkspace -> {
                initNwCalls()
            }

            is MainScreenContract.Event.ChangeAppFont -> {
                // The font is stored as its toString() form under "app_font". Whatever reads it
                // back must parse that same string form.
                Prefs.putString("app_font", event.appFont.toString())
            }

            MainScreenContract.Event.ExpandPortal -> {
                setState {
                    copy(
                        expandPortal = !expandPortal
                    )
                }
            }

            is MainScreenContract.Event.GlobalSearch -> {
                // Loading is set before the search starts so the UI shows progress until
                // globalSearch stores its result.
                setState {
                    copy(
                        globalSearchResultUiState = GlobalSearchResultUiState.Loading
                    )
                }
                globalSearch(event.query)
            }

            MainScreenContract.Event.FetchGlobalSearchList -> {
                fetchGlobalSearch()
            }

            is MainScreenContract.Event.LocalAllModuleSearch -> {
                localAllModuleSearch(event.query)
            }

            MainScreenContract.Event.ClearForceCloseDialog -> {
                // An empty string is sent to the controller, and the dialog state is reset to
                // disabled with an empty message, so the dialog does not show again.
                ForceDialogTriggerEventController.sendEvent("")
                setState {
                    copy(
                        forceDialogEnable = MainScreenContract.ForceDialogEnable(
                            false,
                            ""
                        )
                    )
                }
            }

            MainScreenContract.Event.ClearDialog -> {
                setState {
                    // The permission dialog is cleared by disabling it and emptying its message.
                    copy(permissionDialogData = MainScreenContract.PermissionDeniedData(false,""))
                }
            }
            MainScreenContract.Event.AppRefreshEvent -> {
                // Tenant selection is reset before the custom domain toggle is handled, so the
                // toggle runs with no tenant marked as selected.
                setState {
                    copy(isTenantSelected = false)
                }
                handleCustomDomainToggle()
            }
        }

    }

    /**
     * The group that owns the submenu becomes the selected menu first. The submenu id is then
     * toggled: it is removed if present and appended if absent.
     */
    private fun updateSelectedSubMenuSync(subMenuId: String, groupMenu: BottomMenuItem) {
        setSelectedMenuToUiState(groupMenu)
        val currentList = uiState.value.bottomBarUiState.selectedSubMenuId
        val updatedList = when (currentList.contains(subMenuId)) {
            true -> {
                val list = currentList.toMutableList()
                // remove drops only the first occurrence. Ids added through this method are never
                // duplicated, because an id is appended only when it is absent.
                list.remove(subMenuId)
                list
            }
            else -> {
                val list = currentList.toMutableList()
                list.add(subMenuId)
                list
            }
        }
        // A new list is always stored rather than the current one being mutated, so state
        // observers see a changed value.
        setState {
            copy(
                bottomBarUiState = bottomBarUiState.copy(
                    selectedSubMenuId = updatedList
                )
            )
        }
    }


}
