/*
 * Reads the cancelGroupJoinRequest key of a JSON response into the shared GeneralApiResponseParser
 * type, and can be parcelled between Android components.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CancelGroupJoinRequest(
    @Expose @SerializedName("cancelGroupJoinRequest") var cancelGroupJoinRequest: GeneralApiResponseParser

) : Parcelable
