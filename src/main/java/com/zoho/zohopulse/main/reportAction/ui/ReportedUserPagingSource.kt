/*
 * Loads pages of users who reported one entity for a Paging 3 list and, as a side effect, pushes
 * the entity and its author into the shared view model. Each load checks connectivity, then calls
 * the reportedEntity endpoint with the current scope id, the entity id, the type and the page
 * index. The answer becomes a page of users, an empty last page or an error. The view model's
 * loading flag is cleared before every result that load returns, so the screen's spinner stops
 * whichever way the load ends.
 */
package com.zoho.zohopulse.main.reportAction.ui

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.EmptyListException
import com.zoho.zohopulse.commonUtils.FailureException
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.NoConnectivityException
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.reportAction.model.ReportedEntityModel
import com.zoho.zohopulse.main.reportAction.model.ReportedUsers
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import retrofit2.HttpException
import java.io.IOException

class ReportedUserPagingSource(val type: String,
                               val id: String,
                               val viewModel: ReportedEntityViewModel) : PagingSource<Int, ReportedUsers>() {

    /**
     * Page keys start here and rise by one per load; the setter is private, so other code can read
     * the start index but not change it.
     */
    var INITIAL_PAGE_INDEX = 0
        private set
    private val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ReportedUsers> {
        return try {
            // A null key means the first load or a refresh, because getRefreshKey returns null, so
            // both start from page 0.
            val currentLoadingPageKey = params.key ?: INITIAL_PAGE_INDEX
            // The offline check comes before any request, and the NoConnectivityException lets the
            // screen show its no-network state.
            if (!NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
                viewModel.isLoading.value = false
                return LoadResult.Error(NoConnectivityException())
            }

            val response = apiInterface.reportedEntity(AppController.getInstance().getCurrentScopeId(), id, type, currentLoadingPageKey)

            // A "failure" result is shown to the user through APIErrorHandler, then returned as a
            // FailureException with the generic message twice and code 3.
            if(response?.reportedEntity?.result == "failure"){
                APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response?.reportedEntity))
                viewModel.isLoading.value = false
                return LoadResult.Error(FailureException(
                    AppController.getInstance().applicationContext.getString(R.string.something_went_wrong),
                    AppController.getInstance().applicationContext.getString(R.string.something_went_wrong), 3))
            }
            viewModel.isLoading.value = false
            // Entity details are written on every page that has users, not only the first.
            if (hasData(response?.reportedEntity)) {
                // For the users type the reported entity is itself the user, so its name and zuid
                // are copied into a new UserDetailsMainModel.
                if (type == StringConstants.ReportEntityType.USERS.entityName) {
                    viewModel.reportedPostDetailModel.value = response?.reportedEntity?.reportEntity
                    val name = response?.reportedEntity?.reportEntity?.name
                    val zuid = response?.reportedEntity?.reportEntity?.zuid
                    val userDetailsMainModel = UserDetailsMainModel()
                    userDetailsMainModel.name = name
                    userDetailsMainModel.id = zuid
                    viewModel.reportedPostUserDetailModel.value = userDetailsMainModel
                } else {
                    viewModel.reportedPostDetailModel.value = response?.reportedEntity?.reportEntity
                    // For non-user types the author details are set only when the entity has them.
                    val userDetails = response?.reportedEntity?.reportEntity?.userDetails
                    if (userDetails != null) {
                        viewModel.reportedPostUserDetailModel.value = userDetails
                    }
                }
                // Paging only moves forward: prevKey is null, and a page with key 2 gives nextKey
                // 3. Loading goes on until a page comes back with no users.
                return LoadResult.Page(
                    data = response?.reportedEntity?.reportedUsers?: emptyList(),
                    prevKey = null,
                    nextKey = if(response?.reportedEntity==null) null else (params.key ?: INITIAL_PAGE_INDEX) + 1
                )
            }else if(params.key==null){
                // An empty first page becomes an EmptyListException with code 1, which carries the
                // no-reported-users title and subtitle; an empty later page just ends paging.
                return LoadResult.Error(EmptyListException(
                    AppController.getInstance().applicationContext.getString(R.string.no_reported_user),
                    AppController.getInstance().applicationContext.getString(R.string.no_reported_user_sub), 1))
            }else{
                return LoadResult.Page(ArrayList<ReportedUsers>(), prevKey = null, nextKey = null)
            }

        } catch (exception: IOException) {
            // Network and HTTP errors go to Paging unchanged; other exception types are not caught
            // here.
            viewModel.isLoading.value = false
            return LoadResult.Error(exception)
        } catch (exception: HttpException) {
            viewModel.isLoading.value = false
            return LoadResult.Error(exception)
        }
    }

    /**
     * True only when the model and its reportedUsers list are both non-null and the list has at
     * least one entry.
     */
    private fun hasData(favouriteModel: ReportedEntityModel?): Boolean {
        return if (favouriteModel == null) {
            false
        } else if (favouriteModel.reportedUsers == null) {
            false
        } else favouriteModel.reportedUsers!!.size != 0
    }

    /**
     * A null key makes every refresh reload from page 0 rather than near the last item the user
     * saw.
     */
    override fun getRefreshKey(state: PagingState<Int, ReportedUsers>): Int? {
        return null
    }
}
