/*
 * Turns the server's map entity JSON and field-value responses into the filter state shown for
 * each map sub-entity, and passes marker requests on to MapsRepository. getEntities and
 * getEntityFilterMeta read the same kind of entity array. The first builds a pickable list headed
 * by an All Entities entry, and the second builds SubEntityFilterMetaWrapper items that start
 * Idle. Those wrappers are never changed in place: resetFilterFields and processSuccessFieldValue
 * each build new copies, clearing selections or writing a fetched value list into one field.
 * getSearchEntityPayload and the two marker fetches build the query strings and server calls.
 */
package com.zoho.iot.screens.maps

import com.google.gson.Gson
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.filter.FilterFieldActionState
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.networkutils.FiledValueResponseState
import com.zoho.iot.screens.maps.MapCustomViewMeta.Entity
import com.zoho.iot.screens.maps.MapCustomViewMeta.MapSubEntityMeta
import com.zoho.iot.utils.Log

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Response

/**
 * Holds no mutable state of its own, only the injected collaborators, so one shared instance can
 * serve every caller and its methods can run in any order.
 */
@Singleton
class MapsHelper @Inject constructor(val apiInterface: ApiInterface,val mapRepository: MapsRepository,val recordDataBuilder: RecordDataBuilder) {

    /**
     * Returns a new list in the same order and of the same size as the input, with every field of
     * each loaded entity marked UN_SELECTED. Entities whose filter state is not Data are copied
     * across unchanged.
     */
    fun resetFilterFields(subEntityFields :List<SubEntityFilterMetaWrapper>): MutableList<SubEntityFilterMetaWrapper> {
        val updateSubEntitiesList = mutableListOf<SubEntityFilterMetaWrapper>()
        // Each entry is added exactly once, so a caller can swap the returned list straight in for
        // the old one.
        subEntityFields.forEach { meta ->
            var resetSubEntity = meta
            //reset exist filters if filter field uistate is type of Data
            if (meta.filterUiState is FilterFieldState.Data){
                // Only the Data state carries field metadata; Idle and other states have nothing
                // to unselect.
                val data = meta.filterUiState.fields
                val resetFields = data.fields.map { entityFields->
                    when(entityFields){
                        is AllowedValuesFieldType -> {
                            // Each branch calls the copy of its own concrete field type, because
                            // the common FieldMeta type gives no shared copy that can set
                            // fieldActionState.
                            entityFields.copy(
                                fieldActionState = FilterFieldActionState.UN_SELECTED
                            )
                        }

                        is DynamicAllowedValueList -> {
                            entityFields.copy(
                                fieldActionState = FilterFieldActionState.UN_SELECTED
                            )
                        }

                        is DynamicPickList -> {
                            entityFields.copy(
                                fieldActionState = FilterFieldActionState.UN_SELECTED
                            )
                        }

                        is MultiTextTypeFieldMeta -> {
                            entityFields.copy(
                                fieldActionState = FilterFieldActionState.UN_SELECTED
                            )
                        }

                        is PickListField -> {
                            entityFields.copy(
                                fieldActionState = FilterFieldActionState.UN_SELECTED
                            )
                        }

                        is TextTypeFieldMeta -> {
                            entityFields.copy(
                                fieldActionState = FilterFieldActionState.UN_SELECTED
                            )
                        }

                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                            entityFields.copy(
                                fieldActionState = FilterFieldActionState.UN_SELECTED
                            )
                        }

                        is TimeZoneField.DateSelectionFieldMeta -> {
                            entityFields.copy(
                                fieldActionState = FilterFieldActionState.UN_SELECTED
                            )
                        }

                        is TimeZoneField.TimeSelectionFieldMeta -> {
                            entityFields.copy(
                                fieldActionState = FilterFieldActionState.UN_SELECTED
                            )
                        }
                    }
                }
                // The apply button is turned on after a reset, and the field order is kept because
                // map preserves it.
                resetSubEntity =  meta.copy(filterUiState = FilterFieldState.Data(FieldWrapperMeta(enableApplyButton = true,resetFields)))
            }
            updateSubEntitiesList.add(resetSubEntity)
        }
        return updateSubEntitiesList;
    }

    /**
     * Merges two allowed-value maps into a new map and leaves both inputs untouched. For example,
     * existing {a, b} plus new {b, c} gives three keys, with b taken from the new map.
     */
    fun getAllowedValueKeyMap(
        newAllowedValues: Map<String, AllowedValueKeyMeta>,
        existingAllowedKey: Map<String, AllowedValueKeyMeta>
    ): MutableMap<String, AllowedValueKeyMeta> {
        val allowedValueMap = mutableMapOf<String, AllowedValueKeyMeta>()
        existingAllowedKey.forEach {
            // The existing entries go in first so that the later loop can overwrite any key they
            // share.
            allowedValueMap[it.key] = it.value
        }

        newAllowedValues.forEach {
            // On a duplicate key the new value wins, because it is written last.
            allowedValueMap[it.key] = it.value
        }
        Log.e("newAllowedValues","--allowedValueMap ${allowedValueMap.size} newAllowedValues ${newAllowedValues.size}")
        return allowedValueMap
    }

    /**
     * Fetches markers for one sub-entity with no filter, keyed by the custom view and the entity's
     * model id and module API name. The raw Response is returned, so the caller must check its
     * status and read its body.
     */
    suspend fun fetchMarkersBasedOnSubEntities(customViewId: String,selectedItem :MapSubEntityMeta): Response<ResponseBody> {
        return mapRepository.getSubEntityMarkers(customViewId,selectedItem.modelId, selectedItem.moduleApiName)
    }

    /**
     * The same fetch as the overload above, but it also sends filterPayload, for example the JSON
     * built elsewhere from the selected filter fields.
     */
    suspend fun fetchMarkersBasedOnSubEntities(
        customViewId: String,
        selectedItem: MapSubEntityMeta,
        filterPayload: String
    ): Response<ResponseBody> {
        return mapRepository.getSubEntityMarkers(customViewId,selectedItem.modelId, selectedItem.moduleApiName,filterPayload)
    }

    /**
     * Appends to newSubEntitiesFilter a rebuilt copy of existingSubEntityFields in which the field
     * with id fieldId, on each entity matching modelId or moduleApi, carries the fetched values.
     * The caller owns the output list and should pass it in empty, because entries are only added.
     * For Idle or Loading nothing is added at all, so the output list stays as it was given.
     */
    fun processSuccessFieldValue(
        existingSubEntityFields: List<SubEntityFilterMetaWrapper>,
        newSubEntitiesFilter: MutableList<SubEntityFilterMetaWrapper>,
        response: FiledValueResponseState,
        modelId: String,
        moduleApi: String,
        fieldId: String
    ) {
        // Empty is compared with ==, so it is treated as a single value, while Error and Success
        // are tested by type because they carry data.
        if (response == FiledValueResponseState.Empty){
            // for case of no data, reinitialise the filter field;
            existingSubEntityFields.forEach { meta ->
                var updatedSubEntityFilterMeta = meta
                val updateUiFieldData :MutableList<FieldMeta> = mutableListOf()
                val subEntityFields = updatedSubEntityFilterMeta
                // A match on either the model id or the module API name is enough, so with modelId
                // "" any entity whose module API name equals moduleApi is updated.
                if (subEntityFields.entities.modelId==  modelId || subEntityFields.entities.moduleApiName==moduleApi){
                    if (meta.filterUiState is FilterFieldState.Data){
                        val subEntityDataArr = (meta.filterUiState).fields.fields
                        subEntityDataArr.forEach { field ->
                            var updatedfields = field
                            // Only the requested field changes; every other field is copied into
                            // the new list as it is.
                            if (fieldId == field.id){
                                when {
                                    field is AllowedValuesFieldType -> {

                                    }
                                    field is DynamicAllowedValueList ->{
                                       // Only dynamic value lists take the result. Both the shown
                                       // values and the search source are set to Empty, so a later
                                       // search also finds nothing.
                                       updatedfields = field.copy(
                                           fieldValue = FieldValueResponseState.Empty, searchingValues = FieldValueResponseState.Empty)
                                    }
                                    field is MultiTextTypeFieldMeta -> {

                                    }
                                    field is TextTypeFieldMeta -> {

                                    }
                                    field is TimeZoneField.TimeSelectionFieldMeta -> {

                                    }
                                    field is TimeZoneField.DateSelectionFieldMeta -> {

                                    }
                                    field is TimeZoneField.DateAndTimeSelectionFieldMeta -> {

                                    }
                                    field is DynamicPickList -> {
                                        updatedfields = field.copy(
                                          fieldValue = FieldValueResponseState.Empty, searchingValues = FieldValueResponseState.Empty)
                                    }
                                    field is PickListField -> {

                                    }
                                }
                            }
                            updateUiFieldData.add(updatedfields)
                        }
                        // The wrapper is rebuilt with the apply button on and the new field list
                        // in the original order.
                        updatedSubEntityFilterMeta = subEntityFields.copy(filterUiState = FilterFieldState.Data(FieldWrapperMeta(true,updateUiFieldData)))
                    }
                }
                // Every existing entry is added whether it matched or not, so the output has the
                // same size and order as the input.
                newSubEntitiesFilter.add(updatedSubEntityFilterMeta)
            }
        }else if (response is FiledValueResponseState.Error){
            existingSubEntityFields.forEach { meta ->
                var updatedSubEntityFilterMeta = meta
                val updateUiFieldData :MutableList<FieldMeta> = mutableListOf()
                val subEntityFields = updatedSubEntityFilterMeta
                if (subEntityFields.entities.modelId==  modelId || subEntityFields.entities.moduleApiName==moduleApi){
                    if ((meta.filterUiState is FilterFieldState.Data)){
                        val subEntityDataArr = (meta.filterUiState).fields.fields
                        subEntityDataArr.forEach { field ->
                            var updatedfields = field
                            if (fieldId == field.id){
                                when {
                                    field is AllowedValuesFieldType -> {

                                    }
                                    field is DynamicAllowedValueList ->{
                                        // Unlike the Empty and Success branches, only fieldValue
                                        // is set here, and searchingValues keeps its earlier
                                        // content.
                                        updatedfields = field.copy(
                                            fieldValue = FieldValueResponseState.Error(error = response.error, code = response.errorCode))
                                    }
                                    field is MultiTextTypeFieldMeta -> {

                                    }
                                    field is TextTypeFieldMeta -> {

                                    }
                                    field is TimeZoneField.TimeSelectionFieldMeta -> {

                                    }
                                    field is TimeZoneField.DateSelectionFieldMeta -> {

                                    }
                                    field is TimeZoneField.DateAndTimeSelectionFieldMeta -> {

                                    }
                                    field is DynamicPickList -> {
                                        updatedfields = field.copy(
                                         fieldValue = FieldValueResponseState.Error(error = response.error, code = response.errorCode))
                                    }
                                    field is PickListField -> {

                                    }
                                }
                            }
                            updateUiFieldData.add(updatedfields)
                        }
                        updatedSubEntityFilterMeta = subEntityFields.copy(filterUiState = FilterFieldState.Data(FieldWrapperMeta(true,updateUiFieldData)))
                    }
                }
                newSubEntitiesFilter.add(updatedSubEntityFilterMeta)
            }
        }else if (response == FiledValueResponseState.Idle || response == FiledValueResponseState.Loading){
            // nothing to update while idle or loading
        }else if (response is FiledValueResponseState.Success){
            existingSubEntityFields.forEach { meta ->
                var updatedSubEntityFilterMeta = meta
                val updateUiFieldData :MutableList<FieldMeta> = mutableListOf()
                val subEntityFields = updatedSubEntityFilterMeta
                if (subEntityFields.entities.modelId==  modelId || subEntityFields.entities.moduleApiName==moduleApi){
                    if ((meta.filterUiState is FilterFieldState.Data)){
                        val subEntityDataArr = (meta.filterUiState).fields.fields
                        subEntityDataArr.forEach { field ->
                            var updatedfields = field
                            if (fieldId == field.id){
                                when {
                                    field is AllowedValuesFieldType -> {

                                    }
                                    field is DynamicAllowedValueList ->{
                                        // Both fieldValue and searchingValues get the same
                                        // response list, so searching starts from the full set of
                                        // fetched values.
                                        updatedfields = field.copy(
                                           fieldValue = FieldValueResponseState.Data(value = response.values), searchingValues = FieldValueResponseState.Data(value = response.values))
                                    }
                                    field is MultiTextTypeFieldMeta -> {

                                    }
                                    field is TextTypeFieldMeta -> {

                                    }
                                    field is TimeZoneField.TimeSelectionFieldMeta -> {

                                    }
                                    field is TimeZoneField.DateSelectionFieldMeta -> {

                                    }
                                    field is TimeZoneField.DateAndTimeSelectionFieldMeta -> {

                                    }
                                    field is DynamicPickList -> {
                                        updatedfields = field.copy(
                                          fieldValue = FieldValueResponseState.Data(value = response.values), searchingValues = FieldValueResponseState.Data(value = response.values))
                                    }
                                    field is PickListField -> {

                                    }
                                }
                            }
                            updateUiFieldData.add(updatedfields)
                        }
                        updatedSubEntityFilterMeta = subEntityFields.copy(filterUiState = FilterFieldState.Data(FieldWrapperMeta(true,updateUiFieldData)))
                    }
                }
                // Entities that don't match, or whose filter state is not Data, are added
                // unchanged, as in the other branches.
                newSubEntitiesFilter.add(updatedSubEntityFilterMeta)
            }
        }
    }

    /**
     * Builds one filter wrapper per array element that has both "entity" and "entity.info"
     * objects. Each wrapper starts Idle and unselected. An empty array gives an empty list.
     */
    fun getEntityFilterMeta(entityJsonArr: JSONArray): MutableList<SubEntityFilterMetaWrapper> {
        val entities = mutableListOf<SubEntityFilterMetaWrapper>()
        if (entityJsonArr.length()!=0){
            // The range 0..<length stops before length, so for a length of 3 the indices are 0, 1
            // and 2.
            for (index in 0..<entityJsonArr.length()){
                val entityJsonObj = entityJsonArr.optJSONObject(index)
                // entityJsonObj is used without a null check, so an array element that is not an
                // object throws a NullPointerException; one with no "entity" object is skipped by
                // the let below.
                val entityObj = entityJsonObj.optJSONObject("entity")
                // Any type other than "module", including a missing "type", is treated as a model.
                val entityType = if (entityObj?.optString("type") == "module"){
                    MapEntityType.module
                }else {
                    MapEntityType.model
                }
                Log.e("entityJson","entityJson info $entityJsonObj")
                entityObj?.let {
                    val info = entityObj.optJSONObject("info")
                    info?.let {
                        // A missing "module" object gives an empty API name, and optString gives
                        // "" for a missing label.
                        val moduleApi = info.optJSONObject("module")?.optString("api_name")?:""
                        val modelName = info.optString("label")
                        val modelId = info.optString("id")?:""
                        val entity =MapSubEntityMeta(modelId = modelId, moduleApiName = moduleApi, label = modelName, selected = false, type = entityType)
                        // Only the element at index 0 starts expanded. If that element has no
                        // entity or info, it is skipped, and then no wrapper starts expanded.
                        entities.add(SubEntityFilterMetaWrapper(entities = entity, filterUiState = FilterFieldState.Idle, expanded = index==0))
                    }
                }
            }
        }
       return entities
    }

    /**
     * Builds a JSON array string with one element per entity. Each element pairs the same
     * name-contains-query filter with that entity's "entity" object under "parent_entity". For
     * example, the query "pump" with two entities gives a two-element array whose filters both
     * match names containing "pump".
     */
    fun getSearchEntityPayload(data: List<Entity>,query:String,selectedModuleIndex:Int):String {
        val filterObj = JSONObject().apply {
            // "(1)" refers to the single condition stored under the key "1" below. Adding more
            // conditions needs new keys and an updated condition_text.
            put("condition_text", "(1)")
            val conditions = JSONObject().apply {
                val condition = JSONObject().apply {
                    val child  = JSONObject().apply { put("api_name","name")  }
                    put("field", child)
                    put("comparator","contains")
                    put("value",query)
                }
                put("1",condition)
            }
            put("conditions",conditions)
        }
        val childJArr = JSONArray().apply {
            data.forEachIndexed {index,meta ->
                val json = JSONObject().apply {
                    put("filter",filterObj)
                    // The Entity is turned into JSON with Gson, then read back with JSONObject so
                    // that its nested "entity" object can be lifted out. If there is no "entity"
                    // object, optJSONObject returns null and the "parent_entity" key is left out.
                    val gDataEntity =Gson().toJson(meta)
                    val entityJsonObj = JSONObject(gDataEntity);
                    put("parent_entity",entityJsonObj.optJSONObject("entity"))
                }
                // The filterObj instance is shared by every element. This causes no trouble,
                // because the whole array is turned into a string before anything could change it.
                put(index,json)
            }
        }
        return childJArr.toString()
    }

    /**
     * Builds the entity picker list: a fixed All Entities entry comes first and is selected,
     * followed by one unselected entry for each element that has both "entity" and "entity.info".
     * Empty input returns just the All Entities entry.
     */
    fun getEntities(entityJsonArr: JSONArray): MutableList<MapSubEntityMeta> {
        // The All Entities entry has an empty model id and the module API name "all_entities", so
        // code that checks for it can match on that name.
        val entity =MapSubEntityMeta(modelId = "", moduleApiName = "all_entities", label = "All Entities", selected = true, type = MapEntityType.module)
        val entities = mutableListOf(entity)
        (0..(entityJsonArr.length()-1)).forEach {
            val entityJsonObj = entityJsonArr.optJSONObject(it)
            // This has the same null behaviour as getEntityFilterMeta: a missing "entity" object
            // is skipped by the let below.
            val entityObj = entityJsonObj.optJSONObject("entity")
            // Any type other than "module" is treated as a model here, just as in
            // getEntityFilterMeta.
            val entityType = if (entityObj?.optString("type") == "module"){
                MapEntityType.module
            }else {
                MapEntityType.model
            }
            entityObj?.let {
                val info = entityObj.optJSONObject("info")
                info?.let {
                    val moduleApi = info.optJSONObject("module")?.optString("api_name")?:""
                    val modelName = info.optString("label")
                    val modelId = info.optString("id")?:""
                    val entity =MapSubEntityMeta(modelId = modelId, moduleApiName = moduleApi, label = modelName, selected = false, type = entityType
)
                    // Parsed entries keep the array order after the All Entities entry, so the
                    // entry from array index i ends up at list index i + 1 when no element is
                    // skipped.
                    entities.add(entity)
                }
            }
        }
        return entities
    }


}
