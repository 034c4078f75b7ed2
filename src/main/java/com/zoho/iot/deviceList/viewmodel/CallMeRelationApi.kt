/*
 * Fetches one page of a record's related list and merges the result into the view model's relation
 * map. callMeRelationApi works out the page size and page from the trailing ShowMoreMeta of the
 * relation's current list. It requests the relation URL through deviceRepository. Depending on the
 * HTTP status, it then stores a Data list ending in a new ShowMoreMeta, an Empty list, or an Error
 * state, for this relation only. Each outcome copies the current map into the caller's newMap and
 * publishes that map as relationMap, so several calls can fill one shared map. Last, meRelatedMap
 * gets a fresh Idle entry for the relation.
 */
package com.zoho.iot.deviceList.viewmodel

import com.google.gson.Gson
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.models.ListInfoData
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.MeRelatedData
import org.json.JSONObject

/**
 * Suspends on the repository call, so it must run inside a coroutine. isForRefresh reloads the
 * page already shown instead of loading the next one.
 */
suspend fun DeviceDetailsViewModel.callMeRelationApi(
    relation: MeRelatedData,
    isForRefresh: Boolean,
    fieldsJson: JSONObject,
    newMap: MutableMap<String, MeRelatedData>
) {
    // The trailing "show more" item carries the paging state of the loaded relation list
    val relationList = relation.relationList
    // This is null unless the list is loaded as Data, and a null sends the request down the
    // first-load defaults below.
    val lastMeta = if (relationList is RelationListUiState.Data) {
        relationList.relationData[relationList.relationData.size - 1]
    } else {
        null
    }
    // A refresh asks for currentCount records, the number already shown, so the reload covers
    // everything on screen. Paging asks for fetchCount, and a first load asks for 3.
    val fetchCount = if (lastMeta is ICustomizedRecordMeta.ShowMoreMeta) {
        if (isForRefresh) lastMeta.currentCount else lastMeta.fetchCount
    } else {
        3
    }
    // A refresh steps back one page because the stored page is the next one, and a first load
    // starts at 0. Example: a stored page of 2 gives 1 on refresh and 2 when showing more.
    val page = if (lastMeta is ICustomizedRecordMeta.ShowMoreMeta) {
        if (isForRefresh) lastMeta.page - 1 else lastMeta.page
    } else {
        0
    }

    val relationUrlApiName = relation.api_name
    var getMeRelationUrl =
        IOTDelegate.appRoute?.BASE_URL_V1 + apiName + "/" + recordId + "/" + relationUrlApiName

    // Fields are sent as one comma list with every space removed: api names a and b join to "a, b"
    // and are sent as "a,b".
    val call = deviceRepository.callMeRelation(
        getMeRelationUrl,
        fetchCount,
        "list",
        relation.fields.fieldData.joinToString { it.apiName }.replace(" ", ""),
        relation.displayName,
        page,
    )
    // The map is read after the network call returns, so that the other lists' answers that came
    // meanwhile are kept (a loaded list reads it again as it writes, after its rows are built).
    val existingMap = uiState.value.meRelatedListUiState.relationMap
    // A 400/403 without an error body gets the generic error below.
    val errorBody = call.errorBody()?.string() ?: ""
    // Only a 200 with a body counts as data. Any other 2xx except 204, including a 200 without a
    // body, falls through to the final error branch.
    if (call.isSuccessful && call.code() == 200 && call.body() != null) {
        val dataList = ArrayList<JSONObject>()
        val recordRowDataList = ArrayList<ICustomizedRecordMeta>()
        val responseString = call.body()?.string()
        val responseJSON = JSONObject(responseString!!)

        val dataArray = responseJSON.optJSONArray("data")
        val infoObject = responseJSON.optJSONObject("info")
        val json = infoObject.toString()
        // metaInfo.count is used below as the number of records this page added.
        val metaInfo = Gson().fromJson(json, ListInfoData::class.java)

        val tempFieldList = relation.fields.fieldData

        for (i in 0 until dataArray.length()) {
            dataList.add(dataArray[i] as JSONObject)
        }
        val oldList = (relation.relationList)
        // Earlier rows are kept only from page 2 on; on pages 0 and 1 the list is rebuilt from
        // this response alone. The old ShowMoreMeta is dropped, because only
        // CustomizedRecordWrapper items are copied.
        if (page > 1 && (oldList is RelationListUiState.Data)) {
            oldList.relationData.forEach { item ->
                if (item is ICustomizedRecordMeta.CustomizedRecordWrapper) {
                    recordRowDataList.add(item)
                }
            }
        }
        // The response rows go to the builder together with recordRowDataList, the same list that
        // becomes the relation's Data below.
        recordDataBuilder.buildCustomRecordItem(
            tempFieldList,
            dataList,
            recordRowDataList,
            relation.moduleName,
            fieldsJson,
        )

        // A refresh keeps the old remaining count, since the same records were reloaded. Paging
        // subtracts what is now shown: count 30, currentCount 3 and metaInfo.count 20 give 7. A
        // first load assumes 3 are shown, so a count of 30 gives 27.
        val remainingCount: Int = if (oldList is RelationListUiState.Data) {
            val lastData =
                oldList.relationData[oldList.relationData.size - 1] as ICustomizedRecordMeta.ShowMoreMeta
            if (isForRefresh) {
                lastData.remainingCount
            } else {
                relation.count - (lastData.currentCount + metaInfo.count)
            }
        } else {
            relation.count - 3
        }
        // The stored page is always the one after the page just loaded.
        val nextPage = if (isForRefresh) {
            page + 1
        } else {
            page + 1
        }
        // The closing ShowMoreMeta holds the paging state that the next call reads. With count 30
        // and 7 remaining, it is built as (30, 23, 7, 20, page + 1).
        recordRowDataList.add(
            ICustomizedRecordMeta.ShowMoreMeta(
                relation.count,
                relation.count - remainingCount,
                remainingCount,
                20,
                nextPage
            )
        )

        // Only this relation's entry is replaced, in the map as it stands now. putAll then
        // overwrites every key of that map in newMap, so newMap's own values for those keys are lost.
        val tabMap = uiState.value.meRelatedListUiState.relationMap.entries.associate { entry ->
            if (entry.key == relation.api_name) {
                // Every outcome clears isFilterApplied for this relation, sets
                // isFirstLoadInProgress to true and sets isSuccessLoad to false.
                entry.key to entry.value.copy(
                    isFilterApplied = false,
                    relationList = RelationListUiState.Data(
                        recordRowDataList,
                    ),
                    isFirstLoadInProgress = true,
                    isSuccessLoad = false,
                )
            } else {
                entry.key to entry.value
            }
        }.toMutableMap()
        newMap.putAll(tabMap)
        setState {
            copy(
                meRelatedListUiState = meRelatedListUiState.copy(false, relationMap = newMap)
            )
        }
    } else if (call.code() == 204) {// When data is not available
        // A 204 marks this relation Empty, whatever list it showed before.
        val tabMap = existingMap.entries.associate { entry ->
            if (entry.key == relation.api_name) {
                entry.key to entry.value.copy(
                    isFilterApplied = false,
                    relationList = RelationListUiState.Empty,
                    isFirstLoadInProgress = true,
                    isSuccessLoad = false,
                )
            } else {
                entry.key to entry.value
            }
        }.toMutableMap()
        newMap.putAll(tabMap)
        setState {
            copy(
                meRelatedListUiState = meRelatedListUiState.copy(false, relationMap = newMap)
            )
        }
    } else if ((call.code() == 403 || call.code() == 400) && errorBody.isNotEmpty()) {
        // optString yields an empty string for a missing code or message, so such a body lands in
        // the second branch below with an empty message.
        val errorJson = JSONObject(errorBody)
        val code = errorJson.optString("code")
        val message = errorJson.optString("message")

        val popupObj = errorJson.optJSONObject("popup_info")
        val title = popupObj?.optString("title")

        // This code is always stored as 403, even when the HTTP status was 400; other codes keep
        // the real status.
        if (code == "RESOURCE_NOT_AVAILABLE") {
            val tabMap = existingMap.entries.associate { entry ->
                if (entry.key == relation.api_name) {
                    entry.key to entry.value.copy(
                        isFilterApplied = false,
                        relationList = RelationListUiState.Error(
                            errorMessage = message,
                            code = 403
                        ),
                        isFirstLoadInProgress = true,
                        isSuccessLoad = false,
                    )
                } else {
                    entry.key to entry.value
                }
            }.toMutableMap()
            newMap.putAll(tabMap)
            setState {
                copy(
                    meRelatedListUiState = meRelatedListUiState.copy(false, relationMap = newMap)
                )
            }
        } else {
            val tabMap = existingMap.entries.associate { entry ->
                if (entry.key == relation.api_name) {
                    entry.key to entry.value.copy(
                        isFilterApplied = false,
                        relationList = RelationListUiState.Error(
                            errorMessage = message,
                            code = call.code()
                        ),
                        isFirstLoadInProgress = true,
                        isSuccessLoad = false,
                    )
                } else {
                    entry.key to entry.value
                }
            }.toMutableMap()
            newMap.putAll(tabMap)
            setState {
                copy(
                    meRelatedListUiState = meRelatedListUiState.copy(false, relationMap = newMap)
                )
            }
        }
    } else {
        // Everything else lands here, such as a 5xx, a 400/403 without an error body, or a 200
        // without a body, and it shows the reason phrase from call.message().
        val tabMap = existingMap.entries.associate { entry ->
            if (entry.key == relation.api_name) {
                entry.key to entry.value.copy(
                    isFilterApplied = false,
                    relationList = RelationListUiState.Error(
                        errorMessage = call.message(),
                        code = call.code()
                    ),
                    isFirstLoadInProgress = true,
                    isSuccessLoad = false
                )
            } else {
                entry.key to entry.value
            }
        }.toMutableMap()
        newMap.putAll(tabMap)
        setState {
            copy(
                meRelatedListUiState = meRelatedListUiState.copy(false, relationMap = newMap)
            )
        }
    }
    // Runs after every branch. The entry is Idle and keeps relation.relationList as it was passed
    // in, not the list just built; it also resets dataCount to empty and isLoading to false.
    meRelatedMap[relation.api_name] = MeRelatedData(
        displayName = relation.displayName,
        fields = relation.fields,
        id = relation.id,
        api_name = relation.api_name,
        RecordDetailContract.RelationUiState.Idle,
        dataCount = "",
        isFilterApplied = false,
        is_bdaas_module = relation.is_bdaas_module,
        relationList = relation.relationList,
        isSuccessLoad = false,
        moduleName = relation.moduleName,
        isLoading = false,
    )
}
