/*
 * Top-level Gson wrapper whose only field is the favoriteManuals object, decoded into
 * FavoriteManualsModel.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FavoriteManualsParser(
    @Expose
    @SerializedName("favoriteManuals")
    var favoriteManuals:FavoriteManualsModel?

)
