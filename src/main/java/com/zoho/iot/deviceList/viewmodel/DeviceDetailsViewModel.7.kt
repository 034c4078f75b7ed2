package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.data.local.ModelRelationWrapperState
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.enums.RecordsSubModule
import com.zoho.iot.models.commonModel.Module
import com.zoho.iot.models.records.DashboardCategoryMeta
import com.zoho.iot.models.records.DashboardEntityState
import com.zoho.iot.models.records.FieldWithMenu
import com.zoho.iot.models.records.LookUpModelMetaState
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.OverViewTabs
import com.zoho.iot.models.records.OverViewTreeMenu
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.RelatedListMenu
import com.zoho.iot.models.records.SimpleDetailTreeMenu
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

class DeviceDetailsViewModel :
    BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    private lateinit var relatedList: MutableList<String>
    private lateinit var meRelatedList: MutableList<String>
    private lateinit var relations: MutableList<String>
    private val modelRelations: MutableList<String> = mutableListOf()
    private var modelId: String? = null
    /**
     * Only a 200 response builds the tabs. The 403 and 400 codes and every other code, including
     * other 2xx codes such as 204, end in a TreeDetailResponse.Error state.
     */
    private fun getTreeUiState(response: Response<ResponseBody>) {
        // isSuccessful alone would also admit 201 or 204. Those fall through to the last branch,
        // which reads errorBody instead of body.
        if (response.isSuccessful && response.code() == 200) {
            // The body is read once here. getJSONObject throws JSONException when the "trees" key
            // is absent, so the response must always carry it.
            val treeDetailResponse = JSONObject(response.body()?.string()).getJSONObject("trees")
            val menuArray = treeDetailResponse.optJSONArray("menus")
            val model = treeDetailResponse?.optJSONObject("model")
            modelId = model?.optString("id").toString()
            // The module comes from the top-level "module" only when there is no "model" key. For
            // {"model":{"module":{...}}} the nested module is used and any top-level one is
            // ignored.
            val module = if (!treeDetailResponse.has("model")) {
                treeDetailResponse?.optJSONObject("module")
            } else {
                model?.optJSONObject("module")
            }
            // When no module object is found, no menus are built and the state stays as it was.
            module?.let {
                val moduleList = it.let {
                    Module(
                        it.optString("api_name"),
                        it.optString("icon"),
                        it.optString("id"),
                        it.optString("name")
                    )
                }
                val menus = arrayListOf<RecordDetailTreeMenu>()
                // The index i counts positions in the raw server array. Each menu's second
                // argument is i == 0, which is computed before skipping and sorting.
                for (i in 0 until menuArray.length()) {
                    val menu = menuArray.get(i) as JSONObject
                    // getJSONObject throws when "action_info" is missing, even for a menu that the
                    // presence check below would skip.
                    val actionInfo = menu.getJSONObject("action_info")
                    // optBoolean defaults to false, so a menu without "presence" is skipped as
                    // well.
                    if (!menu.optBoolean("presence")) {
                        continue
                    }

                    // The action type picks the menu class. "associated_models" and unknown types
                    // add no tab.
                    when (actionInfo?.optString("type")) {

                        "overview" -> {
                            // dashboard_type must match an OverViewTabs constant name exactly,
                            // because valueOf throws IllegalArgumentException otherwise. An empty
                            // value falls back to OverViewTabs.default.
                            val sigma =
                                OverViewTreeMenu(
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"),
                                    menu.optString("id"),
                                    menu.optInt("seq"),
                                    actionInfo.optString("type"), modelId = modelId,
                                    isADefaultMenu = true,
                                    tabTypeMeta = DashboardCategoryMeta(
                                        actionInfo.optString("type"),
                                        actionInfo.optJSONObject("type_meta")
                                            .optString("api_name"),
                                        actionInfo.optJSONObject("type_meta").optString("id"),
                                        actionInfo.optJSONObject("type_meta").optString("label"),
                                        actionInfo.optString("name")
                                    ),
                                    dashboardType = if(actionInfo?.optString("dashboard_type").orEmpty().isNotEmpty())OverViewTabs.valueOf(actionInfo.optString("dashboard_type")) else OverViewTabs.default,
                                    entity = when {
                                        // A present "entity" key gives a DashboardEntity even when
                                        // it is not an object; name and id are then empty strings.
                                        actionInfo.has("entity") -> DashboardEntityState.DashboardEntity(
                                            actionInfo?.optJSONObject("entity")?.optString("name").orEmpty(),
                                            actionInfo?.optJSONObject("entity")?.optString("id").orEmpty()
                                        )
                                        else -> DashboardEntityState.NoEntity
                                    }
                                )
                            menus.add(sigma)

                        }

                        "timeline" -> {
                            menus.add(
                                SimpleDetailTreeMenu(
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"),
                                    menu.optString("id"),
                                    menu.optInt("seq"), actionInfo.optString("type"),
                                    isADefaultMenu = true
                                )
                            )

                        }

                        "analytics" -> {
                            // Analytics and relations tabs are the only ones built with
                            // isADefaultMenu = false.
                            menus.add(
                                SimpleDetailTreeMenu(
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"),
                                    menu.optString("id"),
                                    menu.optInt("seq"),
                                    actionInfo.optString("type"),
                                    isADefaultMenu = false
                                )
                            )
                        }

                        "related_list" -> {

                            // This tab's api name comes from info.api_name, not from the menu's
                            // own api_name, and is empty when info is missing.
                            val apiName = actionInfo?.optJSONObject("info")?.optString("api_name")
                                ?: ""
                            val isGroupByModel = actionInfo.optBoolean("group_by_model")
                            Log.e(
                                "group_by_model",
                                "group_by_model $isGroupByModel"
                            )
                            // A grouped list becomes a ModelTabMenu tracked in modelRelations. An
                            // ungrouped list becomes a FieldWithMenu tracked in relatedList.
                            if (isGroupByModel) {
                                // The name is recorded before the module check, so it stays in
                                // modelRelations even when the tab is skipped below.
                                modelRelations.add(menu.optString("api_name"))
                                val menuFields = actionInfo?.optJSONObject("info")
                                    ?.optJSONObject("related_list_properties")
                                    ?.optJSONArray("fields")
                                val module = actionInfo?.optJSONObject("info")
                                    ?.optJSONObject("module")?.let {
                                        Module(
                                            it.optString("api_name"),
                                            it.optString("icon"),
                                            it.optString("id"),
                                            it.optString("name")
                                        )
                                    }
                                // Without an info.module there is nothing to build the model tab
                                // from, so the menu is dropped.
                                if (module == null) {
                                    continue
                                }
                                menus.add(
                                    ModelTabMenu(
                                        menu.optString("name"), i == 0,
                                        apiName,
                                        menu.optString("icon"), menu.optString("id"),
                                        menu.optInt("seq"),
                                        actionInfo.optString("type"),
                                        module = module,
                                        menuMeta = ModelRelationWrapperState(
                                            false,
                                            mapOf()
                                        ),
                                        mapOf(),
                                        isModelLoading = LookUpModelMetaState.Idle,
                                        isADefaultMenu = true,
                                        listOfMenuFields = getRelatedFields(
                                            menuFields
                                                ?: JSONArray(), module?.apiName ?: ""
                                        )
                                    )
                                )

                            } else {

                                // The scheduled_maintenances list gets no tab and is not added to
                                // relatedList.
                                if (menu.optString("api_name") != RecordsSubModule.scheduled_maintenances.toString()) {
                                    relatedList.add(menu.optString("api_name"))
                                    menus.add(
                                        FieldWithMenu(
                                            RelationsWrapperState(
                                                false,
                                                getRelatedFields(actionInfo)
                                            ),
                                            menu.optString("name"), i == 0,
                                            apiName,
                                            menu.optString("icon"), menu.optString("id"),
                                            menu.optInt("seq"),
                                            actionInfo.optString("type"), isADefaultMenu = true,
                                            isMultiRelatedList = false
                                        )
                                    )
                                }
                            }
                        }

                        "me_related_list" -> {

                            // Unlike related_list, "info" here is an array, and the tab keeps the
                            // menu's own api_name.
                            meRelatedList.add(menu.optString("api_name"))
                            menus.add(
                                FieldWithMenu(
                                    RelationsWrapperState(
                                        false,
                                        getRelations(actionInfo.optJSONArray("info"))
                                    ),
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"), menu.optString("id"),
                                    menu.optInt("seq"),
                                    actionInfo.optString("type"), isADefaultMenu = true,
                                    isMultiRelatedList = false
                                )
                            )
                        }

                        "relations" -> {
                            val info = actionInfo?.optJSONObject("info")
                            // Relation fields are read from the whole menu object, not from its
                            // action_info.
                            relations.add(menu.optString("api_name"))
                            menus.add(
                                RelatedListMenu(
                                    getRelatedMenuFields(menu),
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"), menu.optString("icon"),
                                    menu.optString("id"), menu.optInt("seq"),
                                    actionInfo?.optString("type") ?: "",
                                    isADefaultMenu = false
                                )
                            )

                        }

                        "comments" -> {
                            menus.add(
                                SimpleDetailTreeMenu(
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"),
                                    menu.optString("id"),
                                    menu.optInt("seq"),
                                    actionInfo.optString("type"),
                                    isADefaultMenu = true,
                                )
                            )
                        }

                        "sigma" -> {
                            menus.add(
                                SimpleDetailTreeMenu(
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"),
                                    menu.optString("id"),
                                    menu.optInt("seq"), actionInfo.optString("type"),
                                    isADefaultMenu = true,
                                    entityID = actionInfo?.optJSONObject("entity")?.optString("id")
                                        .orEmpty()
                                )
                            )
                        }

                        "associated_models" -> {}

                        "tab_menu_sigma" -> {
                            menus.add(
                                SimpleDetailTreeMenu(
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"),
                                    menu.optString("id"),
                                    menu.optInt("seq"), actionInfo.optString("type"),
                                    entityID = actionInfo?.optJSONObject("entity")?.optString("id")
                                        .orEmpty(),
                                    isADefaultMenu = true
                                )
                            )
                        }

                        "details" -> {
                            menus.add(
                                SimpleDetailTreeMenu(
                                    menu.optString("name"), i == 0,
                                    menu.optString("api_name"),
                                    menu.optString("icon"),
                                    menu.optString("id"),
                                    menu.optInt("seq"), actionInfo.optString("type"),
                                    isADefaultMenu = true
                                )
                            )
                        }

                        // Other menu types get no tab
                        else -> {}
                    }
                }

                // sortBy is stable, so menus with equal seq keep their server order. With a
                // missing seq, optInt gives 0 and the menu sorts first.
                if (menus.size > 1)
                    menus.sortBy { it.seq }

                // selectedMenu is the first menu after sorting, which is the one with the lowest
                // seq.
                setState {
                    copy(
                        treeDetailResponse = TreeDetailResponse.Success(menus),
                        selectedMenu = menus[0],
                        module = moduleList
                    )
                }

                // This runs after setState, so loading the first tab's meta starts from a state
                // that already holds the menu list.
                loadMenuMetaBasedType(menus[0])

            }
        } else if (response.code() == 403) {
            // A 403 must carry an error body. The "message" value is shown, and it is empty when
            // the key is absent.
            val errorResponseJSONObject = JSONObject(response.errorBody()?.string()!!)
            setState {
                copy(
                    modelId = modelId,
                    treeDetailResponse = TreeDetailResponse.Error(
                        response.code(),
                        errorResponseJSONObject.optString("message")
                    )
                )
            }
            return
        } else if (response.code() == 400) {
            // A 400 with an empty error body sets no state at all.
            val errorResponse = response.errorBody()?.string().orEmpty()
            if (errorResponse.isNotEmpty()) {
                val errorResponseJSONObject = JSONObject(errorResponse)
                var errorCode: String = errorResponseJSONObject.optString("code")
                val errorMessage = errorResponseJSONObject.optString("message")
                val popupInfo = errorResponseJSONObject.optJSONObject("popup_info")
                val title = popupInfo?.optString("title")
                // popup_info and its title are read, but only code and message decide the state.
                // Every code other than RESOURCE_NOT_AVAILABLE keeps 400.
                when (errorCode) {
                    // A missing resource is reported like a forbidden one
                    "RESOURCE_NOT_AVAILABLE" -> {
                        setState {
                            copy(
                                treeDetailResponse = TreeDetailResponse.Error(
                                    403,
                                    errorMessage
                                )
                            )
                        }
                    }

                    else -> {
                        setState {
                            copy(
                                treeDetailResponse = TreeDetailResponse.Error(
                                    response.code(),
                                    errorMessage
                                )
                            )
                        }
                    }
                }
            }
            return
        } else {
            // All remaining codes, including non-200 successes, are expected to carry a JSON error
            // body with a "message".
            val errorResponseJSONObject = JSONObject(response.errorBody()?.string()!!)
            setState {
                copy(
                    treeDetailResponse = TreeDetailResponse.Error(
                        response.code(),
                        errorResponseJSONObject.optString("message")
                    )
                )
            }
            return
        }


    }
}
