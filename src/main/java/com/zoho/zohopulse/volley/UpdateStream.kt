package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/*
* This model set is for UpdateStream in save draft
* */

data class UpdateStream(
    @SerializedName("updateStream")
    @Expose
    var updateStream: SaveDraftStream?=null
)
