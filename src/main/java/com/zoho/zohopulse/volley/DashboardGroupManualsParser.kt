/*
 * Gson wrapper whose only field takes a response's "group" object as a DashboardGroupManualsModel.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DashboardGroupManualsParser(
    @SerializedName("group")
    @Expose
    var group: DashboardGroupManualsModel? = null
)
