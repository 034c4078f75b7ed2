/*
 * Shows a consent screen for a server certificate that failed validation and records the user's
 * choice. A caller builds the launch intent with one of the companion factories. The factory
 * stores the certificate details in the intent cache of `SSLUtil` under a fresh UUID, and only
 * that key travels in the intent. `onCreate` reads the details back by that key and closes at once
 * if none are found. Continue is enabled only while the confirmation box is checked. Continuing
 * allows the certificate, marks the host as consented and returns `RESULT_OK`.
 */
package com.zoho.creator.framework.network.ssl.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.framework.R
import com.zoho.creator.framework.network.ssl.SSLCertificateHolder
import com.zoho.creator.framework.network.ssl.SSLUtil
import com.zoho.creator.framework.network.ssl.ZCCertificateException
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import java.util.UUID

class SSLSecurityConsentActivity :AppCompatActivity(){


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Dark status bar icons on the light status bar background
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor= Color.parseColor("#F7F9FA")

        setContentView(R.layout.activity_ssl_security_consent_layout)

        // If the extra is missing, "-1" is used as the key and goes through the same cache lookup
        // as any other key.
        val exceptionUniqueKey = intent.getStringExtra(INTENT_KEY__EXCEPTION_UNIQUE_KEY) ?: "-1"
        val certificateHolder: SSLCertificateHolder? = SSLUtil.getIntentDataFromCache(exceptionUniqueKey)

        // Without cached details there is no host to show, so the screen closes before any view is
        // wired. No result is set, so the caller sees the default cancelled result.
        if (certificateHolder == null) {
            finish()
            return
        }
        val sslSecurityConsentMessageTextView: TextView = findViewById(R.id.ssl_security_consent_layout_message)

        val learnMoreLinkTextView: TextView = findViewById(R.id.ssl_security_consent_layout_learn_more_message)
        val confirmationCheckBox: CheckBox = findViewById(R.id.ssl_security_consent_layout_confirm_checkbox)
        val continueButton: Button = findViewById(R.id.ssl_security_consent_layout_continue_action_btn)
        val secondaryActionBtn: Button = findViewById(R.id.ssl_security_consent_layout_secondary_action_btn)

        // For a logged-in user the secondary button becomes sign-out; otherwise it keeps its
        // layout text and just closes the screen.
        if(ZOHOUser.isUserLoggedIn()) {
            secondaryActionBtn.text=resources.getString(R.string.framework_ui_label_signout)
        }

        val message: String = resources.getString(R.string.network_ssl_security_consent_message, "https://${certificateHolder.hostName}")
        val ssb = SpannableStringBuilder(message)
        val startIndex=message.indexOf("https://",0)
        val endIndex=message.indexOf(certificateHolder.hostName,startIndex)+certificateHolder.hostName.length
        ssb.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sslSecurityConsentMessageTextView.text=ssb

        val activity=this

        learnMoreLinkTextView.setOnClickListener {
            ZOHOCreator.getMobileInterface()?.openUrlInBrowser(
                activity,
                "https://help.example/mobile-app.html#security_alert"
            )
        }

        // Continue follows the checkbox, so the certificate can only be allowed after the box is
        // ticked.
        confirmationCheckBox.setOnCheckedChangeListener { _, isChecked ->
            continueButton.isEnabled = isChecked
        }

        // Allowing the certificate comes first, then the per-host record in the shared
        // `isConsentScreenShown` map, which is cast to a mutable map to write it. The caller is
        // notified last, before `RESULT_OK` is returned.
        continueButton.setOnClickListener {
            SSLUtil.allowThisCertificate(certificateHolder)
            // When the certificate is allowed to proceed, make a note that the consent
            // screen has been shown to the user for this hostName.
            (SSLUtil.isConsentScreenShown as MutableMap<String, Boolean>)[certificateHolder.hostName] = true

            ZOHOCreator.getMobileInterface()?.notifyConsentScreenShownToUserForSSLError(activity)
            setResult(Activity.RESULT_OK)
            finish()
        }

        // Signing out hands control to the mobile interface and does not call finish itself; only
        // the logged-out branch closes the screen, with no result set.
        secondaryActionBtn.setOnClickListener {
            if(ZOHOUser.isUserLoggedIn()) {
                ZOHOCreator.getMobileInterface()?.signOutFromApp(this@SSLSecurityConsentActivity)
            } else {
                finish()
            }
        }
    }

    companion object {
        private const val INTENT_KEY__EXCEPTION_UNIQUE_KEY = "EXCEPTION_UNIQUE_KEY"

        /**
         * The intent carries only the cache key. The certificate details stay in the cache until
         * the activity reads them.
         */
        internal fun getIntentForException(
            context: Context,
            certificateException: ZCCertificateException
        ): Intent {
            // The cache key is a random UUID, so each intent keeps its own cached details.
            val exceptionUniqueKey = UUID.randomUUID().toString()
            SSLUtil.addToIntentCache(exceptionUniqueKey, certificateException.certificateDetails)
            val intent = Intent(context, SSLSecurityConsentActivity::class.java)
            intent.putExtra(INTENT_KEY__EXCEPTION_UNIQUE_KEY, exceptionUniqueKey)
            return intent
        }

        /**
         * Works like `getIntentForException`, but it caches an existing certificate holder
         * directly instead of the details taken from an exception.
         */
        internal fun getIntentForCertificateHolder(context: Context, sslCertificateHolder: SSLCertificateHolder): Intent {
            val exceptionUniqueKey = UUID.randomUUID().toString()
            SSLUtil.addToIntentCache(exceptionUniqueKey, sslCertificateHolder)
            val intent = Intent(context, SSLSecurityConsentActivity::class.java)
            intent.putExtra(INTENT_KEY__EXCEPTION_UNIQUE_KEY, exceptionUniqueKey)
            return intent
        }
    }
}
