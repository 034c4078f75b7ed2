/*
 * A Gson-serialisable, Parcelable wrapper for a response's "scheduledEntities" object, which stays
 * null when absent.
 */
package com.zoho.zohopulse.main.schedule

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ScheduledEntitiesMainModel (
    @SerializedName("scheduledEntities")
    @Expose
    var scheduledEntities: ScheduledEntitiesModel? = null
) : Parcelable
