/*
 * Opens the PrivacyPolicy activity with different "content" extras and checks its title and the
 * URL its WebView last loaded. setUp initialises AppController with a test auth for zoho.com
 * before any screen is built. open builds a fresh activity on each call, so the two screens in the
 * test are separate instances.
 */
package com.zoho.zohopulse.main

import android.app.Application
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.constants.BuildConstants
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.volley.AppController
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The policy screen: the "content" extra "TOS" shows the terms of service, anything else the
 * privacy policy, whose page link gets the build's domain.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyPolicyTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        AppController.init(context, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
    }

    private fun open(content: String): PrivacyPolicy {
        val intent = Intent(context, PrivacyPolicy::class.java).putExtra("content", content)
        // setup() runs create, start and resume. By then the page load is recorded on the
        // WebView's shadow.
        return Robolectric.buildActivity(PrivacyPolicy::class.java, intent).setup().get()
    }

    @Test
    fun termsOrPolicyFollowTheContentExtra() {
        val terms = open("TOS")
        assertEquals(context.getString(R.string.terms_of_service), terms.findViewById<TextView>(R.id.title_name).text.toString())
        // True when any of the six app-name strings of this build reads "SDK". Only then is the
        // terms URL expected with its "%s" replaced by the base domain. The policy URL below
        // always gets that replacement.
        val sdk = listOf(R.string.zoho_connect, R.string.zoho_connect_debug, R.string.zoho_connect_client,
            R.string.zoho_connect_client_debug, R.string.j_connect, R.string.j_connect_debug).any { context.getString(it) == "SDK" }
        val termsUrl = if (sdk) PulseConstants.getTOSUrl().replace("%s", BuildConstants.getBaseDomain()) else PulseConstants.getTOSUrl()
        assertEquals(termsUrl, shadowOf(terms.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        // Any value other than "TOS" gives the privacy policy.
        val policy = open("anything")
        assertEquals(context.getString(R.string.privacy_policy), policy.findViewById<TextView>(R.id.title_name).text.toString())
        assertEquals(PulseConstants.getPrivacyPolicyUrl().replace("%s", BuildConstants.getBaseDomain()),
            shadowOf(policy.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
