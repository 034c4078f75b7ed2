package com.zoho.zohopulse.main.groups

import android.content.Context
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.callback.CallBackString
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.main.model.PartitionStreamsModel
import com.zoho.zohopulse.volley.PartitionStreamsParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback of the partitionStreams call: the model inside the response goes to the view model's partitionStreamsModel,
 * a "failure" result also shows the server's error; HTTP errors and failures post a model with
 * result "failure" and the message as reason.
 */
class PartitionStreamsCallback(private val context: Context, private val viewModel: GroupDetailViewModel, private val partitionIdCallBack: CallBackString?) : Callback<PartitionStreamsParser> {
    override fun onResponse(call: Call<PartitionStreamsParser>, response: Response<PartitionStreamsParser>) {
        if (response.isSuccessful) {
            response.body()?.partitionStreams?.let {
                if (it.result.equals("failure")) {
                    APIErrorHandler(context)
                        .handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(it))
                }
                viewModel.partitionStreamsModel.value = it
                // A partition found through the item id is handed back to the caller, which then
                // loads the rest of the group with it.
                val resolvedPartitionId = it.partition?.id ?: it.partition?.partitionId
                if (partitionIdCallBack != null && !resolvedPartitionId.isNullOrEmpty()) {
                    partitionIdCallBack.getStringValue(resolvedPartitionId)
                }
            }
        } else {
            viewModel.trackAPIErrorWithAnalytics("partitionStreams", response.message())
            val model = PartitionStreamsModel()
            model.result = "failure"
            model.reason = response.message()
            viewModel.partitionStreamsModel.value = model
        }
    }

    override fun onFailure(call: Call<PartitionStreamsParser>, t: Throwable) {
        viewModel.trackAPIErrorWithAnalytics("partitionStreams", t.message ?: t.cause?.message ?: "onfailure")
        val model = PartitionStreamsModel()
        model.result = "failure"
        model.reason = t.message
        viewModel.partitionStreamsModel.value = model
    }
}
