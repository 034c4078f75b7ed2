/*
 * Retrofit callback for a task update. On a successful HTTP reply whose body holds updateTask, it
 * reports a failure result through APIErrorHandler with the application context and copies the
 * returned desc into SingleTaskVM.descArray.
 */
package com.zoho.zohopulse.main.tasks

import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.UpdateTaskParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddStreamCallback(private val singleTaskVM: SingleTaskVM) : Callback<UpdateTaskParser>{


    override fun onResponse(call: Call<UpdateTaskParser>, response: Response<UpdateTaskParser>) {
        if (response.isSuccessful && response.body() != null) {
            val result = response.body()!!
            if (result.updateTask != null){
                if (result.updateTask?.result == "failure"){
                    APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(
                        UtilityFunctions.convertModelJsonObject(
                            response.body()?.updateTask
                        )
                    )
                }
                // desc is written whether or not the result was failure, so a failure reply's
                // desc, even null, still replaces descArray.
                singleTaskVM.descArray.value = result.updateTask!!.desc
            }
        }
    }

    override fun onFailure(call: Call<UpdateTaskParser>, t: Throwable) {
    }

}
