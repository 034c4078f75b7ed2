/*
 * Describes a web tab configuration that Gson maps to and from JSON under each @SerializedName
 * key, and that Android components can pass as a Parcelable.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor. A Gson-parsed object
 * therefore keeps "WEBTAB" for appname and type when the JSON lacks those keys.
 */
@Parcelize
data class WebtabModel(
    @SerializedName("appname")
    @Expose
    var appname: String = "WEBTAB",
    @SerializedName("type")
    @Expose
    var type: String = "WEBTAB",
    @SerializedName("configurationId")
    @Expose
    var configurationId: String? = null,
    @SerializedName("configId")
    @Expose
    var configId: String? = null,

    @SerializedName("iframeUrl")
    @Expose
    var iframeUrl: String? = null,
    @SerializedName("creatorURL")
    @Expose
    var creatorURL: String? = null,
    @SerializedName("name")
    @Expose
    var name: String? = null,
    @SerializedName("desc")
    @Expose
    var desc: String? = null,
    @SerializedName("isCustomAuth")
    @Expose
    var isCustomAuth: Boolean? = null

): Parcelable
