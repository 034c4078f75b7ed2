/*
 * Gson wrapper holding a StreamParser under the key singleStream.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Declared non-null, yet Gson can still leave it null when the key is missing.
 */
@Parcelize
data class SingleStreamParser(
    @SerializedName("singleStream")
    @Expose
    var singleStream: StreamParser
): Parcelable
