/*
 * Common body of the report, approve, delete and user-management responses: result and reason
 * strings, plus counts of reported posts and users.
 */
package com.zoho.zohopulse.reportPostAndUser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The counts are nullable Int, so a count absent from the JSON stays null rather than zero.
 */
data class ReportEntityModel(@Expose
                          @SerializedName("result")
                          var result: String?,
                             @Expose
                             @SerializedName("reportPostsCount")
                             var reportPostsCount: Int?,
                             @Expose
                             @SerializedName("reportUsersCount")
                             var reportUsersCount: Int?,
                          @Expose
                          @SerializedName("reason")
                          var reason: String?)
