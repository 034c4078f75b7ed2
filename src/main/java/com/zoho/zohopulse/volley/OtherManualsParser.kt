/*
 * Gson wrapper that maps the JSON key otherManuals onto a FollowingManualsModel.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OtherManualsParser(
    @Expose
    @SerializedName("otherManuals")
    var otherManuals: FollowingManualsModel?
)
