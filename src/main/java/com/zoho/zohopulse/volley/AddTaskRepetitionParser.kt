/*
 * Wraps the add-task-repetition reply under its addTaskRepetition key so Gson can unwrap the outer
 * JSON object.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddTaskRepetitionParser(
    @field:Expose
    @field:SerializedName("addTaskRepetition")
    var addTaskRepetition: AddTaskRepetitionModel
)
