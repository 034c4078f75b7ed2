package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.iot.global_search.GlobalSearchHelper
import com.zoho.iot.global_search.SearchModuleListState
import com.zoho.iot.models.bottomBarModels.AskZiaMenu
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.CategoryDashboardMenu
import com.zoho.iot.models.bottomBarModels.CategoryNonModuleMenu
import com.zoho.iot.models.bottomBarModels.CategoryReportMenu
import com.zoho.iot.models.bottomBarModels.CustomViewSpecificBottomMenu
import com.zoho.iot.models.bottomBarModels.EntityReportMenu
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu
import com.zoho.iot.models.bottomBarModels.IndividualDashboardMenu
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.bottomBarModels.ModelSpecificBottomMenu
import com.zoho.iot.models.bottomBarModels.ModuleBottomMenu
import com.zoho.iot.models.bottomBarModels.OverViewModelSpecificDashboardMenu
import com.zoho.iot.models.bottomBarModels.SigmaMenu
import com.zoho.iot.models.bottomBarModels.SimpleBottomMenu
import com.zoho.iot.models.bottomBarModels.SmartViewMenu
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the bottom bar, global search list and filtered search state, and updates them only
 * through setState from BaseViewModel.
 */
class MainViewModel(
    private val globalSearchHelper: GlobalSearchHelper,
) : BaseViewModel<MainScreenContract.Event, MainScreenContract.Effect, MainScreenContract.UiState>() {
    /**
     * Only one menu in the bar ends up marked: groupMenu by its menuId, and inside a grouped menu
     * only the sub-menu whose menuId equals subMenuId. Every other menu and sub-menu is unmarked
     * through isSelected, or through isShow for the types that carry isShow.
     */
    private fun updateSelectedSubMenuSync(subMenuId: String, groupMenu: BottomMenuItem){
        val listOfMenus = uiState.value.bottomBarUiState.menus.map { menu ->
            if(groupMenu.menuId == menu.menuId){
                // When the matching top-level menu is not a GroupedBottomMenu, it keeps its
                // current flags except for SigmaMenu and AskZiaMenu, which are set selected. Every
                // other top-level menu is cleared in the else branch, so a non-grouped, non-Sigma,
                // non-AskZia match can end up with nothing selected in the bar.
                val updatedMenu: BottomMenuItem = when (menu) {
                    is SigmaMenu -> {
                        menu.copy(isSelected = true)
                    }

                    is AskZiaMenu -> {
                        menu.copy(isSelected = true)
                    }

                    is CategoryDashboardMenu -> {
                        menu
                    }

                    is GroupedBottomMenu -> {
                        // If no sub-menu matches subMenuId, every sub-menu is cleared while the
                        // group itself is still marked selected below.
                        val listOfSubMenus = menu.subMenu.map { subMenu ->
                            if (subMenu.menuId == subMenuId) {
                                when (subMenu) {
                                    is SigmaMenu -> {
                                        subMenu.copy(isSelected = true)
                                    }

                                    is AskZiaMenu -> {
                                        subMenu.copy(isSelected = true)
                                    }

                                    is CategoryDashboardMenu -> {
                                        subMenu.copy(isSelected = true)
                                    }

                                    is CustomViewSpecificBottomMenu -> {
                                        subMenu.copy(isSelected = true)
                                    }

                                    is IndividualDashboardMenu -> {
                                        subMenu.copy(isShow = true)
                                    }

                                    is ModelSpecificBottomMenu -> {
                                        subMenu.copy(isSelected = true)
                                    }

                                    is ModuleBottomMenu -> {
                                        subMenu.copy(isSelected = true)
                                    }

                                    is OverViewModelSpecificDashboardMenu -> {
                                        subMenu.copy(isShow = true)
                                    }

                                    is SimpleBottomMenu -> {
                                        subMenu.copy(isSelected = true)
                                    }

                                    is SmartViewMenu -> {
                                        subMenu.copy(isSelected = true)
                                    }

                                    is GroupedBottomMenu -> {
                                        // A nested group that matches subMenuId is kept as it is,
                                        // while a nested group that does not match is deselected.
                                        subMenu
                                    }

                                    is CategoryNonModuleMenu -> {
                                        subMenu.copy(isShow = true)
                                    }

                                    is CategoryReportMenu -> {
                                        subMenu.copy(isShow = true)
                                    }

                                    is EntityReportMenu -> {
                                        subMenu.copy(isSelected = true)
                                    }
                                }
                            } else {
                                when (subMenu) {
                                    is SigmaMenu -> {
                                        subMenu.copy(isSelected = false)
                                    }

                                    is AskZiaMenu -> {
                                        subMenu.copy(isSelected = false)
                                    }

                                    is CategoryDashboardMenu -> {
                                        subMenu.copy(isSelected = false)
                                    }

                                    is CustomViewSpecificBottomMenu -> {
                                        subMenu.copy(isSelected = false)
                                    }

                                    is IndividualDashboardMenu -> {
                                        subMenu.copy(isShow = false)
                                    }

                                    is ModelSpecificBottomMenu -> {
                                        subMenu.copy(isSelected = false)
                                    }

                                    is ModuleBottomMenu -> {
                                        subMenu.copy(isSelected = false)
                                    }

                                    is OverViewModelSpecificDashboardMenu -> {
                                        subMenu.copy(isShow = false)
                                    }

                                    is SimpleBottomMenu -> {
                                        subMenu.copy(isSelected = false)
                                    }

                                    is SmartViewMenu -> {
                                        subMenu.copy(isSelected = false)
                                    }

                                    is GroupedBottomMenu -> {
                                        subMenu.copy(isSelected = false)
                                    }

                                    is CategoryNonModuleMenu -> {
                                        subMenu.copy(isShow = false)
                                    }

                                    is CategoryReportMenu -> {
                                        subMenu.copy(isShow = false)
                                    }

                                    is EntityReportMenu -> {
                                        subMenu.copy(isSelected = false)
                                    }
                                }
                            }
                        }
                        // The group is marked selected whether or not any of its sub-menus matched
                        // subMenuId.
                        menu.copy(
                            subMenu = listOfSubMenus,
                            isSelected = true,
                        )
                    }

                    is IndividualDashboardMenu -> {
                        menu
                    }

                    is ModelSpecificBottomMenu -> {
                        menu
                    }

                    is ModuleBottomMenu -> {
                        menu
                    }

                    is OverViewModelSpecificDashboardMenu -> {
                        menu
                    }

                    is SimpleBottomMenu -> {
                        menu
                    }

                    is SmartViewMenu -> {
                        menu
                    }

                    is CustomViewSpecificBottomMenu -> {
                        menu
                    }

                    is CategoryNonModuleMenu -> {
                        menu
                    }

                    is CategoryReportMenu -> {
                        menu
                    }

                    is EntityReportMenu -> {
                        menu
                    }
                }
                updatedMenu
            }else {
                // Types that carry isShow (IndividualDashboardMenu,
                // OverViewModelSpecificDashboardMenu, CategoryNonModuleMenu, CategoryReportMenu)
                // are hidden here rather than deselected.
                when (menu) {
                    is SigmaMenu -> {
                        menu.copy(isSelected = false)
                    }

                    is AskZiaMenu -> {
                        menu.copy(isSelected = false)
                    }

                    is CategoryDashboardMenu -> {
                        menu.copy(isSelected = false)
                    }

                    is CustomViewSpecificBottomMenu -> {
                        menu.copy(isSelected = false)
                    }

                    is GroupedBottomMenu -> {
                        menu.copy(isSelected = false)
                    }

                    is IndividualDashboardMenu -> {
                        menu.copy(isShow = false)
                    }

                    is ModelSpecificBottomMenu -> {
                        menu.copy(isSelected = false)
                    }

                    is ModuleBottomMenu -> {
                        menu.copy(isSelected = false)
                    }

                    is OverViewModelSpecificDashboardMenu -> {
                        menu.copy(isShow = false)
                    }

                    is SimpleBottomMenu -> {
                        menu.copy(isSelected = false)
                    }

                    is SmartViewMenu -> {
                        menu.copy(isSelected = false)
                    }

                    is CategoryNonModuleMenu -> {
                        menu.copy(isShow = false)
                    }

                    is CategoryReportMenu -> {
                        menu.copy(isShow = false)
                    }

                    is EntityReportMenu -> {
                        menu.copy(isSelected = false)
                    }
                }
            }
        }
        // Logs the whole rebuilt menu list at error level every time a menu is selected.
        Log.e("selecting menu","--- new Menu $listOfMenus")
        // The bar is rebuilt from the snapshot read at the start of this function, so an update
        // that lands between that read and this call is overwritten.
        setState {
            copy(
                bottomBarUiState = bottomBarUiState.copy(
                    menus = listOfMenus
                )
            )
        }
        // Runs after the menu list is committed, so it sees the updated flags.
        setSelectedMenuToUiState(groupMenu)
    }

    /**
     * Filters cached modules by label on the client, with no network call.
     */
    private fun localAllModuleSearch(query: String) {
        // Throws ClassCastException unless the global search has already loaded into ModulesData,
        // for example while it is still Loading.
        val globalSearchListUiState =
            uiState.value.globalSearchListUiState as SearchModuleListState.ModulesData
        // An empty query restores the full, unfiltered list.
        if (query.isEmpty()) {
            setState {
                copy(
                    filteredGlobalSearchListUiState = globalSearchListUiState
                )
            }
        } else {
            // The match is a case-insensitive substring on entity.info.label. Parent entities are
            // kept even when none of their entities match, so a parent can appear with an empty
            // entities list. For example, the query "temp" keeps an entity labelled "Room
            // Temperature".
            setState {
                copy(
                    filteredGlobalSearchListUiState = SearchModuleListState.ModulesData(
                        globalSearchListUiState.modules.copy(
                            parent_entities = globalSearchListUiState.modules.parent_entities.map { parent ->
                                parent.copy(
                                    entities = parent.entities.filter { entity ->
                                        entity.info.label.contains(
                                            query,
                                            true
                                        )
                                    }
                                )
                            }
                        )
                    )
                )
            }
        }
    }

    /**
     * Clears to Loading first, so any search that casts to ModulesData fails until the fetch
     * completes.
     */
    private fun fetchGlobalSearch() {
        setState {
            copy(
                globalSearchListUiState = SearchModuleListState.Loading
            )
        }
        // The fetch runs off the main thread on Dispatchers.IO, and its result is written to state
        // from that thread.
        viewModelScope.launch(Dispatchers.IO) {
            val globalSearchListModel = globalSearchHelper.fetchGlobalSearchList()
            // The result is stored as returned. filteredGlobalSearchListUiState is not refreshed
            // here, so it keeps its old value until localAllModuleSearch runs again.
            setState {
                copy(
                    globalSearchListUiState = globalSearchListModel
                )
            }
        }
    }

}
