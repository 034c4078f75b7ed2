/*
 * Holds nullable plan limits read from the planLimit JSON object, one field per SerializedName
 * key.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only the first two parameters lack defaults, so a Kotlin call that omits the last four gets
 * false, 10, 0 and 0 for them.
 */
data class PlanLimitModel(
        @Expose
        @SerializedName("videoConferenceMaxMembers")
        var videoConferenceMaxMembers: Int?,
        @Expose
        @SerializedName("videoSizeLimit")
        var videoSizeLimit: Long?,
        @Expose
        @SerializedName("canShowMyChecklists")
        var canShowMyChecklists: Boolean? = false,
        @Expose
        @SerializedName("postAttachment")
        var postAttachment: Int? = 10,
        @Expose
        @SerializedName("blogAttachment")
        var blogAttachment: Int? = 0,
        @Expose
        @SerializedName("allowedFileAttachmentSize")
        var allowedFileAttachmentSize: Long? = 0
)
