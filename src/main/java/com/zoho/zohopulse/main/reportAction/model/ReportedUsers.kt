/*
 * Gson model for one reporting user: both ids, name, message, and report time both raw and
 * formatted.
 */
package com.zoho.zohopulse.main.reportAction.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each field reads the JSON key of the same name.
 */
data class ReportedUsers (

    @SerializedName("id")
    @Expose
    var id: String,
    @SerializedName("zuid")
    @Expose
    var zuid: String,
    @SerializedName("name")
    @Expose
    var name: String,
    @SerializedName("reportedMessage")
    @Expose
    var reportedMessage: String,
    @SerializedName("reportedTime")
    @Expose
    var reportedTime: String,
    @SerializedName("formattedReportedTime")
    @Expose
    var formattedReportedTime: String
    )
