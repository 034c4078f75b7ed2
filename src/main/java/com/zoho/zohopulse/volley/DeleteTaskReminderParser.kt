/*
 * Parcelable holder that Gson fills from the deleteTaskReminder key, reusing the
 * GeneralApiResponseParser shape shared by these delete responses.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeleteTaskReminderParser(
    @Expose
    @SerializedName("deleteTaskReminder")
    var deleteTaskReminder: GeneralApiResponseParser
) : Parcelable {

}
