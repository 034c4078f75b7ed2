/*
 * Handles the reply to a task update call. Work happens only for a successful HTTP response with a
 * body whose updateTask result is exactly "failure". In that case the update payload is reported
 * through the shared error handler, and a snackbar shows the server reason or a generic message.
 * Any other result, a non-2xx response or a transport failure leaves the UI unchanged.
 */
package com.zoho.zohopulse.main.tasks

import android.view.View

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.UpdateTaskParser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DatePickerClearDialogCallback3(private val view: View) : Callback<UpdateTaskParser> {
    override fun onResponse(call: Call<UpdateTaskParser>, response: Response<UpdateTaskParser>) {
        when {
            response.isSuccessful ->{
                when{
                    response.body()!=null->{
                        // A null updateTask gives a null result, which matches no branch.
                        when (response.body()!!.updateTask?.result){
                            "failure"->{
                                // The updateTask model is turned into a JSONObject so the shared
                                // error handler can read its fields.
                                val responseData = UtilityFunctions.convertModelJsonObject(response.body()?.updateTask)
                                val errorHandler = APIErrorHandler(AppController.getInstance().applicationContext)
                                errorHandler.handleErrorAndShowMessage(responseData)
                                // The snackbar is anchored on the view's parent, so the view must
                                // be attached to a parent that is a View.
                                Utils.toastMsgSnackBar(response.body()!!.updateTask?.reason?:view.context.getString(R.string.something_went_wrong), view.parent as View)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onFailure(call: Call<UpdateTaskParser>, t: Throwable) {
    }
}
