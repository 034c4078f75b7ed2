/*
 * Wraps a SharedArticlesModel under the JSON key sharedArticles, the outer object Gson parses.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SharedArticlesParser(
    @SerializedName("sharedArticles")
    @Expose
    var sharedArticles: SharedArticlesModel?
)
