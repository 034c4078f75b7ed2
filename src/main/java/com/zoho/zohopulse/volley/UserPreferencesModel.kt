/*
 * Maps the blogLandingTab JSON value; it stays null when absent.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserPreferencesModel (
    @Expose
    @SerializedName("blogLandingTab")
    var blogLandingTab: String? = null)
