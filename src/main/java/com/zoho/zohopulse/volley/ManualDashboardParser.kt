/*
 * Wraps the getManualDashboard JSON object so Gson decodes the whole response into
 * ManualDashboardModel.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ManualDashboardParser(
    @field:SerializedName("getManualDashboard")
    @field:Expose
    var getManualDashboard: ManualDashboardModel?
)
