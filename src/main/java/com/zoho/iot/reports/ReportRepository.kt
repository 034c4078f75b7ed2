/*
 * Wraps each report call on the injected ApiInterface in a suspend function that switches to
 * Dispatchers.IO, so a coroutine started on the main thread can await a raw
 * retrofit2.Response<ResponseBody> without blocking it. The class keeps no state between calls.
 * Reading the body and checking the status code are left to the caller.
 */
package com.zoho.iot.reports

import com.google.gson.JsonObject
import com.zoho.iot.IOTDelegate
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.utils.Log
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class ReportRepository @Inject constructor(
    private val apiInterface: ApiInterface
) {
    /**
     * Logs the URL at error level, then fetches categories; the overload below does the same but
     * also passes a categoryId.
     */
    suspend fun getReportsCategories(url: String): retrofit2.Response<ResponseBody> {
        Log.e("reportCategory", "-- ** url  $url ** ")
        return withContext(Dispatchers.IO) {
            apiInterface.getReportCategories(url)
        }
    }

    suspend fun getReportsCategories(
        url: String,
        categoryId: String
    ): retrofit2.Response<ResponseBody> {
        Log.e("reportCategory", "-- ** url  $url ** ")
        return withContext(Dispatchers.IO) {
            apiInterface.getReportCategories(url, categoryId)
        }
    }

    /**
     * Both getDefaultReport overloads always pass true as the second argument; they differ only in
     * whether a categoryId is sent.
     */
    suspend fun getDefaultReport(url: String): retrofit2.Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiInterface.getDefaultReport(url, true)
        }
    }

    suspend fun getDefaultReport(
        url: String,
        categoryId: String
    ): retrofit2.Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiInterface.getDefaultReport(url, true, categoryId)
        }
    }

    /**
     * Builds the path as customization_map/cvId/ACTION_SET_DEFAULT from IOTDelegate.appRoute. For
     * example, cvId "42" with values "a" and "b" gives "a/42/b".
     */
    suspend fun makeMeDefault(cvId: String): retrofit2.Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiInterface.setDefaultAction(
                IOTDelegate.appRoute?.customization_map + "/" +
                        cvId + "/" + IOTDelegate.appRoute?.ACTION_SET_DEFAULT
            )
        }
    }

    suspend fun favourite(url: String): retrofit2.Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiInterface.favouriteActions(url)
        }
    }

    /**
     * Sends bodyRequest to url through exportReportData and returns the response unread.
     */
    suspend fun getReportDetails(
        url: String,
        bodyRequest: JsonObject
    ): retrofit2.Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiInterface.exportReportData(url, bodyRequest)
        }
    }

    /**
     * Requests download data for exportId at url; the caller consumes the ResponseBody.
     */
    suspend fun getDownloadReports(
        url: String,
        exportId: String
    ): retrofit2.Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiInterface.getReportDownloadData(url, exportId)
        }
    }
}
