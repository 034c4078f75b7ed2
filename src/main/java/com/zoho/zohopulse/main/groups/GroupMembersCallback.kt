package com.zoho.zohopulse.main.groups

import android.content.Context
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.main.model.GroupMembersModel
import com.zoho.zohopulse.volley.GroupMembersParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback of the groupMembers call: the model inside the response goes to the view model's groupMembersModel,
 * a "failure" result also shows the server's error; HTTP errors and failures post a model with
 * result "failure" and the message as reason.
 */
class GroupMembersCallback(private val context: Context, private val viewModel: GroupDetailViewModel) : Callback<GroupMembersParser> {
    override fun onResponse(call: Call<GroupMembersParser>, response: Response<GroupMembersParser>) {
        if (response.isSuccessful) {
            response.body()?.groupMembers?.let {
                if (it.result.equals("failure")) {
                    APIErrorHandler(context)
                        .handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(it))
                }
                viewModel.groupMembersModel.value = it
            }
        } else {
            viewModel.trackAPIErrorWithAnalytics("groupMembers", response.message())
            val model = GroupMembersModel()
            model.result = "failure"
            model.reason = response.message()
            viewModel.groupMembersModel.value = model
        }
    }

    override fun onFailure(call: Call<GroupMembersParser>, t: Throwable) {
        viewModel.trackAPIErrorWithAnalytics("groupMembers", t.message ?: t.cause?.message ?: "onfailure")
        val model = GroupMembersModel()
        model.result = "failure"
        model.reason = t.message
        viewModel.groupMembersModel.value = model
    }
}
