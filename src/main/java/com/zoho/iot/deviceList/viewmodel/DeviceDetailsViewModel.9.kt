package com.zoho.iot.deviceList.viewmodel

import com.google.gson.Gson
import com.zoho.iot.common.enums.LookupState
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.models.commonModel.Field
import com.zoho.iot.models.commonModel.LayoutDetails
import com.zoho.iot.models.records.DetailsHeader
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldShowType
import com.zoho.iot.models.records.LayoutRules
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.RecordDataResponseWrapper
import com.zoho.iot.models.records.RecordDetailData
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.models.records.RecordsDetailResponse
import com.zoho.iot.mvi.base.BaseViewModel
import org.json.JSONArray
import org.json.JSONObject

class DeviceDetailsViewModel(
    private val deviceRepository: DevicesRepository
) : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {
    var recordDataBuilder = RecordDataBuilder()
    private var recordId: String? = null


    private fun getRelations(jsonArray: JSONArray): Map<String, MeRelatedData> {
        // A LinkedHashMap keeps the related lists in response order. A repeated "api_name"
        // overwrites the earlier entry but keeps its original position.
        val relationsMap = LinkedHashMap<String, MeRelatedData>()
        jsonArray.let { relatedListsArray ->
            (0..<relatedListsArray.length()).forEach { moduleRestNum ->
                //gets all the related modules
                val relatedListJson= (relatedListsArray.get(moduleRestNum) as JSONObject)
                val moduleObject = relatedListJson.optJSONObject("module")
                // The map key and relationApiName both come from the same "api_name" value.
                val moduleApiName = relatedListJson.optString("api_name")
                val moduleLabel = relatedListJson.optString("name")
                val moduleRelationApiName = relatedListJson.optString("api_name")
                val moduleRelationId = relatedListJson.optString("id")
                val parentId = recordId

                val relatedFieldsArray = relatedListJson.optJSONObject("related_list_properties").optJSONArray("fields")
                val fieldMetaList = getRelatedFields(relatedFieldsArray, "")

                // This falls back to an empty string when the entry has no "module" object.
                val relatedApiName = moduleObject?.optString("api_name") ?: ""
                val relatedData = RecordsDataModel(parentId, fieldMetaList, false)
                relationsMap[moduleApiName] = MeRelatedData(
                    relatedModuleLabel = moduleLabel,
                    relatedRecord = relatedData,
                    relationId = moduleRelationId,
                    relationApiName = moduleRelationApiName,
                    uiState = RecordDetailContract.RelationUiState.Idle,
                    relationSpecificId = relatedApiName,
                    detailListState = RelationListUiState.Idle
                )
            }
        }
        // The relation map is published with loading cleared even when the array is empty.
        setState { it.copy(relationsWrapperState = RelationsWrapperState(isLoading = false, relationMap = relationsMap)) }
        return relationsMap
    }

    private fun getRelatedFields(jsonFieldArray: JSONArray, moduleName: String): List<FieldMeta> {
        val tempFieldList = ArrayList<FieldMeta>()
        // buildFields fills tempFieldList. The fresh LinkedHashMap passed in is discarded, so only
        // the list reaches the caller.
        deviceRepository.buildFields(jsonFieldArray, LinkedHashMap(), tempFieldList) //setting all fields in fieldsList
        return tempFieldList
    }

    /**
     * Get layout details for devices
     */
    suspend fun getLayoutDetailsForDevices(
        url: String,
        layout_details: Boolean,
        viewMode: String,
        uiProperties: Boolean,
        api_name: String,
        isForRefresh: Boolean = false
    ) {
        // A refresh only raises isLoading, so the details already shown stay visible. A first load
        // replaces the response with Loading.
        if (isForRefresh) {
            setState { it.copy(detailsDataUiState = it.detailsDataUiState.copy(isLoading = true)) }
        } else {
            setState { it.copy(detailsDataUiState = it.detailsDataUiState.copy(response = RecordsDetailResponse.Loading)) }
        }

        // Call the Retrofit service (repository)
        val response = deviceRepository.getLayoutDetails(url, layout_details, viewMode, uiProperties)

            // Only exactly 200 counts as success. Any other code, including another 2xx, falls
            // through to the error branches.
            if (response.isSuccessful && response.code() == 200) {
                // Logic for success scenario
                val jsonArray = response.body()?.string()
                val jsonArrayObj = JSONObject(jsonArray!!)
                val detailsDataJsonArr = jsonArrayObj.optJSONArray(api_name)
                // Only the first record under api_name is used.
                val recordDataJson = detailsDataJsonArr?.get(0) as JSONObject?
                val layoutJsonArr = jsonArrayObj.optJSONArray("layouts")
                buildRecordDetailsList(recordDataJson!!, layoutJsonArr)

            } else {
                if (response.code() == 403 || response.code() == 400 || response.code() == 500) {
                    val errResponse = response.errorBody()?.string() ?: ""
                    if (errResponse.isNotEmpty()) {
                        val errObj = JSONObject(errResponse)
                        val code = errObj.optString("code")
                        val title =
                            errObj.optString("message")
                        val popupInfo = errObj.optJSONObject("popup_info")
                        val errorTitle = popupInfo?.optString("title")
                        // This code is reported as 403 whatever HTTP status came back.
                        if (code == "RESOURCE_NOT_AVAILABLE") {
                            setState { it.copy(detailsDataUiState = it.detailsDataUiState.copy(response = RecordsDetailResponse.Error(403, title))) }
                        } else {
                            setState { it.copy(detailsDataUiState = it.detailsDataUiState.copy(response = RecordsDetailResponse.Error(response.code(), title))) }
                        }
                    }
                } else {
                    // Codes other than 403, 400 and 500 use the HTTP status message as the error
                    // text.
                    setState { it.copy(detailsDataUiState = it.detailsDataUiState.copy(isLoading = false, response = RecordsDetailResponse.Error(response.code(), response.message()))) }
                }
            }

    }

    /**
     * Builds the record details list from the JSON data.
     */
    private fun buildRecordDetailsList(
        recordDataJson: JSONObject,
        layoutJsonArr: JSONArray?
    ) {
        var pickListValue: Map<String, String> = emptyMap()
        var primaryFieldExistingValuedMap: Map<String, List<LayoutRules.Criteria>> = emptyMap()
        // criteria per section id, filled while reading the layout rules
        val sectionCriteriaMap: MutableMap<String, MutableList<LayoutRules.Criteria>> =
            mutableMapOf()
        val detailsMap = ArrayList<RecordDetailData>()
        val gson = Gson()

        // get the layout detail and forEach the section and fields in it
        val layoutDataJson = gson.fromJson(layoutJsonArr?.get(0)?.toString(), LayoutDetails::class.java)
        // Only the first layout is used. It is parsed twice: Gson drives the section and field
        // loop, and the raw JSON serves the keys read directly below.
        val layoutJsonObj = JSONObject(layoutJsonArr?.get(0)?.toString()!!)
        val layoutJsonObjSectionArr = layoutJsonObj.optJSONArray("sections")
        val subFormSectionApiMap = mutableMapOf<String, JSONObject>()
        layoutJsonObjSectionArr?.let { safeLayoutJsonObjSectionArr ->
            (0..<safeLayoutJsonObjSectionArr.length()).forEach {
                val sectionJson = safeLayoutJsonObjSectionArr.getJSONObject(it)
                // Sections without an api_name never enter the map, so they are always treated as
                // plain sections.
                val sectionApi = sectionJson.optString("api_name","")
                if(sectionApi.isNotEmpty()){
                    subFormSectionApiMap[sectionApi] = sectionJson
                }
            }
        }

        // isNull is true for both a missing key and a JSON null. Without rules, both maps stay
        // empty and every section and field defaults to SHOW.
        if (!layoutJsonObj.isNull("layout_rules")) {
            val layoutRules = layoutJsonObj.optJSONArray("layout_rules")
            // This also fills sectionCriteriaMap, so it must run before the section loop reads it.
            val pair = getPrimaryFieldExistingValuedMap(layoutRules!!, recordDataJson, sectionCriteriaMap)
            pickListValue = pair.first
            primaryFieldExistingValuedMap = pair.second
        }
        // detailsMap keeps the layout's section order.
        layoutDataJson.sections.forEach {
            // ignoring section - Alarm Image, Device Image, Asset Image
            if (it.display_label == "Alarm Image" || it.display_label == "Device Image"  || it.display_label == "Asset Image"){
                return@forEach
            }
            val sectionJson = subFormSectionApiMap[it.api_name]
            val isSubFormSection = sectionJson?.optBoolean("is_subform_section", false) ?: false
            if (isSubFormSection) {
                val subFormFieldValueMeta =
                    buildSubFormData(it.display_label, it.api_name, it.fields, recordDataJson)
                subFormFieldValueMeta?.let { notNullSubFormValueData ->
                    var showMe: FieldShowType = FieldShowType.SHOW

                    if (sectionCriteriaMap.containsKey(it.id)) {
                        val criteriaList = sectionCriteriaMap[it.id]
                        showMe = getShowTypeForSectionMulti(criteriaList!!, pickListValue)
                    }
                    val sectionHeader =
                        DetailsHeader(
                            it.display_label,
                            if (showMe == FieldShowType.SHOW) {
                                // A subform header shows only when the rule allows it and there is
                                // at least one row. Any other rule result passes through
                                // unchanged.
                                if (notNullSubFormValueData.rows.isNotEmpty()) FieldShowType.SHOW else FieldShowType.EMPTY
                            } else showMe
                        )
                    // Subform rows travel in subFormData, so the plain field list stays empty.
                    val simpleRecord: List<RecordsDataModel.SimpleFieldLabeledData> = mutableListOf()
                    detailsMap.add(
                        RecordDetailData(
                            header = sectionHeader,
                            data = simpleRecord,
                            isSubFormData = true,
                            subFormData = notNullSubFormValueData
                        )
                    )
                }
            } else {
                val detailsList = ArrayList<RecordsDataModel.SimpleFieldLabeledData>()
                var atleastOneFieldShowTypeMe = false
                var atleastOneFieldExists = false
                it.fields.forEach { field: Field ->
                    var showMeBaseOnLayoutRule = FieldShowType.SHOW
                    // Field-level rules are looked up by field id.
                    if (primaryFieldExistingValuedMap.containsKey(field.id)) {
                        val criteriaList = primaryFieldExistingValuedMap[field.id]
                        showMeBaseOnLayoutRule =
                            getShowTypeBasedOnLayoutRuleMulti(pickListValue, criteriaList!!, field)
                    }

                    // Fields hidden by a rule are left out of the list entirely rather than marked
                    // EMPTY.
                    if (showMeBaseOnLayoutRule == FieldShowType.SHOW) {
                        val value = recordDataJson.opt(field.api_name)
                        // Fields with ui_type 66 are never added.
                        if (field.ui_type != 66) {
                            val moduleApiName = field.lookup?.module?.api_name
                            // Lookup rendering needs a module api_name that is non-empty and not
                            // the literal text "null". Otherwise the plain value path is used.
                            if( field.lookup != null &&
                                field.lookup.module != null &&
                                moduleApiName != null && moduleApiName.isNotEmpty() &&
                                moduleApiName != "null") {
                                detailsList.add(
                                    RecordsDataModel.SimpleFieldLabeledData(
                                        label = field.field_label,
                                        apiName =  field.api_name,
                                        data = recordDataBuilder.getValueBasedOnUiType(
                                            field.ui_type, value, false, lookupState = LookupState.LookUp(
                                                com.zoho.iot.models.commonModel.Module(moduleApiName, "", field.lookup.module.id ?: "", field.lookup.module.name)
                                            )),
                                        type = field.ui_type,
                                        id = field.id,
                                        showType = if (recordDataJson.isNull(field.api_name)) {
                                            FieldShowType.EMPTY
                                        } else {
                                            atleastOneFieldShowTypeMe = true
                                            FieldShowType.SHOW
                                        }
                                    )
                                )
                            }else{
                                detailsList.add(
                                    RecordsDataModel.SimpleFieldLabeledData(
                                        label = field.field_label,
                                        apiName = field.api_name,
                                        data = recordDataBuilder.getValueBasedOnUiType(field.ui_type, value, false),
                                        type = field.ui_type,
                                        id = field.id,
                                        showType = if (recordDataJson.isNull(field.api_name)) {
                                            FieldShowType.EMPTY
                                        } else {
                                            atleastOneFieldShowTypeMe = true
                                            FieldShowType.SHOW
                                        }
                                    )
                                )
                            }

                        }
                    }
                }
                // The header becomes SHOW only if at least one kept field has a value.
                atleastOneFieldExists = detailsList.any { it.showType == FieldShowType.SHOW }
                if(sectionCriteriaMap.containsKey(it.id)){
                    val mutableListCriteria = sectionCriteriaMap[it.id]
                    var showMe = getShowTypeForSectionMulti(mutableListCriteria!!, pickListValue)
                    val sectionHeader =
                        DetailsHeader(it.display_label, if(showMe == FieldShowType.SHOW) if(atleastOneFieldShowTypeMe && atleastOneFieldExists) FieldShowType.SHOW else FieldShowType.EMPTY else showMe)
                    detailsMap.add(
                        RecordDetailData(
                            header = sectionHeader,
                            data = detailsList
                        )
                    )
                }else{
                    val sectionHeader =
                        DetailsHeader(it.display_label, if(atleastOneFieldShowTypeMe && atleastOneFieldExists) FieldShowType.SHOW else FieldShowType.EMPTY)
                    detailsMap.add(
                        RecordDetailData(
                            header = sectionHeader,
                            data = detailsList
                        )
                    )
                }
            }
        }
        // relationViewType is always EMPTY from this path, and isLoading is cleared for both first
        // load and refresh.
        setState {
            it.copy(
                detailsDataUiState = it.detailsDataUiState.copy(
                    isLoading = false,
                    response = RecordsDetailResponse.Success(
                        RecordDataResponseWrapper(
                            detailRecords = detailsMap,
                            relationViewType = FieldShowType.EMPTY
                        )
                    )
                )
            )
        }

    }

}
