/*
 * Applies the reply of a task update call to the single-task view model, but only for a successful
 * HTTP response with a body. A "failure" result is reported through the error handler and a
 * snackbar with the server reason or a generic message. Any other result, including null, copies
 * the returned end date and its formatted and long forms into the task held by
 * taskSingleStreamModel. It then publishes the formatted due date in dueDateString.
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

class DatePickerFinishDialogCallback2(
    private val view: View,
    private val viewModel: SingleTaskVM
): Callback<UpdateTaskParser> {
    override fun onResponse(call: Call<UpdateTaskParser>, response: Response<UpdateTaskParser>) {
        when {
            response.isSuccessful ->{
                when{
                    response.body()!=null->{
                        // Only the exact string "failure" counts as an error. A null or unknown
                        // result takes the else branch and overwrites the dates.
                        when (response.body()!!.updateTask?.result){
                            "failure"->{
                                val responseData = UtilityFunctions.convertModelJsonObject(response.body()?.updateTask)
                                val errorHandler = APIErrorHandler(AppController.getInstance().applicationContext)
                                errorHandler.handleErrorAndShowMessage(responseData)
                                Utils.toastMsgSnackBar(response.body()!!.updateTask?.reason?:view.context.getString(R.string.something_went_wrong), view.parent as View )
                            }
                            else ->{
                                // The task object is changed in place rather than set as a new
                                // value. Both taskSingleStreamModel.value and its task must be
                                // non-null, or this throws.
                                viewModel.taskSingleStreamModel.value!!.task!!.endDate = response.body()!!.updateTask?.endDate
                                viewModel.taskSingleStreamModel.value!!.task!!.formattedDueDateTime = response.body()!!.updateTask?.formattedDueDateTime
                                viewModel.taskSingleStreamModel.value!!.task!!.formattedDueDate = response.body()!!.updateTask?.formattedDueDate
                                // A missing endDateLong is stored as 0L, because the field takes a
                                // non-null Long.
                                viewModel.taskSingleStreamModel.value!!.task!!.endDateLong = response.body()!!.updateTask?.endDateLong ?: 0L
                                // A missing formatted date publishes "" rather than null.
                                viewModel.dueDateString.value = response.body()!!.updateTask?.formattedDueDateTime?:""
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
