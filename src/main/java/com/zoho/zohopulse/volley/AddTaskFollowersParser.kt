/*
 * Maps the addTaskFollowers key to a reply, which stays null when the key is absent.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddTaskFollowersParser(
    @Expose
    @SerializedName("addTaskFollowers")
    var addTaskFollowers: GeneralApiResponseParser?
) {
}
