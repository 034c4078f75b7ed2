/*
 * Gson model of one selectable language: key is what saveAccountPreferences sends and stores, and
 * isChecked marks the selected entry.
 */
package com.zoho.zohopulse.langualgesettings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LanguageItemModel(@Expose
                             @SerializedName("key") var key : String,
                             @Expose
                             @SerializedName("value") var value : String,
                             @Expose
                             @SerializedName("isChecked") var isChecked : Boolean)
