/*
 * Reports the outcome of a set-reminder call to the user. A result equal to "success", ignoring
 * case, shows a snackbar built from the general reminder message, with its app-type placeholder
 * replaced by the lowercase task label. Any other result, including null, goes to the error
 * handler. A missing body or setTaskReminder payload does nothing.
 */
package com.zoho.zohopulse.main.tasks

import android.view.View

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.SetTaskReminderParser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetTaskReminderDialogCallback(private val view: View) : Callback<SetTaskReminderParser> {
    override fun onResponse(
        call: Call<SetTaskReminderParser>, response: Response<SetTaskReminderParser>) {
        // The HTTP status is not checked, so a reply with no parsed body simply ends here.
        when(response.body()){
            null-> {
            }else->{
                when(response.body()!!.setTaskReminder){
                    null->{
                    }else->{
                        // Case is ignored, so "SUCCESS" also counts as success.
                        if(response.body()!!.setTaskReminder?.result != null && response.body()!!.setTaskReminder?.result.equals("success",true)){
                            // The placeholder is a literal token, with \$ escaping each dollar
                            // sign. The resource text must contain it exactly, or the message is
                            // shown unchanged.
                            val appNameText = view.context.getString(R.string.reminder_general_success_msg).replace(
                                "*^\$@_APPTYPE_*^\$@", view.context.resources.getString(R.string.task_text)
                                    .lowercase()
                            )
                            // The view must have a parent that is a View for the snackbar to
                            // anchor on.
                            Utils.toastMsgSnackBar(appNameText, view.parent as View)
                        }else{
                            // Every result other than success, including null or unknown values,
                            // is treated as an error and handed over as JSON.
                            val jsonObject = UtilityFunctions.convertModelJsonObject(response.body()?.setTaskReminder)
                            val errorHandler = APIErrorHandler(AppController.getInstance().applicationContext)
                            errorHandler.handleErrorAndShowMessage(jsonObject)
                        }
                    }
                }
            }
        }
    }

    override fun onFailure(call: Call<SetTaskReminderParser>, t: Throwable) {
    }
}
