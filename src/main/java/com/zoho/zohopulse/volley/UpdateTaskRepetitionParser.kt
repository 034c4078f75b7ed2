/*
 * Wraps the updateTaskRepetition response as a GeneralApiResponseParser, with Parcelable code
 * generated by Parcelize.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UpdateTaskRepetitionParser(
    @SerializedName("updateTaskRepetition")
    @Expose var updateTaskRepetition: GeneralApiResponseParser
): Parcelable
