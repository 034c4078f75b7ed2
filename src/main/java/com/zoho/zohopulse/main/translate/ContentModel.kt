/*
 * Holds the same JSON reply shape as Content, but with content as one string; Gson maps each
 * property from the key named in its SerializedName.
 */
package com.zoho.zohopulse.main.translate

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ContentModel(

    @Expose
    @SerializedName("content")
    var content: String,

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
