/*
 * Pages the articles shared within the current scope, optionally filtered by search, asking the
 * server for 30 per load. load checks connectivity, then requests the page named by the load key
 * or, without one, by the last pageIndex the server returned. A "failure" result is shown through
 * the error handler, logged by addAnalytics and returned as a load error; any other response
 * becomes a page whose next key is the server's new pageIndex. getRefreshKey derives a restart key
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

class SharedArticlesPagingSource(val search: String?): PagingSource<Int, PartitionMainModel>() {


    private val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
    /**
     * Page index from the latest response; it feeds both nextKey and the fallback key of the
     * following load.
     */
    private var pageIndex: Int? = null
    override fun getRefreshKey(state: PagingState<Int, PartitionMainModel>): Int? {
        // Restart key is one past the anchor page's previous key, else one before its next key; as
        // prevKey is always null here, nextKey 4 gives 3.
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PartitionMainModel> {
        // A load without a key reuses the stored pageIndex, e.g. after a response with pageIndex 2
        // it asks for page 2; on a fresh instance both are null and the request carries a null
        // page.
        val currentKey = params.key ?: pageIndex

        // When offline, no request is made and the pager receives a NoConnectivityException error.
        if (!NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)){
            return LoadResult.Error(NoConnectivityException())
        }
        try {
            val otherManualRequest = apiInterface.getSharedArticles(
                AppController.getInstance().currentScopeId, currentKey, 30, search
            )
            pageIndex = otherManualRequest?.sharedArticles?.pageIndex
            // Failure results arrive in responses that did not throw, so they are turned into load
            // errors here.
            if (otherManualRequest?.sharedArticles?.result == "failure") {
                val jsonObject =
                    UtilityFunctions.convertModelJsonObject(otherManualRequest?.sharedArticles)
                APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(
                    jsonObject
                )
                addAnalytics(otherManualRequest?.sharedArticles?.devReason, otherManualRequest?.sharedArticles?.reason)
                return LoadResult.Error(Throwable(otherManualRequest?.sharedArticles?.reason))
            }
            // A missing body or article list yields an empty page; prevKey is null, so paging only
            // moves forward.
            return LoadResult.Page(
                data = otherManualRequest?.sharedArticles?.articlesList ?: emptyList(),
                prevKey = null,
                nextKey = if (otherManualRequest?.sharedArticles?.result == "failure") null else pageIndex
            )
        } catch (e: IOException) {
            // Only I/O and HTTP errors become load errors; other exceptions escape load.
            PrintStackTrack.printStackTrack(e)
            return LoadResult.Error(e)
        } catch (httpException: HttpException) {
            PrintStackTrack.printStackTrack(httpException)
            return LoadResult.Error(httpException)
        }
    }

    fun addAnalytics(devReason: String?, reason: String?) {
        val property = JSONObject()
        // This source logs under the API name "sharedArticles".
        property.put("ApiName", "sharedArticles")
        // Null or empty reasons are omitted from the event properties.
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
