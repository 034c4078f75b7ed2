package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.global_search.GlobalSearchHelper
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
import com.zoho.iot.networkutils.AppInfo
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.dc
import com.zoho.iot.utils.ApiController
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import com.zoho.iot.wms.OnMessageReceiver
import com.zoho.iot.wms.wmsInitConfig
import com.zoho.messenger.api.ZohoMessenger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainViewModel : BaseViewModel<MainScreenContract.Event, MainScreenContract.Effect, MainScreenContract.UiState>() {

    private val globalSearchHelper = GlobalSearchHelper()
    private lateinit var receiveLiveMessage: OnMessageReceiver
    private var portalInfoStr: String? = null

    companion object

    /**
     * The first argument is always 1. Only the second argument changes with the dc code, and any
     * code not listed, including an empty one, falls back to 1.
     */
    fun getPortalPlatformUrl(): String {
        val dc = dc
        Log.e("getDCData", "----dc----$dc")
        var platformUrl = ""
        val apiController = ApiController()
        when (dc) {
            "in" -> platformUrl = apiController.getPortalPlatformUrl(1, 3)
            "eu" -> platformUrl = apiController.getPortalPlatformUrl(1, 2)
            "au" -> platformUrl = apiController.getPortalPlatformUrl(1, 6)
            "sa" -> platformUrl = apiController.getPortalPlatformUrl(1, 4)
            "ca" -> platformUrl = apiController.getPortalPlatformUrl(1, 5)
            else -> platformUrl = apiController.getPortalPlatformUrl(1, 1)
        }
        return platformUrl
    }

    /**
     * The search runs on the IO dispatcher and is tied to viewModelScope, so it is cancelled when
     * the ViewModel is cleared. Overlapping queries are not cancelled, so whichever finishes last
     * sets searchList.
     */
    private fun globalSearch(query: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = globalSearchHelper.search(query)
            setState { copy(searchList = result) }
        }
    }

    /**
     * Only one top-level menu ends up selected: the one whose menuId equals selectedMenu.menuId,
     * and every other menu is deselected. The `when` lists every menu type, so a new menu type has
     * to be added here and in the group branch.
     */
    private fun setSelectedMenuToUiState(selectedMenu: BottomMenuItem) {
        val newMenuList = uiState.value.bottomBarUiState.menus.map {
            when (it) {
                is ModelSpecificBottomMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is ModuleBottomMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                // A group that is not selected is collapsed and all of its sub menus are deselected
                is GroupedBottomMenu -> if (it.menuId == selectedMenu.menuId) it.copy(isSelected = true) else it.copy(
                    isSelected = false, isExpanded = false, subMenu = it.subMenu.map{ subMenuItem ->
                        when (subMenuItem) {
                            is ModelSpecificBottomMenu -> subMenuItem.copy(isSelected = false)
                            is ModuleBottomMenu -> subMenuItem.copy(isSelected = false)
                            is GroupedBottomMenu -> subMenuItem.copy(isSelected = false)
                            is IndividualDashboardMenu -> subMenuItem.copy(isSelected = false)
                            is SimpleBottomMenu -> subMenuItem.copy(isSelected = false)
                            is SmartViewMenu -> subMenuItem.copy(isSelected = false)
                            is CategoryDashboardMenu -> subMenuItem.copy(isSelected = false)
                            is CategoryReportMenu -> subMenuItem.copy(isSelected = false)
                            is AskZiaMenu -> subMenuItem.copy(isSelected = false)
                            is CustomViewSpecificBottomMenu -> subMenuItem.copy(isSelected = false)
                            is OverViewModelSpecificDashboardMenu -> subMenuItem.copy(isSelected = false)
                            is SigmaMenu -> subMenuItem.copy(isSelected = false)
                            is CategoryNonModuleMenu -> subMenuItem.copy(isSelected = false)
                            is EntityReportMenu -> subMenuItem.copy(isSelected = false)
                        }
                    }
                )
                is IndividualDashboardMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is SimpleBottomMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is SmartViewMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is CategoryDashboardMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is CategoryReportMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is AskZiaMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is CustomViewSpecificBottomMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is OverViewModelSpecificDashboardMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is SigmaMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is CategoryNonModuleMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
                is EntityReportMenu -> it.copy(isSelected = it.menuId == selectedMenu.menuId)
            }
        }
        // currentMenu uses `!!` on the first selected menu, so if no top-level menuId matches
        // selectedMenu this throws. Selecting a sub menu by its own id selects nothing at top
        // level, because only group ids are compared.
        setState {
            copy(
                bottomBarUiState = bottomBarUiState.copy(
                    menus = newMenuList,
                    currentMenu = newMenuList.find { item -> item.isSelected }!!,
                )
            )
        }
    }

    /**
     * portalInfoStr is stored as it is, even if it is still null because nothing in this class
     * sets it. loginUser defaults to "admin", which is the value setUpWMS compares against.
     */
    private fun setUpAppDetails(appUrl: String, appName: String, appId: String, loginUser: String? = "admin") {
        Prefs.putString("portals", portalInfoStr)
        Prefs.putString("orgId", appId)
        Prefs.putString("orgUrl", appUrl)
        Prefs.putString("appName", appName)
        Prefs.putString("loginuser", loginUser)

        val appInfo = AppInfo()
        // appUrl is written to a new AppRoute, to a local AppInfo and to IOTDelegate.instance. The
        // AppInfo is dropped when the method returns, so only IOTDelegate keeps the url after this
        // call.
        IOTDelegate.appRoute = AppRoute(appUrl)
        appInfo.APP_URL = appUrl
        IOTDelegate.appRoute?.appUrl = appUrl
        IOTDelegate.instance.setAppUrl(appUrl)
        IOTDelegate.instance.setAppId(appId)
        IOTDelegate.instance.appName = appName

        // WMS setup runs last because it reads IOTDelegate.appRoute, which is assigned above.
        setUpWMS()
    }

    /**
     * The id handed to the messenger is APP_ID from the current appRoute when the UI user is
     * "admin", and the client SDK portalId otherwise. Either one may be null.
     */
    private fun setUpWMS() {
        val userId =
            if (uiState.value.currentUser == "admin") IOTDelegate.appRoute?.APP_ID else IOTDelegate.clientSdk.currentUser.portalId
        // wmsInitConfig runs only when the UI state and the stored loginuser both say "admin". For
        // other users the listener and handler below are still registered.
        if (uiState.value.currentUser == "admin") {
            if (Prefs.getString("loginuser") == "admin") {
                wmsInitConfig()
            }
        }
        //Proceed with WMS stuffs
        IOTUtils.registerOnEventListener(receiveLiveMessage)
        ZohoMessenger.setMessageHandler(userId, IOTUtils.getPexMessage())
    }
}
