package com.zoho.creator.ui.base.connection

import android.os.Bundle
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseActivity

/**
 * Screen of an application's connections, started by ConnectionUtil.startConnectionListActivity;
 * its intent extras (ZC_APPLICATION, CONNECTION_ERROR_INFO, CONNECTION_LINK_NAME,
 * IS_DASHBOARD_THEME) become the list fragment's arguments, which also sets the result.
 */
class ConnectionListActivity : ZCBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val zcApplication = intent.getParcelableExtra<ZCApplication>("ZC_APPLICATION")
        if (zcApplication == null) {
            finish()
            return
        }
        setContentView(R.layout.connections_activity_layout)
        if (savedInstanceState == null) {
            val fragment = ConnectionListFragment()
            fragment.arguments = Bundle(intent.extras)
            supportFragmentManager.beginTransaction()
                .replace(R.id.connections_fragment_container, fragment)
                .commit()
        }
    }
}
