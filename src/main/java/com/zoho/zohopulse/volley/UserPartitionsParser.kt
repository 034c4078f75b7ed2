/*
 * Wraps the userPartitions JSON object so Gson can read it into a UserPartitionsModel.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserPartitionsParser(
    @Expose
    @SerializedName("userPartitions")
    var userPartitions: UserPartitionsModel
)
