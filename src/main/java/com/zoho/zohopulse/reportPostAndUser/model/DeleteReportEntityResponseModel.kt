/*
 * Reads the "deleteReportedEntity" JSON object into a ReportEntityModel, so delete responses share
 * the report result fields.
 */
package com.zoho.zohopulse.reportPostAndUser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeleteReportEntityResponseModel(@Expose
                                           @SerializedName("deleteReportedEntity")
                                           var reportEntityModel: ReportEntityModel?)
