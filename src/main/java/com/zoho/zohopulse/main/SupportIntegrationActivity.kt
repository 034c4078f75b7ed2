package com.zoho.zohopulse.main

import android.os.Bundle
import android.widget.TextView
import com.zoho.zohopulse.ParentActivity

/**
 * Desk (support) integration screen of the side menu's "DESK_INTEGRATION" item. The integration
 * itself is the maker's service and is not rebuilt: a plain stand-in showing the item's title.
 */
class SupportIntegrationActivity : ParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleView = TextView(this)
        titleView.text = intent.getStringExtra("title") ?: ""
        setContentView(titleView)
    }
}
