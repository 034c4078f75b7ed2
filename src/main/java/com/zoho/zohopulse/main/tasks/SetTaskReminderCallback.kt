/*
 * Checks the reply to a set-reminder call. Only a "failure" result sends the setTaskReminder
 * payload, as JSON, to the shared error handler with the application context. Success, other
 * results and transport failures are silent.
 */
package com.zoho.zohopulse.main.tasks

import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.SetTaskReminderParser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetTaskReminderCallback: Callback<SetTaskReminderParser> {
    override fun onResponse(call: Call<SetTaskReminderParser>, response: Response<SetTaskReminderParser>) {
        // A missing body or payload yields null here and falls through without reporting anything,
        // whatever the HTTP status.
        val resultData =  response.body()?.setTaskReminder?.result
        when(resultData){
            "failure"->{
                val jsonObject = UtilityFunctions.convertModelJsonObject(response.body()?.setTaskReminder)
                val errorHandler = APIErrorHandler(AppController.getInstance().applicationContext)
                errorHandler.handleErrorAndShowMessage(jsonObject)
            }
        }
    }

    override fun onFailure(call: Call<SetTaskReminderParser>, t: Throwable) {

    }
}
