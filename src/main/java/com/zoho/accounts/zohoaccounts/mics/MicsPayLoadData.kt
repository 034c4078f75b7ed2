/*
 * Holds one parsed notification payload and shows it either as a popup dialog or inside a
 * caller-supplied WebView, then sends a "2" feedback for it. NotificationDetails is itself a JSON
 * string, parsed into MicsHTMLData, which supplies the banner type, HTML, position and size
 * percentages. The popup path hands this object over through an activity-scoped MicsViewModel, and
 * the inline path sets up the WebView directly. Both paths size the WebView with
 * setLayoutParamsForWebView.
 */
package com.zoho.accounts.zohoaccounts.mics

import android.content.res.Resources
import android.util.DisplayMetrics
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.zoho.accounts.zohoaccounts.MicsHandler
import com.zoho.accounts.zohoaccounts.UserData
import org.json.JSONObject

internal class MicsPayLoadData(response: JSONObject, userData: UserData) {
    private var zuid: String = response.optString("ZUID")
    var promotionId: String = response.optString("PromotionId")
    private var timeout: String = response.optString("Timeout")
    private var aboutToExpireIn: String = response.optString("AboutToExpireIn")
    /**
     * optString gives an empty string for a missing key, and JSONObject throws JSONException on
     * it, so construction fails unless NotificationDetails holds a JSON object string.
     */
    var micsHTMLData: MicsHTMLData = MicsHTMLData(JSONObject(response.optString("NotificationDetails")))
    var userData : UserData = userData;

    fun show(activity: AppCompatActivity, view: WebView?, buttonCallback: ButtonCallback?) {
        // A bannerType of "Inline" with a null view, or any other type, shows nothing and sends no
        // feedback.
        if (micsHTMLData.bannerType == "Popup") {
            showDialog(activity)
        } else if(micsHTMLData.bannerType == "Inline" && view != null){
            showInlineBanner(view, activity, buttonCallback)
        }
    }

    private fun showDialog(activity: AppCompatActivity) {
        val micsDialogFragments = MicsDialogFragments()
        val viewModel = ViewModelProvider(activity).get(MicsViewModel::class.java)
        // This must be set before the fragment's onViewCreated reads it. show only schedules a
        // fragment transaction, so assigning first keeps that order.
        viewModel.micsPayLoadData = this
        micsDialogFragments.show(activity.supportFragmentManager, "")

        MicsHandler.getInstance(activity).sendFeedbackForNotification(activity, "2", promotionId, userData)
    }

    private fun showInlineBanner(view: WebView, activity: AppCompatActivity, buttonCallback: ButtonCallback?) {
        setWebView(view, activity, buttonCallback)
        MicsHandler.getInstance(activity).sendFeedbackForNotification(activity, "2", promotionId, userData)
    }

    private fun setWebView(webView: WebView, activity: AppCompatActivity, buttonCallback: ButtonCallback?) {
        val resources = activity.resources
        setLayoutParamsForWebView(webView, resources)
        webView.addJavascriptInterface(WebAppInterface(this, activity, null, buttonCallback), "App")
        webView.loadDataWithBaseURL(null, micsHTMLData.htmlContent, "text/html", "UTF-8", null)
    }

    fun setLayoutParamsForWebView(webView: WebView, resources: Resources) {
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        // Width and height are percentages of the screen. On a 1080x2340 display, width 90 and
        // height 20 give a WebView 972 by 468 pixels.
        val bannerWidth = micsHTMLData.width.toFloat()
        val bannerHeight = micsHTMLData.height.toFloat()
        // Writes into the existing layoutParams, so the WebView must already have them, for
        // example from being inflated in a layout.
        webView.layoutParams.height =  (height * (bannerHeight / 100)).toInt()
        webView.layoutParams.width = ( width * (bannerWidth / 100)).toInt()
        val settings = webView.settings
        settings.textSize = WebSettings.TextSize.SMALLER
        // JavaScript is enabled here so the page can call the "App" interface that both callers
        // add after this method.
        settings.javaScriptEnabled = true
    }

}
