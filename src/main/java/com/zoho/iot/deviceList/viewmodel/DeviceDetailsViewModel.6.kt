package com.zoho.iot.deviceList.viewmodel

import com.google.gson.Gson
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.enums.ModuleGeneratedType
import com.zoho.iot.models.ModuleMeta
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import okhttp3.ResponseBody
import org.json.JSONObject
import records.ModuleMetaState
import retrofit2.Response

class DeviceDetailsViewModel(
        internal val deviceRepository: DevicesRepository) : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>(RecordDetailContract.RecordDetailUiState()) {
    private var modelId:String?=null
    private var apiName:String?=null
    private var recordId:String?=null

    companion object

 private suspend fun callModuleMetaApi() {
        val res = deviceRepository.getModuleMeta(
            "${IOTDelegate.getAppRoute()?.MODULE_SETTINGS}/" +
                    apiName)
        // Only an exact 200 with a body is parsed; other statuses besides 400 and 403 leave state
        // untouched.
        if (res.isSuccessful && res.code() == 200 && res.body() != null) {
            val responseString =
                res.body()!!.string()
            // An HTML page arriving instead of JSON is not parsed; state is re-emitted unchanged
            // and the business-card request is skipped.
            if (responseString.startsWith("<!DOCTYPE html>")) {
                setState { copy() }
                return
            }
            val moduleMeta = Gson().fromJson(responseString, ModuleMeta::class.java)
            // Only the first module is read, so an empty modules list throws here.
            val generatedType = moduleMeta.modules[0].generated_type
            setState {
                copy(moduleMetaState = ModuleMetaState.Data(
                    ModuleGeneratedType.valueOf(generatedType),
                    moduleMeta.modules[0].plural_label,
                    moduleMeta.modules[0].is_managed))
            }
            // Business-card metadata is requested only after module metadata succeeded.
            callBusinessCardApi()
        }
        else if(res.code() == 403 || res.code() == 400){

            var errorStr: String = ""
            val respBody=res.errorBody()
            errorStr= respBody?.string()?:""
            // An empty error body sets no error state.
            if(errorStr.isNotEmpty()){
                val parentStructure = JSONObject(errorStr)
                val errorTextCode = parentStructure.optString("code")
                val errorTextMsg = parentStructure.optString("message")
                var errorTextInfoTitle:String? = null
                val jsnDetails:JSONObject ?= parentStructure.optJSONObject("popup_info")

                if(jsnDetails != null){
                    errorTextInfoTitle = jsnDetails.optString("title")
                }

                // This code is always reported as 403, even when the HTTP status was 400.
                if(errorTextCode == "RESOURCE_NOT_AVAILABLE"){
                    setState { copy(treeDetailResponse = TreeDetailResponse.Error(
                        errorCode = 403,
                        errorMessage = errorTextMsg!!)
                    ) }
                }
                else{
                    setState { copy(treeDetailResponse = TreeDetailResponse.Error(
                        errorCode = res.code(),
                        errorMessage = errorTextMsg!!)
                    ) }
                }
            }

        }
    }
    private suspend fun callBusinessCardApi(isBusinessCardLayout:Boolean=true) {
        // The default call sends modelId; passing false omits it.
        val res = if(isBusinessCardLayout) {
            deviceRepository.getBusinessCardMeta(
                IOTDelegate.getAppRoute()?.BASE_URL_V1 + "customization/business-cards",
                modelId,
                apiName)
        }
        else{
            deviceRepository.getBusinessCardMeta(
                IOTDelegate.getAppRoute()?.BASE_URL_V1 + "customization/business-cards",
                apiName)
        }
        if (res.isSuccessful && res.code() == 200 && res.body() != null) {
            res.body()?.let {
                val response = it.string()
                val bCardObj = JSONObject(response).optJSONArray("business_cards")
                bCardObj?.let {
                    // Only the first business card is checked; a missing is_live reads as false,
                    // so nothing subscribes.
                    val bCardStr = bCardObj.get(0).toString()
                    val bCardObject = JSONObject(bCardStr)
                    val isLive = bCardObject.optBoolean("is_live")
                    if (isLive) {
                        Log.e("businessCardLive", "-- subscribe to business card live " )
                        subscribeLiveBusinessCard()
                    }

                }
            }

        } else {
            setState { copy() }
        }
    }
    suspend fun callBannerInfoApi(): Response<ResponseBody> {
        // Loading is set before the request, and the caller must replace it after handling the
        // response.
        setState { copy(treeDetailResponse = TreeDetailResponse.Loading) }
        return deviceRepository.getRecordDetail(
            IOTDelegate.getAppRoute()?.BASE_URL_V1 + apiName +"/"+ recordId, false)
    }
}
