/*
 * Each method hands one request to ApiInterface and suspends while it runs on the IO dispatcher.
 * The raw Retrofit Response is returned, so callers must check its status and read the body
 * themselves. No state is kept between calls, and calls can be made in any order.
 */
package com.zoho.iot.smartview.reports

import com.google.gson.JsonObject
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.utils.Log
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

class ReportRepository @Inject
constructor(private val apiInterface: ApiInterface) {
    suspend fun getReportDetails(
        url: String,
        bodyRequest: JsonObject
    ): Response<ResponseBody> {
        // withContext keeps the network call off the caller's thread; the coroutine resumes with
        // the result.
        return withContext(Dispatchers.IO) {
            apiInterface.exportReportData(url, bodyRequest)
        }
    }

    suspend fun getDownloadReports(url: String, exportId: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiInterface.getReportDownloadData(url, exportId)
        }
    }

    suspend fun getReportsCategories(url: String): Response<ResponseBody> {
        // Writes the URL to the log at error level before each request.
        Log.e("reportCategory", "-- ** url  $url ** ")
        return withContext(Dispatchers.IO) {
            apiInterface.getReportCategories(url)
        }
    }

    suspend fun getDefaultReport(url: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // The second argument is always true from this repository.
            apiInterface.getDefaultReport(url, true)
        }
    }

    suspend fun favourite(url: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiInterface.favouriteActions(url)
        }
    }

}
