/*
 * Pairs a plan's type string with its limits; both are read from JSON and either may be null.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PlanModel(
        @Expose
        @SerializedName("planType")
        var planType: String?,
        @Expose
        @SerializedName("planLimit")
        var planLimit: PlanLimitModel?
)
