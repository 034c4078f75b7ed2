/*
 * Holds msg and img strings parsed by Gson, and @Parcelize generates the Parcelable code so
 * instances can travel in Intents and Bundles.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ClientSharedInfoModel(
    @Expose
    @SerializedName("msg")
    var msg: String?,
    @Expose
    @SerializedName("img")
    var img: String?
) : Parcelable
