/*
 * Hosts a single report screen. It sets the theme and edge-to-edge layout, configures the toolbar
 * and environment bar from the component passed in, and places a ReportFragment in
 * R.id.fragment_place. Each attached fragment that accepts a container receives the shared
 * fragmentContainerImpl. The app view model's demo-user notifier triggers a rebuild of the report
 * fragment. Back presses and permission results go to the fragment in the main container first.
 */
package com.zoho.creator.ui.report.base

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.EnvironmentConfigureLayout
import com.zoho.creator.ui.base.ZCAppViewModelStoreOwners
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.interfaces.ZCFragmentListenerForContainer
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.base.android.ReportContainerActivity
import com.zoho.creator.ui.report.base.container.ReportFragmentContainerDefaultImplForActivity
import com.zoho.creator.ui.report.base.staterestoration.ReportStateRestorationModuleHelperImpl

class ReportActivity: ReportContainerActivity() {
    private val fragmentContainerImpl = ReportFragmentContainerDefaultImplForActivity(this)
    override val stateRestorationModuleHelper: StateRestorationModuleHelper?
        get() = ReportStateRestorationModuleHelperImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is set before setContentView so the inflated layout uses it; without an
        // application it falls back to theme code 1.
        val zcApplication = getZCApplication()
        if (zcApplication != null) {
            ZCBaseUtil.setTheme(zcApplication.themeColor, this)
        } else {
            ZCBaseUtil.setTheme(1, this)
        }
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_report))

        // When this returns true, setup stops here and no toolbar, environment bar or fragment is
        // created.
        if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)){
            return
        }

        // Without a component, the activity keeps its empty layout and skips the rest of the
        // setup.
        val componentFromIntent = getZCComponent() ?: return
        val zcApp = componentFromIntent.zcApp
        configureToolbar(componentFromIntent)
        configureEnvironmentLayout(zcApp)

        // On recreation the fragment manager restores the existing fragment; replacing it here
        // would throw away its restored state.
        if(savedInstanceState == null) {
            showReportFragment()
        }
    }

    private fun showReportFragment(){
        val fragment = ReportFragment()
        val bundle = Bundle()
        // The fragment receives the component session id through its arguments rather than through
        // a direct reference.
        addZCCompSessionId(bundle)
        fragment.arguments = bundle
        // commitAllowingStateLoss lets this also run from the observer below without throwing if
        // state has already been saved.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_place,fragment).commitAllowingStateLoss()
    }

    private fun configureToolbar(zcComponent: ZCComponent){
        // The !! and the cast throw if the layout lacks a Toolbar with this id.
        val toolBar = findViewById<View>(R.id.toolBarStartScreen)!! as Toolbar
        setSupportActionBar(toolBar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolBar, 1, zcComponent.componentName)
    }

    private fun configureEnvironmentLayout(zcApp: ZCApplication){
        val containerView = findViewById<View?>(R.id.report_activity_parent_layout)
        val appViewModel = ZCAppViewModelStoreOwners.of(this, zcApp).get(ZCAppViewModel::class.java)
        findViewById<EnvironmentConfigureLayout>(R.id.environment_configure_layout).setViewModel(this, appViewModel, containerViewModel as ZCComponentContainerViewModel?)
        // Each emission first updates the container's default screen handling. The report is
        // rebuilt only once the status is SUCCESS or ERROR, so any other status only updates that
        // display.
        appViewModel.demoUserChangeRefreshNotifier.observe(this, Observer {
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(this, null, containerView!!, it)
            if (it.status !== ResourceStatus.SUCCESS && it.status !== ResourceStatus.ERROR) {
                return@Observer
            }
            // The component is read again, and if it is gone the screen closes instead of showing
            // a report.
            val componentFromIntent = getZCComponent()
            if (componentFromIntent == null) {
                finish()
                return@Observer
            }
            showReportFragment()
        })
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if(fragment is ZCFragmentListenerForContainer){
            // Each such fragment gets the same container instance, including fragments that are
            // reattached after recreation.
            fragment.fragmentContainer = fragmentContainerImpl
        }
    }

    override fun onBackPressed() {
        // The cast assumes the fragment here is a ZCFragment; a null result goes straight to the
        // default handling.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_place) as ZCFragment?

        if(fragment != null){
            // A fragment that returns true has consumed the back press, so the default handling is
            // skipped.
            if(fragment.interceptBackPressed()){
                return
            }
        }
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is forwarded only when the upper 16 bits of the code are zero: 5 shifts to 0
        // and is forwarded, while 0x10005 shifts to 1 and is not.
        if(requestCode.shr(16).and(0xffff) == 0){
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment_place) as ZCFragment?
            fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {

    }
}
