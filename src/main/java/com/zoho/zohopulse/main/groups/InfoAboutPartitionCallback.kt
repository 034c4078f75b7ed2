package com.zoho.zohopulse.main.groups

import android.content.Context
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.main.model.InfoAboutPartitionModel
import com.zoho.zohopulse.volley.InfoAboutPartitionParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback of the infoAboutPartition call: the model inside the response goes to the view model's infoAbtPartitionModel,
 * a "failure" result also shows the server's error; HTTP errors and failures post a model with
 * result "failure" and the message as reason.
 */
class InfoAboutPartitionCallback(private val context: Context, private val viewModel: GroupDetailViewModel) : Callback<InfoAboutPartitionParser> {
    override fun onResponse(call: Call<InfoAboutPartitionParser>, response: Response<InfoAboutPartitionParser>) {
        if (response.isSuccessful) {
            response.body()?.infoAboutPartition?.let {
                if (it.result.equals("failure")) {
                    APIErrorHandler(context)
                        .handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(it))
                }
                viewModel.infoAbtPartitionModel.value = it
            }
        } else {
            viewModel.trackAPIErrorWithAnalytics("infoAboutPartition", response.message())
            val model = InfoAboutPartitionModel()
            model.result = "failure"
            model.reason = response.message()
            viewModel.infoAbtPartitionModel.value = model
        }
    }

    override fun onFailure(call: Call<InfoAboutPartitionParser>, t: Throwable) {
        viewModel.trackAPIErrorWithAnalytics("infoAboutPartition", t.message ?: t.cause?.message ?: "onfailure")
        val model = InfoAboutPartitionModel()
        model.result = "failure"
        model.reason = t.message
        viewModel.infoAbtPartitionModel.value = model
    }
}
