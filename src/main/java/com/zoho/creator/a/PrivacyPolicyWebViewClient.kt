/*
 * Once a page finishes loading, shows the web view and button row and hides the progress layout,
 * so the policy appears only after the page has loaded.
 */
package com.zoho.creator.a

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout

class PrivacyPolicyWebViewClient(
    private val webView: WebView,
    private val progressBar: RelativeLayout,
    private val buttonLayout: LinearLayout
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        webView.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        buttonLayout.visibility = View.VISIBLE
    }
}
