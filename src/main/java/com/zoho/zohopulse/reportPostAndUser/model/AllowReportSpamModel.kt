/*
 * Gson maps the "canAllowReportSpam" JSON object into a CanAllowReportSpamModel that holds its
 * result and reason.
 */
package com.zoho.zohopulse.reportPostAndUser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AllowReportSpamModel(@Expose
                                @SerializedName("canAllowReportSpam")
                                var canAllowReportSpamModel: CanAllowReportSpamModel?)
