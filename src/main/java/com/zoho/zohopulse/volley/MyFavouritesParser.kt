/*
 * Gson wrapper for the FavouritesModel under the myFavourites key, which may be null.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MyFavouritesParser(
    @Expose
    @SerializedName("myFavourites")
    var myFavourites: FavouritesModel?
)
