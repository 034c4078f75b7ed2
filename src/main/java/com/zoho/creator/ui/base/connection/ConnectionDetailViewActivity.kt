/*
 * Checks that both extras are present, then shows ConnectionDetailViewFragment for them in the
 * container layout; the fragment does the work of the screen.
 */
package com.zoho.creator.ui.base.connection

import android.os.Bundle
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseActivity

/**
 * Screen of one connection, opened from the connection list with the connection (ZC_CONNECTIONS)
 * and its application (ZC_APPLICATION) in the intent.
 */
class ConnectionDetailViewActivity : ZCBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val zcApplication = intent.getParcelableExtra<ZCApplication>("ZC_APPLICATION")
        val zcConnection = intent.getParcelableExtra<ZCConnection>("ZC_CONNECTIONS")
        // Without either extra, the screen closes before any layout is set.
        if (zcApplication == null || zcConnection == null) {
            finish()
            return
        }
        setContentView(R.layout.connections_activity_layout)
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.connections_fragment_container, ConnectionDetailViewFragment.getInstance(zcConnection, zcApplication))
                .commit()
        }
    }
}
