/*
 * Nests a DeleteDraftStream under the deleteStream key; it stays null when the key is absent.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeleteStream (
    @Expose
    @SerializedName("deleteStream") var deleteStream:DeleteDraftStream ?= null
) {
}
