/*
 * Acts as a Retrofit callback for an update-task call and only reacts to a failed result. When
 * updateTask.result is "failure", it converts that updateTask to a JSON object and passes it to
 * APIErrorHandler, which reports the error. Successful replies, null bodies and transport failures
 * all end without any visible effect.
 */
package com.zoho.zohopulse.main.tasks

import android.widget.EditText

import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.volley.UpdateTaskParser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleTaskVMUpdateTextToArrayCallback(private val editText: EditText) : Callback<UpdateTaskParser?> {
    override fun onResponse(call: Call<UpdateTaskParser?>, response: Response<UpdateTaskParser?>) {
        // A null body or a null updateTask makes the comparison false, so nothing is reported.
        if (response.body()?.updateTask?.result == "failure")
            APIErrorHandler(editText.context).handleErrorAndShowMessage(
                    UtilityFunctions.convertModelJsonObject(
                            (response.body() as UpdateTaskParser?)?.updateTask as TaskSingleStreamModel?
                    ))
    }

    override fun onFailure(call: Call<UpdateTaskParser?>, t: Throwable) {}

}
