/*
 * Hosts a single page fragment for a component. onCreate themes the screen and sets up the toolbar
 * and environment layout. On a fresh start it inserts HTMLPageFragment for PAGE components and
 * ZMLPageFragment otherwise. The same load runs again whenever the app view model's demo-user
 * refresh ends, whether it succeeds or fails. Back presses go first to registered listeners in
 * registration order, then to the current page fragment, and reach the default behaviour only if
 * none of them consumes the press.
 */
package com.zoho.creator.ui.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.CustomActivityCallbackListener
import com.zoho.creator.ui.base.EnvironmentConfigureLayout
import com.zoho.creator.ui.base.ZCAppViewModelStoreOwners
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerActivity
import com.zoho.creator.ui.page.staterestoration.PageStateRestorationModuleHelper

class PageActivity : ZCComponentBasedUIContainerActivity() {

    private lateinit var containerView: View
    /**
     * Holds strong references to back-press listeners until unRegisterActivityCallBack removes
     * them; registration order decides who is asked first.
     */
    private val activityCallbackListeners: MutableList<CustomActivityCallbackListener> =
        mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZCBaseUtil.setTheme(getZCApplication()?.themeColor ?: 1, this)
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_page))
        containerView = findViewById(R.id.page_activity_container)
        // When this returns true, setup stops here: containerView is assigned, but the toolbar,
        // environment layout and fragment are all skipped.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        getZCComponent()?.let { component ->
            configureToolbar(component)
            configureEnvironmentChangeLayout(component)
            // On recreation the fragment manager restores the existing fragment, so loading again
            // would replace it and discard its restored state.
            if (savedInstanceState == null) {
                loadPageFragment(component)
            }
        }
    }

    private fun configureToolbar(component: ZCComponent) {
        val toolbar = findViewById<Toolbar?>(R.id.toolBarStartScreen)

        // Layouts without this toolbar skip action bar setup and the back-button listener.
        if (toolbar == null) {
            return
        }

        setSupportActionBar(toolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, component.componentName)
        toolbar.findViewById<RelativeLayout>(R.id.backCancelActionLayout).
        setOnClickListener { v: View? -> onBackPressed() }


    }

    private fun configureEnvironmentChangeLayout(component: ZCComponent) {
        // The view model comes from the store owner for the component's app, not from this
        // activity.
        val viewModel = ZCAppViewModelStoreOwners.of(this, component.zcApp)
            .get(ZCAppViewModel::class.java)
        val envSwitchLayout =
            findViewById<EnvironmentConfigureLayout>(R.id.environment_configure_layout)
        envSwitchLayout.setViewModel(this, viewModel)
        viewModel.demoUserChangeRefreshNotifier
            .observe(this, demoUserChangeObserver)
    }

    private val demoUserChangeObserver =
        Observer { it: Resource<AppDetailsWithoutSections> ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(this, null, containerView, it)

            // Loading states only get the default screen handling. Once the refresh settles, the
            // fragment is rebuilt, or the activity finishes if there is no component.
            if (it.status == ResourceStatus.SUCCESS || it.status == ResourceStatus.ERROR) {
                getZCComponent()?.let { component ->
                    loadPageFragment(component)
                } ?: finish()
            }

        }

    private fun loadPageFragment(component: ZCComponent) {
        // PAGE components get HTMLPageFragment; every other component type gets ZMLPageFragment.
        var fragment: PageBaseFragment<*>
        fragment = if (ZCComponentType.PAGE == component.type){
            HTMLPageFragment()
        } else {
            ZMLPageFragment()
        }
        val bundle = Bundle()
        // The fragment is not handed the component directly; its arguments hold only what
        // addZCCompSessionId writes.
        addZCCompSessionId(bundle)
        fragment.arguments = bundle

        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_place, fragment)
            .commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_place)
        var isListenerConsumedBackpress = false
        // The first listener that returns true stops the loop, so later listeners are never asked.
        for (listener in activityCallbackListeners) {
            isListenerConsumedBackpress = listener.onBackPressed()

            if (isListenerConsumedBackpress) {
                break
            }
        }

        if (!isListenerConsumedBackpress) {
            // Both page fragment types get the same interceptBackPressed call; any other fragment,
            // or none, leaves the press unconsumed.
            isListenerConsumedBackpress = if (fragment is ZMLPageFragment) {
                (fragment as ZCFragment).interceptBackPressed()
            } else if (fragment is HTMLPageFragment) {
                (fragment as ZCFragment).interceptBackPressed()
            } else {
                false
            }
        }

        if (!isListenerConsumedBackpress) {
            super.onBackPressed()
        }
    }

    public override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        // Later getIntent calls see the newest launch data instead of the intent that first
        // created the activity.
        intent = newIntent
    }

    public override fun onPause() {
        super.onPause()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    fun registerActivityCallBack(activityCallbackListener: CustomActivityCallbackListener) {
        activityCallbackListeners.add(activityCallbackListener)
    }

    fun unRegisterActivityCallBack(activityCallbackListener: CustomActivityCallbackListener) {
        activityCallbackListeners.remove(activityCallbackListener)
    }


    /**
     * This screen ignores offline and online toggles.
     */
    override fun onToggleOfflineAndOnlineMode(
        isOfflineMode: Boolean,
        isNetworkAvailable: Boolean
    ) {
    }

    /**
     * Supplies the page module's helper for restoring state after the activity is recreated.
     */
    override val stateRestorationModuleHelper get() = PageStateRestorationModuleHelper

    override fun canWorkWithoutCurrentObjects() = true
}
