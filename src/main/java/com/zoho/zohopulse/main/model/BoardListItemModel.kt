/*
 * Describes one board entry, or a response that wraps a board, read from JSON by Gson and passed
 * between Android components as a Parcelable. Entries nest through subPartition into a tree of
 * this same type. Unless the JSON sets them, isCollapsed starts true and isLastItem starts false.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the Parcel code from the constructor properties, so subPartition is written
 * recursively and BoardModel must itself be parcelable. Every field has a default, so a
 * no-argument constructor exists.
 */
@Parcelize
data class BoardListItemModel(@Expose @SerializedName("responseData") var responseData: BoardModel? = null,
                              @Expose @SerializedName("result") var result: String? = "",
                              @Expose @SerializedName("reason") var reason: String? = "",
                              @Expose @SerializedName("id") var id: String? = null,
                              @Expose @SerializedName("name") var name: String? = "",
                              @Expose @SerializedName("url") var url: String? = "",
                              @Expose @SerializedName("count") var count: Int? = 0,
                              @Expose @SerializedName("type") var type: String? = "",
                              @Expose @SerializedName("partitionCategoryType") var partitionCategoryType: Int? = null,
                              @Expose @SerializedName("partitionCategoryAccessType") var partitionCategoryAccessType: Int? = null,
                              @Expose @SerializedName("subPartition") var subPartition: ArrayList<BoardListItemModel>? = null,
                              @Expose @SerializedName("isCollapsed") var isCollapsed: Boolean? = true,
                              @Expose @SerializedName("isLastItem") var isLastItem: Boolean? = false) : Parcelable
