/*
 * Base fragment that records which lifecycle phase it is in and tells registered listeners about
 * each change. It also routes close requests through the back-press hook and handles storage and
 * permission results for a hosting ZCBaseActivity. Network changes are passed down to child
 * ZCFragments. Each lifecycle override calls super first, then updates fragmentState, then
 * notifies listeners, so listeners always see the new state. Permission callbacks live on the
 * activity and are cleared after one use.
 */
package com.zoho.creator.ui.base

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants
import com.zoho.creator.ui.base.analytics.customscreentracker.CreatorAnalyticsScreenNameUtil
import com.zoho.creator.ui.base.analytics.customscreentracker.interfaces.AnalyticSupportedScreenEmbedHelper
import com.zoho.creator.ui.base.common.addIfNotExists
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer
import com.zoho.creator.ui.base.interfaces.ZCFragmentListener
import com.zoho.creator.ui.base.storage.StorageManager

abstract class ZCFragment : ZCCustomResourcesConfigurationFragment(), AnalyticSupportedScreenEmbedHelper {

    /**
     * Set by startActivityForResult and read in onActivityResult. Only the latest request's state
     * is kept, because each new call overwrites it, even with null.
     */
    private var savedInputStateForResult: ZCBaseActivity.SavedInputStateForResult ? = null

    open var fragmentContainer: ZCFragmentContainer ? = null

    override var screenTrackingIDHolder: AnalyticsConstants.ZCScreenTrackingIDHolder? = null
    /**
     * Changes only in the lifecycle overrides below. There is no onPause override, so the state
     * stays RESUMED until onStop sets STOPPED.
     */
    private var fragmentState = FragmentState.FRAGMENT_INITIALIZED
    /**
     * Stays null until the first registration. The private setter means outside code can change
     * the list only through the register and unregister methods.
     */
    var fragmentStateListeners : ArrayList<FragmentStateListener>? = null
        private set

    var zcFragmentListener : ZCFragmentListener? = null
    var refreshAfterPrint = false
    var finishAfterPrint = false

    /**
     * Lazy, so the name is built once, on first access. If the container's flag is false at that
     * moment, the value stays null even if the flag changes later.
     */
    override val customScreenNameForAnalytics: String? by lazy { if (enableCustomScreenNameConstructionForAnalytics()) CreatorAnalyticsScreenNameUtil.constructScreenNameOrLogErrorScreen(this::constructCustomScreenNameForAnalytics) else null  }

    override fun onCreate(savedInstanceState: Bundle ?) {
        super.onCreate(savedInstanceState)
        fragmentState = FragmentState.FRAGMENT_CREATED
        onFragmentStateChanged(fragmentState)
    }

    override fun onResume() {
        super.onResume()
        fragmentState = FragmentState.FRAGMENT_RESUMED
        onFragmentStateChanged(fragmentState)
    }

    override fun onStart() {
        super.onStart()
        fragmentState = FragmentState.FRAGMENT_STARTED
        onFragmentStateChanged(fragmentState)
    }

    override fun onStop() {
        super.onStop()
        fragmentState = FragmentState.FRAGMENT_STOPPED
        onFragmentStateChanged(fragmentState)
    }

    override fun onDestroy() {
        super.onDestroy()
        fragmentState = FragmentState.FRAGMENT_DESTROYED
        onFragmentStateChanged(fragmentState)
    }

    /**
     * Listeners are called in registration order, each with this fragment and the new state.
     */
    private fun onFragmentStateChanged(fragmentState: FragmentState) {
        fragmentStateListeners?.forEach { fragmentStateListener -> fragmentStateListener.onFragmentStateChanged(this, fragmentState) }
    }

    /**
     * The first listener goes into a newly created list. Later listeners go through addIfNotExists
     * on the existing list.
     */
    fun registerFragmentStateListener(listener: FragmentStateListener) {

        val currentFragmentStateListeners = fragmentStateListeners

        if (currentFragmentStateListeners != null) {
            currentFragmentStateListeners.addIfNotExists(listener)
        } else {
            val newFragmentStateListeners = arrayListOf<FragmentStateListener>()
            newFragmentStateListeners.add(listener)
            fragmentStateListeners = newFragmentStateListeners
        }
    }

    /**
     * Does nothing when no listener was ever registered.
     */
    fun unRegisterFragmentStateListener(listener: FragmentStateListener) {
        fragmentStateListeners?.remove(listener)
    }

    /**
     * Both branches use addIfNotExists, so an entry repeated in the incoming list is treated the
     * same way whether or not a list already exists.
     */
    fun registerFragmentStateListeners(listeners : List<FragmentStateListener>) {

        if (this.fragmentStateListeners != null) {
            listeners.forEach {
                fragmentStateListener -> this.fragmentStateListeners?.addIfNotExists(fragmentStateListener)
            }
        } else {
            val newFragmentStateListeners = arrayListOf<FragmentStateListener>()
            listeners.forEach {
                fragmentStateListener -> newFragmentStateListeners.addIfNotExists(fragmentStateListener)

            }
            this.fragmentStateListeners = newFragmentStateListeners
        }
    }

    /**
     * Only STARTED and RESUMED count as foreground. CREATED (before onStart), STOPPED and
     * DESTROYED return false.
     */
    fun isFragmentInForeground(): Boolean {
        return fragmentState == FragmentState.FRAGMENT_STARTED || fragmentState == FragmentState.FRAGMENT_RESUMED
    }


    interface OnBackPressedInterceptCallback {
        fun handleOnBackPressed()
    }

    interface OnCloseComponentInterceptCallback {
        fun handleOnCloseComponent()
    }

    /**
     * The default returns false, which means no interception. The callback is optional.
     */
    open fun interceptBackPressed(callback: OnBackPressedInterceptCallback? = null): Boolean = false

    /**
     * Wraps the close callback as a back-press callback. A subclass that overrides only
     * interceptBackPressed therefore also covers close requests, and when it invokes the wrapper,
     * handleOnCloseComponent runs.
     */
    open fun interceptCloseComponent(callback: OnCloseComponentInterceptCallback): Boolean {
        val onCloseComponentInterceptCallbackWrapperForBackPressInterceptor = OnCloseComponentInterceptCallbackWrapperForBackPressInterceptor(callback)
        return interceptBackPressed(onCloseComponentInterceptCallbackWrapperForBackPressInterceptor)
    }

    private class OnCloseComponentInterceptCallbackWrapperForBackPressInterceptor(private val wrapperCallback: OnCloseComponentInterceptCallback) : OnBackPressedInterceptCallback {
        override fun handleOnBackPressed() {
            wrapperCallback.handleOnCloseComponent()
        }
    }

    abstract fun getFragmentView():View?

    protected open fun enableCustomScreenNameConstructionForAnalytics() : Boolean{
        return fragmentContainer?.enableCustomScreenNameConstructionForAnalytics()?:false
    }

    protected open fun constructCustomScreenNameForAnalytics() : String ?{
        return null
    }

    /**
     * When custom screen naming is enabled, no parent holder is returned. Otherwise the result
     * comes from the container, or null if there is no container.
     */
    override fun getParentScreenTrackingIDHolder(): AnalyticsConstants.ZCScreenTrackingIDHolder? {
        if(enableCustomScreenNameConstructionForAnalytics()){
            return null
        }
        return fragmentContainer?.getParentScreenTrackingIDHolder()
    }

    abstract fun reloadComponent()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent ?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Returns early when the fragment is detached, because requireActivity would throw.
        if (activity == null) {
            return
        }

        // StorageManager gets the first chance at the result. A true return means it consumed the
        // result, and the permission branch is skipped.
        if (StorageManager.handleActionResult(requireActivity() as AppCompatActivity, requestCode, resultCode, data, savedInputStateForResult)) {
            return
        } else if (requestCode == 9341) {
            val activity = activity as AppCompatActivity

            if (activity is ZCBaseActivity) {

                activity.appPermissionRequestCallback?.apply {
                    // The decision comes from checking the activity's stored permission code
                    // again, not from resultCode or data.
                    if (AppPermissionsUtil.checkAppPermission(activity, fragment = null, permissionCode = activity.appPermissionCode, requestCode = -1, false)) {
                        onPermissionGranted()
                    } else {
                        onPermissionRequestDenied()
                    }
                    // Clearing the callback and code makes sure the callback fires at most once
                    // per request.
                    activity.setAppPermissionRequestCallback(null, -1)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An empty grantResults means the request was cancelled, so it counts as denied here.
        val isPermissionsGranted = grantResults.isNotEmpty() && grantResults.all { grantResult -> PackageManager.PERMISSION_GRANTED == grantResult }

        if (requestCode == 211) {

            // This is a nullable cast. A null activity fails the `is ZCBaseActivity` check, so
            // nothing runs.
            val activity = activity as AppCompatActivity?

            if(activity is ZCBaseActivity) {
                activity.appPermissionRequestCallback?.apply {
                    if (isPermissionsGranted) {
                        onPermissionGranted()
                    } else {
                        onPermissionRequestDenied()
                    }
                    // The callback is cleared after use, as in onActivityResult.
                    activity.setAppPermissionRequestCallback(null, -1)
                }
            }

        }

    }

    open fun onNetworkChange(isNetworkAvailable: Boolean) {
        // Override this to get the update
        // If any changes needed on fragment when network is available
        // Or it is down the respective fragments should update the necessary UI changes

        // For propagating network availability to the sub fragments
        // Can only be propagated to ZCFragment
        val fragments = childFragmentManagerIfAdded()?.fragments
        // The call repeats through each child ZCFragment's own onNetworkChange. Children that are
        // not ZCFragment are skipped, and so are their subtrees.
        fragments?.apply {
            forEach { fragment ->
                if (fragment is ZCFragment) {
                    fragment.onNetworkChange(isNetworkAvailable)
                }
            }
        }
    }

    open fun onActivityFontScaleChange(currentFontScale: Float, previousFontScale: Float) {

    }

    open fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {

    }

    @Suppress("DEPRECATION")
    open fun startActivityForResult(intent: Intent, requestCode: Int, savedInputStateForResult: ZCBaseActivity.SavedInputStateForResult ?) {
        // The request is launched before the state is stored.
        super.startActivityForResult(intent, requestCode)
        this.savedInputStateForResult = savedInputStateForResult
    }

    /**
     * The default allows the fragment to work without current objects.
     */
    open fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }

    /**
     * Returns true by default, independently of canWorkWithoutCurrentObjects.
     */
    open fun canSubFragmentsWorkWithoutCurrentObjects(): Boolean {
        return true
    }
}
