/*
 * Handles the reply to a reminder or reschedule request. On a "success" result it updates the
 * shown time only for RESCHEDULE_POST, writing formatedTime onto the loaded Success data and into
 * the _formatedTime flow. A read-later reminder success changes nothing here.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.volley.UpdateScheduledPostTimeParser

import kotlinx.coroutines.flow.update

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReschedulePostUpdateCallback(
    private val action: StreamAction,
    private val viewModel: StreamViewModel
) : Callback<UpdateScheduledPostTimeParser> {
    override fun onResponse(
        call: Call<UpdateScheduledPostTimeParser>,
        response: Response<UpdateScheduledPostTimeParser>
    ) {
        if (response.isSuccessful) {
            if (response.body()?.updateScheduledPostTime?.result?.equals(
                    "success",
                    ignoreCase = true
                ) == true
            ) {
                if (action == StreamAction.RESCHEDULE_POST) {
                    // Both updates need the stream to be already loaded as Success; otherwise the
                    // new time is stored nowhere.
                    if (viewModel._streamApiResult.value is StreamApiResult.Success) {
                        (viewModel._streamApiResult.value as StreamApiResult.Success).data.formatedTime =
                            response.body()?.updateScheduledPostTime?.formatedTime
                        viewModel._formatedTime.update {
                            response.body()?.updateScheduledPostTime?.formatedTime
                        }
                    }
                }
            }
        }
    }

    override fun onFailure(call: Call<UpdateScheduledPostTimeParser>, t: Throwable) {
        // Network failures are only reported to analytics, and no state changes.
        JanalyticsUtil.addZanalyticsException(t, null)
    }
}
