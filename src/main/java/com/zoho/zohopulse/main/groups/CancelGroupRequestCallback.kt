/*
 * Handles the server reply to cancelling a group join request and reflects it in the shared
 * GroupDetailViewModel. On a "success" result it clears the request flag on the partition the view
 * model holds, then republishes the isRequested and canshowRequest LiveData values from that
 * partition. On a "failure" result the body goes to APIErrorHandler and a toast shows the reason
 * or a generic message. Toasts appear only when the view's context is a GroupDetailTabActivity.
 */
package com.zoho.zohopulse.main.groups

import android.view.View
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.CancelGroupJoinRequest
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CancelGroupRequestCallback(private  val viewModel: GroupDetailViewModel,val view:View) :Callback<CancelGroupJoinRequest?>{
    override fun onResponse(call: Call<CancelGroupJoinRequest?>, response: Response<CancelGroupJoinRequest?>) {
        val context = view.context
        // An unsuccessful HTTP response, a null body or a null result leaves the state untouched
        // and shows nothing.
        if (response.isSuccessful && response.body() != null) {
            val responseData = response.body()
            if (responseData?.cancelGroupJoinRequest?.result != null) {
                if (responseData.cancelGroupJoinRequest?.result.equals("success")) {
                    // The flag changes only if a partition is loaded; the next line reads it back
                    // and falls back to false when no partition exists.
                    if (viewModel.partitionStreamsModel?.value?.partition != null) viewModel.partitionStreamsModel?.value?.partition?.isRequested = false
                    viewModel.isRequested.value = viewModel.partitionStreamsModel?.value?.partition?.isRequested ?: false

                    // Stays true if any request flag is still set, so with isRequested now false
                    // but isRequestPrivate true the request option still shows.
                    viewModel.canshowRequest.value = (viewModel.partitionStreamsModel?.value?.partition?.isRequested == true || viewModel.partitionStreamsModel?.value?.partition?.isRequestPrivate == true || viewModel.partitionStreamsModel?.value?.partition?.isRequestPublic == true )
                    if (context is GroupDetailTabActivity) {
                        context.showToast(context.getString(R.string.request_cancel_message))
                    }
                } else if (responseData.cancelGroupJoinRequest?.result?.equals("failure") == true) {
                    // The response body's cancel model is converted to a JSONObject because the
                    // error handler works on JSON.
                    val jsonObject: JSONObject? = UtilityFunctions.convertModelJsonObject(response.body()?.cancelGroupJoinRequest)
                    APIErrorHandler(AppController.getInstance().applicationContext)
                        .handleErrorAndShowMessage(jsonObject)
                    // A null or empty reason falls through to the generic message.
                    if (!StringUtils.isEmpty(responseData.cancelGroupJoinRequest?.reason)) {
                        if (context is GroupDetailTabActivity) {
                            context.showToast(responseData.cancelGroupJoinRequest?.reason!!)
                        }
                    } else {
                        if (context is GroupDetailTabActivity) {
                            context.showToast(context.getString(R.string.something_went_wrong))
                        }
                    }
                }
            }
        }

    }
    /**
     * Network or conversion errors show the generic message and log the throwable without touching
     * the view model.
     */
    override fun onFailure(call: Call<CancelGroupJoinRequest?>, t: Throwable) {
        val context = view.context
        if (context is GroupDetailTabActivity) {
            context.showToast(context.getString(R.string.something_went_wrong))
        }
        PrintStackTrack.printStackTrack(t)
    }
}
