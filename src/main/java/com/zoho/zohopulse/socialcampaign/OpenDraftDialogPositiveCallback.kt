/*
 * Closes the draft dialog and then finishes the activity on both outcomes. Only success calls
 * setResult(true, false) first; the error message is ignored and setResult is skipped.
 */
package com.zoho.zohopulse.socialcampaign

import android.app.Dialog
import com.zoho.zohopulse.callback.OnApiCallCompletedListener
import com.zoho.zohopulse.commonUtils.CommonUtilUI

class OpenDraftDialogPositiveCallback(private val dialog: Dialog, private val mActivity: CreateSocialCampaign) :
    OnApiCallCompletedListener {

    override fun onSuccess() {
        CommonUtilUI.hideDialog(dialog)
        mActivity.setResult(true, false)
        mActivity.finish()
    }

    override fun onError(errorMsg: String) {
        CommonUtilUI.hideDialog(dialog)
        mActivity.finish()
    }

}
