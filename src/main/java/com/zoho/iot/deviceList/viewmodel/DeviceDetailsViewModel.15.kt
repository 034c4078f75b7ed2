package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zoho.iot.IOTDelegate
import com.zoho.iot.data.local.ModelRelationWrapperState
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.models.ListInfoData
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.ModelRelatedListMeta
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds the record identified by apiName and recordId and loads the related lists shown under its
 * tabs.
 */
class DeviceDetailsViewModel(
    private val deviceRepository: DevicesRepository,
    private var recordDataBuilder: RecordDataBuilder
) : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    private var apiName: String? = null
    private var recordId: String? = null

    /**
     * Per-module field metadata keyed by module api name; it also decides which request path
     * fetchModelRelatedList builds.
     */
    private val moduleMetaMap: MutableMap<String, Map<String, Any?>> = mutableMapOf()

    companion object

    /*
     * Fetches one page of records for a model relation of the given tab, merges them
     * into the tree menu captured at call time and pushes the new tree state.
     */
    private fun fetchModelRelatedList(
        tabMeu: ModelTabMenu,
        modelMeta: ModelRelatedListMeta,
        refreshRequested: Boolean,
        isFilterApplied: Boolean
    ) {
        Log.e("currentApiName", "-- api name " + tabMeu.module.api_name)
        val isMetaAvailable = moduleMetaMap.containsKey(tabMeu.module.api_name)
        val modelRelationMap: MutableMap<String, ModelRelatedListMeta> = mutableMapOf()
        // Captured once per call and cast without a check, so treeUiState must already be Success.
        // updateTree rebuilds from this snapshot, so tree changes made while the request runs are
        // replaced.
        val tabMenu = (uiState.value.treeUiState as TreeDetailResponse.Success).data
        val newTreeMenuList: MutableList<RecordDetailTreeMenu> = mutableListOf()

        // Replaces the relation list of the current relation inside the matching tab.
        fun updateTree(relationList: RelationListUiState) {
            for (tab in tabMenu) {
                var currentTab = tab
                // Only the tab with the same id is rebuilt; every other tab is added back
                // unchanged, which keeps the tab order.
                if (tab.id == tabMeu.id) {
                    val currentModelTab = tab as ModelTabMenu
                    val mRelationState = currentModelTab.meRelationFields as ModelRelationWrapperState
                    for (relation in mRelationState.modelRelationMap) {
                        // Only the requested relation gets the new list and loses its loading
                        // flags; its expanded state is kept.
                        if (relation.key == modelMeta.id) {
                            modelRelationMap[relation.key] =
                                relation.value.copy(
                                    isLoading = false,
                                    relationList = relationList,
                                    expanded = relation.value.expanded,
                                    isRefreshing = false
                                )
                        } else {
                            modelRelationMap[relation.key] = relation.value
                        }
                    }
                    val newRelationList = mRelationState.copy(
                        isLoading = false,
                        modelRelationMap = modelRelationMap
                    )
                    currentTab = currentModelTab.copy(meRelationFields = newRelationList)
                }
                newTreeMenuList.add(currentTab)
            }
            setState {
                copy(
                    treeUiState = TreeDetailResponse.Success(
                        data = newTreeMenuList
                    )
                )
            }

        }

        suspend fun loadRelatedListRecords(path: String, allApiName: Set<String>, allFields: JSONObject) {
            val data = modelMeta.relationList as? RelationListUiState.Data
            val relationMeta = data?.relationData?.last() as? ICustomizedRecordMeta.ShowMoreMeta
            // On refresh or filter, all rows already shown (currentCount) are fetched again;
            // otherwise the next batch size is used. A first load, with no ShowMoreMeta yet, asks
            // for 3.
            val fetchCount = relationMeta?.let {
                if (isFilterApplied || refreshRequested) it.currentCount else it.fetchCount
            } ?: 3

            val page = relationMeta?.let {
                // The stored page is the next page to load, so refresh or filter steps back one to
                // reload the current page.
                if (isFilterApplied || refreshRequested) it.page - 1 else it.page
            } ?: 0
            val modelRelationListResponse =
                deviceRepository.getModelRelationList(
                    path,
                    fetchCount,
                    "list",
                    allApiName.joinToString(","),
                    modelMeta.displayName,
                    page = page,
                    type = modelMeta.id
                )
            // Only an exact 200 with a body is parsed; any other 2xx except 204 falls to the last
            // branch as an error.
            if (modelRelationListResponse.isSuccessful && modelRelationListResponse.code() == 200 && modelRelationListResponse.body() != null) {
                val apiResponse = JSONObject(modelRelationListResponse.body()?.string())
                val recordsDataListJson = ArrayList<JSONObject>()
                val recordRowDataList: MutableList<ICustomizedRecordMeta> = ArrayList()
                val dataJson = apiResponse.optJSONArray("data")
                val gson: Gson = Gson()

                val infoJson =
                    gson.fromJson(apiResponse.optJSONObject("info")?.toString(), ListInfoData::class.java)
                val fields = tabMeu.fields
                dataJson?.let {
                    for (i in 0 until dataJson.length()) {
                        val obj = (dataJson.get(i)) as JSONObject
                        recordsDataListJson.add(obj)
                    }
                    // From page 2 on, earlier record rows are kept so new rows append to them; the
                    // old ShowMoreMeta is dropped and rebuilt below.
                    if (page > 1 && modelMeta.relationList is RelationListUiState.Data) {
                        (modelMeta.relationList as RelationListUiState.Data).relationData.forEach {
                            if (it is ICustomizedRecordMeta.CustomizedRecordWrapper) {
                                recordRowDataList.add(it)
                            }
                        }
                    }
                    recordDataBuilder.buildCustomRecordItem(
                        fields,
                        recordsDataListJson,
                        recordRowDataList,
                        tabMeu.module.api_name,
                        allFields
                    )
                }
                recordRowDataList.forEach {
                    if (it is ICustomizedRecordMeta.CustomizedRecordWrapper) {
                        Log.e("rowRecord", "--id  " + it.recordId)
                    }
                }
                var count = if (modelMeta.relationList is RelationListUiState.Data) {
                    ((modelMeta.relationList as RelationListUiState.Data).relationData.last() as ICustomizedRecordMeta.ShowMoreMeta).let {
                        if (refreshRequested || isFilterApplied) {
                            it.remainingCount
                        } else {
                            // Remaining rows after this page. Example: count 10, 3 shown and 5
                            // returned gives 10 - (3 + 5) = 2.
                            modelMeta.count - (it.currentCount + infoJson.count)
                        }
                    }
                } else {
                    // First load takes 3 rows, so with count 10 the remaining count is 7.
                    modelMeta.count - 3
                }
                // The ShowMoreMeta always goes last, which is what the next call reads back as
                // relationData.last().
                recordRowDataList.add(
                    ICustomizedRecordMeta.ShowMoreMeta(
                        modelMeta.count,
                        modelMeta.count - count,
                        count,
                        20,
                        if (refreshRequested) page else page + 1
                    )
                )
                updateTree(RelationListUiState.Data(recordRowDataList))
            } else if (modelRelationListResponse.code() == 204) {
                updateTree(RelationListUiState.Empty)
            } else if (modelRelationListResponse.code() == 403 || modelRelationListResponse.code() == 400) {
                val errorBodyString = modelRelationListResponse.errorBody()?.string().orEmpty()
                // With an empty error body the tree is left untouched, so the relation keeps its
                // loading state.
                if (errorBodyString.isNotEmpty()) {
                    val jsonObj =
                        errorBodyString.let { it1 ->
                            JSONObject(it1)
                        }
                    val errorCode = jsonObj.optString("code")
                    val errorMessage = jsonObj.optString("message")
                    val popupInfo = jsonObj.optJSONObject("popup_info")
                    val popupTitle = popupInfo?.optString("title")

                    // This code is reported as 403 even when the response status was 400.
                    if (errorCode == "RESOURCE_NOT_AVAILABLE") {
                        updateTree(
                            RelationListUiState.Error(
                                errorMessage,
                                403
                            )
                        )
                    } else {
                        updateTree(
                            RelationListUiState.Error(
                                errorMessage,
                                modelRelationListResponse.code()
                            )
                        )
                    }
                }
            } else {
                updateTree(
                    RelationListUiState.Error(
                        modelRelationListResponse.message(),
                        modelRelationListResponse.code()
                    )
                )
            }
        }

        // Both branches load the same way; this one builds the path from the stored apiName and
        // recordId, the other from getApiName() and getRecordId().
        if (isMetaAvailable) {
            val allFields =
                JSONObject(moduleMetaMap[tabMeu.module.api_name])
            val allApiName = extractAllApiName(allFields, tabMeu.module.api_name)
            val baseApiPath =
                IOTDelegate.appRoute?.BASE_URL_V1 +
                        "$apiName/" +
                        "$recordId/" +
                        tabMeu.module.api_name
            viewModelScope.launch {
                loadRelatedListRecords(baseApiPath, allApiName, allFields)
            }
            return
        }

        val allFields =
            JSONObject(moduleMetaMap[tabMeu.module.api_name])

        val allApiName = extractAllApiName(allFields, tabMeu.module.api_name)
        viewModelScope.launch {
            val path = IOTDelegate.appRoute?.BASE_URL_V1 +
                    "${getApiName()}/" + "${getRecordId()}/" + tabMeu.module.api_name
            loadRelatedListRecords(path, allApiName, allFields)
        }
    }

}
