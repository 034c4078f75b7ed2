/*
 * Hosts ApprovalTasksListFragment and passes it the launching intent's COMPONENT parcelable
 * together with the app session id. onCreate also binds the environment configure layout to the
 * app's ZCAppViewModel. Whenever that view model's demo-user notifier reports success or error,
 * the activity replaces the list with a new fragment built from the same arguments, so the list
 * reloads for the new user.
 */
package com.zoho.creator.a.approval

import android.os.Bundle
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.zoho.creator.a.R
import com.zoho.creator.ui.base.EnvironmentConfigureLayout
import com.zoho.creator.ui.base.ZCAppViewModelStoreOwners
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.theme.ZCThemeSupportActivity
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerActivity

class ApprovalTasksActivity : ZCAppBasedUIContainerActivity() {

    /**
     * Set in onCreate; used as the support action bar and for the back listener.
     */
    private lateinit var customToolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an app, onCreate returns before the layout, observer or fragment are set up.
        val zcApplication = getZCApplication() ?: return

        ZCBaseUtil.setTheme(zcApplication.themeColor, this as ZCThemeSupportActivity)
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this@ApprovalTasksActivity, R.layout.activity_approval_tasks))
        customToolbar = findViewById(R.id.toolBarStartScreen)
        setSupportActionBar(customToolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, customToolbar, 1, getString(R.string.approval_tasks))

        setListenerForToolBarButtons(customToolbar)

        // Getting the viewmodel of the app and register notifier listener
        val zcAppViewModel = ZCAppViewModelStoreOwners.of(this@ApprovalTasksActivity, zcApplication).get(ZCAppViewModel::class.java)
        // Lets the environment layout read from and act on the same app view model that drives the
        // reload below.
        findViewById<EnvironmentConfigureLayout>(R.id.environment_configure_layout).setViewModel(this@ApprovalTasksActivity, zcAppViewModel)
        zcAppViewModel.demoUserChangeRefreshNotifier.observe(this@ApprovalTasksActivity) {

            // Any other status is ignored; an error reloads the list just as a success does.
            if (it.status == ResourceStatus.SUCCESS || it.status == ResourceStatus.ERROR) {
                // reload the task list once the demo user change has finished
                val reloadFragment: Fragment = ApprovalTasksListFragment()
                val reloadBundle = Bundle()
                addZCAppSessionId(reloadBundle)
                // Same arguments as the initial fragment, so the reloaded list shows the same
                // component.
                reloadBundle.putParcelable(INTENT_KEY__COMPONENT, intent.getParcelableExtra(INTENT_KEY__COMPONENT))
                reloadFragment.setArguments(reloadBundle)
                supportFragmentManager.beginTransaction().replace(R.id.fragment_place, reloadFragment).commit()
            }
        }

        val approvalFragment: Fragment = ApprovalTasksListFragment()
        val approvalTaskBundle = Bundle()
        addZCAppSessionId(approvalTaskBundle)
        approvalTaskBundle.putParcelable(INTENT_KEY__COMPONENT, intent.getParcelableExtra(INTENT_KEY__COMPONENT))
        approvalFragment.setArguments(approvalTaskBundle)
        // replace ensures fragment_place holds only one list fragment.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_place, approvalFragment).commit()
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }

    fun setListenerForToolBarButtons(mToolbar: Toolbar?) {
        if (mToolbar != null) {
            mToolbar.findViewById<RelativeLayout>(R.id.backCancelActionLayout).setOnClickListener {
                onBackPressed()
            }
        }
    }

    companion object {
        /**
         * Key for reading the component from the launching intent and for writing it into the
         * fragment arguments.
         */
        const val INTENT_KEY__COMPONENT = "COMPONENT"
    }
}
