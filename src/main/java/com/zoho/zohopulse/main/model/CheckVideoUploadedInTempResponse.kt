/*
 * Models a JSON reply whose checkVideoUploadedInTemp object holds a result string and a fileId,
 * with Gson filling both levels.
 */
package com.zoho.zohopulse.main.model

import com.google.gson.annotations.SerializedName

data class CheckVideoUploadedInTempResponse(
    @SerializedName("checkVideoUploadedInTemp")
    val checkVideoUploadedInTemp: CheckVideoUploadedInTempData? = null
) {
    /**
     * Null defaults let missing keys stay null.
     */
    data class CheckVideoUploadedInTempData(
        @SerializedName("result")
        val result: String? = null,
        
        @SerializedName("fileId")
        val fileId: String? = null
    )
}
