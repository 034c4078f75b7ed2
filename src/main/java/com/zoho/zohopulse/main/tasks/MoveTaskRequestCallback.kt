/*
 * Handles the reply to a move-task request, whose result sits under the key given as moveType. On
 * "success" it copies the activity's current board and section into the view model's task and
 * marks the task not private. It then reassigns the LiveData value, shows a full-screen
 * confirmation popup and asks the activity to reload board sections with "movetask". Any other
 * result shows the server's "reason" in a snackbar, falling back to a generic message. A null
 * response, a missing key or a request error all show the generic message.
 */
package com.zoho.zohopulse.main.tasks

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import org.json.JSONObject

internal class  MoveTaskRequestCallback(private val moveType: String, private val activity: ConnectSingleTaskActivity): RestRequestCallback {
    override fun onSuccess(response: JSONObject?) {
        if (response != null && response.has(moveType)) {
            val moveTaskObject = response.getJSONObject(moveType)
            // A missing "result" field is treated as "failure", so it falls into the snackbar
            // branch.
            val result = moveTaskObject.optString("result", "failure")
            if (result == "success") {
                val streamModel: ConnectSingleStreamModel = activity.singleTaskViewModel.taskSingleStreamModel.value!!
                streamModel.task!!.apply {
                    partition = activity.boardDetails
                    val sectionData = activity.sectionDetails
                    section = sectionData
                    isPrivate = false
                }
                // The task was changed in place, so the same object is set again to make LiveData
                // notify its observers.
                activity.singleTaskViewModel.taskSingleStreamModel.value = streamModel
                activity.singleTaskViewModel.isBoardGroupVisible.value = true
                activity.apply {
                    // The popup is inflated and shown inside runOnUiThread, so the view work lands
                    // on the UI thread whichever thread delivered the response.
                    runOnUiThread {
                        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val movedTaskPopUpView = inflater.inflate(R.layout.move_task_success_msg_layout,null,false)
                        val popup = PopupWindow(
                            movedTaskPopUpView, MATCH_PARENT,
                            MATCH_PARENT
                        )
                        val outerParentLayout =  movedTaskPopUpView.findViewById<View>(R.id.outer_layout) as LinearLayout
                        outerParentLayout.setOnClickListener {
                            // Tapping anywhere on the outer layout closes the popup, since it
                            // fills the window.
                            popup.dismiss()
                        }
                        // With MATCH_PARENT size, NO_GRAVITY and offset 0,0, the popup covers the
                        // whole window anchored at its top-left corner.
                        popup.showAtLocation(binding.root, Gravity.NO_GRAVITY, 0, 0)
                    }
                }
                // The sections reload starts right after the popup is queued, not after the user
                // dismisses it.
                activity.callBoardSectionsApi("movetask")
            } else {
                Utils.toastMsgSnackBar(moveTaskObject.optString("reason",
                    activity.getString(R.string.something_went_wrong)
                ), activity.binding.taskParentView)
            }

        } else {
            Utils.toastMsgSnackBar(activity.getString(R.string.something_went_wrong), activity.binding.taskParentView)
        }
    }

    override fun onError(errorLog: String?) {
        Utils.toastMsgSnackBar(activity.getString(R.string.something_went_wrong), activity.binding.taskParentView)
    }
}
