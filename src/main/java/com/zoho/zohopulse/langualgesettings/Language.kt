/*
 * Gson model of language settings that pairs the LanguageItemModel options with languageValue and
 * languageId. All three are declared non-null, but Gson can still leave them unset.
 */
package com.zoho.zohopulse.langualgesettings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Language(
        @Expose
        @SerializedName("options")
        var options: ArrayList<LanguageItemModel>,
        @Expose
        @SerializedName("languageValue")
        var languageValue: String,
        @Expose
        @SerializedName("languageId")
        var languageId: String
) {
}
