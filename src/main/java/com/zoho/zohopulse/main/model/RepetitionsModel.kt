/*
 * Carries one date with optional stime and etime values; every field defaults to null, so a
 * no-argument instance works.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class RepetitionsModel(@SerializedName("date") var date: String? =null,
                            @SerializedName("stime") var stime: Long?=null,
                            @SerializedName("etime") var etime: Long?=null):Parcelable
