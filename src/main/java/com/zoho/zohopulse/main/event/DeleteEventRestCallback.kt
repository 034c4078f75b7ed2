/*
 * Handles the server reply to deleting the event shown in ConnectEventSingleViewActivity. On
 * success it hides the progress dialog and switches the screen to a blank state with a deletion
 * message. It then finishes the activity with DELETE_STREAM_CODE and the deleted stream id, so the
 * calling screen can drop the item. A failure under "deleteEvent" hides the dialog and toasts the
 * server's reason, and a transport error toasts the generic message.
 */
package com.zoho.zohopulse.main.event

import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import java.util.Locale
import org.json.JSONObject

class DeleteEventRestCallback(
    private val activity: ConnectEventSingleViewActivity,
    private val deleteDialog: ProgressDialog
) : RestRequestCallback {

    override fun onSuccess(response: JSONObject) {
        try {
            // Success is found by searching the serialised JSON text for the pair
            // "result":"success", so it matches that pair under any key at any depth.
            if (response.toString().contains("\"result\":\"success\"")) {
                activity.toolbar!!.getMenu().clear()
                CommonUtilUI.hideProgressDialog(deleteDialog)
                activity.blankStateLayout!!.visibility = View.VISIBLE
                activity.invalidateOptionsMenu()
                // The id is copied before the model is cleared on the next line. If
                // eventStreamModel is already null, the !! throws, the catch only logs it, and the
                // activity is not finished.
                var tempDeletedStreamId: String = activity.eventStreamModel?.streamId!!
                activity.eventStreamModel = null
                // The placeholder token in the message is replaced with the event label,
                // lowercased in the device locale.
                activity.blankStateText!!.text = activity.getString(R.string.general_delete_success_msg)
                    .replace("*^\$@_APPTYPE_*^\$@", activity.getString(R.string.event_text).lowercase(Locale.getDefault()))
                var intent = Intent()
                // The list position is echoed back only when the launching intent carried one, so
                // the -1 default is never returned.
                if(activity.intent != null && activity.intent.hasExtra("position")) {
                    intent.putExtra("position",activity.intent.getIntExtra("position",-1))
                }
                intent.putExtra("deletedStreamId", tempDeletedStreamId)
                activity.setResult(PulseConstants.DELETE_STREAM_CODE, intent)
                activity.finish()
            } else if (response.has("deleteEvent") && response.getJSONObject("deleteEvent")
                    .optString("result", "")
                    .equals("failure", true)
            ) {
                CommonUtilUI.hideProgressDialog(deleteDialog)
                activity.blankStateLayout!!.visibility = View.GONE
                CommonUtilUI.showToast(
                    response.getJSONObject("deleteEvent")
                        .optString(
                            "reason",
                            activity.resources.getString(R.string.something_went_wrong)
                        )
                )
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    override fun onError(errorLog: String) {
        CommonUtilUI.hideProgressDialog(deleteDialog)
        CommonUtilUI.showToast(activity.resources.getString(R.string.something_went_wrong))
    }

}
