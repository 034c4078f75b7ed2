/*
 * Retrofit callback that clears bestComment on the stream data held by StreamViewModel once the
 * server reports a successful best-comment update.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.BestCommentParser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BestCommentEnableCallback(private val viewModel: StreamViewModel) : Callback<BestCommentParser> {
    override fun onResponse(call: Call<BestCommentParser>, response: Response<BestCommentParser>) {
        if (response.isSuccessful)
            // Each level of the body chain must be non-null before the result is checked, and the
            // result must equal "success" in any letter case; otherwise the response is ignored.
            if (response.body() != null && response.body()!!.updateBestComment != null && response.body()!!.updateBestComment!!.result != null) {
                if (response.body()!!.updateBestComment!!.result.equals("success", ignoreCase = true)) {
                    // The change is made in place on the current data, and only when the current
                    // result is Success.
                    if (viewModel._streamApiResult.value is StreamApiResult.Success) {
                        (viewModel._streamApiResult.value as StreamApiResult.Success).data.bestComment = null
                    }
                }
            }
    }

    override fun onFailure(call: Call<BestCommentParser>, t: Throwable) {
    }
}
