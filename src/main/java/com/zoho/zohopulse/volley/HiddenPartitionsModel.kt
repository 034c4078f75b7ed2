/*
 * Gson-mapped holder for a single nullable partition identifier read from JSON.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HiddenPartitionsModel(

    @SerializedName("partitionId")
    @Expose
    var partitionId : String?

)
