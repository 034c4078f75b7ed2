package com.zoho.iot.deviceList.repository

import com.zoho.iot.IOTDelegate
import com.zoho.iot.models.DeviceSettingsModel
import com.zoho.iot.networkutils.ApiInterface
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

// Holds the suspend calls that fetch device lists, alarm lists and sorted or filtered views from the API.
@Singleton
class DevicesRepository @Inject constructor(
    private val apiHelper: ApiInterface
) {

    suspend fun getMetaInfo(): Response<ResponseBody> = withContext(Dispatchers.IO) {
        // Throws NullPointerException before any request is made if appRoute or its contextMetaUrl
        // is null.
        apiHelper.getContextMetaData(IOTDelegate.appRoute?.contextMetaUrl!!)
    }

    /**
     * Unlike the other calls here, this one stays on the caller's dispatcher and returns the
     * parsed model rather than a raw response.
     */
    suspend fun getDeviceList(url: String): DeviceSettingsModel {
        return apiHelper.getDeviceModulesSettings(url)
    }

    suspend fun getDeviceListForCustomView(
        url: String, viewmode: String, cvid: String, data_per_page: Int, page: Int,
        fields: String? = ""
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getDeviceListForCustomView(
            url, page, data_per_page, cvid, viewmode,
            fields = fields
        )
    }

    suspend fun getDeviceForUnSorting(
        url: String, viewmode: String, cvid: String, data_per_page: Int, page: Int,
        fields: String? = ""
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getDeviceForUnSorting(
            url, page, data_per_page, cvid, viewmode,
            fields = fields
        )
    }

    suspend fun getViewAlarmsListForCustomView(
        url: String, viewmode: String, page: Int,
        fields: String? = "", ids: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getViewAlarmListForCustomView(url, page, ids, true)
    }

    suspend fun getDeviceListForLocation(
        url: String, page: Int, perPage: Int, fields: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        // The view mode is always sent as "list", so callers pass only paging and fields.
        apiHelper.getDeviceListForCustomViewForLocation(url, page, perPage, "list", fields)
    }
    /**
     * This overload is chosen only when filters is passed; without it, calls resolve to the
     * unfiltered version above.
     */
    suspend fun getDeviceListForCustomView(
        url: String, viewmode: String, cvid: String, data_per_page: Int, page: Int,
        fields: String? = "", filters: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getDeviceListForCustomViewWithFilters(
            url, page, data_per_page, cvid, viewmode, fields, filters = filters
        )
    }

    suspend fun getSortedDeviceList(
        url: String, viewmode: String, cvid: String, data_per_page: Int, page: Int,
        sort_order: String, sort_by: String, fields: String? = ""
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getSortedDeviceList(
            url, page, data_per_page, sort_order, sort_by, cvid, viewmode,
            fields
        )
    }

    /**
     * Sort order and sort field go by name, so their place in the API call's parameters does not
     * matter.
     */
    suspend fun getSortedFilterDeviceList(
        url: String, viewmode: String, cvid: String, data_per_page: Int, page: Int,
        sort_order: String, sort_by: String, fields: String? = "", filters: String?=""
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getSortedAndFilteredDeviceList(
            url, page, data_per_page, cvid, viewmode, fields,
            filters = filters, sort_order = sort_order, sort_by = sort_by
        )
    }

}
