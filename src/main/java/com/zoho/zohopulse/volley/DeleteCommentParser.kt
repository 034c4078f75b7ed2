/*
 * Holds a deleteComment result parsed by Gson, which also fills the field from a
 * deleteUnapprovedComment key, so both responses share this type; Parcelize makes it parcelable.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeleteCommentParser(
    @Expose
    @SerializedName(value = "deleteComment", alternate = ["deleteUnapprovedComment"])
    var deleteComment: GeneralApiResponseParser
) : Parcelable {

}
