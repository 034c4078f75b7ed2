/*
 * Loads the manuals the user follows, thirty per request, into Paging 3 as forward-only pages
 * keyed by the server's page index. Each load checks connectivity, calls the API with the current
 * scope, sort and search, and stores the returned index so it becomes the next key. A "failure"
 * result is shown to the user, logged through addAnalytics and returned as an error.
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
import com.zoho.zohopulse.volley.FollowingManualsParser
import java.io.IOException
import org.json.JSONObject
import retrofit2.HttpException

class FollowingManualsPagingSource(
    val sortBy: String?,
    private val isAscSort: Boolean?,
    val search: String?
) : PagingSource<Int, PartitionMainModel>() {

    /**
     * Index returned by the last response. It serves as the next page key and also as the fallback
     * page when a load arrives with no key.
     */
    private var pageIndex: Int? = null

    private val apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    override fun getRefreshKey(state: PagingState<Int, PartitionMainModel>): Int? {
        // Every page here has a null prevKey, so this reduces to the anchor page's nextKey minus
        // one: for example, nextKey 3 gives refresh key 2. With no anchor or no nextKey the result
        // is null.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { anchorPage ->
                anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
            }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PartitionMainModel> {
        // The first load sends a null page, while later keyless loads on this instance reuse the
        // stored index.
        val page = params.key ?: pageIndex
        if (!NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            return LoadResult.Error(NoConnectivityException())
        }
        return try {
            val nextPage = false
            val currentModuleCount = 30
            val response = apiInterface.getFollowingManuals(AppController.getInstance().currentScopeId,page,currentModuleCount,sortBy,isAscSort,nextPage,search) as FollowingManualsParser
            // Stored before the result is checked, so a failed response also replaces the stored
            // index.
            pageIndex = response.getFollowingManuals?.pageIndex
            if("failure".equals(response?.getFollowingManuals?.result)) {
                val responseObject = UtilityFunctions.convertModelJsonObject(response?.getFollowingManuals)
                APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(
                    responseObject)
                addAnalytics(response?.getFollowingManuals?.devReason,response?.getFollowingManuals?.reason)
                return LoadResult.Error(Throwable(response?.getFollowingManuals?.reason))
            }
            // A null pageIndex from the server gives a null nextKey, which ends paging, and a
            // missing manuals list yields an empty page.
            LoadResult.Page(
                data = response?.getFollowingManuals?.manuals ?: listOf(),
                prevKey = null,
                nextKey = if("failure".equals(response?.getFollowingManuals?.result)) null else pageIndex
            )
        } catch (ex: IOException) {
            PrintStackTrack.printStackTrack(ex)
            LoadResult.Error(ex)
        } catch (ex: HttpException) {
            PrintStackTrack.printStackTrack(ex)
            LoadResult.Error(ex)
        }
    }
    /**
     * Sends a List/Manual analytics event naming this API, adding devReason and reason only when
     * they are non-empty.
     */
    fun addAnalytics(devReason:String?,reason:String?) {
        val addJson = JSONObject()
        addJson.put("ApiName","getFollowingManuals")
        if (!StringUtils.isEmpty(devReason))
        addJson.put("devReason",devReason)
        if (!StringUtils.isEmpty(reason))
        addJson.put("reason",reason)
        JanalyticsUtil.trackEvent("List", "Manual",addJson)
    }
}
