/*
 * Supplies favourite manuals of the current scope to the Paging library, optionally filtered by
 * the search text. Each load checks connectivity, then fetches the list through ApiInterface. A
 * "failure" result is passed to APIErrorHandler, logged by addAnalytics and returned as an error;
 * any other response becomes a single page. The response's pageIndex is kept in a field and used
 * as the next key, and IOException or HttpException become load errors.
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
import com.zoho.zohopulse.volley.FavoriteManualsParser

import java.io.IOException

import org.json.JSONObject

import retrofit2.HttpException

class FavoriteManualsPagingSource(val search: String?) :
    PagingSource<Int, PartitionMainModel>() {

    private var pageIndex: Int? = null

    private val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    /**
     * load always sets prevKey to null, so this yields the anchor page's nextKey minus one: a
     * nextKey of 3 gives a refresh key of 2, and a page without nextKey gives null.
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
        if (!NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            return LoadResult.Error(NoConnectivityException())
        }
        else {
            try {
                val favoriteManualsList: FavoriteManualsParser = apiInterface.getFavoriteManuals(AppController.getInstance().currentScopeId, search)!!

                pageIndex = favoriteManualsList.favoriteManuals?.pageIndex

                // Only the exact string "failure" takes this branch; a null favoriteManuals falls
                // through and yields an empty page.
                if (favoriteManualsList.favoriteManuals?.result == "failure") {
                    // The error handler takes a JSONObject, so the response model is converted
                    // first.
                    val errorJsonObject = UtilityFunctions.convertModelJsonObject(favoriteManualsList.favoriteManuals)
                    APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(errorJsonObject)

                    addAnalytics(favoriteManualsList.favoriteManuals?.devReason, favoriteManualsList.favoriteManuals?.reason)

                    return LoadResult.Error(Throwable(favoriteManualsList.favoriteManuals?.reason))
                } else {
                    // nextKey is the stored pageIndex, so paging stops once the server returns
                    // none.
                    return LoadResult.Page(
                        data = favoriteManualsList.favoriteManuals?.favourites ?: listOf(),
                        prevKey = null,
                        nextKey = pageIndex.takeIf { favoriteManualsList.favoriteManuals?.result != "failure" }
                    )
                }
            } catch (exception: IOException) {
                PrintStackTrack.printStackTrack(exception)
                return LoadResult.Error(exception)
            } catch (exception: HttpException) {
                PrintStackTrack.printStackTrack(exception)
                return LoadResult.Error(exception)
            }
        }
    }

    /**
     * Reasons are added only when non-empty, so the event always carries ApiName plus zero, one or
     * both reasons.
     */
    fun addAnalytics(devReason: String?, reason: String?) {
        val jsonDetail = JSONObject()
        jsonDetail.put("ApiName", "favoriteManuals")
        if (!StringUtils.isEmpty(devReason)) {
            jsonDetail.put("devReason", devReason)
        }
        if (!StringUtils.isEmpty(reason)) {
            jsonDetail.put("reason", reason)
        }
        JanalyticsUtil.trackEvent("List", "Manual", jsonDetail)
    }

}
