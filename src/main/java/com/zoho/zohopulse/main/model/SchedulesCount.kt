/*
 * Holds the per-type counts of scheduled items: Gson fills each field from the JSON key named in
 * its @SerializedName, and @Parcelize lets the object pass through a Parcel.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every count is a nullable Int, so a key absent from the response stays null rather than 0.
 * totalCount is read as sent, not summed here; in the sample response it is 6, which is 3
 * checklists plus 3 events.
 */
@Parcelize
data class SchedulesCount(
    @SerializedName("townhallsCount")
    @Expose
    var townhallsCount: Int?,
    @SerializedName("tasksCount")
    @Expose
    var tasksCount: Int?,
    @SerializedName("checklistsCount")
    @Expose
    var checklistsCount: Int?,
    @SerializedName("eventsCount")
    @Expose
    var eventsCount: Int?,
    @SerializedName("totalCount")
    @Expose
    var totalCount: Int?,
    @SerializedName("scheduledPostCount")
    @Expose
    var scheduledPostCount: Int?,
    @SerializedName("mustReadPostCount")
    @Expose
    var mustReadPostCount: Int?,
    @SerializedName("allMustReadPostCount")
    @Expose
    var allMustReadPostCount: Int?,
    @SerializedName("readLaterPostCount")
    @Expose
    var readLaterPostCount: Int?
) : Parcelable
