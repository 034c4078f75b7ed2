/*
 * Loads the manuals of one group, addressed by partitionId or partitionUrl, thirty per request,
 * into Paging 3 as forward-only pages keyed by the server's page index. Each load checks
 * connectivity and the identifiers, calls the API with scope, sort and search, and stores the
 * returned index as the next key. On success it publishes the group's name through the
 * partitionName LiveData. A "failure" result is shown to the user, logged and returned as an
 * error.
 */
package com.zoho.zohopulse.main.manual.pagingsource

import androidx.lifecycle.MutableLiveData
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
import com.zoho.zohopulse.volley.GroupManualsParser
import java.io.IOException
import org.json.JSONObject
import retrofit2.HttpException

class GroupManualsPagingSource(
    val partitionId: String?,
    val partitionUrl:String?,
    val sortBy: String?,
    private val isAscSort: Boolean?,
    val search: String?,
    var partitionName: MutableLiveData<String>
) : PagingSource<Int, PartitionMainModel>() {

    /**
     * Last index from the server, used as nextKey and as the page when a load has no key.
     */
    private var pageIndex: Int? = null

    private val apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    override fun getRefreshKey(state: PagingState<Int, PartitionMainModel>): Int? {
        // Because prevKey is always null here, this yields nextKey minus one (for example, 5
        // becomes 4), or null when there is no anchor or no nextKey.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { anchorPage ->
                anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
            }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PartitionMainModel> {
        val page = params.key ?: pageIndex
        if (!NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            return LoadResult.Error(NoConnectivityException())
        }
        return try {
            // At least one identifier is needed to address the group, and with neither the load
            // fails with an empty Throwable before any request is made.
            if (partitionId == null && partitionUrl == null) return LoadResult.Error(Throwable())
            val currentModuleCount = 30
            val response = apiInterface.getGroupManuals(AppController.getInstance().currentScopeId,partitionId,partitionUrl,page,currentModuleCount,sortBy,isAscSort,search)as GroupManualsParser
            // Updated before the failure check, so an error response also overwrites it.
            pageIndex = response.groupManuals?.pageIndex
            if("failure".equals(response?.groupManuals?.result)) {
                val responseObject = UtilityFunctions.convertModelJsonObject(response?.groupManuals)
                APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(responseObject)
                addAnalytics(response?.groupManuals?.devReason,response?.groupManuals?.reason)
                return LoadResult.Error(Throwable(response?.groupManuals?.reason))
            }
            if (!StringUtils.isEmpty(response?.groupManuals?.partitionName))
                partitionName.value = response?.groupManuals?.partitionName!!
            // A null server index gives a null nextKey and ends paging, while missing manuals give
            // an empty page.
            LoadResult.Page(
                data = response?.groupManuals?.manuals ?: listOf(),
                prevKey = null,
                nextKey = if("failure".equals(response?.groupManuals?.result)) null else pageIndex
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
     * Posts a List/Manual event tagged groupManuals, adding each reason only when it is non-empty.
     */
    fun addAnalytics(devReason:String?,reason:String?) {
        val addJson = JSONObject()
        addJson.put("ApiName","groupManuals")
        if (!StringUtils.isEmpty(devReason))
        addJson.put("devReason",devReason)
        if (!StringUtils.isEmpty(reason))
        addJson.put("reason",reason)
        JanalyticsUtil.trackEvent("List", "Manual",addJson)
    }
}
