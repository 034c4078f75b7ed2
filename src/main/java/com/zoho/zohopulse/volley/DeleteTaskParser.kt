/*
 * Gson fills deleteTask from whichever of deleteTask, deleteStream or deleteStreamFile appears, so
 * one type serves all three responses.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeleteTaskParser (
    @Expose
    @SerializedName(value = "deleteTask", alternate = ["deleteStream","deleteStreamFile"])
    var deleteTask: GeneralApiResponseParser
) {

}
