/*
 * Gson-mapped holder for one group's manuals. It carries the group's id and name, its list of
 * PartitionMainModel entries and a fetchMore flag, each left null when the JSON lacks it.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

data class DashboardGroupManualsModel(
    @SerializedName("id")
    @Expose
    var id: String? = null,
    @SerializedName("name")
    @Expose
    var name: String? = null,
    @SerializedName("manuals")
    @Expose
    var manuals: ArrayList<PartitionMainModel>? = null,
    @SerializedName("fetchMore")
    @Expose
    var fetchMore: Boolean? = null
)
