/*
 * Gson model for a save-draft response that pairs the returned stream with an optional result
 * string.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel

data class SaveDraftStream(
    @field:Expose
    @field:SerializedName("stream")
    var stream: ConnectSingleStreamModel,

    @field:Expose
    @field:SerializedName("result")
    val result: String?
)
