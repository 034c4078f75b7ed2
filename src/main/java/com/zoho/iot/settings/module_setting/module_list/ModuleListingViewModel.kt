/*
 * Builds a list of bottom-menu items from a JSON tree stored in preferences and keeps group
 * expansion state in the UI state. createInitialState reads the stored tree, and getTreeDetails
 * walks its top-level menus, handing each one to extracted. extracted turns module entries into
 * one of three item types and flattens group entries into their members. The whole list is then
 * sorted by seq. handleEvent later rewrites that list when a group is toggled, so the list held in
 * state is the only data the methods share.
 */
package com.zoho.iot.settings.module_setting.module_list

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.SavedStateHandle
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.deviceList.views.RootScreen
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.enums.UnSupportedModuleApi
import com.zoho.iot.models.MenuType
import com.zoho.iot.models.bottomBarModels.AskZiaMenu
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.CategoryDashboardMenu
import com.zoho.iot.models.bottomBarModels.CategoryNonModuleMenu
import com.zoho.iot.models.bottomBarModels.CategoryReportMenu
import com.zoho.iot.models.bottomBarModels.CustomView
import com.zoho.iot.models.bottomBarModels.CustomViewSpecificBottomMenu
import com.zoho.iot.models.bottomBarModels.EntityReportMenu
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu
import com.zoho.iot.models.bottomBarModels.IndividualDashboardMenu
import com.zoho.iot.models.bottomBarModels.ModelSpecificBottomMenu
import com.zoho.iot.models.bottomBarModels.ModuleBottomMenu
import com.zoho.iot.models.bottomBarModels.OverViewModelSpecificDashboardMenu
import com.zoho.iot.models.bottomBarModels.RecordViewType
import com.zoho.iot.models.bottomBarModels.SigmaMenu
import com.zoho.iot.models.bottomBarModels.SimpleBottomMenu
import com.zoho.iot.models.bottomBarModels.SmartViewMenu
import com.zoho.iot.moremenuitems.SettingRepository
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import org.json.JSONObject
import javax.inject.Inject

/**
 * Hilt supplies the repository and saved state handle; the initial state holds the parsed tree
 * JSON plus the item list that is later read and replaced through trees.
 */
@HiltViewModel
class ModuleListingViewModel @Inject constructor(
    val settingRepository: SettingRepository,
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel<ModuleListContract.Event, ModuleListContract.Effect, ModuleListContract.ModuleListUiState>() {

    override fun createInitialState(): ModuleListContract.ModuleListUiState {
        // The stored tree is read and parsed twice, giving two separate JSONObject instances; with
        // an empty preference both are the error object, and the list is empty because that object
        // has no menus array.
        return ModuleListContract.ModuleListUiState(getTreeInfoFromPref(),getTreeDetails(getTreeInfoFromPref()))
    }

    private fun getTreeInfoFromPref(): JSONObject{
        // A missing key yields the default empty string, which is handled below like a stored
        // empty value.
        val treeInfo = Prefs.getString("tree_info", "")!!
        // An empty string would make the JSONObject constructor throw, so it is replaced by an
        // object holding only an error key; getTreeDetails finds no menus in it and returns an
        // empty list.
        if(treeInfo.length == 0) {
            val error = JSONObject()
            error.put("error", "Empty tree")
            return error
        }
        // Any non-empty text that is not a JSON object still throws JSONException here.
        return JSONObject(treeInfo)
    }

        override suspend fun handleEvent(events: ModuleListContract.Event) {
        when(events){
            is ModuleListContract.Event.ExpandGroupMenu -> {
                // The item whose menuId matches flips both expanded and selected, and every other
                // GroupedBottomMenu is collapsed and deselected, so at most one group stays open.
                // The matching item is cast to GroupedBottomMenu, so the event must carry a
                // group's id or the cast throws ClassCastException. The when is used as a value,
                // so each BottomMenuItem subtype needs its own branch; all but groups pass through
                // unchanged.
                val updatedMenuList = uiState.value.trees.map { menuItem ->
                    if (menuItem.menuId == events.menuId){
                        (menuItem as GroupedBottomMenu).copy(isExpanded = !menuItem.isExpanded , isSelected = !menuItem.isSelected)
                    } else when (menuItem) {
                        is CategoryDashboardMenu -> menuItem
                        is CategoryNonModuleMenu -> menuItem
                        is CategoryReportMenu -> menuItem
                        is EntityReportMenu -> menuItem
                        is IndividualDashboardMenu -> menuItem
                        is ModelSpecificBottomMenu -> menuItem
                        is ModuleBottomMenu -> menuItem
                        is OverViewModelSpecificDashboardMenu -> menuItem
                        is SimpleBottomMenu -> menuItem
                        is SmartViewMenu -> menuItem
                        is GroupedBottomMenu -> menuItem.copy(isExpanded = false, isSelected = false)
                        is CustomViewSpecificBottomMenu -> menuItem
                        is AskZiaMenu -> menuItem
                        is SigmaMenu -> menuItem
                    }
                }
                // The whole list is replaced in one state update, so observers see the toggle and
                // the collapse of the other groups together.
                setState {
                    copy(trees = updatedMenuList)
                }
            }
            is ModuleListContract.Event.OnMenuClick -> {}
        }
    }

    /**
     * A missing or non-array menus key gives an empty list. Each entry is rebuilt from its string
     * form, so a non-object entry throws, and its array index is passed on as the main index that
     * decides default selection.
     */
    fun getTreeDetails(treeJson: JSONObject): List<BottomMenuItem> {
        val menuForBottomBar = mutableListOf<BottomMenuItem>()
        val menus = treeJson.optJSONArray("menus")
        menus?.let { menu ->
            for (i in 0 until menu.length()) {
                extracted(JSONObject(menu[i].toString()), menuForBottomBar, i)
            }
        }
        // Sorting runs on the flattened list, so group members are ordered by seq among top-level
        // items, and sortBy is stable, so equal seq values keep array order. Example: seq 3, 1, 2
        // becomes 1, 2, 3, while the selected item is still the one built from index 0.
        if(menuForBottomBar.size > 1)
            menuForBottomBar.sortBy { it.seq }
        return menuForBottomBar
    }

    /**
     * Appends to menuList the items described by one menu object and adds nothing for types other
     * than module and group. The two indexes only feed the selected flag: it is true for the
     * top-level entry at index 0 or, inside a group at index 0, for that group's first sub menu; a
     * group at index 2 selects none of its members.
     */
    private fun extracted(
        treeJson: JSONObject,
        menuList: MutableList<BottomMenuItem>,
        mainMenuIndex: Int,
        isForGroup: Boolean = false,
        subMenuIndex: Int = -1,
    ) {
        // action_info is used without a null check, so every menu object must carry it.
        val menuForBottomBar = treeJson
            .optJSONObject("action_info")
        val type = menuForBottomBar.optString("type")

        // Entries whose api name is in this list get false for the positional flag passed right
        // after menuId; every other api name, including a missing one, gets true.
        val categories = listOf(
            "scheduled_reports",
            "notification_profiles"
        )

        // custom_view takes precedence over model, and a plain module item is built only when
        // neither is present; alarms, alarmrules and locations produce no item in any branch.
        if (type == MenuType.module.toString()
        ) {

            val cvid = menuForBottomBar.optString("cvid")
            val menuObject = menuForBottomBar.optJSONObject("module")
            val model = menuForBottomBar.optJSONObject("model")
            val customView = menuForBottomBar.optJSONObject("custom_view")
            // When module is absent, apiName is null, which passes the exclusion checks and
            // becomes an empty name argument.
            val apiName = menuObject?.optString("api_name")
            if (customView != null) {
                // The custom view JSON is parsed before the api name is checked, so it is parsed
                // for excluded modules too.
                val customViewObject =
                    Gson().fromJson<CustomView>(
                        customView.toString(),
                        CustomView::class.java
                    )
                if (apiName != SupportedModuleApiNameEnum.alarms.toString() && apiName != UnSupportedModuleApi.alarmrules.toString() && apiName != SupportedModuleApiNameEnum.locations.toString()) {
                    // The menu's own icon wins, then the module's icon, else an empty string.
                    val imageUrl = if(treeJson.optString("icon").isNotEmpty()) treeJson.optString("icon") else menuObject?.optString("icon").orEmpty()
                    // This route is prefixed with RootScreen.ModelRecords, while the other two
                    // branches use the literal records prefix.
                    menuList.add(
                        CustomViewSpecificBottomMenu(
                            "${RootScreen.ModelRecords}/$apiName",
                            imageUrl,
                            treeJson.optString("name") ?: "",
                            apiName ?: "",
                            seq = treeJson.optInt("seq"),
                            menuId = treeJson.optString("id"),
                            !categories.contains(apiName),
                            if(isForGroup) subMenuIndex == 0 && mainMenuIndex == 0 else mainMenuIndex == 0,
                            customViewObject,
                            "",
                            isBdAasModule = menuObject?.optBoolean("is_bdaas_module") ?: false,
                            viewType  = if(menuForBottomBar.optString("view_type") == "hierarchy") RecordViewType.hierarchy else RecordViewType.list,
                            treeId = treeJson.optString("tree_id"),
                            isPinnedApiEnable = menuForBottomBar.optBoolean("pin_supported")
                        ))
                }
            } else if (model != null) {
                // This reads the same model object already held in model.
                val modelObject = menuForBottomBar.optJSONObject("model")
                val modelDetails: ModelSpecificBottomMenu.Model = Gson().fromJson<ModelSpecificBottomMenu.Model>(
                    modelObject?.toString(),
                    ModelSpecificBottomMenu.Model::class.java
                )
                if (apiName != SupportedModuleApiNameEnum.alarms.toString() && apiName != UnSupportedModuleApi.alarmrules.toString() && apiName != SupportedModuleApiNameEnum.locations.toString()) {
                    val imageUrl = if(treeJson.optString("icon").isNotEmpty()) treeJson.optString("icon") else menuObject?.optString("icon").orEmpty()
                    // No viewType is passed for model items, unlike the custom view and plain
                    // module branches.
                    menuList.add(
                        ModelSpecificBottomMenu(
                            "records/$apiName",
                            imageUrl,
                            treeJson.optString("name") ?: "",
                            apiName ?: "",
                            seq = treeJson.optInt("seq"),
                            menuId = treeJson.optString("id"),
                            !categories.contains(apiName),
                            if(isForGroup) subMenuIndex == 0 && mainMenuIndex == 0 else mainMenuIndex == 0,
                            modelDetails,
                            "",
                            isBdAasModule = menuObject?.optBoolean("is_bdaas_module") ?: false,
                            treeId = treeJson.optString("tree_id"),
                            isPinnedApiEnable = menuForBottomBar.optBoolean("pin_supported")
                        ))
                }
            } else if (apiName != SupportedModuleApiNameEnum.alarms.toString() && apiName != UnSupportedModuleApi.alarmrules.toString() && apiName != SupportedModuleApiNameEnum.locations.toString()) {
                // Same icon fallback as above, written with ifEmpty.
                val imageUrl = treeJson.optString("icon").ifEmpty {  menuObject?.optString("icon").orEmpty() }
                // A view_type of hierarchy gives the hierarchy view; any other or missing value
                // gives list.
                menuList.add(
                    ModuleBottomMenu(
                        route = "records/$apiName",
                        imageUrl,
                        treeJson.optString("name") ?: "",
                        apiName ?: "",
                        seq = treeJson.optInt("seq"),
                        menuId = treeJson.optString("id"),
                        !categories.contains(apiName),
                        if(isForGroup) subMenuIndex == 0 && mainMenuIndex == 0 else mainMenuIndex == 0,
                        "",
                        isBdAasModule = menuObject?.optBoolean("is_bdaas_module") ?: false,
                        viewType  = if(menuForBottomBar.optString("view_type") == "hierarchy") RecordViewType.hierarchy else RecordViewType.list,
                        treeId = treeJson.optString("tree_id"),
                        isPinnedApiEnable = menuForBottomBar.optBoolean("pin_supported")
                    ))
            }

        } else if (type == MenuType.group.toString()) {
            // Members are collected separately and appended flat, so no item is added for the
            // group itself, and its members share the parent's mainMenuIndex.
            val group = mutableListOf<BottomMenuItem>()
            // sub menus of a group sit on the menu itself, not in its action_info
            val subMenu = treeJson
                .optJSONArray("menus")
            // optJSONArray gives null when menus is missing, so a group must carry a menus array;
            // nested groups recurse with their own sub index.
            for (j in 0 until subMenu.length()) {
                extracted(
                    JSONObject(subMenu[j].toString()),
                    group,
                    mainMenuIndex,
                    isForGroup = true,
                    subMenuIndex = j
                )
            }
            menuList.addAll(group)
        }

        // Runs at the end of every call, recursive ones included, logging at error level the whole
        // list built so far.
        Log.e("menuList","-- **  $menuList *** ")
    }
}
