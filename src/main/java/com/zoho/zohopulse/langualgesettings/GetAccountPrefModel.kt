/*
 * Gson model of the account preferences reply. It holds the language block plus the nullable
 * result, reason, errorCode and devReason strings, while language is declared non-null.
 */
package com.zoho.zohopulse.langualgesettings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetAccountPrefModel(
        @Expose
        @SerializedName("language")
        var language: Language,
        @Expose
        @SerializedName("result")
        var result: String?,
        @Expose
        @SerializedName("reason")
        var reason: String?,
        @Expose
        @SerializedName("errorCode")
        var errorCode: String?,
        @Expose
        @SerializedName("devReason")
        var devReason: String?
) {
}
