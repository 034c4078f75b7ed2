/*
 * Gson wrapper whose saveDraftStream key holds the draft result, or null if absent.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SaveDraftStreams(

    @field:Expose @field:SerializedName("saveDraftStream") var saveDraftStream: SaveDraftStream? = null
)
