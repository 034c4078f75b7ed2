/*
 * Holds the detected content language that Gson reads from the detectContentLanguage field.
 */
package com.zoho.zohopulse.main.translate

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TranslateModel(
    @SerializedName("detectContentLanguage") @Expose
    var language: LanguageCode,
)
