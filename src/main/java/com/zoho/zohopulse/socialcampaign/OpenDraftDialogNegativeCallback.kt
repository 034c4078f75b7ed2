/*
 * Closes the draft dialog and then finishes the activity on both outcomes. Only a successful draft
 * call first reports the result, as setResult(false, true).
 */
package com.zoho.zohopulse.socialcampaign

import android.app.Dialog
import com.zoho.zohopulse.callback.DraftApiCallBack
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import org.json.JSONObject

class OpenDraftDialogNegativeCallback(private val dialog: Dialog, private val mActivity: CreateSocialCampaign) :
    DraftApiCallBack {

    override fun onSuccess(stream: JSONObject) {
        CommonUtilUI.hideDialog(dialog)
        mActivity.setResult(false, true)
        mActivity.finish()
    }

    override fun onFailure() {
        CommonUtilUI.hideDialog(dialog)
        mActivity.finish()
    }
}
