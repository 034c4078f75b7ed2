package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zoho.iot.IOTDelegate
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.models.ListInfoData
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldWithMenu
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the record-detail tree state and loads each relation's related records into it. The parent
 * record's apiName and recordId form the related-list URL path.
 */
class DeviceDetailsViewModel @Inject constructor(
    private val deviceRepository: DevicesRepository
) :
    BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    @Inject
    lateinit var recordDataBuilder: RecordDataBuilder

    private var apiName: String = ""
    private var recordId: String = ""

    /**
     * Module meta maps keyed by api name. fetchRelatedList reads this map by the relation's
     * api_name when that key exists, and by the relation's moduleName otherwise.
     */
    private val moduleMetaMap: MutableMap<String, Map<String, Any>> = mutableMapOf()

    companion object {
    }

    // Loads the related records of a relation and updates its entry in the tree menu.
    private fun fetchRelatedList(
        menu: FieldWithMenu,
        currentRelation: MeRelatedData,
        isForRefresh:Boolean,
        fetchForPeriod:Boolean
    ) {

        Log.e("currentApiName","-- api name ${currentRelation.api_name}")
        // The branch depends on whether meta is cached under the relation api_name. Both branches
        // send the same request and apply the same state updates. They differ only in the meta
        // key, and in building the URL from the fields or from getApiName()/getRecordId().
        val isModuleCached = moduleMetaMap.containsKey(currentRelation.api_name)

        val updatedList = mutableListOf<RecordDetailTreeMenu>()
        val fieldMap : MutableMap<String, MeRelatedData> = mutableMapOf()
        // Both casts assume the tree is already in the Success state. Any other state throws here,
        // before any request is sent.
        val currentTreeDetailResponse = (getUiState().value as RecordDetailContract.RecordDetailUiState).treeUiState

        // The tree list is read once, before the request. Every outcome below rebuilds the new
        // state from this snapshot, so the result replaces whatever the tree held when the
        // response arrived.
        val currentTreeList = (currentTreeDetailResponse as TreeDetailResponse.Success).data

        if (isModuleCached) {
            // The cached meta map becomes the JSON meta. It supplies the requested field list and
            // is passed on for building rows.
            val jsonObject = JSONObject(moduleMetaMap[currentRelation.api_name])
            val fieldApiNameList = extractAllApiName(jsonObject, currentRelation.api_name)
            val fields = currentRelation.fields.fieldData.joinToString { it.apiName }
            val parsedFieldsList = fields.replace(" ", "")
            // The path is base URL + parent module + "/" + parent record id + "/" + relation api
            // name.
            val relatedListUrl = IOTDelegate.getAppRoute()?.BASE_URL_V1 + apiName + "/" + recordId +
                "/" + currentRelation.api_name
            val recordRowDataList: MutableList<org.json.JSONObject> = mutableListOf()
            // This is the output list for the relation: record wrappers followed by exactly one
            // ShowMoreMeta as the last item. Later fetches read that last item for paging.
            val recordDataListJson: MutableList<ICustomizedRecordMeta> = mutableListOf()

            viewModelScope.launch {
                // The row limit comes from the trailing ShowMoreMeta. Loading more uses
                // fetchCount. Refresh or period change uses currentCount, so the same number of
                // rows already on screen is reloaded. With no trailing ShowMoreMeta, or no Data
                // yet, 3 rows are requested. An empty relationData list throws on size-1.
                val limit = if (currentRelation.relationList is RelationListUiState.Data) {
                    when ((currentRelation.relationList as RelationListUiState.Data).relationData
                        .get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) ){

                        is ICustomizedRecordMeta.ShowMoreMeta -> {
                                if (!isForRefresh && !fetchForPeriod){
                                    ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).fetchCount
                                }
                                else{
                                    ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).currentCount

                                }
                            }

                        else -> 3

                    }

               }
                else{
                    3
                }
                // The page follows the same rule as the limit. Loading more requests the stored
                // page, while refresh or period change requests the page before it. For a stored
                // page of 2, show-more asks for page 2 and refresh asks for page 1. Without a
                // ShowMoreMeta the page is 0.
                val page = if (currentRelation.relationList is RelationListUiState.Data) {
                    when ((currentRelation.relationList as RelationListUiState.Data).relationData
                        .get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) ){

                        is ICustomizedRecordMeta.ShowMoreMeta -> {
                            if (!isForRefresh && !fetchForPeriod){
                                ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).page
                            }
                            else{
                                ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).page -1

                            }
                        }

                        else -> 0

                    }

                }
                else{
                    0
                }

                // Fields are the meta api names joined by commas. The last argument is a JSON
                // filter of the form {"key": selectedPeriodApiName}.
                val response = deviceRepository.getRelatedList(
                    relatedListUrl,
                    limit,

                    "list",
                    fieldApiNameList.joinToString(","), currentRelation.displayName, page ,
                    JSONObject().put("key",currentRelation.selectedPeriodApiName).toString()
                )
                // Only a 200 with a body is parsed. Any other 2xx code except 204 goes to the
                // generic error branch.
                if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                    // The body stream can be read only once.
                    val bodyData = response.body()?.string()
                    val fetchedRelationData = JSONObject(bodyData)
                    val dataBlocks: JSONArray? =
                        fetchedRelationData.optJSONArray("data")
                    val gson = Gson()
                    val info = fetchedRelationData.optJSONObject(
                        "info"
                    )
                    val infoJson = gson.fromJson(info
                        ?.toString(), ListInfoData::class.java
                    )

                    val fieldsList: List<FieldMeta> = currentRelation.fields.fieldData

                    // If "data" is missing, the relation ends up holding only the new
                    // ShowMoreMeta.
                    if (dataBlocks != null) {
                        for (i in 0 until dataBlocks.length()){
                            // Every element of "data" must be a JSON object; any other value
                            // throws on this cast.
                            recordRowDataList.add(dataBlocks[i] as  JSONObject)
                        }

                        // From page 2 on, the record wrappers already shown are placed first so
                        // the new page is appended after them. The old ShowMoreMeta and any other
                        // items are dropped. On page 0 or 1 the list is built from this response
                        // alone.
                        if (page>1 && currentRelation.relationList is RelationListUiState.Data) {
                            for (i in (currentRelation.relationList as RelationListUiState.Data).relationData){
                                if (i is ICustomizedRecordMeta.CustomizedRecordWrapper){
                                    recordDataListJson.add(i)
                                }
                            }
                        }
                        recordDataBuilder.buildCustomRecordItem(
                            fieldsList,
                            recordRowDataList,
                            recordDataListJson,
                            currentRelation.moduleName,
                            jsonObject
                        )
                    }

                    recordDataListJson.forEach{
                        if (it is ICustomizedRecordMeta.CustomizedRecordWrapper) {
                            Log.e("rowRecord", "--id  ${((it as ICustomizedRecordMeta.CustomizedRecordWrapper).recordId)}")
                        }
                    }

                    // After show-more, remaining is total minus rows shown before minus rows in
                    // this response. For example, total 10, currentCount 3 and info count 5 give
                    // 2. On refresh or period change the previous remainingCount is kept. With
                    // existing Data, its last item must be a ShowMoreMeta or this cast throws.
                    // Without Data, 3 rows count as shown, so a total of 10 gives 7.
                    val remainingCount = if (currentRelation.relationList is RelationListUiState.Data){
                       val count = (currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta
                        if (!isForRefresh && !fetchForPeriod){
                             currentRelation.count - (count.currentCount + infoJson.count)
                        }
                       else{
                            count.remainingCount
                        }
                    }
                    else{
                        currentRelation.count - 3
                    }

                    // The shown count is total minus remaining, so 10 and 2 give 8. The stored
                    // page advances by one except on refresh. Show-more from page 2 stores 3.
                    // Refresh from page 2 requests page 1 and stores 1. A period change from page
                    // 2 requests page 1 and stores 2.
                    recordDataListJson.add(ICustomizedRecordMeta.ShowMoreMeta(currentRelation.count,currentRelation.count - remainingCount,remainingCount,20,
                        if (!isForRefresh ){page + 1}else{page}))

                    // Only the tree item matching menu.id is rebuilt. Inside it, only the entry
                    // keyed by this relation's api_name is replaced. Other items and entries are
                    // carried over unchanged.
                    currentTreeList.forEach { treeItem ->
                        if (treeItem.id == menu.id){
                            val fieldWithMenu = treeItem as FieldWithMenu
                            (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                if (meRelated.key == currentRelation.api_name){

                                    // Every outcome clears both loading flags and sets isFetched,
                                    // so any new branch must do the same.
                                    val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Data(recordDataListJson), isFetched = true, isShowMoreLoading = false)

                                    fieldMap[meRelated.key] = newRelated

                                }
                                else{
                                    fieldMap[meRelated.key] = meRelated.value
                                }
                            }
                            // This is a positional copy: the first constructor argument is set to
                            // false and the relation map is replaced by fieldMap.
                            updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                        }
                        else{
                            updatedList.add(treeItem)
                        }
                    }
                    setState {
                        copy(treeUiState = TreeDetailResponse.Success(updatedList))
                    }

                }
                else if(response.code() == 204){
                    // A 204 means no related records. The relation is set to Empty, with no
                    // ShowMoreMeta.
                    currentTreeList.forEach { treeItem ->
                        if (treeItem.id == menu.id){
                            val fieldWithMenu = treeItem as FieldWithMenu
                            (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                if (meRelated.key == currentRelation.api_name){

                                    val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Empty, isFetched = true, isShowMoreLoading = false)

                                    fieldMap[meRelated.key] = newRelated

                                }
                                else{
                                    fieldMap[meRelated.key] = meRelated.value
                                }
                            }
                            updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                        }
                        else{
                            updatedList.add(treeItem)
                        }
                    }
                    setState {
                        copy(treeUiState = TreeDetailResponse.Success(updatedList))
                    }

                }
                else if (response.code() == 403 || response.code() == 400){
                    // With an empty error body nothing is written to the state, so the relation
                    // keeps its current loading flags.
                    val errorBodyJson = response.errorBody()?.string() ?: ""
                    if (errorBodyJson.isNotEmpty()){
                        val jsonObject = JSONObject(errorBodyJson)
                        val errorCode = jsonObject.optString("code")
                        val messageResult = jsonObject.optString("message")
                        val popUpInfo = jsonObject.optJSONObject("popup_info")
                        val popUpInfoMessage = popUpInfo?.optString("title")

                        // RESOURCE_NOT_AVAILABLE is stored with code 403, even when the response
                        // was 400. Other error codes keep the HTTP code and the server message.
                        if (errorCode == "RESOURCE_NOT_AVAILABLE"){
                            currentTreeList.forEach { treeItem ->
                                if (treeItem.id == menu.id){
                                    val fieldWithMenu = treeItem as FieldWithMenu
                                    (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                        if (meRelated.key == currentRelation.api_name){

                                            val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Error(messageResult,403), isFetched = true, isShowMoreLoading = false)

                                            fieldMap[meRelated.key] = newRelated

                                        }
                                        else{
                                            fieldMap[meRelated.key] = meRelated.value
                                        }
                                    }
                                    updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                                }
                                else{
                                    updatedList.add(treeItem)
                                }
                            }
                        }
                        else{
                            currentTreeList.forEach { treeItem ->
                                if (treeItem.id == menu.id){
                                    val fieldWithMenu = treeItem as FieldWithMenu
                                    (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                        if (meRelated.key == currentRelation.api_name){

                                            val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Error(messageResult, response.code()), isFetched = true, isShowMoreLoading = false)

                                            fieldMap[meRelated.key] = newRelated

                                        }
                                        else{
                                            fieldMap[meRelated.key] = meRelated.value
                                        }
                                    }
                                    updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                                }
                                else{
                                    updatedList.add(treeItem)
                                }
                            }

                        }
                        setState {
                            copy(treeUiState = TreeDetailResponse.Success(updatedList))
                        }

                    }

                }
                else{
                    // Any other response is stored as an Error carrying the HTTP status message
                    // and code.
                    currentTreeList.forEach { treeItem ->
                        if (treeItem.id == menu.id){
                            val fieldWithMenu = treeItem as FieldWithMenu
                            (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                if (meRelated.key == currentRelation.api_name){

                                    val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Error(response.message(),response.code()), isFetched = true, isShowMoreLoading = false)

                                    fieldMap[meRelated.key] = newRelated

                                }
                                else{
                                    fieldMap[meRelated.key] = meRelated.value
                                }
                            }
                            updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                        }
                        else{
                            updatedList.add(treeItem)
                        }
                    }
                    setState {
                        copy(treeUiState = TreeDetailResponse.Success(updatedList))
                    }

                }

            }

        }
        else{

            // With no cached entry under the relation api_name, the meta is read under the
            // relation's moduleName. The rest of this branch repeats the cached branch step for
            // step.
            val jsonObject = JSONObject(moduleMetaMap[currentRelation.moduleName])
            val fieldApiNameList = extractAllApiName(jsonObject, currentRelation.moduleName)

            viewModelScope.launch {
                val recordRowDataList: MutableList<org.json.JSONObject> = mutableListOf()
                val recordDataListJson: MutableList<ICustomizedRecordMeta> = mutableListOf()
                // The same path shape as the cached branch: base URL, parent module, parent record
                // id, relation api name.
                val relatedListUrl = IOTDelegate.getAppRoute()?.BASE_URL_V1 + getApiName() + "/" + getRecordId() +
                    "/" + currentRelation.api_name
                val limit = if (currentRelation.relationList is RelationListUiState.Data) {
                    when ((currentRelation.relationList as RelationListUiState.Data).relationData
                        .get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) ){

                        is ICustomizedRecordMeta.ShowMoreMeta -> {
                                if (!isForRefresh && !fetchForPeriod){
                                    ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).fetchCount
                                }
                                else{
                                    ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).currentCount

                                }
                            }

                        else -> 3

                    }

               }
                else{
                    3
                }
                val page = if (currentRelation.relationList is RelationListUiState.Data) {
                    when ((currentRelation.relationList as RelationListUiState.Data).relationData
                        .get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) ){

                        is ICustomizedRecordMeta.ShowMoreMeta -> {
                            // Same paging rule as the cached branch. A stored page of 3 gives page
                            // 3 on show-more and page 2 on refresh.
                            if (!isForRefresh && !fetchForPeriod){
                                ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).page
                            }
                            else{
                                ((currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta).page -1

                            }
                        }

                        else -> 0

                    }

                }
                else{
                    0
                }

                val response = deviceRepository.getRelatedList(
                    relatedListUrl,
                    limit,

                    "list",
                    fieldApiNameList.joinToString(","), currentRelation.displayName, page ,
                    JSONObject().put("key",currentRelation.selectedPeriodApiName).toString()
                )
                if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                    val bodyData = response.body()?.string()
                    val fetchedRelationData = JSONObject(bodyData)
                    val dataBlocks: JSONArray? =
                        fetchedRelationData.optJSONArray("data")
                    val gson = Gson()
                    val info = fetchedRelationData.optJSONObject(
                        "info"
                    )
                    val infoJson = gson.fromJson(info
                        ?.toString(), ListInfoData::class.java
                    )

                    val fieldsList: List<FieldMeta> = currentRelation.fields.fieldData

                    if (dataBlocks != null) {
                        for (i in 0 until dataBlocks.length()){
                            recordRowDataList.add(dataBlocks[i] as  JSONObject)
                        }

                        // Same as above: from page 2 on, earlier record wrappers are kept in front
                        // and the old ShowMoreMeta is dropped.
                        if (page>1 && currentRelation.relationList is RelationListUiState.Data) {
                            for (i in (currentRelation.relationList as RelationListUiState.Data).relationData){
                                if (i is ICustomizedRecordMeta.CustomizedRecordWrapper){
                                    recordDataListJson.add(i)
                                }
                            }
                        }
                        recordDataBuilder.buildCustomRecordItem(
                            fieldsList,
                            recordRowDataList,
                            recordDataListJson,
                            currentRelation.moduleName,
                            jsonObject
                        )
                    }

                    recordDataListJson.forEach{
                        if (it is ICustomizedRecordMeta.CustomizedRecordWrapper) {
                            Log.e("rowRecord", "--id  ${((it as ICustomizedRecordMeta.CustomizedRecordWrapper).recordId)}")
                        }
                    }

                    // The same remaining-count rule applies. For example, total 12, currentCount 4
                    // and info count 5 leave 3.
                    val remainingCount = if (currentRelation.relationList is RelationListUiState.Data){
                       val count = (currentRelation.relationList as RelationListUiState.Data).relationData.get((currentRelation.relationList as RelationListUiState.Data).relationData.size-1) as ICustomizedRecordMeta.ShowMoreMeta
                        if (!isForRefresh && !fetchForPeriod){
                             currentRelation.count - (count.currentCount + infoJson.count)
                        }
                       else{
                            count.remainingCount
                        }
                    }
                    else{
                        currentRelation.count - 3
                    }

                    recordDataListJson.add(ICustomizedRecordMeta.ShowMoreMeta(currentRelation.count,currentRelation.count - remainingCount,remainingCount,20,
                        if (!isForRefresh ){page + 1}else{page}))

                    currentTreeList.forEach { treeItem ->
                        if (treeItem.id == menu.id){
                            val fieldWithMenu = treeItem as FieldWithMenu
                            (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                if (meRelated.key == currentRelation.api_name){

                                    val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Data(recordDataListJson), isFetched = true, isShowMoreLoading = false)

                                    fieldMap[meRelated.key] = newRelated

                                }
                                else{
                                    fieldMap[meRelated.key] = meRelated.value
                                }
                            }
                            updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                        }
                        else{
                            updatedList.add(treeItem)
                        }
                    }
                    setState {
                        copy(treeUiState = TreeDetailResponse.Success(updatedList))
                    }

                }
                else if(response.code() == 204){
                    currentTreeList.forEach { treeItem ->
                        if (treeItem.id == menu.id){
                            val fieldWithMenu = treeItem as FieldWithMenu
                            (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                if (meRelated.key == currentRelation.api_name){

                                    val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Empty, isFetched = true, isShowMoreLoading = false)

                                    fieldMap[meRelated.key] = newRelated

                                }
                                else{
                                    fieldMap[meRelated.key] = meRelated.value
                                }
                            }
                            updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                        }
                        else{
                            updatedList.add(treeItem)
                        }
                    }
                    setState {
                        copy(treeUiState = TreeDetailResponse.Success(updatedList))
                    }

                }
                else if (response.code() == 403 || response.code() == 400){
                    val errorBodyJson = response.errorBody()?.string() ?: ""
                    if (errorBodyJson.isNotEmpty()){
                        val jsonObject = JSONObject(errorBodyJson)
                        val errorCode = jsonObject.optString("code")
                        val messageResult = jsonObject.optString("message")
                        val popUpInfo = jsonObject.optJSONObject("popup_info")
                        val popUpInfoMessage = popUpInfo?.optString("title")

                        // RESOURCE_NOT_AVAILABLE is stored as 403 regardless of whether the
                        // response was 400 or 403.
                        if (errorCode == "RESOURCE_NOT_AVAILABLE"){
                            currentTreeList.forEach { treeItem ->
                                if (treeItem.id == menu.id){
                                    val fieldWithMenu = treeItem as FieldWithMenu
                                    (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                        if (meRelated.key == currentRelation.api_name){

                                            val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Error(messageResult,403), isFetched = true, isShowMoreLoading = false)

                                            fieldMap[meRelated.key] = newRelated

                                        }
                                        else{
                                            fieldMap[meRelated.key] = meRelated.value
                                        }
                                    }
                                    updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                                }
                                else{
                                    updatedList.add(treeItem)
                                }
                            }
                        }
                        else{
                            currentTreeList.forEach { treeItem ->
                                if (treeItem.id == menu.id){
                                    val fieldWithMenu = treeItem as FieldWithMenu
                                    (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                        if (meRelated.key == currentRelation.api_name){

                                            val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Error(messageResult, response.code()), isFetched = true, isShowMoreLoading = false)

                                            fieldMap[meRelated.key] = newRelated

                                        }
                                        else{
                                            fieldMap[meRelated.key] = meRelated.value
                                        }
                                    }
                                    updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                                }
                                else{
                                    updatedList.add(treeItem)
                                }
                            }

                        }
                        setState {
                            copy(treeUiState = TreeDetailResponse.Success(updatedList))
                        }

                    }

                }
                else{
                    currentTreeList.forEach { treeItem ->
                        if (treeItem.id == menu.id){
                            val fieldWithMenu = treeItem as FieldWithMenu
                            (fieldWithMenu.meRelationFields as RelationsWrapperState).relationMap.forEach { meRelated ->
                                if (meRelated.key == currentRelation.api_name){

                                    val newRelated = meRelated.value.copy(isLoading = false, relationList = RelationListUiState.Error(response.message(),response.code()), isFetched = true, isShowMoreLoading = false)

                                    fieldMap[meRelated.key] = newRelated

                                }
                                else{
                                    fieldMap[meRelated.key] = meRelated.value
                                }
                            }
                            updatedList.add(fieldWithMenu.copy(meRelationFields = (fieldWithMenu.meRelationFields as RelationsWrapperState).copy(false, fieldMap)))

                        }
                        else{
                            updatedList.add(treeItem)
                        }
                    }
                    setState {
                        copy(treeUiState = TreeDetailResponse.Success(updatedList))
                    }

                }

            }

        }

    }

}
