/*
 * Loads one related list of a device's model tab from the server and writes the result into the
 * screen's menu tree. The paging position comes from the trailing ShowMoreMeta of the relation's
 * current list, and a new ShowMoreMeta is built after each successful load. Every outcome rebuilds
 * the matching ModelTabMenu through relatedListsCopy and menuCopy, then publishes menuCopy as
 * TreeDetailResponse.Success. The outcomes are data, Empty on 204, and an Error entry for other
 * failures.
 */
package com.zoho.iot.deviceList.viewmodel

import com.google.gson.Gson
import com.zoho.iot.data.local.ModelRelationWrapperState
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.models.ListInfoData
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.ModelRelatedListMeta
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.TreeDetailResponse
import java.net.HttpURLConnection
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * recordsDataListJson and recordRowDataList are reset and refilled here, so the caller sees the
 * raw JSON records and the built rows after the call. menuCopy and relatedListsCopy are output
 * accumulators that are filled here. menuCopy is appended to, so it should arrive empty or the
 * published menu will contain repeated entries.
 */
private suspend fun DeviceDetailsViewModel.fetchModelRelatedList(
    currentRelation: ModelRelatedListMeta,
    isForRefresh: Boolean,
    fetchForPeriod: Boolean,
    declaredFields: Set<String>,
    url: String,
    recordsDataListJson: Ref.ObjectRef<MutableList<JSONObject>>,
    recordRowDataList: Ref.ObjectRef<MutableList<ICustomizedRecordMeta>>,
    currentMenu: MutableList<RecordDetailTreeMenu>,
    menu: ModelTabMenu,
    formattedFieldsJson: JSONObject,
    menuCopy: MutableList<RecordDetailTreeMenu>,
    relatedListsCopy: MutableMap<String, ModelRelatedListMeta>,
) {
    // Without a trailing "show more" entry the first 3 records are fetched
    val count =
        if (currentRelation.relationList is RelationListUiState.Data && (currentRelation.relationList as RelationListUiState.Data).relationData.last() is ICustomizedRecordMeta.ShowMoreMeta) {
            val showMore =
                ((currentRelation.relationList as RelationListUiState.Data).relationData.last() as ICustomizedRecordMeta.ShowMoreMeta)
            // A refresh or period fetch asks again for currentCount so the rows already shown come
            // back; a normal "show more" asks for fetchCount, which is 20 in every ShowMoreMeta
            // this function builds.
            if (isForRefresh || fetchForPeriod) showMore.currentCount else showMore.fetchCount
        } else {
            3
        }
    val page =
        if (currentRelation.relationList is RelationListUiState.Data && (currentRelation.relationList as RelationListUiState.Data).relationData.last() is ICustomizedRecordMeta.ShowMoreMeta) {
            val showMore =
                ((currentRelation.relationList as RelationListUiState.Data).relationData.last() as ICustomizedRecordMeta.ShowMoreMeta)
            // The stored page is the next page to load, so a refresh steps back one page to reload
            // the page last loaded.
            if (isForRefresh || fetchForPeriod) showMore.page - 1 else showMore.page
        } else {
            0
        }
    // The field list is sent as one comma-joined string; an empty set sends an empty string.
    val modelRelationsResponse = deviceRepository.getModelRelationList(
        url = url,
        fetchCount = count,
        responseType = "list",
        fields = declaredFields.joinToString(","),
        displayName = currentRelation.displayName,
        page = page,
        id = currentRelation.id
    )
    // Only a 200 with a non-null body counts as data. Other 2xx codes, or a 200 with no body, fall
    // through to the final generic error branch.
    if (modelRelationsResponse.isSuccessful && modelRelationsResponse.code() == 200 && modelRelationsResponse.body() != null) {
        val responseBody = modelRelationsResponse.body()!!.string()
        val responseJson = JSONObject(responseBody)
        // Both holders get fresh lists, so rows from an earlier call never leak into this result.
        recordsDataListJson.element = mutableListOf()
        recordRowDataList.element = mutableListOf()
        val recordObj: JSONArray? = responseJson.optJSONArray("data")
        val decisionInfoDetails = responseJson.optJSONObject("info")
        // Gson returns null for a null string, so a missing "info" object gives null decisionData
        // and a count of 0 below.
        val decisionData = Gson().fromJson(
            decisionInfoDetails?.toString(),
            ListInfoData::class.java
        )
        recordObj?.let {
            for (i in 0 until it.length()) {
                // Each element of "data" must be a JSON object; any other type makes this cast
                // throw.
                val record = it[i] as JSONObject
                recordsDataListJson.element.add(record)
            }
            //To handle pagination for related list records
            if (page > 1 && !isForRefresh && !fetchForPeriod) {
                // Rows already shown are copied in first so the new page is built after them. The
                // old trailing ShowMoreMeta is skipped because it is not a
                // CustomizedRecordWrapper. This only happens when page is greater than 1.
                if (currentRelation.relationList is RelationListUiState.Data) {
                    (currentRelation.relationList as RelationListUiState.Data).relationData.forEach { meta ->
                        if (meta is ICustomizedRecordMeta.CustomizedRecordWrapper) {
                            recordRowDataList.element.add(meta)
                        }
                    }
                }
            }
            // The builder receives the fresh JSON records together with the wrapper list, which
            // may already hold the carried-over rows.
            recordDataBuilder.buildCustomRecordItem(
                customizedFields = menu.fields,
                recordItemData = recordsDataListJson.element,
                customRecordWrappers = recordRowDataList.element,
                moduleApiName = menu.module.api_name,
                formattedFields = formattedFieldsJson
            )
        }
        // Example: the relation's count is 10. The first load has no ShowMoreMeta, so the
        // remaining count is 10 - 3 = 7, giving ShowMoreMeta(10, 3, 7, 20, 1). On the next
        // show-more, with info count 7, the remaining count is 10 - (3 + 7) = 0.
        val remainingCount =
            if (currentRelation.relationList is RelationListUiState.Data) {
                if (isForRefresh || fetchForPeriod) {
                    ((currentRelation.relationList as RelationListUiState.Data).relationData.last() as ICustomizedRecordMeta.ShowMoreMeta).remainingCount
                } else {
                    // This branch reads the last element as a ShowMoreMeta without checking its
                    // type, so a Data list that ends in another kind of row throws here.
                    currentRelation.count - (((currentRelation.relationList as RelationListUiState.Data).relationData.last() as ICustomizedRecordMeta.ShowMoreMeta).currentCount + (decisionData?.count ?: 0))
                }
            } else {
                (currentRelation.count - 3).coerceAtLeast(0)
            }
        // total, current, remaining, fetch size of the next page, next page
        recordRowDataList.element.add(
            ICustomizedRecordMeta.ShowMoreMeta(
                currentRelation.count,
                currentRelation.count - remainingCount,
                remainingCount,
                20,
                page + 1
            )
        )
        // Only the menu whose id matches is rebuilt; all other menus pass through as the same
        // objects. A matching menu that is not a ModelTabMenu, or whose meRelationFields is not a
        // ModelRelationWrapperState, makes the casts throw.
        currentMenu.map {
            if (it.id == menu.id) {
                ((it as ModelTabMenu).meRelationFields as ModelRelationWrapperState).modelRelationMap.forEach { relation ->
                    if (relation.key == currentRelation.id) {
                        // The target relation gets the new rows with loading cleared and "view
                        // more" turned off. Its expanded state is kept, so the section stays open
                        // or closed as the user left it.
                        relatedListsCopy[relation.key] = relation.value.copy(
                            isLoading = false,
                            relationList = RelationListUiState.Data(
                                recordRowDataList.element
                            ),
                            expanded = relation.value.expanded,
                            shouldShowViewMore = false
                        )
                    } else {
                        // Untouched relations are copied across as well, so relatedListsCopy ends
                        // up holding the menu's full relation map, not just the updated entry.
                        relatedListsCopy[relation.key] = relation.value
                    }
                }
                // The first positional argument of the wrapper copy is set to false alongside the
                // new map.
                return@map it.copy(
                    meRelationFields = (it.meRelationFields as ModelRelationWrapperState).copy(
                        false,
                        relatedListsCopy
                    )
                )
            } else {
                it
            }
        }.let {
            // The mapped list is appended to menuCopy instead of replacing it.
            menuCopy.addAll(it)
        }
        // Publishing the whole menu list makes the UI redraw from menuCopy.
        setState {
            copy(
                itemDetailsResponseState = TreeDetailResponse.Success(
                    menuCopy
                )
            )
        }

    } else if (modelRelationsResponse.code() == 204) {
        // A 204 means no records, so the relation is marked Empty instead of Error, using the same
        // rebuild as the success path.
        currentMenu.map {
            if (it.id == menu.id) {
                ((it as ModelTabMenu).meRelationFields as ModelRelationWrapperState).modelRelationMap.forEach { relation ->
                    if (relation.key == currentRelation.id) {
                        relatedListsCopy[relation.key] = relation.value.copy(
                            isLoading = false,
                            relationList = RelationListUiState.Empty,
                            expanded = relation.value.expanded,
                            shouldShowViewMore = false
                        )
                    } else {
                        relatedListsCopy[relation.key] = relation.value
                    }
                }
                return@map it.copy(
                    meRelationFields = (it.meRelationFields as ModelRelationWrapperState).copy(
                        false,
                        relatedListsCopy
                    )
                )
            } else {
                it
            }
        }.let {
            menuCopy.addAll(it)
        }
        setState {
            copy(
                itemDetailsResponseState = TreeDetailResponse.Success(
                    menuCopy
                )
            )
        }
    } else if (modelRelationsResponse.code() == 403 || modelRelationsResponse.code() == 400) { //Handled the no permission or the bad request situation
        // An empty error body skips every step in this branch. No state is set, so the relation
        // keeps its earlier state, including any loading flag.
        val errorBody = modelRelationsResponse.errorBody()?.string() ?: ""
        if (errorBody.isNotEmpty()) {
            // A non-empty body that is not a JSON object makes JSONObject throw.
            val pError = JSONObject(errorBody)
            val pCode = pError.optString("code")
            val pMessage = pError.optString("message")
            val pInfo = pError.optJSONObject("popup_info")
            val pTitle = pInfo?.optString("title")
            // A RESOURCE_NOT_AVAILABLE code is always reported as 403, even when the server
            // answered 400.
            if (pCode == "RESOURCE_NOT_AVAILABLE") {
                currentMenu.map {
                    if (it.id == menu.id) {
                        ((it as ModelTabMenu).meRelationFields as ModelRelationWrapperState).modelRelationMap.forEach { relation ->
                            if (relation.key == currentRelation.id) {
                                relatedListsCopy[relation.key] = relation.value.copy(
                                    isLoading = false,
                                    relationList = RelationListUiState.Error(
                                        errorMessage = pMessage,
                                        errorCode = HttpURLConnection.HTTP_FORBIDDEN
                                    ),
                                    expanded = relation.value.expanded,
                                    shouldShowViewMore = false
                                )
                            } else {
                                relatedListsCopy[relation.key] = relation.value
                            }
                        }
                        return@map it.copy(
                            meRelationFields = (it.meRelationFields as ModelRelationWrapperState).copy(
                                false,
                                relatedListsCopy
                            )
                        )
                    } else {
                        it
                    }
                }.let {
                    menuCopy.addAll(it)
                }
            } else {
                currentMenu.map {
                    if (it.id == menu.id) {
                        ((it as ModelTabMenu).meRelationFields as ModelRelationWrapperState).modelRelationMap.forEach { relation ->
                            if (relation.key == currentRelation.id) {
                                // For any other code in the body, the real HTTP status (400 or
                                // 403) and the server's message are stored.
                                relatedListsCopy[relation.key] = relation.value.copy(
                                    isLoading = false,
                                    relationList = RelationListUiState.Error(
                                        errorMessage = pMessage,
                                        errorCode = modelRelationsResponse.code()
                                    ),
                                    expanded = relation.value.expanded,
                                    shouldShowViewMore = false
                                )
                            } else {
                                relatedListsCopy[relation.key] = relation.value
                            }
                        }
                        return@map it.copy(
                            meRelationFields = (it.meRelationFields as ModelRelationWrapperState).copy(
                                false,
                                relatedListsCopy
                            )
                        )
                    } else {
                        it
                    }
                }.let {
                    menuCopy.addAll(it)
                }
            }
            // Both error sub-branches share this single publish.
            setState {
                copy(
                    itemDetailsResponseState = TreeDetailResponse.Success(
                        menuCopy
                    )
                )
            }

        }
    } else {
        // This is the catch-all for every status not handled above. The error text comes from the
        // HTTP status message, because the response body is not read here.
        currentMenu.map {
            if (it.id == menu.id) {
                ((it as ModelTabMenu).meRelationFields as ModelRelationWrapperState).modelRelationMap.forEach { relation ->
                    if (relation.key == currentRelation.id) {
                        relatedListsCopy[relation.key] = relation.value.copy(
                            isLoading = false,
                            relationList = RelationListUiState.Error(
                                errorMessage = modelRelationsResponse.message(),
                                errorCode = modelRelationsResponse.code()
                            ),
                            expanded = relation.value.expanded,
                            shouldShowViewMore = false
                        )
                    } else {
                        relatedListsCopy[relation.key] = relation.value
                    }
                }
                return@map it.copy(
                    meRelationFields = (it.meRelationFields as ModelRelationWrapperState).copy(
                        false,
                        relatedListsCopy
                    )
                )
            } else {
                it
            }
        }.let {
            menuCopy.addAll(it)
        }

        // Failures are still published as TreeDetailResponse.Success, because the error lives
        // inside the relation entry and not in the overall response state.
        setState {
            copy(
                itemDetailsResponseState = TreeDetailResponse.Success(
                    menuCopy
                )
            )
        }
    }
}
