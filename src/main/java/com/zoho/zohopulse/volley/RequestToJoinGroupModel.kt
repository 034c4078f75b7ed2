/*
 * Parcelable wrapper for the general API response that Gson reads from the requestToJoinGroup key.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class RequestToJoinGroupModel(
        @SerializedName("requestToJoinGroup")
        @Expose
        var requestToJoinGroup: GeneralApiResponseParser
) : Parcelable
