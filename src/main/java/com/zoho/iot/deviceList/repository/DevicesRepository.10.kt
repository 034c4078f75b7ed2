package com.zoho.iot.deviceList.repository

import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.deviceList.views.RootScreen
import com.zoho.iot.enums.SupportedInstanceList
import com.zoho.iot.enums.SupportedNonModuleApiName
import com.zoho.iot.models.MenuType
import com.zoho.iot.models.bottomBarModels.AskZiaMenu
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.CategoryDashboardMenu
import com.zoho.iot.models.bottomBarModels.CategoryNonModuleMenu
import com.zoho.iot.models.bottomBarModels.CustomView
import com.zoho.iot.models.bottomBarModels.CustomViewSpecificBottomMenu
import com.zoho.iot.models.bottomBarModels.DashboardCategory
import com.zoho.iot.models.bottomBarModels.Entity
import com.zoho.iot.models.bottomBarModels.EntityReportMenu
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu
import com.zoho.iot.models.bottomBarModels.IndividualDashboardMenu
import com.zoho.iot.models.bottomBarModels.ModelSpecificBottomMenu
import com.zoho.iot.models.bottomBarModels.ModuleBottomMenu
import com.zoho.iot.models.bottomBarModels.OverViewModelSpecificDashboardMenu
import com.zoho.iot.models.bottomBarModels.RecordViewType
import com.zoho.iot.models.bottomBarModels.ReportEntity
import com.zoho.iot.models.bottomBarModels.SigmaMenu
import com.zoho.iot.models.bottomBarModels.SimpleBottomMenu
import com.zoho.iot.models.bottomBarModels.SmartViewMenu
import javax.inject.Singleton
import org.json.JSONObject

/**
 * The repository holds no state. The reserved list and every Gson instance are created anew on
 * each call, so concurrent calls share nothing here.
 */
@Singleton
class DevicesRepository {

    // Turns one node of the menu tree into a bottom menu item, chosen by the node's action info,
    // and adds it to menuList. Group nodes recurse into their sub menus.
    private fun extracted(
        treeJson: JSONObject,
        menuList: MutableList<BottomMenuItem>,
        mainMenuIndex: Int,
        isForGroup: Boolean,
        refreshForGlobal: Boolean,
        subMenuIndex: Int,
        selectedMenuId: String,
    ) {

        // Menus with these api names are marked as not supported.
        val reservedApiNames = listOf("scheduled_reports", "alarms_related",
            "deployment_history",
            "geofences",
            "notification_profiles",
            "alarmrules", "datapoints","Source_Datapoint_Definitions","datapointdefinitions")

        // A node without an "action_info" object throws a NullPointerException here, so every node
        // in the tree, including group nodes, must carry one.
        val actionInfo = treeJson.optJSONObject("action_info")!!
        // type_meta is read only by the notification profiles branch.
        val typeMeta = actionInfo?.optJSONObject("type_meta")

        val type = actionInfo.optString("type")


        // Check for app menu: Sigma
        if (type == MenuType.sigma_extensions_app.toString()) {
            // A Sigma node without "extension_id" is dropped without adding anything. Sigma menus
            // that are added are always marked supported.
            if (actionInfo.has("extension_id")) {
                val icon = treeJson.optString("icon") ?: ""
                val name = treeJson.optString("name") ?: ""
                val path = RootScreen.SigmaScreen.route
                val seq = treeJson.optInt("seq")
                val id = treeJson.optString("id")

                val currentMenuId = treeJson.optString("id")
                // Selection depends on the selected id, this node's id, and where the node sits:
                // top level or in a group, plus both indexes.
                val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                val extensionId = actionInfo.optString("extension_id")
                val mobileCompatible = actionInfo.optBoolean("mobile_compatible", false)
                val treeId = treeJson.optString("tree_id")
                val pinSupported = actionInfo.optBoolean("pin_supported")

                val menu = SigmaMenu(
                    icon, name, path, "", seq, id, true, menuSelected, "", false, extensionId, mobileCompatible, treeId, pinSupported
                )
                // Items are appended in the order the tree is walked, so menuList keeps the order
                // of the source array and is not sorted by seq.
                menuList.add(menu)
            }
            return
        }

        // Check for ask_zia app menu
        if (type == MenuType.ask_zia.toString()) {
            // The "ask_zia" preference defaults to false. While it is off the node is dropped
            // entirely rather than added as unsupported.
            val isAskZiaEnabled = Prefs.getBoolean("ask_zia", false)
            if (isAskZiaEnabled) {
                val icon = treeJson.optString("icon") ?: ""
                val name = treeJson.optString("name") ?: ""
                val path = RootScreen.AskZiaScreen.route
                val seq = treeJson.optInt("seq")
                val id = treeJson.optString("id")
                val currentMenuId = treeJson.optString("id")
                val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                val treeId = treeJson.optString("tree_id")
                // "pin_supported" defaults to false when absent, in every branch.
                val pinSupported = actionInfo.optBoolean("pin_supported")

                val menu = AskZiaMenu(
                    icon, name, path, "", seq, id, true, menuSelected, "", false, treeId, pinSupported
                )
                menuList.add(menu)
            }
            return
        }


        // Check for notification profiles menu
        if (type == MenuType.notification_profiles.toString()) {
            val name = treeJson.optString("name") ?: ""
            val path = "records/${
                typeMeta?.optString("api_name")
            }"
            val apiName = typeMeta?.optString("api_name") ?: ""
            val seq = treeJson.optInt("seq")
            val id = treeJson.optString("id")
            // "notification_profiles" is itself in the reserved list, so a node whose type_meta
            // api_name has that value is marked unsupported. When type_meta is absent,
            // contains(null) is false and the menu counts as supported.
            val isSupported = !reservedApiNames.contains(typeMeta?.optString("api_name"))

            val currentMenuId = treeJson.optString("id")
            val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)

            val viewType = actionInfo.optString("view_type")
            // Only the exact value "hierarchy" selects the hierarchy view. Any other value,
            // including a missing "view_type", falls back to list.
            val recordViewType = if (viewType == "hierarchy") RecordViewType.hierarchy else RecordViewType.list
            val treeId = treeJson.optString("tree_id")
            val pinSupported = actionInfo.optBoolean("pin_supported")
            // Notification profile menus always use the "alarm" icon, whatever icon the tree node
            // names.
            val icon = "alarm"
            val menu = ModuleBottomMenu(
                path,icon, name, apiName, seq, id , isSupported, menuSelected, "" , false, recordViewType, treeId, pinSupported
            )
            menuList.add(menu)

            return
        }

        // Check for module entity menu
        if (type == MenuType.module.toString()) {
            val customViewId = actionInfo.optString("cvid")
            val moduleJson = actionInfo.optJSONObject("module")
            val modelJson = actionInfo.optJSONObject("model")
            val customViewJson = actionInfo.optJSONObject("custom_view")

            /* There are 4 combinations possible
                1. With only module information.
                2. With module and model information.
                3. With module and custom view information.
                4. With module, model, and custom view information.
             */
            if (customViewJson != null) {
                val customView = Gson().fromJson(customViewJson.toString(), CustomView::class.java)
                val icon = treeJson.optString("icon") ?: moduleJson?.optString("icon") ?: ""
                val name = treeJson.optString("name") ?: ""
                val path = "${RootScreen.ModelRecords}/${moduleJson?.optString("api_name")}"
                val apiName = moduleJson?.optString("api_name") ?: ""
                val seq = treeJson.optInt("seq")
                val id = treeJson.optString("id")
                // The reserved check uses the module's "api_name", not the menu node's. A module
                // named, for example, "geofences" is still added but marked as not supported.
                val isSupported = !reservedApiNames.contains(moduleJson?.optString("api_name"))

                val currentMenuId = treeJson.optString("id")
                val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                val isBdaasModule = moduleJson?.optBoolean("is_bdaas_module") ?: false
                val viewType = actionInfo.optString("view_type")
                val recordViewType = if (viewType == "hierarchy") RecordViewType.hierarchy else RecordViewType.list
                val treeId = treeJson.optString("tree_id")
                val pinSupported = actionInfo.optBoolean("pin_supported")

                // The parsed custom view goes into the menu along with the module's api name and
                // the bdaas flag. The flag defaults to false when the module object is missing.
                val menu = CustomViewSpecificBottomMenu(
                    path, icon, name, apiName, seq, id , isSupported, menuSelected, customView, "" , isBdaasModule, recordViewType, treeId, pinSupported
                )
                menuList.add(menu)

            }  else if (modelJson != null) { // Model with no customView
                val modelJsonChild = actionInfo.optJSONObject("model")
                // Gson builds the model from the raw "model" JSON. A missing field stays at its
                // default in the resulting object.
                val model = Gson().fromJson(modelJsonChild?.toString(), ModelSpecificBottomMenu.Model::class.java)
                val icon = treeJson.optString("icon") ?: moduleJson?.optString("icon") ?: ""
                val name = treeJson.optString("name") ?: ""
                val path = "records/${moduleJson?.optString("api_name")}"
                val apiName = moduleJson?.optString("api_name") ?: ""
                val seq = treeJson.optInt("seq")
                val id = treeJson.optString("id")
                val isSupported = !reservedApiNames.contains(moduleJson?.optString("api_name"))

                val currentMenuId = treeJson.optString("id")
                val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                val isBdaasModule = moduleJson?.optBoolean("is_bdaas_module") ?: false
                val treeId = treeJson.optString("tree_id")
                val pinSupported = actionInfo.optBoolean("pin_supported")

                val menu = ModelSpecificBottomMenu(
                    path, icon, name, apiName, seq, id , isSupported, menuSelected, model, "", isBdaasModule, treeId, pinSupported
                )
                menuList.add(menu)


            } else { // Default scenario

                val icon = treeJson.optString("icon") ?: moduleJson?.optString("icon") ?: ""
                val name = treeJson.optString("name") ?: ""
                val path = "records/${moduleJson?.optString("api_name")}"
                val apiName = moduleJson?.optString("api_name") ?: ""
                val seq = treeJson.optInt("seq")
                val id = treeJson.optString("id")
                val isSupported = !reservedApiNames.contains(moduleJson?.optString("api_name"))

                val currentMenuId = treeJson.optString("id")
                val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                val isBdaasModule = moduleJson?.optBoolean("is_bdaas_module") ?: false
                val viewType = actionInfo.optString("view_type")
                val recordViewType = if (viewType == "hierarchy") RecordViewType.hierarchy else RecordViewType.list
                val treeId = treeJson.optString("tree_id")
                val pinSupported = actionInfo.optBoolean("pin_supported")

                val menu = ModuleBottomMenu(
                    path, icon, name, apiName, seq, id , isSupported,  menuSelected, "", isBdaasModule, recordViewType, treeId, pinSupported
                )
                menuList.add(menu)
            }


            return
        }

        if (type == MenuType.group.toString()) {
            val subMenus = ArrayList<BottomMenuItem>()

            val menus = treeJson.optJSONArray("menus")
            // A group node must carry a "menus" array. optJSONArray returns null when it is
            // missing, and length() on that throws.
            for (i in 0 until menus.length()) {
                // Each element is turned back into text and parsed again as a fresh JSONObject. An
                // element that is not a JSON object makes the JSONObject constructor throw.
                val menu = menus.get(i).toString()
                val menuJson = JSONObject(menu)
                // Sub menus go into their own list, not into menuList, so they show up only inside
                // the GroupedBottomMenu built below. The parent's mainMenuIndex is passed on
                // unchanged and the position i becomes subMenuIndex. For example, the third child
                // of main menu 2 is handled with mainMenuIndex 2 and subMenuIndex 2.
                extracted(menuJson, subMenus, mainMenuIndex, true, refreshForGlobal, i, selectedMenuId)
            }

            if (actionInfo.optString("type") == SupportedNonModuleApiName.dashboard.toString()) {
                if (actionInfo?.optString("instance_list_type") == SupportedInstanceList.global.toString()) {
                    val entity = actionInfo?.optJSONObject("entity")
                    if(entity!=null){
                        val icon = treeJson.optString("icon") ?: ""


                        val name = treeJson.optString("name") ?: ""
                        // For a global dashboard with an entity, the api name is the type wrapped
                        // as "individual<type>_root".
                        val apiName = "individual${actionInfo.optString("type")}" + "_root"
                        val type = actionInfo.optString("type") ?: ""
                        val seq = treeJson.optInt("seq")
                        val id = treeJson.optString("id")
                        val isSupported =
                            !reservedApiNames.contains(actionInfo.optString("type"))
                        val dashboardEntity = Gson().fromJson(
                            actionInfo.optJSONObject("entity")?.toString(), Entity::class.java)

                        val currentMenuId = treeJson.optString("id")
                        val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                        val treeId = treeJson.optString("tree_id")
                        val pinSupported = actionInfo.optBoolean("pin_supported")
                        val menu = IndividualDashboardMenu(
                            apiName, icon, name, type, seq, id, isSupported, dashboardEntity,
                            menuSelected, "",false,treeId,pinSupported
                        )

                        menuList.add(menu)
                    }
                    else{
                        val category = actionInfo?.optJSONObject("category")
                        if(category!=null){
                            val icon = treeJson.optString("icon") ?: ""
                            val name = treeJson.optString("name") ?: ""
                            val apiName = RootScreen.CustomViewListingScreen.route
                            val type = actionInfo.optString("type") ?: ""
                            val seq = treeJson.optInt("seq")
                            val id = treeJson.optString("id")
                            val isSupported =
                                !reservedApiNames.contains(actionInfo.optString("type"))
                            val category = Gson().fromJson(
                                actionInfo.optJSONObject("category")?.toString(), DashboardCategory::class.java
                            )

                            val currentMenuId = treeJson.optString("id")
                            val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                            val treeId = treeJson.optString("tree_id")
                            val pinSupported = actionInfo.optBoolean("pin_supported")

                            val menu = CategoryDashboardMenu(
                                apiName, icon, name, type, seq, id, isSupported, menuSelected,category, "",false,treeId,pinSupported
                            )

                            menuList.add(menu)
                        }
                        else{
                            val icon = treeJson.optString("icon") ?: ""
                            val name = treeJson.optString("name") ?: ""
                            val apiName = RootScreen.CustomViewListingScreen.route
                            val type = actionInfo.optString("type") ?: ""
                            val seq = treeJson.optInt("seq")
                            val id = treeJson.optString("id")
                            val isSupported =
                                !reservedApiNames.contains(actionInfo.optString("type"))

                            val currentMenuId = treeJson.optString("id")
                            val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                            val treeId = treeJson.optString("tree_id")
                            val pinSupported = actionInfo.optBoolean("pin_supported")

                            val menu = SimpleBottomMenu(
                                icon, name, apiName, type, seq, id, isSupported, menuSelected,"",false,treeId,pinSupported
                            )

                            menuList.add(menu)
                        }
                    }
                }else{
                    val icon = treeJson.optString("icon") ?: ""
                    val name = treeJson.optString("name") ?: ""
                    // The api name is the type followed by "_root".
                    val apiName = "${actionInfo.optString("type")}_root"
                    val type = actionInfo.optString("type") ?: ""
                    val seq = treeJson.optInt("seq")
                    val id = treeJson.optString("id")
                    val isSupported =
                        !reservedApiNames.contains(actionInfo.optString("type"))

                    // The overview menu is tied to the parent entity taken from the action info.
                    val currentEntityInfo = getParentEntity(actionInfo)


                    // Inside a group, only the first sub menu of the first main menu counts as
                    // first. For example, mainMenuIndex 0 with subMenuIndex 1 gives false. Outside
                    // a group, only mainMenuIndex decides.
                    val isFirstMenu = if (isForGroup) {
                        subMenuIndex == 0 && mainMenuIndex == 0
                    } else {
                        mainMenuIndex == 0
                    }
                    val menu =
                        OverViewModelSpecificDashboardMenu(
                            apiName, icon, name, type, seq, id, isSupported, currentEntityInfo, isFirstMenu, "",
                            false, treeJson.optString("tree_id"), actionInfo.optBoolean("pin_supported")
                        )
                    menuList.add(menu)
                }
            }
            else{
                val icon = treeJson.optString("icon") ?: ""
                val name = treeJson.optString("name") ?: ""
                val apiName = "records/${treeJson.optString("api_name")}"
                val seq = treeJson.optInt("seq")
                val menuApiName = treeJson.optString("api_name")
                val id = treeJson.optString("id")

                // A group is not supported when any of its sub menus is not supported.
                val isSupported =
                    if (subMenus.any { !it.isSupported }) false
                    else !reservedApiNames.contains(treeJson.optString("api_name"))

                // This is true for any group handled under main menu 0. That includes a group
                // nested inside the first main menu, because nested calls keep the parent's
                // mainMenuIndex.
                val isFirstMainMenu = mainMenuIndex == 0
                val isFirstMainMenuInGroup = mainMenuIndex == 0


                val viewType = actionInfo.optString("view_type")
                val recordViewType = if (viewType == "hierarchy") RecordViewType.hierarchy else RecordViewType.list
                val treeId = treeJson.optString("tree_id")
                val pinSupported = actionInfo.optBoolean("pin_supported")

                val menu = GroupedBottomMenu(
                    icon, name, apiName, subMenus, menuApiName, seq, id, isSupported, isFirstMainMenu, isFirstMainMenuInGroup,"",false, recordViewType, treeId, pinSupported
                )

                // The group item is added only after all of its children have been built, so its
                // subMenus list is complete when it is created.
                menuList.add(menu)
            }



        } else if (type == MenuType.smart_view.toString()) {

            val icon = treeJson.optString("icon") ?: ""
            val name = treeJson.optString("name") ?: ""
            val apiName = actionInfo.optString("api_name")
            val reportId = actionInfo.optString("report_id") ?: ""
            // In this branch the type is always the smart view menu type string, since that is
            // what selected the branch.
            val smartViewType = actionInfo.optString("type")
            val seq = treeJson.optInt("seq")
            val id = treeJson.optString("id")

            val currentMenuId = treeJson.optString("id")
            val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
            val treeId = treeJson.optString("tree_id")
            val pinSupported = actionInfo.optBoolean("pin_supported")
            val menu = SmartViewMenu(
                icon, name, apiName, reportId, smartViewType, seq, id, true, menuSelected,"",false,treeId,pinSupported
            )

            menuList.add(menu)

        } else if (type == null) {
            return
        } else {
            // This branch covers every type not handled above. Only the dashboard, "reports" and
            // "maps" types add a menu. Any other type returns without adding anything.
            val json = actionInfo
            if (json.optString("type") == SupportedNonModuleApiName.dashboard.toString()) {
                // A global dashboard is built from the most specific information present, in this
                // order: an entity gives an individual dashboard, else a category gives a category
                // dashboard, else a plain menu. A dashboard that is not global gets an overview
                // menu tied to its parent entity.
                if (json?.optString("instance_list_type") == SupportedInstanceList.global.toString()) {
                    val entity = json?.optJSONObject("entity")
                    if(entity!=null){
                        val icon = treeJson.optString("icon") ?: ""


                        val name = treeJson.optString("name") ?: ""
                        val apiName = "individual${json.optString("type")}" + "_root"
                        val type = json.optString("type") ?: ""
                        val seq = treeJson.optInt("seq")
                        val id = treeJson.optString("id")
                        // Dashboard support is judged by the action info type, not by any module
                        // name.
                        val isSupported =
                            !reservedApiNames.contains(json.optString("type"))
                        val dashboardEntity = Gson().fromJson(
                            json.optJSONObject("entity")?.toString(), Entity::class.java)

                        val currentMenuId = treeJson.optString("id")
                        val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                        val treeId = treeJson.optString("tree_id")
                        val pinSupported = actionInfo.optBoolean("pin_supported")
                        val menu = IndividualDashboardMenu(
                            apiName, icon, name, type, seq, id, isSupported, dashboardEntity,
                            menuSelected, "",false,treeId,pinSupported
                        )

                        menuList.add(menu)
                    }
                    else{
                        val category = json?.optJSONObject("category")
                        if(category!=null){
                            val icon = treeJson.optString("icon") ?: ""
                            val name = treeJson.optString("name") ?: ""
                            val apiName = RootScreen.CustomViewListingScreen.route
                            val type = json.optString("type") ?: ""
                            val seq = treeJson.optInt("seq")
                            val id = treeJson.optString("id")
                            val isSupported =
                                !reservedApiNames.contains(json.optString("type"))
                            val category = Gson().fromJson(
                                json.optJSONObject("category")?.toString(), DashboardCategory::class.java
                            )

                            val currentMenuId = treeJson.optString("id")
                            val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                            val treeId = treeJson.optString("tree_id")
                            val pinSupported = actionInfo.optBoolean("pin_supported")

                            val menu = CategoryDashboardMenu(
                                apiName, icon, name, type, seq, id, isSupported, menuSelected,category, "",false,treeId,pinSupported
                            )

                            menuList.add(menu)
                        }
                        else{
                            val icon = treeJson.optString("icon") ?: ""
                            val name = treeJson.optString("name") ?: ""
                            val apiName = RootScreen.CustomViewListingScreen.route
                            val type = json.optString("type") ?: ""
                            val seq = treeJson.optInt("seq")
                            val id = treeJson.optString("id")
                            val isSupported =
                                !reservedApiNames.contains(json.optString("type"))

                            val currentMenuId = treeJson.optString("id")
                            val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                            val treeId = treeJson.optString("tree_id")
                            val pinSupported = actionInfo.optBoolean("pin_supported")

                            val menu = SimpleBottomMenu(
                                icon, name, apiName, type, seq, id, isSupported, menuSelected,"",false,treeId,pinSupported
                            )

                            menuList.add(menu)
                        }
                    }
                }else{
                    val icon = treeJson.optString("icon") ?: ""
                    val name = treeJson.optString("name") ?: ""
                    val apiName = "${json.optString("type")}_root"
                    val type = json.optString("type") ?: ""
                    val seq = treeJson.optInt("seq")
                    val id = treeJson.optString("id")
                    val isSupported =
                        !reservedApiNames.contains(json.optString("type"))

                    val currentEntityInfo = getParentEntity(json)


                    // Same first-menu rule as for groups. Inside a group, both indexes must be 0.
                    // At top level, only mainMenuIndex must be 0.
                    val isFirstMenu = if (isForGroup) {
                        subMenuIndex == 0 && mainMenuIndex == 0
                    } else {
                        mainMenuIndex == 0
                    }
                    val menu =
                        OverViewModelSpecificDashboardMenu(
                            apiName, icon, name, type, seq, id, isSupported, currentEntityInfo, isFirstMenu, "",
                            false, treeJson.optString("tree_id"), json.optBoolean("pin_supported")
                        )
                    menuList.add(menu)
                }

                }else if (json.optString("type") == "reports"){
                // isNull is true both when "entity" is missing and when it is JSON null. Past this
                // check the value must be a JSON object, because optJSONObject returns null for
                // any other value and the !! below then throws.
                if(!json.isNull("entity")){
                    val icon = treeJson.optString("icon") ?: ""
                    val name = treeJson.optString("name") ?: ""
                    // The api name is built from the type. For type "reports" it becomes
                    // "individualreports_root".
                    val apiName = "individual${json.optString("type")}" + "_root"
                    val type = json.optString("type") ?: ""
                    val seq = treeJson.optInt("seq")
                    val id = treeJson.optString("id")
                    val isSupported =
                        !reservedApiNames.contains(json.optString("type"))
                    val entity = Gson().fromJson(
                        json.optJSONObject("entity")!!.toString(), ReportEntity::class.java
                    )

                    val currentMenuId = treeJson.optString("id")
                    val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                    val treeId = treeJson.optString("tree_id")
                    val pinSupported = actionInfo.optBoolean("pin_supported")
                    val menu = EntityReportMenu(
                        apiName, icon, name, type, seq, id, isSupported, menuSelected,entity, "",false,treeId,pinSupported
                    )

                    menuList.add(menu)
                }else if (!json.isNull("category")){
                    val icon = treeJson.optString("icon") ?: ""
                    val name = treeJson.optString("name") ?: ""
                    val apiName = RootScreen.CustomViewListingScreen.route
                    val type = json.optString("type") ?: ""
                    val seq = treeJson.optInt("seq")
                    val id = treeJson.optString("id")
                    val isSupported =
                        !reservedApiNames.contains(json.optString("type"))
                    val category = Gson().fromJson(
                        json.optJSONObject("category")!!.toString(), DashboardCategory::class.java
                    )

                    val currentMenuId = treeJson.optString("id")
                    val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                    val treeId = treeJson.optString("tree_id")
                    val pinSupported = actionInfo.optBoolean("pin_supported")
                    val menu = CategoryNonModuleMenu(
                        apiName, icon, name, type, seq, id, isSupported,category, menuSelected, "",false,treeId,pinSupported
                    )

                    menuList.add(menu)
                }else{
                    val icon = treeJson.optString("icon") ?: ""
                    val name = treeJson.optString("name") ?: ""
                    val apiName = RootScreen.CustomViewListingScreen.route
                    val type = json.optString("type") ?: ""
                    val seq = treeJson.optInt("seq")
                    val id = treeJson.optString("id")
                    val isSupported =
                        !reservedApiNames.contains(json.optString("type"))

                    val currentMenuId = treeJson.optString("id")
                    val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                    val treeId = treeJson.optString("tree_id")
                    val pinSupported = actionInfo.optBoolean("pin_supported")
                    val menu = SimpleBottomMenu(
                        icon, name, apiName, type, seq, id, isSupported, menuSelected,"",false,treeId,pinSupported
                    )

                    menuList.add(menu)
                }
            }else if (json.optString("type") == "maps"){
                val icon = treeJson.optString("icon") ?: ""
                val name = treeJson.optString("name") ?: ""
                // For type "maps" the api name becomes "maps_root".
                val apiName = "${json.optString("type")}_root"
                val type = json.optString("type") ?: ""
                val seq = treeJson.optInt("seq")
                val id = treeJson.optString("id")
                val isSupported =
                    !reservedApiNames.contains(json.optString("type"))

                val currentMenuId = treeJson.optString("id")
                val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                val treeId = treeJson.optString("tree_id")
                val pinSupported = actionInfo.optBoolean("pin_supported")
                val menu = SimpleBottomMenu(
                    icon, name, apiName, type, seq, id, isSupported, menuSelected,"",false,treeId,pinSupported
                )

                menuList.add(menu)

            }
        }
    }


}
