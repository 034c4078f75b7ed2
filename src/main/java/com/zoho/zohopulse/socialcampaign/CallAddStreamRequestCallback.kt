/*
 * Hides the progress dialog when an add-stream request ends, whatever the outcome; errors show a
 * toast first. A non-null response reaches the view callback only if it has the requested
 * streamType key and the callback is set. Otherwise it is dropped without notice.
 */
package com.zoho.zohopulse.socialcampaign

import android.app.ProgressDialog
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import org.json.JSONObject

class CallAddStreamRequestCallback (private val postDialog: ProgressDialog, private val streamType: String,
                                    private val model: SocialCampaignViewModel) :
    RestRequestCallback {
    override fun onSuccess(response: JSONObject?) {
        if (response != null) {
            CommonUtilUI.hideProgressDialog(postDialog)
            if (response.has(streamType)) {
                model.socialCampViewCallback?.let {
                    it.onResponseSuccess(response, streamType)
                }
            }
        } else {
            CommonUtilUI.hideProgressDialog(postDialog)
        }
    }

    override fun onError(errorLog: String?) {
        CommonUtilUI.showToast(errorLog)
        CommonUtilUI.hideProgressDialog(postDialog)
    }

}
