/*
 * Handles the reply to a task-followers request by filling SingleTaskVM's follower data. A
 * successful body first has any failure result reported through APIErrorHandler. Processing then
 * continues, so followers and default followers in the same body are still applied. Followers
 * replace followersList and are mirrored into followersIdsList. Default followers arrive as one
 * string and are split into trimmed ids for defaultFollowersList.
 */
package com.zoho.zohopulse.main.tasks

import android.content.Context
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.volley.GetTaskFollowersParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetTaskFollowersCallback(private val context: Context,private val singleTaskVM: SingleTaskVM): Callback<GetTaskFollowersParser> {

    override fun onResponse(call: Call<GetTaskFollowersParser>, response: Response<GetTaskFollowersParser>) {
        if (response.isSuccessful && response.body() != null) {
            val streamModel = response.body()

            // Reporting the failure does not stop the method; any data in the same body is still
            // read below.
            if (streamModel?.getTaskFollowers?.result == "failure") {
                APIErrorHandler(context).handleErrorAndShowMessage(UtilityFunctions.convertModelJsonObject(response.body()?.getTaskFollowers))
            }

            if (streamModel?.getTaskFollowers != null){
                if (streamModel.getTaskFollowers?.followers!= null){
                    singleTaskVM.followersList.value = streamModel.getTaskFollowers?.followers!!
                    // followersIdsList takes the list just set, so both fields hold the same
                    // followers.
                    singleTaskVM.followersIdsList = singleTaskVM.followersList.value
                }
            }

            // A missing or empty string leaves defaultFollowersList at its previous value.
            if (streamModel?.getTaskFollowers?.defaultFollowers!=null){
                val defaultFollowers = streamModel.getTaskFollowers?.defaultFollowers!!
                if (defaultFollowers.isNotEmpty()) {
                    // Default followers arrive as a comma-separated id string
                    val tempFollowersIdsList: ArrayList<String> = ArrayList()
                    // Ids are split on commas; a single id without a comma gives a one-item
                    // list. For example, "a, b" gives ["a","b"] and "a" gives
                    // ["a"].
                    if (defaultFollowers.isNotEmpty() && defaultFollowers.split(",").isNotEmpty()) {
                        // Empty pieces are kept after trimming, so "a," gives ["a",""].
                        for (t in streamModel.getTaskFollowers?.defaultFollowers!!.split(",")) {
                            tempFollowersIdsList.add(t.trim())
                        }
                    }
                    singleTaskVM.defaultFollowersList.value = tempFollowersIdsList
                }
            }
        }
    }

    override fun onFailure(call: Call<GetTaskFollowersParser>, t: Throwable) {
    }
}
