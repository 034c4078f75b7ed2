/*
 * Gson maps the convertSubTaskToTask JSON member onto this wrapper's single SubTaskToTaskParser
 * property.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ConvertSubTaskToTaskParser (

    @Expose
    @SerializedName("convertSubTaskToTask")
    var convertSubTaskToTask: SubTaskToTaskParser
)
