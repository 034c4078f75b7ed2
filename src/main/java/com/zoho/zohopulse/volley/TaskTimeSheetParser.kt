/*
 * Gson target that unwraps the taskTimeSheet object of a response into a nullable
 * TaskTimeSheetModel.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.tasks.timelog.data.TaskTimeSheetModel

data class TaskTimeSheetParser (
  @SerializedName("taskTimeSheet")
  @Expose
  var taskTimeSheet: TaskTimeSheetModel?

)
