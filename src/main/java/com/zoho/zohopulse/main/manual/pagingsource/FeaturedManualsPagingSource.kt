/*
 * Feeds featured manuals for the current scope, optionally filtered by search, into a Paging
 * PagingSource. load returns NoConnectivityException when offline; otherwise it calls
 * getFeaturedManuals. A "failure" result is handed to APIErrorHandler, recorded by addAnalytics
 * and turned into an error whose message is the server's reason. Any other response becomes one
 * page of the manuals list, and the response's pageIndex, kept in a field, is its next key.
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
import com.zoho.zohopulse.volley.FeaturedManualsParser

import java.io.IOException

import org.json.JSONObject

import retrofit2.HttpException

class FeaturedManualsPagingSource(val search: String?) : PagingSource<Int, PartitionMainModel>() {

    /**
     * Replaced on each load by the response's pageIndex; null when featuredManuals or its
     * pageIndex is absent.
     */
    private var pageIndex: Int? = null

    private val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    /**
     * Since load never sets a prevKey, the key comes from the anchor page's nextKey less one: a
     * nextKey of 5 restarts at 4, and a last page without nextKey gives null.
     */
    override fun getRefreshKey(state: PagingState<Int, PartitionMainModel>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { anchorPage ->
                anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
            }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PartitionMainModel> {
        val key = params.key
        // No request is made while offline; the load fails at once with NoConnectivityException.
        if (!NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            return LoadResult.Error(NoConnectivityException())
        } else {
            try {
                val featuredManualsList: FeaturedManualsParser =
                    apiInterface.getFeaturedManuals(AppController.getInstance().currentScopeId, search)!!

                pageIndex = featuredManualsList.featuredManuals?.pageIndex

                // The check is an exact match on "failure"; a null featuredManuals falls to the
                // page branch and yields an empty page.
                if (featuredManualsList.featuredManuals?.result == "failure") {
                    val errorJsonObject =
                        UtilityFunctions.convertModelJsonObject(featuredManualsList.featuredManuals)
                    APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(
                        errorJsonObject
                    )

                    addAnalytics(
                        featuredManualsList.featuredManuals?.devReason,
                        featuredManualsList.featuredManuals?.reason
                    )

                    // The error's message is the server's reason, which may be null.
                    return LoadResult.Error(Throwable(featuredManualsList.featuredManuals?.reason))
                } else {
                    // nextKey is the stored pageIndex, so paging continues only while the server
                    // returns one.
                    return LoadResult.Page(
                        data = featuredManualsList.featuredManuals?.manuals
                            ?: listOf(),
                        prevKey = null,
                        nextKey = pageIndex.takeIf { featuredManualsList.featuredManuals?.result != "failure" }
                    )
                }
            } catch (exception: IOException) {
                // Network and HTTP failures are printed and returned unchanged as the load error.
                PrintStackTrack.printStackTrack(exception)
                return LoadResult.Error(exception)
            } catch (exception: HttpException) {
                PrintStackTrack.printStackTrack(exception)
                return LoadResult.Error(exception)
            }
        }
    }

    fun addAnalytics(devReason: String?, reason: String?) {
        val jsonDetail = JSONObject()
        // The ApiName value logged here is "featuredManuals", so these events are distinguishable
        // from those of the favorites source.
        jsonDetail.put("ApiName", "featuredManuals")
        if (!StringUtils.isEmpty(devReason)) {
            jsonDetail.put("devReason", devReason)
        }
        if (!StringUtils.isEmpty(reason)) {
            jsonDetail.put("reason", reason)
        }
        JanalyticsUtil.trackEvent("List", "Manual", jsonDetail)
    }

}
