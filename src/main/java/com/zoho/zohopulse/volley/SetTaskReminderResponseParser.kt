/*
 * Holds the reply to a task reminder request as Gson maps it: the updated task and the result,
 * reason, errorCode and devReason status fields.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.tasks.TaskSingleStreamModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class SetTaskReminderResponseParser(
    @SerializedName("task")
    @Expose
    var task: TaskSingleStreamModel?,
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
): Parcelable
