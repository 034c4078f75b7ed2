/*
 * Gson-mapped holder for network preferences: the calendar's starting day, date-time format and
 * policies, each nullable so a missing key can stay null.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NetworkPreferencesModel (

        @Expose
        @SerializedName("calStartingDay")
        var calStartingDay: Int?,

        @Expose
        @SerializedName("dateTimeFormat")
        var dateTimeFormat: DateTimeFormatModel?,

        @Expose
        @SerializedName("policies")
        var policies: PoliciesModel?

)
