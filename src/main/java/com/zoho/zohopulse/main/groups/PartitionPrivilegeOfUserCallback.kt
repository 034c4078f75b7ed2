/*
 * Delivers the result of the user's privilege request for a partition to
 * GroupDetailViewModel.partitionPrivilegeOfUserModel. A successful response publishes the parsed
 * model, including one whose result is "failure". An HTTP error or a transport failure publishes a
 * locally built model with result "failure" and a reason, and records the error with analytics.
 */
package com.zoho.zohopulse.main.groups

import android.content.Context
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.main.model.PartitionPrivilegeOfUserModel
import com.zoho.zohopulse.volley.PartitionPrivilegeOfUserParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PartitionPrivilegeOfUserCallback(private val context: Context, private val viewModel: GroupDetailViewModel) : Callback<PartitionPrivilegeOfUserParser?> {
    override fun onResponse(call: Call<PartitionPrivilegeOfUserParser?>, response: Response<PartitionPrivilegeOfUserParser?>) {
        if(response.isSuccessful){
            response.body()?.let {
                // The error handler runs first, but the failure model is still published below, so
                // observers can react to it.
                if(it.partitionPrivilegeOfUser?.result.equals("failure")){
                    APIErrorHandler(context)
                        .handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.partitionPrivilegeOfUser))
                }
                // A null body or a null privilege model publishes nothing, and observers keep
                // their previous value.
                if(response.body()?.partitionPrivilegeOfUser != null)
                    viewModel.partitionPrivilegeOfUserModel.value = response.body()?.partitionPrivilegeOfUser as PartitionPrivilegeOfUserModel
            }
        }
        else{
            // response.message() is the HTTP status message. It serves both as the analytics
            // detail and as the reason of the synthetic model.
            viewModel.trackAPIErrorWithAnalytics("partitionPrivilegeOfUser",response.message())
            var partitionPrivilegeOfUserModel = PartitionPrivilegeOfUserModel()
            partitionPrivilegeOfUserModel.result = "failure"
            partitionPrivilegeOfUserModel.reason = response.message()
            viewModel.partitionPrivilegeOfUserModel.value = partitionPrivilegeOfUserModel
        }
    }

    override fun onFailure(call: Call<PartitionPrivilegeOfUserParser?>, t: Throwable) {
        // The analytics text falls back from the throwable's message to its cause's message, and
        // then to "onfailure". The published reason below uses only t.message, so it may be null.
        viewModel.trackAPIErrorWithAnalytics("partitionPrivilegeOfUser",t.message?:t.cause?.message?:"onfailure")
        var partitionPrivilegeOfUserModel = PartitionPrivilegeOfUserModel()
        partitionPrivilegeOfUserModel.result = "failure"
        partitionPrivilegeOfUserModel.reason = t.message
        viewModel.partitionPrivilegeOfUserModel.value = partitionPrivilegeOfUserModel
    }
}
