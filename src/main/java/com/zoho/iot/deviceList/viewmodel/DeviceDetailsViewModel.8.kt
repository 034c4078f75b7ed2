package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zoho.iot.IOTDelegate
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.models.records.LiveMessageData
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import records.sorting.ActionMode
import records.sorting.ActionModeDeserializer
import retrofit2.Response

class DeviceDetailsViewModel(
    val deviceRepository: DevicesRepository
) : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {
    /**
     * Both start empty and are sent as they are by the tree requests below.
     */
    private var apiName: String = ""
    private var recordId: String = ""

    companion object

    private fun updateLiveMessages(obj: LiveMessageData) {
        viewModelScope.launch {
              // The new message is appended last and then the whole list is reversed, so it ends
              // up first: [a, b] plus c is stored as [c, b, a].
              val getInitialLiveMessages = getLiveMessages().toMutableList()
                   getInitialLiveMessages.add(obj)
                   getInitialLiveMessages.reverse()
                   setState {
                       copy(
                           messageUiState = messageUiState.copy(
                               liveMessageUiState = messageUiState.liveMessageUiState.copy(data = getInitialLiveMessages)
                           )
                       )
                   }
        }
    }

    /**
     * The default url is evaluated by the caller before launch, so a null appRoute throws there,
     * outside the try below.
     */
    private fun fetchActionDetails(
        url: String = IOTDelegate.appRoute?.ACTION_MODE_DETAILS!!,
        moduleApiName: String,
        recordId: String,
        category: String = "module"
    ) {

        viewModelScope.launch {
            try {
                val response = deviceRepository.getActionModeDetails(url, moduleApiName, recordId , category)

                // isSuccessful accepts any 2xx; this narrows it to exactly 200 with a body.
                // Anything else leaves state untouched.
                if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                    // The body can be read only once; string() consumes it.
                    val stringResponse = response.body()!!.string()
                    val jsonResponse = org.json.JSONObject(stringResponse)
                    val jsonArray = jsonResponse.optJSONArray("action_modes")
                    val gson = GsonBuilder()
                        .registerTypeAdapter(ActionMode::class.java, ActionModeDeserializer())
                        .create()

                    // The anonymous TypeToken keeps the List<ActionMode> element type that generic
                    // erasure would otherwise drop.
                    val type = object : TypeToken<List<ActionMode>>() {}.type
                    val list: List<ActionMode> = gson.fromJson(jsonArray.toString(), type)
                    setState {
                        copy(actionModeResponse = list )
                    }

                    // Only "primary" modes are scanned. Any nested action of type "edit" turns
                    // edit on, and nothing here turns it back off.
                    if (jsonArray != null && jsonArray.length()!=0) {
                        for (mainIndex in 0 until jsonArray.length()) {
                            val actionMode = JSONObject(jsonArray[mainIndex].toString())
                            if (actionMode.optString("mode") == "primary"){
                                val listOfActions = actionMode.optJSONArray("actions")
                                listOfActions?.let {
                                    for (actionItem in 0 until it.length()) {
                                        val listOfActionInfo = JSONObject(listOfActions[actionItem].toString()).optJSONArray("actions")
                                        Log.e("actionType" , "**$****" + listOfActionInfo)
                                        val length = listOfActionInfo?.length() ?: 0
                                        for (actionIndex in 0 until length) {

                                            val actionInfo =
                                                JSONObject(listOfActionInfo?.get(actionIndex).toString())
                                                    .optJSONObject("action_info")
                                            val actionType = actionInfo?.optString("type")
                                            if (actionType == "edit")
                                                setState {
                                                    copy(
                                                        actionInfoMeta = RecordDetailContract.ActionInfoMeta(true, false, "")
                                                    )
                                                }
                                            Log.e("actionType" , "******" + actionType)
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (e: Exception) {
                // Failures while loading action modes are ignored
            }
        }
    }



    suspend fun getTreeBadgeCount(){
        val treeBadgeCount = deviceRepository.fetchTreeDetailBadge(
            IOTDelegate.appRoute?.TREES!!,
            apiName = apiName,
            recordId = recordId,
            category = "details"
        )
        setState { copy(treeBadgeCount = treeBadgeCount) }
    }
    /**
     * Loading is set before the request, and the raw response is returned without any state
     * change, so the caller has to set the result state.
     */
    suspend fun getDetailTreeCategoryApi(): Response<ResponseBody> {
        setState { copy(detailTreeBadgeCount = TreeDetailResponse.Loading) }
        return deviceRepository.fetchRecordTreeDetails(
            IOTDelegate.appRoute?.TREES!!,
            apiName = apiName,
            recordId = recordId,
            category = "details"
        )
    }


    /**
     * Returns at most one entry, keyed by the info api_name. It is empty when "info" or its
     * related fields are missing.
     */
    private fun getRelatedFields(menuJson: JSONObject): Map<String, MeRelatedData> {
        val relatedMenuFieldList = mutableMapOf<String , MeRelatedData>()

        val actionInfo = menuJson.optJSONObject("info")
        val moduleObj: JSONObject? = actionInfo?.optJSONObject("module")


        Log.e("moduleRelated", "-- related fields $moduleObj")
        actionInfo?.let {
            val groupName = it.optString("name")
            val relatedListProperties = it.optJSONObject("related_list_properties")

            val moduleRelatedData = relatedListProperties?.optJSONArray("fields")?.let {
                // An empty module name is passed here, unlike the per-menu path, which passes the
                // module api_name.
                getRelatedFields(it, "")
            }?.let { fields ->
                MeRelatedData(
                    name = groupName,
                    RecordsDataModel(
                        id = recordId,
                        fields = fields,
                        false
                    ), actionInfo.optString("id"),
                    apiName = actionInfo.optString("api_name"),
                    groupName = moduleObj?.optString("api_name") ?: "",
                    uiType = RecordDetailContract.RelationUiState.Idle,
                    triggerApi = false, isFetchedToInitiateApi = false,
                    isBdaasModule = moduleObj?.optBoolean("is_bdaas_module") ?: false,
                    relationListUiState = RelationListUiState.Idle
                )
            }

            moduleRelatedData?.let {
                relatedMenuFieldList[actionInfo.optString("api_name")] = it }
        }
        Log.e("relatedMenuFieldList", "--relatedMenuFieldList $relatedMenuFieldList")
        return relatedMenuFieldList
    }


    private fun getRelatedMenuFields(menuJson: JSONObject): List<MeRelatedData> {
        val relatedMenuFieldList = mutableListOf<MeRelatedData>()

        val menusArray = menuJson.optJSONArray("menus")
        val groupsMap = mutableMapOf<String, MeRelatedData>()

        menusArray?.let {
            for (i in 0 until it.length()) {
                // Each element of "menus" must be a JSON object, or this cast throws; each menu
                // must also carry "action_info", since the next line calls it without a null
                // check.
                val menu = it.get(i) as JSONObject
                val actionInfo = menu.optJSONObject("action_info")
                val innerInfo = actionInfo.optJSONObject("info")
                val moduleObj: JSONObject? = innerInfo?.optJSONObject("module")

                Log.e("relationModule", "-- relation module fields " +
                        menu.optString("name")  + " --  " + moduleObj?.optString("api_name"))
                val groupName = menu.optString("name")
                val groupId = innerInfo?.optString("id") ?: ""
                val groupApiName = innerInfo?.optString("api_name") ?: ""

                // A missing field list becomes an empty array, so the menu still gets an entry
                // with no fields instead of being dropped.
                val relatedListProperties = innerInfo?.optJSONObject("related_list_properties")
                    ?.optJSONArray("fields") ?: JSONArray()

                val fields = getRelatedFields(relatedListProperties,moduleObj?.optString("api_name")?: "")

                val moduleRelatedData = MeRelatedData(
                    name = groupName,
                    RecordsDataModel(
                        id = recordId,
                        fields = fields,
                        false
                    ), groupId,
                    apiName = groupApiName,
                    groupName = moduleObj?.optString("api_name")?: "",
                    uiType = RecordDetailContract.RelationUiState.Idle,
                    triggerApi = false, isFetchedToInitiateApi = false,
                    isBdaasModule = moduleObj?.optBoolean("is_bdaas_module") ?: false,
                    relationListUiState = RelationListUiState.Idle
                )

                // Add to list
                relatedMenuFieldList.add(moduleRelatedData)

                // Also add to map
                innerInfo?.let {
                    // The map is keyed by api_name, so a later menu with the same key replaces an
                    // earlier one, while the list keeps both. Menus without "info" go into the
                    // list only.
                    groupsMap[it.optString("api_name")] = moduleRelatedData
                }
            }
            // State is only replaced when "menus" exists; with no menus, the previous relations
            // state stays and an empty list is returned.
            setState {
                copy(relationsWrapperState = RelationsWrapperState(false, groupsMap))
            }
        }

        return relatedMenuFieldList
    }
}
