/*
 * Reads the "approveReportedEntity" JSON object into ReportEntityModel, the same shape used by the
 * report, delete and disable responses.
 */
package com.zoho.zohopulse.reportPostAndUser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApproveReportEntityResponseModel(@Expose
                                            @SerializedName("approveReportedEntity")
                                            var reportEntityModel: ReportEntityModel?)
