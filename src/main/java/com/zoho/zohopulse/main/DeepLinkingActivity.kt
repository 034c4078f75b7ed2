package com.zoho.zohopulse.main

import android.content.Intent
import android.os.Bundle
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.commonUtils.PrintStackTrack

/**
 * Entry for a link of the network (the SDK's loadScreenForURL hands the url as the intent's data).
 * Resolving a link to the app's own screen is the maker's link router and is not rebuilt: the
 * link is handed to whatever outside app views it, and this screen closes.
 */
class DeepLinkingActivity : ParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.data
        if (url != null) {
            try {
                val viewIntent = Intent(Intent.ACTION_VIEW, url)
                viewIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                if (viewIntent.resolveActivity(packageManager) != null) {
                    startActivity(viewIntent)
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
        finish()
    }
}
