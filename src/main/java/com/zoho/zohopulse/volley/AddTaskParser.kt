/*
 * Maps the addTask key of a reply to a StreamParser for Gson.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddTaskParser (

    @Expose
    @SerializedName("addTask")
    var addTask: StreamParser

    )
