/*
 * Wraps the remove-task-tag outcome, which Gson reads from the JSON key removeTaskTag.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RemoveTaskTagParser(
    @SerializedName("removeTaskTag")
    @Expose
    var removeTaskTag: RemoveTaskTagModel
)
