/*
 * Wraps the add-task-timer reply under its addTaskTimer key, and the field is null when that key
 * is absent.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddTaskTimerParser(
    @field:Expose
    @field:SerializedName("addTaskTimer")
    var addTaskTimer: AddTaskTimerModel?
)
