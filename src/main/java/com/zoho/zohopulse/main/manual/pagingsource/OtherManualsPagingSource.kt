/*
 * Loads the current scope's other manuals for the Paging library, optionally filtered by a search
 * string, with one API request per load. load checks connectivity first and then calls the API. A
 * response whose result is "failure" is shown to the user through the error handler, logged by
 * addAnalytics and returned as a load error. Any other response becomes a page of manuals whose
 * next key is the server's pageIndex, kept in a field, and getRefreshKey derives a restart key
 * from neighbouring page keys.
 */
package com.zoho.zohopulse.main.manual.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.NoConnectivityException
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController

import java.io.IOException

import org.json.JSONObject

import retrofit2.HttpException

class OtherManualsPagingSource(val search: String?): PagingSource<Int, PartitionMainModel>() {

    private val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
    /**
     * Last pageIndex reported by the server, overwritten by every response that arrives, including
     * failure responses.
     */
    private var pageIndex: Int? = null
    override fun getRefreshKey(state: PagingState<Int, PartitionMainModel>): Int? {
        // Restart key is one past the anchor page's previous key, else one before its next key;
        // since load always sets prevKey to null, it comes from nextKey, e.g. nextKey 3 gives 2,
        // and it is null while no position is anchored.
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PartitionMainModel> {
        val currentKey = params.key

        // When offline, no request is made and the pager receives a NoConnectivityException error
        // instead.
        if (!NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)){
            return LoadResult.Error(NoConnectivityException())
        }
        try {
            val otherManualRequest = apiInterface.getOtherManuals(
                AppController.getInstance().currentScopeId, search
            )
            pageIndex = otherManualRequest?.otherManuals?.pageIndex
            // A "failure" result is a server-reported error inside a response that did not throw,
            // so it is converted here rather than in the catch blocks below.
            if (otherManualRequest?.otherManuals?.result == "failure") {
                val jsonObject =
                    UtilityFunctions.convertModelJsonObject(otherManualRequest?.otherManuals)
                APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(
                    jsonObject
                )
                addAnalytics(otherManualRequest?.otherManuals?.devReason, otherManualRequest?.otherManuals?.reason)
                return LoadResult.Error(Throwable(otherManualRequest?.otherManuals?.reason))
            }
            // A missing body or manuals list yields an empty page, not an error; prevKey is null,
            // so this source never loads backwards.
            return LoadResult.Page(
                data = otherManualRequest?.otherManuals?.manuals ?: emptyList(),
                prevKey = null,
                nextKey = if (otherManualRequest?.otherManuals?.result == "failure") null else pageIndex
            )
        } catch (e: IOException) {
            // Only I/O and HTTP errors become load errors; any other exception escapes load.
            PrintStackTrack.printStackTrack(e)
            return LoadResult.Error(e)
        } catch (httpException: HttpException) {
            PrintStackTrack.printStackTrack(httpException)
            return LoadResult.Error(httpException)
        }
    }

    fun addAnalytics(devReason: String?, reason: String?) {
        val property = JSONObject()
        property.put("ApiName", "otherManuals")
        // Null or empty reasons are left out of the event properties.
        if (!StringUtils.isEmpty(devReason))
            property.put("devReason", devReason)
        if (!StringUtils.isEmpty(reason))
            property.put("reason", reason)

        JanalyticsUtil.trackEvent(
            "List",
            "Manual",
            property
        )
    }
}
