/*
 * Loads pages of draft posts from the repository for Android Paging, using a modified-time string
 * as a forward-only cursor. Each load builds a request bundle with the current scope, the meta
 * flag, the cursor when there is one, and a partition id when the caller's bundle marks the screen
 * as opened from a group. A non-empty response becomes a page keyed by its modifiedTime, an empty
 * or missing list ends paging, and any exception becomes an error result.
 */
package com.zoho.zohopulse.draft.ui

import android.os.Bundle

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.draft.repository.DraftRepository
import com.zoho.zohopulse.draft.repository.model.DraftStream
import com.zoho.zohopulse.volley.AppController

class DraftPostsPagingSource(
    private val repository: DraftRepository,
    val bundleParam: Bundle
) : PagingSource<String, DraftStream>() {
    /**
     * On refresh, uses the previous key of the page nearest the anchor; pages carry no previous
     * key because the cursor only moves forward, so a refresh starts from the top.
     */
    override fun getRefreshKey(state: PagingState<String, DraftStream>): String? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey
        }
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, DraftStream> {
        try {
            val modifiedTime = params.key
            var b = Bundle()
            b?.putString("scopeID", AppController.getInstance().currentScopeId)
            b.putBoolean("needMeta", true)
            // The first load has a null key, so modifiedTime is left out; each later load passes
            // the cursor returned by the page before it.
            if (modifiedTime != null) {
                b.putString("modifiedTime", modifiedTime.toString())
            }

            // bundleParam is read on every load, so the group filter applies to each page, not
            // just the first.
            if (bundleParam.getBoolean("isFromGroup", false)) {
                b.putString("partitionId", bundleParam.getString("partitionId"))
            }

            val response = repository.getDrafts(b)
            LoggerUtil.largeLogger("response_draft=",UtilityFunctions.toJSONObject(response).toString())

            return if (response.draftPosts?.draftStreams!=null && response.draftPosts.draftStreams.isNotEmpty()) {
                LoadResult.Page(
                    data = response.draftPosts.draftStreams,
                    prevKey = null,
                    nextKey = response.draftPosts.modifiedTime
                )
            }else{
                // A null nextKey stops further appends, so an empty response is treated as the end
                // of the list.
                LoadResult.Page(
                    data = emptyList(),
                    prevKey = null,
                    nextKey = null
                )
            }
        } catch (e: Exception) {
            // Returning LoadResult.Error lets the paging UI show the failure and retry instead of
            // the exception escaping the coroutine.
            PrintStackTrack.printStackTrack(e)
            return LoadResult.Error(e)
        }
    }
}
