/*
 * Carries one page of reported entities together with paging and outcome fields. Gson parses it
 * from JSON, and Android components pass it to each other as a Parcelable.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.reportmoderation.model.ReportEntityModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReportedEntitiesListModel(
        @SerializedName("reportEntities")
        @Expose
        var reportEntities: ArrayList<ReportEntityModel>,
        @SerializedName("fetchMore")
        @Expose
        var fetchMore: Boolean?,
        @SerializedName("pageIndex")
        @Expose
        var pageIndex: Int?,
        @SerializedName("result")
        @Expose
        var result: String?,
        @SerializedName("reason")
        @Expose
        var reason: String?,
        @SerializedName("errorCode")
        @Expose
        var errorCode: String?,
        @SerializedName("devReason")
        @Expose
        var devReason: String?
) : Parcelable
