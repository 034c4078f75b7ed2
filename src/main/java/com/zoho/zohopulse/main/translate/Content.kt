/*
 * Holds a JSON reply mapped by Gson, whose content is a list of string-to-string maps, with a
 * title and nullable result, reason, error code and developer reason.
 */
package com.zoho.zohopulse.main.translate

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Content(

    @Expose
    @SerializedName("content")
    var contentArray: ArrayList<HashMap<String, String>>,

    @Expose
    @SerializedName("title")
    var title: String,

    @Expose
    @SerializedName("result")
    var result: String?,

    @Expose
    @SerializedName("reason")
    var reason: String?,

    @Expose
    @SerializedName("errorCode")
    var errorCode: String?,

    @Expose
    @SerializedName("devReason")
    var devReason: String?

)
