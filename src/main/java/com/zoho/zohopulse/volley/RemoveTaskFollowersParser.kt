/*
 * Gson response holder whose single nullable field receives the removeTaskFollowers JSON object.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RemoveTaskFollowersParser(
    @Expose
    @SerializedName("removeTaskFollowers")
    var removeTaskFollowers: GeneralApiResponseParser?)
