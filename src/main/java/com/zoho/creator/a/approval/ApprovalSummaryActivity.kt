/*
 * Hosts ApprovalSummaryFragment in a themed screen with a back-enabled toolbar. onCreate first
 * lets ZCBaseUtil restart the app from the splash screen if needed. Only when that does not happen
 * and an app is available does it apply the theme, inflate the layout, set up the toolbar and
 * place the fragment, which is given the app session id.
 */
package com.zoho.creator.a.approval

import android.os.Bundle
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.zoho.creator.a.R
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.ZCThemeSupportActivity
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity

class ApprovalSummaryActivity : ZCAppBasedUIContainerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When this returns true, the screen is left without a layout or fragment.
        if (!ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            // Without an app, onCreate returns before any content view is set.
            val zcApplication = getZCApplication() ?: return

            ZCBaseUtil.setTheme(zcApplication.themeColor, this as ZCThemeSupportActivity)
            setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this@ApprovalSummaryActivity, R.layout.activity_mcrecord))

            val toolBar = findViewById<Toolbar>(R.id.toolBarStartScreen)
            toolBar.setTitle("")
            setSupportActionBar(toolBar)
            ZCBaseUtil.setTitleBarFromTheme(this, toolBar, 1, "")
            setListenerForToolbarButtons(toolBar)
            val approvalSummaryFragment: Fragment = ApprovalSummaryFragment()
            val approvalSummaryBundle = Bundle()
            // Passes the session id so the fragment works with the same app session as this
            // activity.
            addZCAppSessionId(approvalSummaryBundle)
            approvalSummaryFragment.arguments = approvalSummaryBundle
            supportFragmentManager.beginTransaction().replace(R.id.fragment_place, approvalSummaryFragment).commit()
        }
    }


    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }

    fun setListenerForToolbarButtons(mToolbar: Toolbar?) {
        if (mToolbar != null) {
            // The back/cancel area of the toolbar behaves like the system back action.
            mToolbar.findViewById<RelativeLayout>(R.id.backCancelActionLayout).setOnClickListener {
                onBackPressed()
            }
        }
    }
}
