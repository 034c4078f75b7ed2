package com.zoho.zohopulse.main.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Gson response for the scheduled entities count, parcelable so it can pass between screens. Every
 * field is nullable because Gson leaves absent keys null; errorCode and devReason may arrive as
 * empty strings, and result carries a status such as "success".
 */
@Parcelize
data class ScheduledEntitiesCountModel(
    @SerializedName("schedulesCount")
    @Expose
    var schedulesCount: SchedulesCount?,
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
/*{
  "schedulesCount": {
    "townhallsCount": 0,
    "tasksCount": 0,
    "checklistsCount": 3,
    "eventsCount": 3,
    "totalCount": 6
  },
  "result": "success",
  "reason": "Successfully fetched the scheduled entities count ",
  "errorCode": "",
  "devReason": ""
}*/
