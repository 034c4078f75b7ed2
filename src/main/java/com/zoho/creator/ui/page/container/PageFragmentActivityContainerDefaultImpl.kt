/*
 * Supplies the activity-level container behaviour for a page fragment. Header, title,
 * result-to-parent and dialog hooks do nothing. Location updates are started through the
 * activity's MCLocation. Activity results go to a shared popup-window handler. One CroutonHandler
 * is built on first request and then reused from a field, so the activity passed in that first
 * call is the one the handler keeps.
 */
package com.zoho.creator.ui.page.container

import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.CroutonHandler
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.interfaces.CroutonHelper
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer

class PageFragmentActivityContainerDefaultImpl(private val activity: ZCBaseActivity,private val croutonHelper: CroutonHelper): ZCFragmentContainer {
    override fun configureContainerIfHeaderLayoutAvailable(isHeaderLayoutAvailable: Boolean) {
    }

    /**
     * Returns true with no condition for this container.
     */
    override fun enableCustomScreenNameConstructionForAnalytics(): Boolean {
        return true
    }

    override fun setTitleText(titleStr: String) {}

    override fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?) {}

    override fun setConfigToDialog(dialog: AlertDialog) {
    }

    override fun requestLocationUpdates(
        locationListener: MCLocation.MCLocationListener,
        isActivityOnLoad: Boolean
    ): MCLocation? {
        // initializeMCLocation can yield null; the safe call then skips starting updates and null
        // goes back to the caller.
        val location = activity.initializeMCLocation()
        location?.startLocationUpdates(locationListener, isActivityOnLoad)
        return location
    }

    override fun interceptOnActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
       // Whether the result counts as intercepted is decided entirely by the shared handler, with
       // false as its last flag.
       return ZCBaseUtilKt.handlePopupWindowForDefaultActivityContainerImpl(activity, requestCode, resultCode, data, false)
    }

    /**
     * Stays null until the first getCroutonHandler call fills it.
     */
    private var croutonHandler: CroutonHandler? = null

    override fun getCroutonHandler(activity: AppCompatActivity): CroutonHandler? {
        // The first call builds a handler from the given activity and the helper's container view
        // and stores it; later calls return that same handler even if a different activity is
        // passed, and croutonHelper is not asked again.
        return croutonHandler ?: CroutonHandler(activity, croutonHelper.getContainerViewForCrouton()).apply {
            croutonHandler = this
        }
    }
}
