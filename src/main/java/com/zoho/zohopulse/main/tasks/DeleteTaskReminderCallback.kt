/*
 * Checks the reply to a delete-reminder call. Only when its result is "failure" does it pass the
 * deleteTaskReminder payload, as JSON, to the shared error handler using the application context.
 * Success and transport failures produce no output.
 */
package com.zoho.zohopulse.main.tasks

import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.DeleteTaskReminderParser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeleteTaskReminderCallback:Callback<DeleteTaskReminderParser> {
    override fun onResponse(call: Call<DeleteTaskReminderParser>, response: Response<DeleteTaskReminderParser>) {
        // The ?. chain turns a missing body or payload into null, which matches no branch. The
        // HTTP status itself is not checked.
        val resultData =  response.body()?.deleteTaskReminder?.result
        when(resultData){
            "failure"->{
                val jsonObject = UtilityFunctions.convertModelJsonObject(response.body()?.deleteTaskReminder)
                val errorHandler = APIErrorHandler(AppController.getInstance().applicationContext)
                errorHandler.handleErrorAndShowMessage(jsonObject)
            }
        }
    }

    override fun onFailure(call: Call<DeleteTaskReminderParser>, t: Throwable) {
    }
}
