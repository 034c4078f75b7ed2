/*
 * Wraps the updateBestComment object of a JSON response, and is Parcelable so the parsed result
 * can pass between Android components.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class BestCommentParser(@Expose @SerializedName("updateBestComment") var updateBestComment: UpdateBestComment? = null) : Parcelable
