package com.zoho.zohopulse.apiUtils

import android.content.Context
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.PartitionMembersModel
import com.zoho.zohopulse.volley.PartitionMembersParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fetches the members of a partition (a group or a manual) from the partitionMembers API. The
 * callback gets their model, or null when there is no network or the call fails.
 */
class PartitionMembersAPIParser {

    fun getPartitionMembers(context: Context?, partitionId: String?, callback: (PartitionMembersModel?) -> Unit) {
        if (context == null || !NetworkUtil.isInternetavailable(context)) {
            callback(null)
            return
        }
        APIClient.getRetrofit().create(ApiInterface::class.java)
            .partitionMembers(AppController.getInstance().currentScopeId, partitionId)
            .enqueue(object : Callback<PartitionMembersParser> {
                override fun onResponse(call: Call<PartitionMembersParser>, response: Response<PartitionMembersParser>) {
                    callback(response.body()?.partitionMembers)
                }

                override fun onFailure(call: Call<PartitionMembersParser>, t: Throwable) {
                    PrintStackTrack.printStackTrack(t)
                    callback(null)
                }
            })
    }
}
