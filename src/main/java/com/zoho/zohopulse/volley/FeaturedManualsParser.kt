/*
 * Gson model that reads the JSON object under featuredManuals into FollowingManualsModel.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FeaturedManualsParser(
    @Expose
    @SerializedName("featuredManuals")
    var featuredManuals: FollowingManualsModel?,
)
