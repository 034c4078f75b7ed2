/*
 * Gson wrapper whose getAccountPreferences key holds the account preference reply.
 */
package com.zoho.zohopulse.langualgesettings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AccountPrefModel(
        @Expose
        @SerializedName("getAccountPreferences")
        var getAccountPreferences: GetAccountPrefModel
) {
}
