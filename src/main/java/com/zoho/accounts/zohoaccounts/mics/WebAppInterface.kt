/*
 * Bridges the notification page to the app as "App". The page calls openUrl with a JSON string,
 * and CtaActionData turns it into a close, URL or deep-link action. A close sends a "4" feedback,
 * and a URL or deep link that opens sends a "3" feedback. closeAlert then dismisses the dialog or
 * notifies the caller's callback, whichever was given.
 */
package com.zoho.accounts.zohoaccounts.mics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl
import com.zoho.accounts.zohoaccounts.Log
import com.zoho.accounts.zohoaccounts.MicsHandler
import org.json.JSONException
import org.json.JSONObject

internal class WebAppInterface(micsPayLoadData: MicsPayLoadData, activity: Activity, private var dialog: MicsDialogFragments?, private var buttonCallback: ButtonCallback?) {
    var mContext: Context = activity
    var micsPayLoadData = micsPayLoadData

    @JavascriptInterface
    fun openUrl(url: String) {
        // Despite the name, url must be a JSON object string. Malformed input is only logged and
        // triggers no action.
        try {
            processData(JSONObject(url))
        } catch (e: JSONException) {
            Log.d(e.message)
        }
    }

    private fun processData(jsonObject: JSONObject) {
        val ctaActionData = CtaActionData(jsonObject)
        ctaActionData.processData(object : ButtonCallback {
            override fun close() {
                MicsHandler.getInstance(mContext).sendFeedbackForNotification(mContext, "4", micsPayLoadData.promotionId, micsPayLoadData.userData)
                closeAlert()
            }

            override fun openUrl(url: String) {
                // If opening fails, the exception is logged and no "3" feedback is sent, but the
                // alert still closes below.
                try {
                    IAMOAuth2SDKImpl.getInstance(mContext).startChromeTabActivity(url, -1 , false)
                    MicsHandler.getInstance(mContext).sendFeedbackForNotification(mContext, "3", micsPayLoadData.promotionId, micsPayLoadData.userData)
                } catch (e: Exception) {
                    Log.d(e.message)
                }
                closeAlert()
            }

            override fun openDeepLink(deepLink: String) {
                try {
                    val browserIntent = Intent()
                    browserIntent.action = Intent.ACTION_VIEW
                    browserIntent.data = Uri.parse(deepLink)
                    // If no app can handle the link, the thrown exception is caught below and the
                    // alert still closes.
                    mContext.startActivity(browserIntent)
                    MicsHandler.getInstance(mContext).sendFeedbackForNotification(mContext, "3", micsPayLoadData.promotionId, micsPayLoadData.userData)
                } catch (e: Exception) {
                    Log.d(e.message)
                }
                closeAlert()
            }
        })
    }

    /**
     * Either field may be null: the popup path passes only dialog, and the inline path passes only
     * buttonCallback.
     */
    private fun closeAlert() {
        dialog?.dismiss()
        buttonCallback?.close()
    }
}
