/*
 * Handles the choice made in a confirmation dialog; only the positive choice does anything. On
 * that choice it sends a POST delete request for the task held in the view model's
 * taskSingleStreamModel, building the URL from the current scope id and the task id. A progress
 * dialog is shown first, and the request is sent only if the network is available. A "success"
 * reply returns position and dependentType to a calling activity under DELETE_STREAM_CODE and
 * finishes the screen, while a "failure" reply shows the server's reason in a snackbar.
 */
package com.zoho.zohopulse.main.tasks

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.volley.AppController

import org.json.JSONObject

// Deletes the task once the user confirms the dialog
class SingleTaskVMStreamActions3(
        private val v: View,
        private val viewModel: SingleTaskVM) : AlertDialogCallback {
    override fun positiveCallback() {
        try {
            // The dialog is shown before the network check, so the success, error and no-network
            // paths each hide it themselves.
            val deleteProgressDialog: ProgressDialog = CommonUtilUI.showProgressDialog(v.context, true, null,
                    v.context.getString(R.string.deleting))
            val bundle = Bundle()
            bundle.putString("scopeID", AppController.getInstance().currentScopeId)
            // If the model has no task, the safe call puts a null taskId into the bundle.
            bundle.putString("taskId", (viewModel.taskSingleStreamModel.value as ConnectSingleStreamModel?)!!.task?.id)
            val url: String = ConnectAPIHandler.getDeleteTaskUrl(bundle)
            if (NetworkUtil.isInternetavailable(v.context)) JsonRequest().requestPost(v.context, "deleteTask", url, object : RestRequestCallback {
                override fun onSuccess(response: JSONObject) {
                    try {
                        CommonUtilUI.hideProgressDialog(deleteProgressDialog)
                        // "success" must match exactly, while "failure" below is matched ignoring
                        // case; a reply with neither value, or without deleteTask, only dismisses
                        // the dialog.
                        if (response.has("deleteTask") && response.getJSONObject("deleteTask").optString("result", "") == "success") {
                            if (v.context is Activity) {
                                // callingActivity is non-null only when this screen was started
                                // for a result, so a result is set only then; finish runs for any
                                // Activity context.
                                if ((v.context as Activity).callingActivity != null) {
                                    val returnIntent = Intent()
                                    // Each extra is copied only if the launching intent carried
                                    // it, so the caller never gets the -1 default unless it sent
                                    // it.
                                    if ((v.context as Activity).intent.hasExtra("position")) returnIntent.putExtra("position", (v.context as Activity).intent.getIntExtra("position", -1))
                                    if ((v.context as Activity).intent.hasExtra("dependentType")) returnIntent.putExtra("dependentType", (v.context as Activity).intent.getIntExtra("dependentType", -1))
                                    (v.context as Activity).setResult(PulseConstants.DELETE_STREAM_CODE, returnIntent)
                                }
                                (v.context as Activity).finish()
                            }
                        } else if (response.has("deleteTask") && response.getJSONObject("deleteTask").optString("result", "").equals("failure", ignoreCase = true)) {
                            CommonUtilUI.hideProgressDialog(deleteProgressDialog)
                            // If the reply has no reason, the generic message is shown; the
                            // snackbar is anchored to v's parent, cast to View.
                            Utils.toastMsgSnackBar(response.getJSONObject("deleteTask").optString("reason", v.context.resources.getString(R.string.something_went_wrong)), (v.parent as View))
                        }
                    } catch (ex: Exception) {
                        // The dialog was already hidden at the top of onSuccess, so a parse error
                        // here only gets logged.
                        PrintStackTrack.printStackTrack(ex)
                    }
                }

                // Request errors dismiss the progress dialog and show a generic message.
                override fun onError(errorLog: String) {
                    CommonUtilUI.hideProgressDialog(deleteProgressDialog)
                    Utils.toastMsgSnackBar(v.context.resources.getString(R.string.something_went_wrong), (v.parent as View))
                }
            }) else {
                CommonUtilUI.hideProgressDialog(deleteProgressDialog)
                Utils.toastMsgSnackBar(v?.context!!.resources.getString(R.string.network_not_available), (v.parent as View))
            }
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }

    /**
     * Declining or cancelling the dialog leaves the task and the screen unchanged.
     */
    override fun negativeCallback() {}
    override fun onCancelClickedCallback() {}
}
