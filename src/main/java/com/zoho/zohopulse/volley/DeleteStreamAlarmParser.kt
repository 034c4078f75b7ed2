/*
 * Parcelable holder that Gson fills from the deleteStreamAlarm key with the common
 * GeneralApiResponseParser response shape.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeleteStreamAlarmParser(
    @Expose
    @SerializedName("deleteStreamAlarm")
    var deleteStreamAlarm: GeneralApiResponseParser
) : Parcelable {

}
