package com.zoho.iot.deviceList.viewmodel

import com.google.gson.Gson
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.models.ListInfoData
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import org.json.JSONObject

/**
 * Screen state holder for a record's detail view; it loads and pages that record's related lists.
 */
class DeviceDetailsViewModel(
    iotDelegate: IOTDelegate
) : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    companion object

    internal val deviceRepository = DevicesRepository(iotDelegate.getApiClient())
    /**
     * This must be assigned before fetchRelationPaging gets a 200 response, otherwise access
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var recordDataBuilder: RecordDataBuilder
    /**
     * apiName and recordId form part of every related-list URL and must be set before paging
     * starts.
     */
    private var apiName: String? = null
    private var recordId: String? = null
    private var relationdMap: HashMap<String, MeRelatedData> = HashMap()

    /**
     * Without a device detail UI config this map is empty, so every relation takes the
     * custom_module path.
     */
    private val moduleMetaMap: Map<String, Map<String, Any>> = iotDelegate.deviceDetailUiConfig?.moduleMetaMap ?: emptyMap()


    // Loads the next page (or reloads the current one on refresh) of a related list and publishes it into the relations state.
    internal suspend fun fetchRelationPaging(relation: MeRelatedData, isForRefresh: Boolean = false) {
        val url = IOTDelegate.appRoute?.BASE_URL_V1 + apiName + "/${recordId}/${relation.api_name}"
        val isFieldAvailable = moduleMetaMap.containsKey(relation.moduleName)
        // When the module has no entry of its own, the generic "custom_module" schema is used. The
        // else branch below rebuilds its own moduleJson, so this one is only read when
        // isFieldAvailable is true.
        val fetchRelatedModuleSchemaJson = if (isFieldAvailable) moduleMetaMap[relation.moduleName] else moduleMetaMap["custom_module"]
        val moduleJson = JSONObject(fetchRelatedModuleSchemaJson.toString())
        // This snapshot is taken before the network call. It is written back at the end, so any
        // change made to other relations while this call is suspended gets overwritten.
        val repoRelMap = uiState.value.relationsWrapperState.relationMap
        val updatedRelationDataMap: MutableMap<String, MeRelatedData> = mutableMapOf()
        var recordDataItemList = arrayListOf<ICustomizedRecordMeta>()
        // Defaults for a first load, used when there is no Data list with a trailer yet: 3 rows
        // from page 0.
        var fetchCount = 3
        var pageNumber = 0


        Log.e(
            "related_list",
            "-related list ${relation.api_name} module api name ${relation.moduleName} --is field available- $isFieldAvailable"
        )

        if (relation.relationList is RelationListUiState.Data) {
            val relationData = relation.relationList
            // The list is expected to be non-empty and to end with the ShowMoreMeta trailer that a
            // previous successful load appended; an empty Data list would throw here.
            val lastMeta = relationData.relationData[relationData.relationData.size - 1]
            if (lastMeta is ICustomizedRecordMeta.ShowMoreMeta) {
                // On refresh, the request re-fetches what is already shown from the page before.
                // On load more, it asks for the next batch. Example: with a trailer of page=3,
                // currentCount=40 and fetchCount=20, a refresh requests 40 rows on page 2 and a
                // load more requests 20 rows on page 3.
                fetchCount = when (isForRefresh) {
                    true -> lastMeta.currentCount
                    false -> lastMeta.fetchCount
                }

                pageNumber = when (isForRefresh) {
                    true -> lastMeta.page - 1
                    false -> lastMeta.page
                }
            }
        }

        if (isFieldAvailable) {
            val schemaApiNameWithTypeSet = extractAllApiName(moduleJson, relation.moduleName)
            val schemaApiNames = schemaApiNameWithTypeSet.joinToString(",")


            // When the relation holds fewer than 10 records in total, page 1 is always requested,
            // whatever page the trailer holds.
            val fetchRelatedListResponse = if (relation.is_bdaas_module) {
                // Requests to bdaas modules are limited to the last seven days by this filter.
                val filterParam = JSONObject().put("key", "last7days").toString()
                deviceRepository.getRelatedList(
                    url,
                    fetchCount,
                    "list",
                    schemaApiNames,
                    relation.moduleName,
                    if (relation.count < 10) 1 else pageNumber,
                    filterParam
                )
            } else {
                deviceRepository.getRelationList(
                    url,
                    fetchCount,
                    "list",
                    schemaApiNames,
                    relation.moduleName,
                    if (relation.count < 10) 1 else pageNumber,
                )
            }
            when {
                // Only a 200 response with a body is treated as data. Any other 2xx code except
                // 204, and a 200 with a null body, fall through to the generic error branch.
                fetchRelatedListResponse.isSuccessful && fetchRelatedListResponse.code() == 200 && fetchRelatedListResponse.body() != null -> {
                    val response = fetchRelatedListResponse.body()
                    val responseObject = JSONObject(response?.string())
                    val recordsDataListJson = ArrayList<JSONObject>()
                    val dataArray = responseObject.optJSONArray("data")
                    val info = Gson().fromJson(responseObject.optJSONObject("info")?.toString(), ListInfoData::class.java)

                    val fieldData = relation.fields.fieldData

                    dataArray?.let {
                        for (i in 0 until it.length()) {
                            // Each element of "data" must be a JSON object, otherwise the cast
                            // throws.
                            recordsDataListJson.add(it.get(i) as JSONObject)
                        }
                    }
                    //prevent duplicate load more items
                    if (pageNumber > 1 && relation.relationList is RelationListUiState.Data) {
                        for (meta in relation.relationList.relationData) {
                            if (meta is ICustomizedRecordMeta.CustomizedRecordWrapper) {
                                recordDataItemList.add(meta)
                            }
                        }
                    }

                    recordDataBuilder.buildCustomRecordItem(
                        fieldData,
                        recordsDataListJson,
                        recordDataItemList,
                        relation.moduleName,
                        moduleJson
                    )

                    // On refresh, the previous remaining count is kept. On load more it becomes
                    // total minus rows already shown minus rows just received, e.g. 50 - (20 + 20)
                    // = 10. On a first load it is total minus the requested count, e.g. 50 - 3 =
                    // 47.
                    val remainingCount = if (relation.relationList is RelationListUiState.Data) {
                        // This cast requires the last element to be a ShowMoreMeta; any other
                        // element type throws ClassCastException.
                        val lastMeta = relation.relationList.relationData[relation.relationList.relationData.size - 1] as ICustomizedRecordMeta.ShowMoreMeta
                        when (isForRefresh) {
                            true -> lastMeta.remainingCount
                            else -> (relation.count - (lastMeta.currentCount+info.count))
                        }
                    } else {
                        relation.count - fetchCount
                    }

                    // This shadows the outer fetchCount and becomes the trailer's currentCount,
                    // e.g. 50 - 10 = 40.
                    val fetchCount: Int = relation.count - remainingCount
                    // The page only advances on load more. On refresh the trailer keeps the page
                    // that was just requested.
                    pageNumber = when (isForRefresh) {
                        true -> pageNumber
                        false -> pageNumber + 1
                    }
                    // The trailer must stay the last element, because the next call reads it as
                    // the last item of relationData. The next load more will ask for 20 rows.
                    recordDataItemList.add(
                        ICustomizedRecordMeta.ShowMoreMeta(
                            totalcount = relation.count,
                            currentCount = fetchCount,
                            remainingCount = remainingCount,
                            fetchCount = 20,
                            page = pageNumber,
                        )
                    )

                    // Rebuilds the whole relation map: this relation's entry is replaced and every
                    // other entry is copied unchanged. If relation.api_name is not already a key
                    // in repoRelMap, no entry is written for it.
                    for (item in repoRelMap) {
                        if (item.key == relation.api_name) {
                            updatedRelationDataMap[item.key] =
                                item.value.copy(
                                    isLoading = false,
                                    relationList = RelationListUiState.Data(recordDataItemList),
                                    isPaginated = true,
                                    isPaginationLoading = false
                                )
                        } else {
                            updatedRelationDataMap[item.key] = item.value
                        }

                    }

                }

                // A 204 response means no related records exist, so the relation is shown as Empty
                // instead of as an error.
                fetchRelatedListResponse.code() == 204 -> {
                    for (item in repoRelMap) {
                        if (item.key == relation.api_name) {
                            updatedRelationDataMap[item.key] = MeRelatedData(
                                relation.displayName,
                                relation.fields, relation.id,
                                relation.api_name,
                                RecordDetailContract.RelationUiState.Idle,
                                moduleName = relation.moduleName,
                                isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                                relationList = RelationListUiState.Empty,
                                isPaginated = true, isPaginationLoading = false
                            )
                        } else {
                            updatedRelationDataMap[item.key] = item.value
                        }
                    }
                }

                (fetchRelatedListResponse.code() == 403 || fetchRelatedListResponse.code() == 400) -> {
                    val errorBody = fetchRelatedListResponse.errorBody()
                    val errorResponseText = errorBody?.string() ?: ""
                    // When the error body is empty, nothing is written to updatedRelationDataMap
                    // for any relation.
                    if (errorResponseText.isNotEmpty()) {
                        // Throws JSONException if the error body is not JSON.
                        val errorJson = JSONObject(errorResponseText)
                        val error_code = errorJson.optString("code")
                        val error_message = errorJson.optString("message")
                        val error_action = errorJson.optJSONObject("popup_info")?.optString("title")
                        // RESOURCE_NOT_AVAILABLE is always stored with code 403, even when the
                        // HTTP status was 400.
                        if (error_code == "RESOURCE_NOT_AVAILABLE") {
                            for (item in repoRelMap) {
                                if (item.key == relation.api_name) {
                                    updatedRelationDataMap[item.key] = MeRelatedData(
                                        relation.displayName,
                                        relation.fields, relation.id,
                                        relation.api_name,
                                        RecordDetailContract.RelationUiState.Idle,
                                        moduleName = relation.moduleName, isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                                        relationList = RelationListUiState.Error(error_message, 403),
                                        isPaginated = true, isPaginationLoading = false
                                    )
                                } else {
                                    updatedRelationDataMap[item.key] = item.value
                                }
                            }
                        } else {
                            for (item in repoRelMap) {
                                if (item.key == relation.api_name) {
                                    updatedRelationDataMap[item.key] = MeRelatedData(
                                        relation.displayName, relation.fields, relation.id, relation.api_name,
                                        RecordDetailContract.RelationUiState.Idle,
                                        moduleName = relation.moduleName, isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                                        relationList = RelationListUiState.Error(error_message, fetchRelatedListResponse.code()),
                                        isPaginated = true, isPaginationLoading = false
                                    )
                                }
                                else {
                                    updatedRelationDataMap[item.key] = item.value
                                }
                            }
                        }
                    }
                }

                else -> {
                    // This branch covers 5xx responses, 4xx codes other than 400 and 403, and the
                    // successful responses rejected above. The HTTP status message is used as the
                    // error text.
                    for (item in repoRelMap) {
                        if (item.key == relation.api_name) {
                            updatedRelationDataMap[item.key] = MeRelatedData(
                                relation.displayName,
                                relation.fields, relation.id,
                                relation.api_name,
                                RecordDetailContract.RelationUiState.Idle,
                                moduleName = relation.moduleName, isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                                relationList = RelationListUiState.Error(
                                    fetchRelatedListResponse.message(),
                                    fetchRelatedListResponse.code()
                                ),
                                isPaginated = true, isPaginationLoading = false
                            )
                        } else {
                            updatedRelationDataMap[item.key] = item.value
                        }
                    }
                }
            }

        }
        // for other relation (user defined applicable)
        else {
            // For modules without their own schema, fields come from the generic custom_module
            // entry. Gson serializes the map into JSON text that JSONObject can parse.
            val fetchRelatedModuleSchemaJson = moduleMetaMap[SupportedModuleApiNameEnum.custom_module.toString()]
            val moduleJson = JSONObject(Gson().toJson(fetchRelatedModuleSchemaJson))
            val schemaApiNameWithTypeSet = extractAllApiName(moduleJson, SupportedModuleApiNameEnum.custom_module.toString())
            val schemaApiNames = schemaApiNameWithTypeSet.joinToString(",")
            val fetchRelatedListResponse = if (relation.is_bdaas_module) {
                val filterParam = JSONObject().put("key", "last7days").toString()
                deviceRepository.getRelatedList(
                    url,
                    fetchCount,
                    "list",
                    schemaApiNames,
                    relation.moduleName,
                    pageNumber,
                    filterParam
                )
            } else {
                deviceRepository.getRelationList(
                    url,
                    fetchCount,
                    "list",
                    schemaApiNames,
                    relation.moduleName,
                    pageNumber,
                )
            }
            when {
                fetchRelatedListResponse.isSuccessful && fetchRelatedListResponse.code() == 200 && fetchRelatedListResponse.body() != null -> {
                    val response = fetchRelatedListResponse.body()
                    val responseObject = JSONObject(response?.string())
                    val dataArray = responseObject.optJSONArray("data")
                    val info = Gson().fromJson(responseObject.optJSONObject("info")?.toString(), ListInfoData::class.java)
                    val recordsDataListJson = ArrayList<JSONObject>()
                    val fieldData = relation.fields.fieldData

                    dataArray?.let {
                        for (i in 0 until it.length()) {
                            recordsDataListJson.add(it.get(i) as JSONObject)
                        }
                    }

                    //prevent duplicate load more items
                    if (pageNumber > 1 && relation.relationList is RelationListUiState.Data) {
                        for (meta in relation.relationList.relationData) {
                            if (meta is ICustomizedRecordMeta.CustomizedRecordWrapper) {
                                recordDataItemList.add(meta)
                            }
                        }
                    }


                    // Rows are built against the custom_module schema rather than the relation's
                    // own module name.
                    recordDataBuilder.buildCustomRecordItem(
                        fieldData,
                        recordsDataListJson,
                        recordDataItemList,
                        "custom_module",
                        moduleJson
                    )

                    //for load more feature meta data
                    val remainingCount: Int = (relation.count - (relation.count+info.count))
                    val fetchCount = (relation.count + info.count)
                    pageNumber = when (isForRefresh) {
                        true -> pageNumber
                        false -> pageNumber + 1
                    }
                    recordDataItemList.add(
                        ICustomizedRecordMeta.ShowMoreMeta(
                            totalcount = relation.count,
                            currentCount = fetchCount,
                            remainingCount = remainingCount,
                            fetchCount = if (remainingCount > 20) 20 else remainingCount,
                            page = pageNumber,
                        )
                    )

                    for (item in repoRelMap) {
                        if (item.key == relation.api_name) {
                            updatedRelationDataMap[item.key] =
                                item.value.copy(
                                    isLoading = false,
                                    is_bdaas_module = relation.is_bdaas_module,
                                    relationList = RelationListUiState.Data(recordDataItemList),
                                    isPaginated = true,
                                    isPaginationLoading = false
                                )

                        } else {
                            updatedRelationDataMap[item.key] = item.value
                        }
                    }

                }

                fetchRelatedListResponse.code() == 204 -> {
                    for (item in repoRelMap) {
                        if (item.key == relation.api_name) {
                            updatedRelationDataMap[item.key] =
                                item.value.copy(
                                    isLoading = false,
                                    is_bdaas_module = relation.is_bdaas_module,
                                    relationList = RelationListUiState.Empty,
                                    isPaginated = true,
                                    isPaginationLoading = false
                                )
                        } else {
                            updatedRelationDataMap[item.key] = item.value
                        }
                    }
                }

                (fetchRelatedListResponse.code() == 403 || fetchRelatedListResponse.code() == 400) -> {
                    val errorBody = fetchRelatedListResponse.errorBody()
                    val errorResponseText = errorBody?.string() ?: ""
                    if (errorResponseText.isNotEmpty()) {
                        val errorJson = JSONObject(errorResponseText)
                        val error_code = errorJson.optString("code")
                        val error_message = errorJson.optString("message")
                        val error_action = errorJson.optJSONObject("popup_info")?.optString("title")
                        if (error_code == "RESOURCE_NOT_AVAILABLE") {
                            for (item in repoRelMap) {
                                if (item.key == relation.api_name) {
                                    updatedRelationDataMap[item.key] = MeRelatedData(
                                        relation.displayName,
                                        relation.fields, relation.id,
                                        relation.api_name,
                                        RecordDetailContract.RelationUiState.Idle,
                                        moduleName = relation.moduleName, isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                                        relationList = RelationListUiState.Error(error_message, 403),
                                        isPaginated = true, isPaginationLoading = false
                                    )
                                } else {
                                    updatedRelationDataMap[item.key] = item.value
                                }
                            }
                        } else {
                            for (item in repoRelMap) {
                                if (item.key == relation.api_name) {
                                    updatedRelationDataMap[item.key] = MeRelatedData(
                                        relation.displayName, relation.fields, relation.id, relation.api_name,
                                        RecordDetailContract.RelationUiState.Idle,
                                        moduleName = relation.moduleName, isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                                        relationList = RelationListUiState.Error(error_message, fetchRelatedListResponse.code()),
                                        isPaginated = true, isPaginationLoading = false
                                    )
                                } else {
                                    updatedRelationDataMap[item.key] = item.value
                                }
                            }
                        }
                    }
                }

                else -> {
                    for (item in repoRelMap) {
                        if (item.key == relation.api_name) {
                            updatedRelationDataMap[item.key] =
                                item.value.copy(
                                    isLoading = false,
                                    is_bdaas_module = relation.is_bdaas_module,
                                    relationList = RelationListUiState.Error(
                                        fetchRelatedListResponse.message(),
                                        fetchRelatedListResponse.code()
                                    ),
                                    isPaginated = true,
                                    isPaginationLoading = false
                                )
                        } else {
                            updatedRelationDataMap[item.key] = item.value
                        }
                    }
                }
            }
        }
        // The cache gets a Data entry holding recordDataItemList whatever the response was, so
        // after an error or a 204 it holds only the rows collected before the failure. isPaginated
        // is set only when the module has its own schema.
        relationdMap[relation.api_name] =
            if (isFieldAvailable) {
                MeRelatedData(
                    relation.displayName,
                    relation.fields,
                    relation.id,
                    relation.api_name,
                    RecordDetailContract.RelationUiState.Idle,
                    moduleName = relation.moduleName, isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                    relationList = RelationListUiState.Data(recordDataItemList),
                    isPaginated = true, isPaginationLoading = false
                )
            } else {
                MeRelatedData(
                    relation.displayName,
                    relation.fields,
                    relation.id,
                    relation.api_name,
                    RecordDetailContract.RelationUiState.Idle,
                    moduleName = relation.moduleName, isLoading = false, is_bdaas_module = relation.is_bdaas_module,
                    relationList = RelationListUiState.Data(recordDataItemList),
                    isPaginationLoading = false
                )
            }
        // The published relation map is exactly updatedRelationDataMap, so relations missing from
        // it disappear from the state.
        setState {
            copy(relationsWrapperState = this.relationsWrapperState.copy(
                false,
                updatedRelationDataMap
            ))
        }
    }

}
