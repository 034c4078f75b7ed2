/*
 * Reacts to the server reply for a post-deletion request. Only a successful HTTP body whose
 * deleteTask result equals "success" changes view-model state; other replies are ignored, and a
 * transport failure is only logged to analytics.
 */
package com.zoho.zohopulse.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.zohopulse.R
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.volley.DeleteTaskParser
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeletePostCallback(private val viewModel: StreamViewModel) : Callback<DeleteTaskParser>{
    override fun onResponse(call: Call<DeleteTaskParser?>, response: Response<DeleteTaskParser?>) {
        if (response.isSuccessful) {
            val parser = response.body()
            if (parser != null && parser.deleteTask?.result != null) {
                // The match ignores case, so "SUCCESS" also passes; any other non-null value
                // leaves the view model untouched.
                if (parser.deleteTask?.result.equals("success", ignoreCase = true)) {
                    viewModel.viewModelScope.launch {
                        // The deleted-post message is sent through the Error result variant, then
                        // the screen returns to Idle; one coroutine keeps these two updates in
                        // that order.
                        viewModel.updateStreamResult(StreamApiResult.Error(
                            null,
                            R.string.post_deleted_msg
                        ))
                        viewModel.updateStreamUiState(StreamScreenUIState.Idle)
                    }
                }
            }
        }
    }

    override fun onFailure(call: Call<DeleteTaskParser?>, t: Throwable) {
        JanalyticsUtil.addZanalyticsException(t, null)
    }
}
