package com.zoho.iot.deviceList.repository

import com.zoho.iot.networkutils.ApiInterface
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

// Suspending network calls that fetch model counts, detail data and fields,
// download files, related lists, relation data and historic messages, each
// run on the IO dispatcher.
@Singleton
class DevicesRepository(private val apiHelper: ApiInterface) {
    /**
     * Runs on the IO dispatcher, so the caller's thread is not blocked. A non-2xx status comes
     * back inside the Response instead of throwing, so callers check isSuccessful.
     */
    suspend fun callModelDataCountApi(url:String): Response<ResponseBody>{
        return withContext(Dispatchers.IO) { apiHelper.getModelsDataCount(url) }
    }

    suspend fun fetchDetailData(url:String):Response<ResponseBody>{
        return withContext(Dispatchers.IO) {  apiHelper.getDetailData(url)}
    }

    suspend fun fetchDetailFields(url: String, viewMode: String, uiProperties: Boolean, module: String):Response<ResponseBody>{
        return withContext(Dispatchers.IO){apiHelper.getDetailField(url, viewMode, uiProperties, module)}
    }

    /**
     * The ResponseBody is a one-shot OkHttp stream. Read it once and close it, or the connection
     * stays held.
     */
    suspend fun fetchDownLoadFile(url: String): Response<ResponseBody>{
        return withContext(Dispatchers.IO){apiHelper.getDownLoadFile(url)}
    }

    suspend fun getRelatedListCount(url:String,period: String):Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getRelatedListCount(url,period)
        }
    }
    suspend fun getModelRelatedLookUps(url: String,module_api_name:String,view_mode:String,related_list_id:String):Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // The second argument is always "quick". Callers can vary only the module, view mode
            // and related list id.
            apiHelper.getModelLookUp(url, "quick", module_api_name, view_mode, related_list_id)

        }

    }

    /**
     * This overload sends no period, unlike the one above. Kotlin picks it by argument count, so
     * leaving out period changes the request.
     */
    suspend fun getRelatedListCount(url:String):Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getRelatedListCount(url)

        }
    }

    suspend fun getModelRelationData(
        url: String,
        per_page: Int,
        model_id: String,
        fields: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getModelRelationData(
                url, per_page, model_id, fields
            )
        }
    }

    suspend fun fetchRangeHistoricWithTimeStamp(
        url: String,
        id: String,
        module: String,
        per_page: Int,
        rangeLastTimeStamp: String
    ): Response<ResponseBody> {
        // This passes rangeLastTimeStamp where fetchPeriodHistoricMessage passes a period; the
        // other arguments are the same.
        return withContext(Dispatchers.IO) {
            apiHelper.getHistoricMessages(
                url, id, module, per_page, rangeLastTimeStamp
            )
        }
    }

    suspend fun fetchPeriodHistoricMessage(
        url: String,
        id: String,
        module: String,
        per_page: Int,
        period: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {

            apiHelper.getPeriodicHistoricMessages(
                url, id, module, per_page, period
            )
        }
    }
}
