package com.zoho.zohopulse.main.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Gson fills each field from the JSON key named in its SerializedName annotation, and Parcelize
 * generates the Parcelable code. Because every parameter has a default, Kotlin emits a no-argument
 * constructor that Gson can use, so a missing isAdmin or canAddWebTab key stays false. An explicit
 * JSON null still sets the field to null.
 */
@Parcelize
data class GetGroupTabsModel(
    @SerializedName("result")
    @Expose
     var result: String?=null,

    @SerializedName("reason")
    @Expose
     var reason: String?=null,

    @SerializedName("errorCode")
    @Expose
     var errorCode: String?=null,

    @SerializedName("devReason")
    @Expose
     var devReason: String?=null,

    @SerializedName("tabs")
    @Expose
     var tabs: ArrayList<TabGroupModel>?=null,

    @SerializedName("partitionName")
    @Expose
     var partitionName: String?=null,

    @SerializedName("partitionId")
    @Expose
     var partitionId: String?=null,

    @SerializedName("isAdmin")
    @Expose
     var isAdmin: Boolean?=false,


    @SerializedName("adminEmailId")
    @Expose
     var adminEmailId: String?=null,

    @SerializedName("canAddWebTab")
    @Expose
     var canAddWebTab: Boolean?=false,
): Parcelable
