/*
 * Holds one app entry that Gson reads from JSON, with each key mapped to a nullable field. Since
 * every parameter has a default, isLanding is false when its key is missing.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppsModel(
    @Expose @SerializedName("url") var url: String? = null
    , @Expose @SerializedName("name") var name: String? = null
    , @Expose @SerializedName("type") var type: String? = null
    , @Expose @SerializedName("isLanding") var isLanding: Boolean? = false,
    @Expose @SerializedName("configurationId") var configurationId: String? = null,
    @Expose @SerializedName("iframeUrl") var iframeUrl: String? = null,
)
