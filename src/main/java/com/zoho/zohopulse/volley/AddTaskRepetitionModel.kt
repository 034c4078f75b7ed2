/*
 * Holds an add-task-repetition reply as read by Gson: a result string, failure details (reason,
 * errorCode, devReason) and the repetition settings.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.RepetitionModel

/**
 * No property has a default, so any JSON key that is absent stays null.
 */
data class AddTaskRepetitionModel(
    @field:Expose
    @field:SerializedName("result")
    var result: String?,
    @field:Expose
    @field:SerializedName("reason")
    var reason: String?,
    @field:Expose
    @field:SerializedName("errorCode")
    var errorCode: String?,
    @field:Expose
    @field:SerializedName("devReason")
    var devReason: String?,
    @field:Expose
    @field:SerializedName("repetition")
    var repetition: RepetitionModel?
)
