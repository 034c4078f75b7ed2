package com.zoho.zohopulse.main.privacy

import android.os.Bundle
import android.webkit.WebView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.constants.StringConstants

/**
 * Terms of service of the Max Healthcare builds: the terms ship with the app as an asset page
 * (StringConstants.TOS_MHC_HTML_PATH), so this screen shows that page instead of the hosted terms
 * that PrivacyPolicy loads for every other build.
 */
class TermsOfServiceMHC : ParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        title = getString(R.string.terms_of_service)
        webView.loadUrl(StringConstants.TOS_MHC_HTML_PATH)
    }
}
