/*
 * Holds a JSON reply mapped by Gson that carries a language code, together with nullable result,
 * reason, error code and developer reason fields.
 */
package com.zoho.zohopulse.main.translate

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LanguageCode(

    @Expose
    @SerializedName("languageCode")
    var languageCode: String,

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

)
