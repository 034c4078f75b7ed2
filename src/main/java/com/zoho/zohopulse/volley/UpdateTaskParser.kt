package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.tasks.TaskSingleStreamModel

/*
* this parser for update task
* */

data class UpdateTaskParser(
    @SerializedName("updateTask")
    @Expose
    var updateTask : TaskSingleStreamModel?
)
