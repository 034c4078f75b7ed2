/*
 * Contract for showing a MICS notification in an activity; ButtonCallback receives the URL opens,
 * deep links and close requests it raises.
 */
package com.zoho.creator.a.mics

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

interface MicsIntegrationProvider {
    interface ButtonCallback {
        fun openUrl(url: String)
        fun openDeepLink(deepLink: String)
        fun close()
    }
    fun showMicsNotification(activity: AppCompatActivity, language: String, webView: WebView?, buttonCallback: ButtonCallback)
}
