/*
 * Holds a bot reply made of an items map, an image string and a message, read from JSON by Gson
 * and parcelable.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * RawValue makes the items values get parceled by their runtime type, so each must be a type
 * Parcel can write, or writing fails.
 */
@Parcelize
data class BotModel(@Expose @SerializedName("items") var items :Map<String,@RawValue Any>?,
                    @Expose @SerializedName("img") var img :String?,
                    @Expose @SerializedName("msg") var msg :String?) : Parcelable
