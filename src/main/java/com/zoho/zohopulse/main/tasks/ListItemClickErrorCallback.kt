/*
 * Retrofit callback for a task update that only reports rejections by the server. A response
 * counts as rejected when it is 2xx, has a body, and its updateTask.result is exactly "failure".
 * The updateTask object is then converted to JSON for APIErrorHandler. A snackbar is also shown on
 * tagView's parent when one exists. Accepted updates and transport errors in onFailure have no
 * visible effect.
 */
package com.zoho.zohopulse.main.tasks

import android.view.View
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.volley.UpdateTaskParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ListItemClickErrorCallback(
    private val view: View,
    private val tagView: View?
) : Callback<UpdateTaskParser> {

    override fun onResponse(
        call: Call<UpdateTaskParser>,
        response: Response<UpdateTaskParser>
    ) {
        if (response.isSuccessful && response.body() != null) {
            if (response.body()!!.updateTask?.result == "failure") {
                APIErrorHandler(view.context).handleErrorAndShowMessage(
                    UtilityFunctions.convertModelJsonObject(
                        response.body()?.updateTask
                    )
                )
                if (tagView != null && tagView.parent is View) {
                    // A null reason falls back to the generic something-went-wrong string.
                    val message = if (response.body()?.updateTask?.reason == null)
                        tagView.context.getString(R.string.something_went_wrong)
                    else response.body()?.updateTask?.reason
                    Utils.toastMsgSnackBar(message.toString(), (tagView.parent as View?)!!)
                }
            }
        }
    }

    override fun onFailure(call: Call<UpdateTaskParser>, t: Throwable) {
    }
}
