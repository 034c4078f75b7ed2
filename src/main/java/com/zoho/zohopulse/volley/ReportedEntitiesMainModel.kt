/*
 * Parcelable wrapper that Gson fills from the reportedEntities key; the inner list model stays
 * null when that key is missing.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReportedEntitiesMainModel(
        @SerializedName("reportedEntities")
        @Expose
        var reportedEntities: ReportedEntitiesListModel?
) : Parcelable
