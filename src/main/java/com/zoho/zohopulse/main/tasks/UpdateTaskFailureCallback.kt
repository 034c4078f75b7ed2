/*
 * Reports server-side failures of a task update. When the body's updateTask result is "failure",
 * that object is converted to JSON and shown through the app's error handler. Successful results
 * produce no action.
 */
package com.zoho.zohopulse.main.tasks

import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.UpdateTaskParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UpdateTaskFailureCallback : Callback<UpdateTaskParser> {
    override fun onResponse(call: Call<UpdateTaskParser>, response: Response<UpdateTaskParser>) {
        val updateTaskParser = response.body()
        // The ?. chain turns a null body or a null updateTask into null, which is not "failure",
        // so nothing is shown.
        if (updateTaskParser?.updateTask?.result == "failure") {
            val jsonObject = UtilityFunctions.convertModelJsonObject(updateTaskParser?.updateTask)
            val errorHandler = APIErrorHandler(AppController.getInstance().applicationContext)
            errorHandler.handleErrorAndShowMessage(jsonObject)
        }
    }

    override fun onFailure(call: Call<UpdateTaskParser>, t: Throwable) {

    }

}
