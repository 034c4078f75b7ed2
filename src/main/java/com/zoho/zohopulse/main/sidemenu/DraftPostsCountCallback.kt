/*
 * Receives the Retrofit draft-count response and, only when the HTTP call succeeded and the body
 * reports result "success", passes the drafts count to the SideNavigation; any exception raised
 * while doing so is caught and printed.
 */
package com.zoho.zohopulse.main.sidemenu

import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.volley.DraftPostsCountResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DraftPostsCountCallback(private val navigation: SideNavigation) : Callback<DraftPostsCountResponse?> {
    override fun onResponse(call:Call<DraftPostsCountResponse?>,response: Response<DraftPostsCountResponse?>) {
        try {
            if (response.isSuccessful) {
                val draftPostsResponse = response.body()
                // A null body or null draftPostsCount makes this comparison false, so nothing is
                // passed on.
                if (draftPostsResponse?.draftPostsCount?.result == "success") {
                    navigation.setDraftCountToData(
                        draftPostsResponse.draftPostsCount?.draftsCount
                    )
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onFailure(call:Call<DraftPostsCountResponse?>,t: Throwable) {}
}
