/*
 * Loads reported entities of one type, page by page, for the Paging library. Each load sends the
 * current scope ID and an offset to the reported-entities API. The response's pageIndex is stored
 * and returned as the next key, and it is also used as the offset when Paging passes no key. A
 * failure response is shown through the error handler and logged to analytics before it becomes an
 * error result. Missing connectivity, I/O errors and HTTP errors also become error results.
 */
package com.zoho.zohopulse.main.reportmoderation.ui.main

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.NoConnectivityException
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.reportmoderation.model.ReportEntityModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.ReportedEntitiesMainModel
import java.io.IOException
import org.json.JSONObject
import retrofit2.HttpException

class ReportEntityPagingSource(val type: String) : PagingSource<Int, ReportEntityModel>() {
    private val apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
    /**
     * Shared across loads and null until the first response arrives; every response overwrites it,
     * failures included.
     */
    private var pageIndex : Int? = null
    /**
     * Uses the page nearest the anchor and returns prevKey + 1 or nextKey - 1; for example, a
     * nextKey of 5 gives a refresh key of 4.
     */
    override fun getRefreshKey(state: PagingState<Int, ReportEntityModel>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            val previousKey = anchorPage?.prevKey
            val nextKey = anchorPage?.nextKey
            if(previousKey!= null){
                previousKey?.plus(1)
            }else if(nextKey != null){
                nextKey?.minus(1)
            }else{
                null
            }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ReportEntityModel> {
        // Falls back to the page index returned by the previous response
        val offset = params.key ?: pageIndex
        // When offline, the load returns NoConnectivityException without calling the API.
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            try {
                val scope = AppController.getInstance().getCurrentScopeId()
                val model :ReportedEntitiesMainModel? = apiInterface.getReportedEntities(scope,type,offset)
                    // This is stored before the failure check, so a failure response still changes
                    // the offset used by the next keyless load.
                    pageIndex =  model?.reportedEntities?.pageIndex
                    // If result is null, the response is treated as a success.
                    if (model != null && model.reportedEntities?.result.equals("failure")) {
                        val obj = UtilityFunctions.convertModelJsonObject(model.reportedEntities)
                        APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(
                            obj
                        )
                        addAnalytics(model?.reportedEntities?.devReason,model?.reportedEntities?.reason)
                        return LoadResult.Error(Throwable(model?.reportedEntities?.reason))
                    } else {
                        // prevKey is null, so paging only moves forward; a null pageIndex ends
                        // appending.
                        return LoadResult.Page(model?.reportedEntities?.reportEntities ?: listOf(), null, pageIndex,)
                    }
            } catch (e: IOException) {
                PrintStackTrack.printStackTrack(e)
                return LoadResult.Error(e)
            } catch (e: HttpException) {
                PrintStackTrack.printStackTrack(e)
                return LoadResult.Error(e)
            }
        } else {
            return LoadResult.Error(NoConnectivityException())
        }
    }

    /**
     * Sends one analytics event; empty reasons are left out of its payload.
     */
    fun addAnalytics(devReason: String?,reason:String?){
        var jsonObject = JSONObject()
        jsonObject.put("ApiName", "reportedEntities")
        if (!StringUtils.isEmpty(devReason)) jsonObject.put("devReason", devReason)
        if (!StringUtils.isEmpty(reason)) jsonObject.put("reason", reason)
        JanalyticsUtil.trackEvent("Report" ,"ReportEntity", jsonObject);
    }

}
