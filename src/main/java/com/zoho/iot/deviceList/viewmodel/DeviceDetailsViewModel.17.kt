package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import kotlinx.coroutines.flow.flowOf
import org.json.JSONObject

class DeviceDetailsViewModel : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    private lateinit var relations : List<String>

    // Collects the api names of the fields a layout JSON refers to, depending on the module
    private fun extractAllApiName(fieldsJson: JSONObject, moduleApiName: String): Set<String> {
        val fieldsApiNames = mutableSetOf<String>()

        // Devices and assets collect title, fields, tags and image; alarms skip image; other
        // modules skip tags. The set drops duplicate names.
        if(moduleApiName == SupportedModuleApiNameEnum.devices.toString() || moduleApiName == SupportedModuleApiNameEnum.assets.toString()){
            fieldsApiNames.add(fieldsJson.optString("title"))
            fieldsJson.optJSONArray("fields")?.let {
                for (i in 0 until it.length()) {
                    fieldsApiNames.add(it.get(i).toString())
                }
            }
            fieldsJson.optJSONArray("tags")?.let {
                for (i in 0 until it.length()) {
                    fieldsApiNames.add(it.get(i).toString())
                }
            }
            fieldsApiNames.add(fieldsJson.optString("image"))
        }else if(moduleApiName == SupportedModuleApiNameEnum.alarms.toString()){
            fieldsJson?.let {
                fieldsApiNames.add(it.optString("title"))
                it.optJSONArray("fields")?.let {
                    for (i in 0 until it.length()) {
                        fieldsApiNames.add(it.get(i).toString())
                    }
                }
                it.optJSONArray("tags")?.let {
                    for (i in 0 until it.length()) {
                        fieldsApiNames.add(it.get(i).toString())
                    }
                }
            }
        }else{
            Log.e("fieldsApiNames", "--requestJson $fieldsJson")
            fieldsApiNames.add(fieldsJson.optString("title"))
            fieldsJson.optJSONArray("fields")?.let {
                for (i in 0 until it.length()) {
                    fieldsApiNames.add(it.get(i).toString())
                }
            }
            fieldsApiNames.add(fieldsJson.optString("image"))
        }
        return fieldsApiNames
    }

    private fun fetchRelationListFor(relation: List<MeRelatedData>){
        val relationIds = mutableListOf<String>()
        val newRelations = mutableListOf<RecordDetailContract.Relations>()
        // Every relation starts in Loading with an empty item list, and the whole relation list in
        // the state is replaced afterwards.
        for (aRelation in relation) {
            relationIds.add(aRelation.id)
            val relationDisplayNameFromState = aRelation.displayName
            val loadingState = RecordDetailContract.RelationCategoriesState.Loading
            val id = aRelation.id
            val apiName = aRelation.api_name
            val fields = aRelation.fields
            newRelations.add(
                RecordDetailContract.Relations(
                    displayName = relationDisplayNameFromState,
                    0,
                    0,
                    0,
                    1,
                    false,
                    3,
                    3,
                    relationsCategoriesState = loadingState,
                    id  = id,
                    api_name = apiName,
                    field = fields,
                    false,
                    mutableListOf(),
                    0,
                    moduleName = aRelation.moduleName,
                    flowOf()
                )
            )
        }

        setState {
            copy(relationListUiState = newRelations)
        }
    }


    // Shows the next cached items of a relation, or loads them from the network when they are not cached yet
    private suspend fun fetchRelation(aRelation: RecordDetailContract.Relations) {
        val newRelations = mutableListOf<RecordDetailContract.Relations>()
        val data = aRelation.loadedItems
        if (aRelation.isExpanded) {
            // The network is used only while fewer items are cached than totalCount; otherwise
            // paging continues from the cache.
            if (aRelation.loadedItems.size != aRelation.totalCount) {
                fetchRelationCategoryListFromNw(aRelation, newRelations)
            } else {
                val uiState = uiState.value as RecordDetailContract.RecordDetailUiState
                // Only the relation with the same id is rebuilt; every other entry is passed
                // through unchanged.
                val newRelations = uiState.relationListUiState.map { relations ->
                    if (relations.id == aRelation.id) {
                        val list = mutableListOf<MeRelatedData>()
                        // Items already shown are kept, and the next cached page is appended after
                        // them.
                        if (aRelation.relationsCategoriesState is RecordDetailContract.RelationCategoriesState.Success) {
                            list.addAll((aRelation.relationsCategoriesState as RecordDetailContract.RelationCategoriesState.Success).data)
                        }
                        // With at most three cached items left after lastFetchIndex, all of them
                        // are appended; otherwise exactly the next three are. For example, with 7
                        // loaded items and lastFetchIndex 2, indices 3..5 are added; with
                        // lastFetchIndex 5, only index 6 is added.
                        if (aRelation.lastFetchIndex + 1 > aRelation.loadedItems.size - 1 || aRelation.lastFetchIndex + 3 > aRelation.loadedItems.size - 1) {
                            for (index in aRelation.lastFetchIndex + 1 until aRelation.loadedItems.size) {
                                list.add(data[index])
                            }
                        } else {
                            for (index in aRelation.lastFetchIndex + 1..aRelation.lastFetchIndex + 3) {
                                list.add(data[index])
                            }
                        }

                        val category = RecordDetailContract.RelationCategoriesState.Success(list)

                        relations.copy(
                            relationsCategoriesState = category,
                            limit = if(aRelation.count > 3){
                                aRelation.count - 3
                            } else 0,
                            skip = if(aRelation.count > 3){
                                aRelation.totalCount - (aRelation.loadedCount + 3)
                            } else aRelation.count,
                            lastFetchIndex = aRelation.lastFetchIndex + 3
                            )
                    } else {
                        relations
                    }
                }
                setState {
                    copy(relationListUiState = newRelations)
                }
            }
        } else {
            val data = aRelation.loadedItems
            // Nothing cached yet, so the first page must come from the network.
            if (data.isEmpty()) {
                fetchRelationCategoryListFromNw(aRelation, newRelations)
            } else {
                val uiState = uiState.value as RecordDetailContract.RecordDetailUiState
                val newRelations = uiState.relationListUiState.map { relations ->
                    if (relations.id == aRelation.id) {
                        val list = mutableListOf<MeRelatedData>()
                        // Reads indices 0..2, so loadedItems must hold at least three entries on
                        // this path.
                        for (index in 0 until 3) {
                            list.add(data[index])
                        }
                        val category = RecordDetailContract.RelationCategoriesState.Success(list)
                        relations.copy(
                            relationsCategoriesState = category,
                            skip = 3,
                            limit = aRelation.totalCount - 3,
                            lastFetchIndex = 2
                        )
                    } else {
                        relations
                    }
                }
                setState {
                    copy(relationListUiState = newRelations)

                }
            }
        }
    }
}
