/*
 * Gson model holding a Content read from the JSON key translateContent.
 */
package com.zoho.zohopulse.main.translate

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TranslateContentModel(@Expose
                                 @SerializedName("translateContent")
                                var translateContent: Content)
