/*
 * Pairs msg with an items map of arbitrary values; @RawValue parcels them generically, so each
 * must be a Parcel-supported type at runtime.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
data class ReplyReasonModel(@Expose @SerializedName("items") var items: HashMap<String,@RawValue Any>?,
                            @Expose @SerializedName("msg") var msg: String?):Parcelable
