/*
 * Supplies the Paging library with notification pages fetched through NotificationRepo, using
 * string keys from the server response. Each load runs on Dispatchers.Default and maps the repo's
 * three response states to a page or an error. Paging moves only forward, so no page has a
 * previous key.
 */
package com.zoho.iot.notification.data

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.zoho.iot.IOTDelegate
import com.zoho.iot.networkutils.repos.NotificationRepo
import com.zoho.iot.notification.NotificationFetchType
import com.zoho.iot.notification.NotificationResponseState
import com.zoho.iot.notification.NotificationsMeta

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NotificationPagingSource(private val notificationRepo: NotificationRepo,
                                        private val fetchType: NotificationFetchType):
    PagingSource<String, NotificationsMeta>(){

    /**
     * params.key is null on the first load unless a refresh passes one from getRefreshKey; later
     * keys are the nextKey values returned below.
     */
    override suspend fun load(params: LoadParams<String>): LoadResult<String, NotificationsMeta> {
        return withContext(Dispatchers.Default) {
            try {

                // Only IOException becomes LoadResult.Error; a null appRoute or URL makes the
                // non-null assertion throw, and that exception propagates.
                when (val response = notificationRepo.getNotificationList(IOTDelegate.appRoute?.PNS_NOTIFICATION_LIST_URL!!,
                    params.key,
                    fetchType)) {

                    is NotificationResponseState.Error -> {
                        LoadResult.Error(Throwable(response.error))
                    }

                    is NotificationResponseState.Success -> {
                        LoadResult.Page(
                            data = response.notifications,
                            prevKey = null,
                            nextKey = if(response.hasMore) response.moreKey else null
                        )
                    }

                    // Empty ends the list with an empty page instead of reporting an error.
                    NotificationResponseState.Empty -> {
                        LoadResult.Page(
                            data = emptyList(),
                            prevKey = null,
                            nextKey = null
                        )
                    }
                }
            } catch (exception: IOException) {
                return@withContext LoadResult.Error(exception)
            }
        }
    }


    override fun getRefreshKey(state: PagingState<String, NotificationsMeta>): String? {
        // Use the key that loaded the page closest to the anchor position (the previous page's
        // next key), or null when there is no anchor position, no such page or it is the first.
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // A refresh reloads from the anchor page's own key.
            anchorPage?.let { state.pages.getOrNull(state.pages.indexOf(it) - 1)?.nextKey }
        }
    }

    companion object{
        private const val STARTING_PAGE_INDEX = 1
        const val TAG = "NotificationPagingSource"
    }
}
