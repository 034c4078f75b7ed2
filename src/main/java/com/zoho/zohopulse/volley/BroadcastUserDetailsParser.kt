/*
 * Wraps the broadcastUserDetails JSON object as a BroadcastModel, which is null by default, and is
 * Parcelable so the parsed result can move between Android components.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.BroadcastModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class BroadcastUserDetailsParser(@Expose @SerializedName("broadcastUserDetails") var broadcastUserDetails: BroadcastModel? = null) : Parcelable
