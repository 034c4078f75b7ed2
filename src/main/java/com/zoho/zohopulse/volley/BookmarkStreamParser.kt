/*
 * Reads the result of a bookmark or unbookmark call, because Gson fills bookmarkStream from either
 * the bookmarkStream key or its alternate, unbookmarkStream.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class BookmarkStreamParser(@Expose @SerializedName(value = "bookmarkStream", alternate = ["unbookmarkStream"])
                                var bookmarkStream: GeneralApiResponseParser?
) : Parcelable
