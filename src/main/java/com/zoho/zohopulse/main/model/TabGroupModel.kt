/*
 * Holds one tab group read from JSON: Gson fills each property from the key named in its
 * @SerializedName, and @Parcelize generates the Parcelable code so an instance can travel in a
 * Bundle or Intent.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList
import kotlinx.parcelize.Parcelize

/**
 * Only appname and name have non-null types; every other property may be null, so callers must
 * handle a missing order, flag, URL or boardList.
 */
@Parcelize
data class TabGroupModel  (
    @SerializedName("appname") @Expose
    var appname: String,
    @SerializedName("order") @Expose
    var order: Int?,
    @SerializedName("id") @Expose
    var id: String?,
    @SerializedName("memberAccessType") @Expose
    var memberAccessType: Int?,
    @SerializedName("name") @Expose
    var name: String,
    @SerializedName("url") @Expose
    var url: String?,
    @SerializedName("canPushFeed") @Expose
    var canPushFeed: Boolean?,
    @SerializedName("status") @Expose
    var status: String?,
    @SerializedName("configurationId") @Expose
    var configurationId: String?,
    @SerializedName("configId") @Expose
    var configId: String?,
    @SerializedName("iframeUrl") @Expose
    var iframeUrl: String?,
    @SerializedName("boardList") @Expose
    var boardList: ArrayList<BoardListItemModel>?,
    @SerializedName("canCreateNew") @Expose
    var canCreateNew: Boolean?,
    @SerializedName("isLandingPage") @Expose
    var isLandingPage: Boolean?) : Parcelable {
    /**
     * Fills the two non-null strings with "" and the rest with null; Gson uses a no-argument
     * constructor when one exists, so keys absent from the JSON keep these defaults.
     */
    constructor() : this("", null, null, null, "", null, null, null, null,null, null, null, null, null)
}
