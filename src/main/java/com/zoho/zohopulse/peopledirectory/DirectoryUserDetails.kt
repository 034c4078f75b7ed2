/*
 * Gson wrapper whose one nullable field holds the "directoryUserDetails" object; a missing key
 * leaves it null.
 */
package com.zoho.zohopulse.peopledirectory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DirectoryUserDetails (
        @SerializedName("directoryUserDetails")
        @Expose
        var directoryUserDetails: DirectoryUserDetailsModel?
)
