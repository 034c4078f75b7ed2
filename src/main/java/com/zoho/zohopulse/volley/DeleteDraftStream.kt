/*
 * Gson fills result from the JSON result key; it stays null when the key is absent.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeleteDraftStream (
    @Expose
    @SerializedName("result") val result: String?
) {
}
