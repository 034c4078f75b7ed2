package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.IOTDelegate
import com.zoho.iot.customviews.CustomViewRepository
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.local.DetailFieldUiState
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.CustomViewsState
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

/**
 * Holds the record detail screen state; fetch results are only ever written through setState,
 * never returned.
 */
class DeviceDetailsViewModel :
    BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    lateinit var deviceRepository: DevicesRepository
    private lateinit var customViewRepository: CustomViewRepository
    private lateinit var recordDataBuilder: RecordDataBuilder

    private var modelId : String? = null
    private var apiName : String? = null
    private var recordId : String? = null
    private var title: String? = null

    /**
     * Loads the "template_overview" dashboard categories for the current record. The outcome is
     * stored as the callType of overviewDashboardUiState.customViewTextUiState.
     */
    private suspend fun getOverviewDashboardCategories() {
        val overViewRequest: Response<*> = customViewRepository.customViewOverViewCategories(
            IOTDelegate.getAppRoute()?.CUSTOMIZATION_URL + "/dashboard-categories",
            "template_overview",
            modelId,
            apiName,
            uiState.value.recordId
        )

        // Only a 200 with a body counts as success, so other 2xx statuses take the error branch.
        if (overViewRequest.code() == 200 && overViewRequest.isSuccessful && overViewRequest.body() != null) {
        // A ResponseBody can be read only once, so the text is kept here and reused.
        val stringBody = (overViewRequest.body() as ResponseBody).string() ?: ""
            // An HTML page instead of JSON cannot be parsed into categories
            if(stringBody.startsWith("<!DOCTYPE html>")){
                setState {
                    copy(
                        overviewDashboardUiState = overviewDashboardUiState.copy(
                            widgetState = DashBoardContract.DashBoardWidgetState.Error("Parser Error", 0, ""),
                            customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(callType = CustomViewsState.Idle),
                            dashBoardRefresh = false
                        ))
                }
            }else{
                val overviewCategories = JSONObject(stringBody)
                // Only the first entry of "dashboard_categories" is read, and a missing key
                // throws. Missing "items" becomes an empty array, which gives the Empty state.
                val optJSONArray = JSONObject(overviewCategories.optJSONArray("dashboard_categories")!!.get(0).toString()).optJSONArray("items") ?: JSONArray()
                // The category map is built from the whole response, but it is only shown when the
                // first category has items.
                val categoriesHashMap = customViewRepository.processCustomViewCategory(jsonObject = overviewCategories, categoryName = "dashboard")
                if(optJSONArray.length()==0){
                    setState { copy(overviewDashboardUiState = overviewDashboardUiState.copy(customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(callType = CustomViewsState.Empty))) }
                }else{
                    setState { copy(overviewDashboardUiState = overviewDashboardUiState.copy(customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(callType = CustomViewsState.Data(categoriesHashMap)))) }
                }
            }
        } else {
            if(overViewRequest.code() == 403 || overViewRequest.code() == 400){
                // An empty error body leaves the state unchanged, so dashBoardRefresh is not
                // cleared on this path.
                val jsonString : String = overViewRequest.errorBody()?.string() ?: ""
                if (jsonString.isNotEmpty()) {
                    val jsonObject = JSONObject(jsonString)
                    var code = jsonObject.optString("code")
                    var message = jsonObject.optString("message")
                    var title = jsonObject.optJSONObject("popup_info")?.optString("title") ?: ""
                    // RESOURCE_NOT_AVAILABLE is always reported with code 403, even when the
                    // response was a 400.
                    if(code == "RESOURCE_NOT_AVAILABLE"){
                        setState {
                            copy(
                                overviewDashboardUiState = overviewDashboardUiState.copy(
                                    dashBoardRefresh = false,
                                    customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(callType = CustomViewsState.Error(
                                        message!!, 403,  title)))
                            )
                        }
                    }else{
                        setState {
                            copy(
                                overviewDashboardUiState = overviewDashboardUiState.copy(
                                    dashBoardRefresh = false,
                                    customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(callType = CustomViewsState.Error(
                                        message!!, overViewRequest.code(),  title)))
                            )
                        }
                    }
                }
            }else{
                // For other statuses the error body must be present and be JSON, or this throws.
                // The title comes from the class field, not from popup_info.
                val originalExceptionMessage : String = overViewRequest.errorBody()?.string()!!
                val jsonObject : JSONObject = JSONObject(originalExceptionMessage)
               setState {
                   copy(
                       overviewDashboardUiState = overviewDashboardUiState.copy(
                           dashBoardRefresh = false,
                           customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(callType = CustomViewsState.Error(
                               jsonObject.optString("message"), overViewRequest.code(), title)))
                   )
               }
            }
        }
    }

    private suspend fun fetchDetailData(path: String, id: String, detailFieldsUiState: List<RecordsDataModel.SimpleFieldLabeledData>) {

        // The URL is BASE_URL_V1 + path + "/" + id. For example, path "devices" and id "42" give
        // ".../devices/42", and the record is read from the "devices" array.
        var responseData: Response<ResponseBody> = deviceRepository.fetchDetailData(path = IOTDelegate.getAppRoute()?.BASE_URL_V1+path+"/"+id)
        val detailsFieldDataDataString = detailFieldsUiState
        var moduleName = ""
        if (responseData.code() == 200 && responseData.body() != null && responseData.isSuccessful) {
            val scopeFilterModuleData = responseData.body()!!.string()
            val responseJsonObject = JSONObject(scopeFilterModuleData)
            val simpleFieldData = arrayListOf<RecordsDataModel.SimpleFieldLabeledData>()
            // Only the first record is used. If the array is missing, the state is still Data,
            // with no fields and an empty module.
            val recordsJSONArray = responseJsonObject.optJSONArray(path)?.get(0)
            recordsJSONArray?.let {
                val recordData = JSONObject(recordsJSONArray.toString())
                moduleName = recordData.optString("entity_name")
                // Each configured field keeps its metadata and takes its value from the record key
                // matching its api_name. A missing uiType is passed as 0.
                detailsFieldDataDataString.forEach { it ->
                    simpleFieldData.add(it.copy(value =  recordData.opt(it.api_name).let { it1 ->  recordDataBuilder.getValueBasedOnUiType(
                        it.uiType ?: 0, it1,false
                    )}
                    ))
                }
            }
            setState {
                copy(recordDetailFieldUiState = DetailFieldUiState.Data(simpleFieldData, module = moduleName))
            }
        } else {
            setState {
                copy(recordDetailFieldUiState = DetailFieldUiState.Error(responseData.message(), responseData.code()))
            }
        }

    }

    companion object
}
