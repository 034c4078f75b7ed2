/*
 * Gson-mapped date format, timezone and twelve-hour flag. Every field is nullable with no default,
 * so all three must be passed to construct it.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DateTimeFormatModel(

    @SerializedName("dateFormat")
    @Expose
    var dateFormat: String?,

    @SerializedName("timezone")
    @Expose
    var timezone: String?,

    @SerializedName("isTwelveHours")
    @Expose
    var isTwelveHours: Boolean?

)
