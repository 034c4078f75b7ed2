package com.zoho.iot.deviceList.repository

import com.zoho.iot.models.CustomViewFieldDetailsDataClass
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.networkutils.ktor.AppRoute
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Suspending calls that load dashboard overviews, notification profile details,
 * module metadata and custom views from the API, each run on the IO dispatcher.
 */
@Singleton
class DevicesRepository(
    private val apiHelper: ApiInterface
) {
    /**
     * This overload is picked when a model id is supplied. It calls the model dashboard endpoint
     * with the model id and dashboard type.
     */
    suspend fun getDashBoard(
        module: String,
        recordId: String,
        dashboardId: String,
        modelId: String,
        dashBoardType: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        // Each overview call builds the same overview URL from a new AppRoute instead of taking it
        // from the caller.
        return@withContext apiHelper.getOverDashBoardDetails(AppRoute().getOverviewDashBoardUrl(), module, recordId, modelId, dashBoardType)
    }

    /**
     * This overload has no model id. It calls the template dashboard endpoint, which is given the
     * dashboard id.
     */
    suspend fun getDashBoard(
        module: String,
        recordId: String,
        dashboardId: String,
        dashBoardType: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        return@withContext apiHelper.getOverTemplateDashBoardDetails(AppRoute().getOverviewDashBoardUrl(), module, recordId, dashboardId, dashBoardType)
    }

    suspend fun getWorkOrderOverDashBoardDetails(
        module: String,
        recordId: String,
        dashboardId: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        return@withContext apiHelper.getWorkOrderOverDashBoardDetails(AppRoute().getOverviewDashBoardUrl(), module, recordId)
    }

    suspend fun getAlarmDashboardOverview(
        module: String,
        recordId: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        return@withContext apiHelper.getAlarmDashboardBoardOverview(AppRoute().getOverviewDashBoardUrl(), module, recordId)
    }

    /**
     * The caller supplies the full URL, and nothing is added to it here.
     */
    suspend fun getNotificationMeta(url:String) : Response<ResponseBody> = withContext(Dispatchers.IO){
        return@withContext apiHelper.getNotificationProfileMeta(url)
    }

    suspend fun getNotificationData(url:String) : Response<ResponseBody> = withContext(Dispatchers.IO){
        return@withContext apiHelper.getNotificationProfileData(url)
    }

    suspend fun getModuleMeta(url:String) : Response<ResponseBody> = withContext(Dispatchers.IO){
        return@withContext apiHelper.getModuleMeta(url)
    }

    suspend fun getCustomViewForModel(url: String, module_name : String, modelId : String): Response<CustomViewFieldDetailsDataClass>  = withContext(Dispatchers.IO){
        // Both boolean flags are always sent as true. Only the model id sets this request apart
        // from the devices request below.
        return@withContext apiHelper.getCustomViewForModel(url,module_name,true,true,modelId)
    }

    suspend fun getCustomViewForDevices(url: String, module_name : String): Response<CustomViewFieldDetailsDataClass>  = withContext(Dispatchers.IO){
        return@withContext apiHelper.getCustomViewsV2(url,module_name,true,true)
    }
}
