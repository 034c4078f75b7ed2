/*
 * Gson wrapper mapping the top-level "reportedEntity" JSON object onto a ReportedEntityModel.
 */
package com.zoho.zohopulse.main.reportAction.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReportedEntityDetailModel (
        @SerializedName("reportedEntity")
        @Expose
        var reportedEntity: ReportedEntityModel
    )
