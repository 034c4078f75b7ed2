/*
 * Parcelable holder for the deleteTaskLink response object, which Gson parses into the common
 * GeneralApiResponseParser shape.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeleteTaskLinkModel(
    @Expose
    @SerializedName("deleteTaskLink")
    var deleteTaskLink: GeneralApiResponseParser
) :Parcelable {
}
