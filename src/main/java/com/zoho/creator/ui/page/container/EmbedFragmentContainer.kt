package com.zoho.creator.ui.page.container

import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.CroutonHandler
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer
import com.zoho.creator.ui.page.PageBaseFragment
import com.zoho.creator.ui.page.model.PermissionRequestDataHolder

/**
 * Container for a page embedded inside another page. Requests are forwarded up through the page
 * fragment's own container; only the root page answers permission requests and activity results
 * for its embedded fragments itself.
 */
class EmbedFragmentContainer(private val activity: ZCBaseActivity,private val pageFragment: PageBaseFragment<*>,private val isRootPage:Boolean) : ZCFragmentContainer {

    /**
     * Keyed by permission code, so concurrent requests for the same permission share one system
     * prompt. An entry lives from the first request until its grant or denial is delivered.
     */
    private val pendingPermissionRequests:HashMap<Int,PermissionRequestDataHolder> by lazy { HashMap() }

    override fun configureContainerIfHeaderLayoutAvailable(isHeaderLayoutAvailable: Boolean) {}
    override fun setTitleText(titleStr: String) {}
    override fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?) {}
    override fun setConfigToDialog(dialog: AlertDialog) {}
    override fun requestLocationUpdates(locationListener: MCLocation.MCLocationListener, isActivityOnLoad: Boolean): MCLocation? {
        val location = activity.initializeMCLocation()
        location?.startLocationUpdates(locationListener, isActivityOnLoad)
        return location
    }

    /**
     * Gives the parent container the first chance to intercept the result. If it doesn't and this is the
     * root page, the page fragment handles the result for its embedded fragments.
     */
    override fun interceptOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        var isIntercepted = false

        pageFragment.fragmentContainer?.let {
            isIntercepted = it.interceptOnActivityResult(requestCode, resultCode, data)
        }

        if (!isIntercepted && isRootPage) {
            isIntercepted = pageFragment.interceptEmbedFragmentOnActivityResult(requestCode, resultCode, data)
        }

        return isIntercepted
    }

    /**
     * A root page handles the permission request itself; otherwise the request is passed on to the parent container.
     */
    override fun interceptAppPermissionRequest(permissionCode: Int, requestCode: Int, permissionCallback: AppPermissionRequestCallback): Boolean {
        return if (isRootPage) {
            handleAppPermissionRequest(permissionCode,requestCode,permissionCallback)
        }
        else {
            // With no parent container the request is reported as not intercepted.
            pageFragment.fragmentContainer?.interceptAppPermissionRequest(permissionCode, requestCode, permissionCallback) ?: false
        }
    }

    private fun handleAppPermissionRequest(permissionCode: Int, requestCode: Int, permissionCallback: AppPermissionRequestCallback):Boolean {
        // A request for this permission is already pending; just wait for its result
        pendingPermissionRequests[permissionCode]?.let {
            it.addRequestCallback(permissionCallback)
            return true
        }
        val permissionRequestDataHolder = PermissionRequestDataHolder(permissionCode)
        pendingPermissionRequests[permissionCode] = permissionRequestDataHolder
        permissionRequestDataHolder.addRequestCallback(permissionCallback)

        // Drops the entry, then fans the single result out to every queued callback, so a later
        // request for this permission starts a new check.
        val wrapperCallback = object: AppPermissionRequestCallback {
            override fun onPermissionGranted() {
                // Removed before notifying, so a callback that requests the same permission again
                // while being notified starts a new check instead of joining this finished holder.
                pendingPermissionRequests.remove(permissionCode)
                for(callback in permissionRequestDataHolder.getPermissionRequestCallbacks()) {
                    callback.onPermissionGranted()
                }
            }

            override fun onPermissionRequestDenied() {
                pendingPermissionRequests.remove(permissionCode)
                for (callback in permissionRequestDataHolder.getPermissionRequestCallbacks()) {
                    callback.onPermissionRequestDenied()
                }
            }
        }

        // A true return means the permission is already held and no prompt was shown, so the grant
        // is delivered here straight away.
        if (AppPermissionsUtil.checkAppPermission(activity, pageFragment, permissionCode, requestCode, true, false, null, wrapperCallback)) {
            wrapperCallback.onPermissionGranted()
        }
        // Always true: the root page has taken ownership of the request even when the result is
        // still pending.
        return true
    }

    override fun getCroutonHandler(activity: AppCompatActivity): CroutonHandler? {
        return pageFragment.fragmentContainer?.getCroutonHandler(activity)
    }

    override fun getParentScreenTrackingIDHolder(): AnalyticsConstants.ZCScreenTrackingIDHolder? {
        if (isRootPage) {
            return pageFragment.screenTrackingIDHolder
        }
        // Non-root pages walk up the container chain until a root page supplies its own holder.
        return pageFragment.fragmentContainer?.getParentScreenTrackingIDHolder()

    }
}
