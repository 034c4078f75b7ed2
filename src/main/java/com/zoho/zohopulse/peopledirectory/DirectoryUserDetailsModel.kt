/*
 * Gson model for the directory payload: the user list and the canShowFilter flag. Either stays
 * null when its key is absent.
 */
package com.zoho.zohopulse.peopledirectory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DirectoryUserDetailsModel (
        @SerializedName("userDetails")
        @Expose
        var userDetailsListModel: List<UserDetailsModel>?,
        @SerializedName("canShowFilter")
        @Expose
        var canShowFilter: Boolean?
        )
