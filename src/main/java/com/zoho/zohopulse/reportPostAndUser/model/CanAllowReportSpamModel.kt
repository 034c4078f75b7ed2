/*
 * Has the same result and reason shape as BlockUserModel, for the "canAllowReportSpam" response; a
 * key absent from the JSON leaves its property null.
 */
package com.zoho.zohopulse.reportPostAndUser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CanAllowReportSpamModel(@Expose
                                   @SerializedName("result")
                                   var result: String?,
                                   @Expose
                                   @SerializedName("reason")
                                   var reason: String?)
