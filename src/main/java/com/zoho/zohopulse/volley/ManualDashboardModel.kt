/*
 * Holds one manual-dashboard response as Gson decodes it: each field takes the JSON key named in
 * its SerializedName, so the key strings, not the property names, must match the server. Every
 * field is nullable, so callers must null-check each one before use; the manual lists hold
 * PartitionMainModel items, and groups holds DashboardGroupManualsParser items.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

/**
 * The status fields result, reason, errorCode and devReason sit beside the dashboard lists in this
 * same object, not in a separate error wrapper.
 */
data class ManualDashboardModel(
    @field:SerializedName("canCreateNew")
    @field:Expose
    var canCreateNew: Boolean?,

    @field:SerializedName("manualGroupIds")
    @field:Expose
    var manualGroupIds: String?,

    @field:SerializedName("favourites")
    @field:Expose
    var favourites: ArrayList<PartitionMainModel>?,

    @field:SerializedName("fetchMoreFavorites")
    @field:Expose
    var fetchMoreFavorites: Boolean?,

    @field:SerializedName("fetchMoreFeatured")
    @field:Expose
    var fetchMoreFeatured: Boolean?,

    @field:SerializedName("featured")
    @field:Expose
    var featured: ArrayList<PartitionMainModel>?,

    @field:SerializedName("groups")
    @field:Expose
    var groups: ArrayList<DashboardGroupManualsParser>?,

    @field:SerializedName("otherManuals")
    @field:Expose
    var otherManuals: ArrayList<PartitionMainModel>?,

    @field:SerializedName("fetchMoreOtherManuals")
    @field:Expose
    var fetchMoreOtherManuals: Boolean?,

    @field:SerializedName("groupIndex")
    @field:Expose
    var groupIndex: Int?,

    @field:SerializedName("result")
    @field:Expose
    var result: String?,

    @field:SerializedName("reason")
    @field:Expose
    var reason: String?,

    @field:SerializedName("errorCode")
    @field:Expose
    var errorCode: String?,

    @field:SerializedName("devReason")
    @field:Expose
    var devReason: String?
)
