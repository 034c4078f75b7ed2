/*
 * Shows a full-screen explanation for the condition passed in the "message" extra: "no_network",
 * or one of two other messages matched against string resources. onCreate inflates the layout and
 * wires up the toolbar, the copy-on-tap URL text and the sign-out link. It then uses the message
 * to pick a subtitle, a description and which extra views to show. The URL that is shown and
 * copied comes from the "url" extra and is kept in urlToDisplay, which the click listener reads.
 */
package com.zoho.zohopulse

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.viewutils.CustomTextView

class OtherMsgDisplayActivity : ParentActivity() {
    var urlToDisplay = ""
    var messageToDisplay = ""
    /**
     * Copies urlToDisplay as plain text to the system clipboard and confirms with a toast.
     */
    private val onURLClick = View.OnClickListener {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("copy", urlToDisplay)
        clipboard.setPrimaryClip(clip)
        CommonUtilUI(this@OtherMsgDisplayActivity).showAppToast(resources.getString(R.string.copied_msg))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutInflater.inflate(R.layout.other_msg_display_layout, parentContainer as ViewGroup?)
        var subTitle = ""
        var desc = ""
        val logout = findViewById<CustomTextView>(R.id.sign_out_text)!!
        // OR-ing adds the underline flag while keeping the flags already set.
        logout.setPaintFlags(logout.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)

        val toolBar = findViewById<Toolbar>(R.id.tool_bar)
        if (toolBar != null) {
            val toolTitle = findViewById<CustomTextView>(R.id.toolbar_title)!!
            toolTitle.text = getString(R.string.connect_app_name)
            setSupportActionBar(toolBar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        val title = findViewById<CustomTextView>(R.id.message_text)!!
        val descText = findViewById<CustomTextView>(R.id.desc_text)!!
        val urlToDisplayText = findViewById<CustomTextView>(R.id.url_text)!!
        val descAddText = findViewById<CustomTextView>(R.id.desc_add_text)!!
        if (intent != null && intent.hasExtra("url")) {
            urlToDisplay = intent.getStringExtra("url") ?: ""
            urlToDisplayText.text = urlToDisplay
            // A long press is routed to the click listener, so it also copies the URL.
            urlToDisplayText.setOnLongClickListener(View.OnLongClickListener {
                urlToDisplayText.performClick()
                true
            })
        }
        // Set even without a url extra, in which case a tap copies an empty string.
        urlToDisplayText.setOnClickListener(onURLClick)
        logout.setOnClickListener(View.OnClickListener { CommonUtils().logout(
            this@OtherMsgDisplayActivity,
        ) })
        if (intent != null && intent.hasExtra("message")) {
            messageToDisplay = intent.getStringExtra("message").toString()
        }
        // Only this case shows the sign-out link; every other message hides it.
        if (messageToDisplay == "no_network") {
            subTitle = getString(R.string.networks_not_found)
            // The description fills the APP_NAME and BASE_DOMAIN placeholders with the app name
            // and the authority of the API URL. When the URL has no authority, the description
            // stays empty.
            if (Uri.parse(PulseConstants.pULSE_API_URL).authority != null) {
                desc =
                    getString(R.string.networks_not_found_desc).replace("APP_NAME", getString(R.string.connect_app_name))
                        .replace("BASE_DOMAIN", Uri.parse(PulseConstants.pULSE_API_URL).authority!!)
            }
            descAddText.visibility = View.GONE
            urlToDisplayText.visibility = View.GONE
            logout.visibility = View.VISIBLE
        } else {
            logout.visibility = View.GONE
            // The other messages are compared against localized string resources, so the extra has
            // to carry exactly the text those resources hold.
            if (messageToDisplay == getString(R.string.url_not_supported)) {
                subTitle = getString(R.string.feature_not_available_msg)
                desc = getString(R.string.feature_not_available_desc_msg)
                urlToDisplayText.visibility = View.VISIBLE
                descAddText.visibility = View.GONE
            } else if (messageToDisplay == getString(R.string.user_not_part_of_netowrk)) {
                subTitle = getString(R.string.url_not_supported_msg)
                desc = getString(R.string.url_not_supported_desc_msg)
                // The additional note is shown only when one of these app-name resources equals
                // "SDK".
                if ("SDK" == getString(R.string.zoho_connect) ||
                    "SDK" == getString(R.string.zoho_connect_debug) ||
                    "SDK" == getString(R.string.zoho_connect_client) ||
                    "SDK" == getString(R.string.zoho_connect_client_debug) ||
                    "SDK" == getString(R.string.j_connect) ||
                    "SDK" == getString(R.string.j_connect_debug)
                ) {
                    descAddText.text = getString(R.string.url_not_supported_desc_add_msg)
                    descAddText.visibility = View.VISIBLE
                } else {
                    descAddText.visibility = View.GONE
                }
            }
        }
        // A message that matches no case leaves both texts empty.
        title.text = subTitle
        descText.text = desc
    }

    /**
     * The home arrow goes through onBackPressed, and the default handling still runs afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
