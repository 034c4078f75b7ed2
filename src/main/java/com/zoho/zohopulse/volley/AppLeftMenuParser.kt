package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * This class is used to parse the left menu response
 */

data class AppLeftMenuParser(
    @SerializedName("appLeftMenu") @Expose var appLeftMenu: AppLeftMenuModel
)
