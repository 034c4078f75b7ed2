/*
 * Gson reads the "reportEntity" JSON object into ReportEntityModel; if the key is missing,
 * reportEntityModel stays null.
 */
package com.zoho.zohopulse.reportPostAndUser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReportEntityResponseModel(@Expose
                                     @SerializedName("reportEntity")
                                     var reportEntityModel: ReportEntityModel?)
