package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zoho.iot.IOTDelegate
import com.zoho.iot.data.local.ModelRelationWrapperState
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.models.records.LookUpModelMeta
import com.zoho.iot.models.records.LookUpModelMetaState
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.ModelRelatedListMeta
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.base.BaseViewModel
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

/**
 * Handles loading model lookups into the tree state and counting related lists.
 */
class DeviceDetailsViewModel : BaseViewModel<RecordDetailContract.Event,
        RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    private val deviceRepository: DevicesRepository
    private var apiName: String? = null
    private var recordId: String? = null

    init {
        deviceRepository = DevicesRepository()
    }

    companion object

    /**
     * Use to fetch model lookup models from backend
     * */
    fun getModelLookUp(aMe: ModelTabMenu, modelCountMap: Map<String, Int>, isRefreshing: Boolean){
        val appRoute = IOTDelegate.appRoute
        val route = "${appRoute?.SETTINGS}/models"
        viewModelScope.launch {
            val meResponse: Response<ResponseBody> = deviceRepository.getModelRelatedLookUps(route, aMe.module.api_name, "list", aMe.id)
            // Only an exact 200 with a body counts as success. Any other outcome marks just this
            // model's tab items as an error, keyed by HTTP message and code.
            if(meResponse.code() == 200 && meResponse.isSuccessful && meResponse.body() != null){
                // The body can be read only once, so the single string is reused for both the Gson
                // parse and the JSONObject parse.
                val jsonResponse: String? = meResponse.body()?.string()
                val modelMeta = Gson().fromJson(jsonResponse.toString(), LookUpModelMeta::class.java)
                jsonResponse?.let { response ->
                    val responseJsonObject = JSONObject(response)
                    val map: MutableMap<String, ModelRelatedListMeta> = mutableMapOf()
                    val list: JSONArray? = responseJsonObject.optJSONArray("models")
                    list?.let {
                        val listLen = it.length()
                        for (i in 0 until listLen) {
                            val item = it.optString(i)
                            // Each array element is read back as JSON text and parsed again into
                            // its own object.
                            val tmpObj = JSONObject(item)
                            // Models missing from modelCountMap get a count of 0.
                            val count = modelCountMap[tmpObj.optString("id")] ?: 0
                            val me = Pair(tmpObj.optString("id"), ModelRelatedListMeta(name = tmpObj.optString("name"), relatedId = tmpObj.optString(
                                "id"), relationUiState = RecordDetailContract.RelationUiState.Idle, count = count, isLoading = false, isError = false, listUiState = RelationListUiState.Idle, isEmpty = isRefreshing && (count > 0), false))
                            // Entries are keyed by model id, so a repeated id keeps the later
                            // entry.
                            map[me.first] = me.second
                        }
                        // This assumes treeUiState is already Success. Any other state makes the
                        // cast throw.
                        val treeItems = (uiState.value.treeUiState as TreeDetailResponse.Success).data.map { treeMe->
                            if(treeMe.id==aMe.id){
                                (treeMe as ModelTabMenu).copy(modelRelationWrapperState = ModelRelationWrapperState(isError = false, aModelMap = map.toList().sortedByDescending { entry -> entry.second.count }.toMap()), modelTabItems = LookUpModelMetaState.Data(modelMeta!!))
                            }else{
                                // Only the tree item with the same id as aMe is replaced. Every
                                // other item is passed through unchanged.
                                treeMe
                            }
                        }
                        setState {
                            copy(treeUiState = TreeDetailResponse.Success(treeItems))
                        }
                    }
                }
            }else{
                // On failure, modelRelationWrapperState is left as it was. Only modelTabItems
                // changes.
                val treeItems = (uiState.value.treeUiState as TreeDetailResponse.Success).data.map { treeMe->
                    if(treeMe.id==aMe.id){
                        (treeMe as ModelTabMenu).copy(modelTabItems = LookUpModelMetaState.Error(meResponse.message(),meResponse.code()))
                    }else{
                        treeMe
                    }
                }
                setState {
                    copy(treeUiState = TreeDetailResponse.Success(treeItems))
                }
            }
        }

    }

    /**
     * Use to fetch related list count from backend
     * */
    suspend fun fetchMeRelatedListCount(meRelatedMeta: MeRelatedData, isForRefresh: Boolean = false) {
        val appRoute = IOTDelegate.appRoute
        val route = "${appRoute?.BASE_URL}$apiName/$recordId/${meRelatedMeta.id}/actions/count"

        val meRelationResponse: Response<ResponseBody> = deviceRepository.callModelDataCountApi(route)
        // The map is read after the network call returns, so it reflects state at response time,
        // not request time.
        val existingRelatedMap = uiState.value.meRelatedListUiState.relationMap
        val tmpMeRelationMap: MutableMap<String, MeRelatedData> = mutableMapOf()
        if (meRelationResponse.code() == 200 && meRelationResponse.isSuccessful && meRelationResponse.body() != null) {
            // A missing body is treated as an empty string and takes the reset-to-zero branch.
            val meRelationResponseStr: String = meRelationResponse.body()?.string() ?: ""

            if (meRelationResponseStr.isNotEmpty()) {
                val countObj = JSONObject(meRelationResponseStr)

                lateinit var me: Pair<String, MeRelatedData>
                // The new map holds only keys already present. If no key equals
                // meRelatedMeta.api_name, every entry is copied unchanged.
                for (items in existingRelatedMap) {
                    if (items.key == meRelatedMeta.api_name) {
                        // optInt gives 0 when "count" is absent or not numeric.
                        me = items.key to items.value.copy(count = countObj.optInt("count"))
                    } else {
                        me = items.key to items.value
                    }
                    tmpMeRelationMap[me.first] = me.second
                }

                setState {
                    copy(meRelatedListUiState = meRelatedListUiState.copy(relationMap = tmpMeRelationMap))
                }
                // Each expanded relation reloads in its own coroutine on viewModelScope. These run
                // independently of this suspend call and are not awaited.
                for(meData in tmpMeRelationMap){
                    if(meData.value.expanded){
                        viewModelScope.launch {
                            callMeRelationApi(meData.value, isForRefresh)
                        }
                    }
                }


            } else {
                // empty response: reset the count to zero

                lateinit var me: Pair<String, MeRelatedData>
                for (items in existingRelatedMap) {
                    if (items.key == meRelatedMeta.api_name) {
                        me = items.key to items.value.copy(count = 0)
                    } else {
                        me = items.key to items.value
                    }
                    tmpMeRelationMap[me.first] = me.second
                }

                setState {
                    copy(relatedListUiState = meRelatedListUiState.copy(false, tmpMeRelationMap))
                }
            }
        } else {

            // A non-200 or failed response also resets this relation's count to 0. All other
            // entries are kept.
            lateinit var me: Pair<String, MeRelatedData>
            for (items in existingRelatedMap) {
                if (items.key == meRelatedMeta.api_name) {
                    me = items.key to items.value.copy(count = 0)
                } else {
                    me = items.key to items.value
                }
                tmpMeRelationMap[me.first] = me.second
            }

            setState {
                copy(meRelatedListUiState = meRelatedListUiState.copy(relationMap = tmpMeRelationMap))
            }
        }

    }

}
