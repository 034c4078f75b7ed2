/*
 * Gson model holding a ContentModel read from the JSON key translateContent.
 */
package com.zoho.zohopulse.main.translate

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TranslateContentArticleModel(@Expose
                                @SerializedName("translateContent")
                                var translateContent: ContentModel)
