/*
 * Relays the result of a draft save or update to an optional listener. On success it also marks
 * the view model as holding a draft and sets the localized "saved" status text.
 */
package com.zoho.zohopulse.socialcampaign

import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.DraftApiCallBack
import com.zoho.zohopulse.callback.OnApiCallCompletedListener
import com.zoho.zohopulse.volley.AppController
import org.json.JSONObject

class SaveOrUpdateDraftCallBack(
    private val listener: OnApiCallCompletedListener?,
    private val model: SocialCampaignViewModel
) :
    DraftApiCallBack {
    override fun onSuccess(stream: JSONObject) {
        listener?.onSuccess()
        model.draftStatusText.value =
            AppController.getInstance().applicationContext.getString(R.string.saved)
        model.isDraft = true
    }

    override fun onFailure() {
        // Failure always passes the fixed text "error", never a server reason.
        listener?.onError("error")
    }
}
