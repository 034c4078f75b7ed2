/*
 * Gson model for one reported entity: nests a ReportEntityModel, counts and lists its reporting
 * users, and carries result, spamType and pageIndex.
 */
package com.zoho.zohopulse.main.reportAction.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.reportmoderation.model.ReportEntityModel

/**
 * Fields are declared non-null, but Gson fills them by reflection, so a key missing from the JSON
 * can still leave null.
 */
data class ReportedEntityModel (
        @SerializedName("reportEntity")
        @Expose
        var reportEntity: ReportEntityModel,
        @SerializedName("reportedUsersCount")
        @Expose
        var reportedUsersCount: Int,
        @SerializedName("result")
        @Expose
        var result: String,
        @SerializedName("spamType")
        @Expose
        var spamType: String,
        @SerializedName("pageIndex")
        @Expose
        var pageIndex: Int,
        @SerializedName("reportedUsers")
        @Expose
        var reportedUsers: ArrayList<ReportedUsers>
    )
