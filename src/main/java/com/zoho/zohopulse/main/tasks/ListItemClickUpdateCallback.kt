/*
 * Retrofit callback for a task update from a list item. It either reports a rejection or applies
 * the accepted change to SingleTaskVM. A rejection is handled the same way as in the error-only
 * callback: the error handler runs, then a snackbar is shown on tagView's parent. Otherwise the
 * returned priority is written into the VM's current task. A returned comment is appended both to
 * the stream's comments and to vm.taskComments.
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

class ListItemClickUpdateCallback(
    private val view: View,
    private val tagView: View?,
    private val vm: SingleTaskVM
) : Callback<UpdateTaskParser> {

    override fun onResponse(
        call: Call<UpdateTaskParser>,
        response: Response<UpdateTaskParser>
    ) {
        // Retrofit gives a null body for non-2xx responses, so those fall through with no effect.
        // A body without updateTask is skipped too.
        if (response.body() != null && response.body()!!.updateTask != null) {
            if (response.body()?.updateTask?.result == "failure") {
                APIErrorHandler(view.context).handleErrorAndShowMessage(
                    UtilityFunctions.convertModelJsonObject(
                        response.body()?.updateTask
                    )
                )
                if (tagView != null && tagView.parent is View) {
                    val message = if (response.body()?.updateTask?.reason == null)
                        tagView.context.getString(R.string.something_went_wrong)
                    else response.body()?.updateTask?.reason
                    Utils.toastMsgSnackBar(message.toString(), (tagView.parent as View?)!!)
                }
            } else {
                // Requires an already loaded stream with a task. The objects are changed in place,
                // and no new LiveData value is set.
                vm.taskSingleStreamModel.value!!.task!!
                    .taskPriority =
                    response.body()?.updateTask!!.taskPriority
                if (response.body()?.updateTask!!.comment != null) {
                    // Both the stream's comments and vm.taskComments must be non-null here, or
                    // these calls throw.
                    vm.taskSingleStreamModel.value!!.comments!!.add(
                        response.body()
                            ?.updateTask!!.comment!!
                    )
                    vm.taskComments!!.add(response.body()?.updateTask!!.comment!!)
                }
            }
        }
    }

    override fun onFailure(call: Call<UpdateTaskParser>, t: Throwable) {
    }
}
