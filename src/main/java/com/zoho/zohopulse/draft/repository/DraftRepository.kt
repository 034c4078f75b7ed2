/*
 * Loads draft posts from the server, either as one suspend request or as a paged Flow. The pages
 * of that Flow come from a DraftPostsPagingSource built over this repository and the given params.
 */
package com.zoho.zohopulse.draft.repository

import android.os.Bundle

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.zoho.zohopulse.audioRecord.uiUtils.bundleToMap
import com.zoho.zohopulse.draft.repository.model.DraftPostsResponse
import com.zoho.zohopulse.draft.repository.model.DraftStream
import com.zoho.zohopulse.draft.ui.DraftPostsPagingSource
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface

import kotlinx.coroutines.flow.Flow

class DraftRepository {

    private val apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    suspend fun getDrafts(params: Bundle?): DraftPostsResponse {
        val response: DraftPostsResponse = apiInterface.draftPosts(bundleToMap(params))
        return response
    }

    fun getDraftPost(params: Bundle): Flow<PagingData<DraftStream>> {
        // The first load asks for 20 items, the size of two pages of 10, and later loads ask for
        // 10 each. The factory builds a fresh paging source whenever the data is invalidated, and
        // each one reuses the same params bundle.
        return Pager(
            config = PagingConfig(pageSize = 10, initialLoadSize = 20),
            initialKey = null,
            pagingSourceFactory = { DraftPostsPagingSource(this, params) }
        ).flow
    }
}
