/*
 * Gson maps the saveDraftPoll key of the response onto a ConnectSingleStreamModel, which is
 * exposed here as stream.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel

data class SaveDraftPoll(
    @SerializedName("saveDraftPoll")
    @Expose
    var stream: ConnectSingleStreamModel
)
