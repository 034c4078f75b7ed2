/*
 * Loads one page of a relation's related records for the device detail screen and writes the
 * outcome into the menu tree state. Page size and page number come from the ShowMoreMeta trailer
 * at the end of the relation's current list. A refresh or a period change reloads the pages
 * already shown, while "show more" asks for the next page. Each outcome rebuilds the menu list in
 * the same way: only the menu whose id matches `menu` gets a copy of its relation map with this
 * relation's entry replaced, and setState then publishes the new list. Both `newMenu` and `newMap`
 * are filled in place, so callers should pass them in empty.
 */
package com.zoho.iot.deviceList.viewmodel

import com.google.gson.Gson
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.models.ListInfoData
import com.zoho.iot.models.records.FieldWithMenu
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.TreeDetailResponse
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal suspend fun DeviceDetailsViewModel.fetchRelatedListPage(
	menu: FieldWithMenu, url: String, currentRelation: MeRelatedData,
	newMenu: ArrayList<RecordDetailTreeMenu>, existingMenu: MutableList<RecordDetailTreeMenu>,
	newMap: MutableMap<String, MeRelatedData>, fieldsJson: JSONObject, fetchForPeriod: Boolean,
	recordsDataListJson: Ref.ObjectRef<MutableList<JSONObject>>,
	recordRowDataList: Ref.ObjectRef<MutableList<ICustomizedRecordMeta>>,
	isForRefresh: Boolean, declaredFields: Set<String>
) {
	// With a trailer, a refresh re-requests all shown rows (currentCount) and "show more" uses the
	// trailer's fetchCount; with no list data or no trailer the size is 3. For example, a trailer
	// with currentCount 23 and fetchCount 20 gives 23 on refresh and 20 on "show more".
	val fetchCount = (currentRelation.relationList as? RelationListUiState.Data)?.relationData?.let { it[it.size - 1] }
		?.let {
			if (it is ICustomizedRecordMeta.ShowMoreMeta) if (isForRefresh || fetchForPeriod) it.currentCount else it.fetchCount else 3
		} ?: 3
	// The trailer stores the next page, so a refresh steps back one. A trailer page of 3 requests
	// page 3 for "show more" and page 2 for a refresh; with no trailer the page is 0.
	val page = (currentRelation.relationList as? RelationListUiState.Data)?.relationData?.let { it[it.size - 1] }
		?.let {
			if (it is ICustomizedRecordMeta.ShowMoreMeta) if (isForRefresh || fetchForPeriod) it.page.minus(
				1
			) else it.page else 0
		} ?: 0
	// The selected period is sent as a JSON object under "key", and the declared fields are sent
	// as one comma-joined string.
	val relatedListResponse = deviceRepository.getRelatedList(
		url, fetchCount, "list", declaredFields.joinToString(","),
		currentRelation.displayName, page,
		JSONObject().put("key", currentRelation.selectedPeriodApiName).toString()
	)
	if (relatedListResponse.isSuccessful && relatedListResponse.code() == 200 && relatedListResponse.body() != null) {
		val relatedListJsonObject = JSONObject(relatedListResponse.body()?.string())
		// Both holders are replaced with new lists, so no rows from an earlier call are mixed into
		// this result.
		recordsDataListJson.element = mutableListOf()
		recordRowDataList.element = mutableListOf()
		val jsonArray = relatedListJsonObject.optJSONArray("data")
		val listInfoData = Gson().fromJson(
			relatedListJsonObject.optJSONObject("info")?.toString(),
			ListInfoData::class.java
		)
		val viewableFields = currentRelation.fields.fieldData
		if (jsonArray != null) {
			for (arrayIndex in 0 until jsonArray.length()) {
				val record = jsonArray[arrayIndex] as JSONObject
				recordsDataListJson.element.add(record)
			}
			// From page 2 on, the rows already built are kept ahead of the new ones. The filter
			// drops the old ShowMoreMeta trailer so that only one trailer ends the list.
			if (page > 1 && currentRelation.relationList is RelationListUiState.Data) {
				recordRowDataList.element.addAll((currentRelation.relationList as RelationListUiState.Data).relationData.filter {
					it is ICustomizedRecordMeta.CustomizedRecordWrapper
				})
			}
			recordDataBuilder.buildCustomRecordItem(
				viewableFields, recordsDataListJson.element, recordRowDataList.element,
				currentRelation.moduleName, fieldsJson
			)
		}
		// Remaining count: with no trailer it is the total minus the first 3 rows, and a refresh
		// keeps the trailer's remainingCount. Otherwise it is the total minus the rows already
		// shown and the rows just received. For example, a total of 50 with 3 shown and 20
		// received leaves 27, so the new trailer reports 23 shown.
		val leftRecords = if (currentRelation.relationList is RelationListUiState.Data) {
			val showMoreMeta = (currentRelation.relationList as RelationListUiState.Data).relationData.let {
				it[it.size - 1]
			} as? ICustomizedRecordMeta.ShowMoreMeta
			if (showMoreMeta == null) {
				currentRelation.count - 3
			} else if (isForRefresh || fetchForPeriod) {
				showMoreMeta.remainingCount
			} else currentRelation.count - (showMoreMeta.currentCount + listInfoData.count)
		} else (currentRelation.count - 3)
		// The new trailer holds the total, shown count, remaining count and a fetch size of 20 for
		// later "show more" requests. The stored page is always the next one to load.
		recordRowDataList.element.add(
			ICustomizedRecordMeta.ShowMoreMeta(
				currentRelation.count,
				currentRelation.count - leftRecords,
				leftRecords, 20, page.plus(1)
			)
		)
		// Menus are copied rather than mutated. The matching one gets this relation marked loaded,
		// not loading, not refreshing, and holding the built rows, and deviceQRCode is cleared.
		existingMenu.forEach { currentMenu ->
			if (currentMenu.id == menu.id) {
				val tempMap: MutableMap<String, MeRelatedData> = mutableMapOf()
				((currentMenu as FieldWithMenu).meRelationFields as RelationsWrapperState).relationMap.entries.forEach {
					if (it.key == currentRelation.api_name) {
						tempMap[it.key] = it.value.copy(
							isLoading = false,
							relationList = RelationListUiState.Data(recordRowDataList.element),
							isLoaded = true,
							isRefreshing = false,
						)
					} else {
						tempMap[it.key] = it.value
					}
				}

				// Entries written here overwrite any with the same key that the caller put into
				// newMap earlier.
				newMap.putAll(tempMap)
				newMenu.add(
					currentMenu.copy(
						meRelationFields = (currentMenu.meRelationFields as RelationsWrapperState).copy(
							deviceQRCode = false,
							relationMap = newMap
						)
					)
				)
			} else {
				newMenu.add(currentMenu)
			}
		}
		// Publishing the rebuilt list as Success lets the screen redraw only through state, even
		// when just one relation changed.
		setState {
			copy(
				treeDetailResponse = TreeDetailResponse.Success(
					newMenu
				)
			)
		}
		return
	}

	// A 204 reply is treated as a loaded relation with nothing in it, so the Empty state is used
	// instead of an error.
	if (relatedListResponse.code() == 204) {
		existingMenu.forEach { currentMenu ->
			if (currentMenu.id == menu.id) {
				val tempMap: MutableMap<String, MeRelatedData> = mutableMapOf()
				((currentMenu as FieldWithMenu).meRelationFields as RelationsWrapperState).relationMap.entries.forEach {
					if (it.key == currentRelation.api_name) {
						tempMap[it.key] = it.value.copy(
							isLoading = false,
							relationList = RelationListUiState.Empty,
							isLoaded = true,
							isRefreshing = false,
						)
					} else {
						tempMap[it.key] = it.value
					}
				}

				newMap.putAll(tempMap)
				newMenu.add(
					currentMenu.copy(
						meRelationFields = (currentMenu.meRelationFields as RelationsWrapperState).copy(
							deviceQRCode = false, relationMap = newMap
						)
					)
				)
			} else {
				newMenu.add(currentMenu)
			}
		}
		setState {
			copy(
				treeDetailResponse = TreeDetailResponse.Success(
					newMenu
				)
			)
		}
		return
	}

	// With an empty error body, this falls through to the generic error below.
	if (relatedListResponse.code() == 403 || relatedListResponse.code() == 400) {
		// The error body can be read only once, so it is kept in `des` for parsing.
		val des = relatedListResponse.errorBody()?.string() ?: ""
		if (des.isNotEmpty()) {
			val jsonObject = JSONObject(des)
			val errorCode = jsonObject.optString("code")
			val message = jsonObject.optString("message")
			val popupInfo = jsonObject.optJSONObject("popup_info")
			val title = popupInfo?.optString("title")
			when {

				// This server code is always stored with status 403, even when the HTTP status was
				// 400.
				errorCode == "RESOURCE_NOT_AVAILABLE" -> {
					existingMenu.forEach { currentMenu ->
						if (currentMenu.id == menu.id) {
							val tempMap: MutableMap<String, MeRelatedData> = mutableMapOf()
							((currentMenu as FieldWithMenu).meRelationFields as RelationsWrapperState).relationMap.entries.forEach {
								if (it.key == currentRelation.api_name) {
									tempMap[it.key] = it.value.copy(
										isLoading = false,
										relationList = RelationListUiState.Error(
											message, 403
										),
										isLoaded = true,
										isRefreshing = false,
									)
								} else {
									tempMap[it.key] = it.value
								}
							}

							newMap.putAll(tempMap)
							newMenu.add(
								currentMenu.copy(
									meRelationFields = (currentMenu.meRelationFields as RelationsWrapperState).copy(
										deviceQRCode = false,
										relationMap = newMap
									)
								)
							)
						} else {
							newMenu.add(currentMenu)
						}
					}
				}

				else -> {
					// Other 400 and 403 error codes keep the server's message together with the
					// real HTTP status.
					existingMenu.forEach { currentMenu ->
						if (currentMenu.id == menu.id) {
							val tempMap: MutableMap<String, MeRelatedData> = mutableMapOf()
							((currentMenu as FieldWithMenu).meRelationFields as RelationsWrapperState).relationMap.entries.forEach {
								if (it.key == currentRelation.api_name) {
									tempMap[it.key] = it.value.copy(
										isLoading = false,
										relationList = RelationListUiState.Error(
											message, relatedListResponse.code()
										),
										isLoaded = true,
										isRefreshing = false,
									)
								} else {
									tempMap[it.key] = it.value
								}
							}

							newMap.putAll(tempMap)
							newMenu.add(
								currentMenu.copy(
									meRelationFields = (currentMenu.meRelationFields as RelationsWrapperState).copy(
										deviceQRCode = false, relationMap = newMap
									)
								)
							)
						} else {
							newMenu.add(currentMenu)
						}
					}
				}
			}
			setState {
				copy(
					treeDetailResponse = TreeDetailResponse.Success(
						newMenu
					)
				)
			}
			return
		}
	}
	// Any other failed response ends here, including non-200 successes and 400 or 403 replies with
	// an empty body. It stores the HTTP status line message and code as the error.
	existingMenu.forEach { currentMenu ->
		if (currentMenu.id == menu.id) {
			val tempMap: MutableMap<String, MeRelatedData> = mutableMapOf()
			((currentMenu as FieldWithMenu).meRelationFields as RelationsWrapperState).relationMap.entries.forEach {
				if (it.key == currentRelation.api_name) {
					tempMap[it.key] = it.value.copy(
						isLoading = false,
						relationList = RelationListUiState.Error(
							relatedListResponse.message(), relatedListResponse.code()
						),
						isLoaded = true,
						isRefreshing = false,
					)
				} else {
					tempMap[it.key] = it.value
				}
			}

			newMap.putAll(tempMap)
			newMenu.add(
				currentMenu.copy(
					meRelationFields = (currentMenu.meRelationFields as RelationsWrapperState).copy(
						deviceQRCode = false, relationMap = newMap
					)
				)
			)
		} else {
			newMenu.add(currentMenu)
		}
	}
	setState {
		copy(
			treeDetailResponse = TreeDetailResponse.Success(
				newMenu
			)
		)
	}
	return
}
