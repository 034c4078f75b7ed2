/*
 * Holds a time split into six integer parts, each read by Gson from its named key and made
 * Parcelable by @Parcelize.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * No range checks; any part may be null.
 */
@Parcelize
data class TimeModel(@SerializedName("year" ) var year : Int?,
                     @SerializedName("month") var month: Int?,
                     @SerializedName("date") var date: Int?,
                     @SerializedName("hour") var hour: Int?,
                     @SerializedName("minute") var minute: Int?,
                     @SerializedName("second") var second: Int?) : Parcelable
