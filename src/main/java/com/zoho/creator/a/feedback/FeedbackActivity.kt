/*
 * Hosts the feedback screens inside DashboardContainerActivity. It picks a theme, sets up the
 * toolbar and loads FeedbackFragment into the fragment container. It also keeps the toolbar title
 * in line with whichever fragment is on top. The system back button and the toolbar's back/cancel
 * layout both pop the fragment back stack first, and they leave through the parent only once the
 * stack is empty.
 */
package com.zoho.creator.a.feedback

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.a.R
import com.zoho.creator.a.SelectFeedbackApplicationFragment
import com.zoho.creator.a.zcmodelsession.DashboardContainerActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.setDashboardTheme
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil

class FeedbackActivity : DashboardContainerActivity() {

    private lateinit var toolbar : Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate, so the parent already sees the flag while it
        // initialises.
        intent.putExtra("IS_FEEDBACK_FORM", true)
        super.onCreate(savedInstanceState)


        val isDashboardTheme = intent?.getBooleanExtra("IS_DASHBOARD_THEME", false) ?: false
        // After a login error, the fixed dashboard theme is used. Otherwise the app's theme colour
        // is used, falling back to 1 when it is missing, with the dashboard theme applied on top
        // if IS_DASHBOARD_THEME is set.
        if (intent.getBooleanExtra("IS_ERROR_OCCURRED_DURING_LOGIN", false)) {
            setTheme(R.style.ZohoCreatorDashboardActivityTheme)
            setDashboardTheme()
        } else {

            ZCBaseUtil.setTheme(getZCApplication()?.themeColor ?: 1, this)
            if (isDashboardTheme) {
                setDashboardTheme()
            }
        }
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_feedback))
        toolbar = findViewById(R.id.toolBarStartScreen)
        setSupportActionBar(toolbar)

        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, getString(R.string.creatordashboard_settings_label_feedback))
        setListenerForToolBarButtons(toolbar)

        val fragment = FeedbackFragment.newInstance()
        // This runs only when the back stack changes, not for the first replace below. The initial
        // title therefore comes from the settings feedback label set above.
        supportFragmentManager.addOnBackStackChangedListener {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
            if (currentFragment is FeedbackFragment) {
                toolbar.title = getString(R.string.feedback_label_title)
                ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, getString(R.string.feedback_label_title))
            } else if (currentFragment is SelectFeedbackApplicationFragment) {
                toolbar.title = getString(R.string.feedback_label_selectapp)
                ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, getString(R.string.feedback_label_selectapp))
            }
        }
        // The fragment is not added to the back stack, so FeedbackFragment is the bottom screen,
        // and back from it reaches super.onBackPressed.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment).commit()
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
        // DO NOTHING.
    }

    private fun setListenerForToolBarButtons(toolbar: Toolbar) {
        val backCancelActionLayout: RelativeLayout = toolbar.findViewById(R.id.backCancelActionLayout)
        backCancelActionLayout.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // Fragments that are pushed onto the back stack, such as the app selection screen, are
        // popped here before the activity itself is finished.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return
        }
        super.onBackPressed()
    }
}
