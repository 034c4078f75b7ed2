/*
 * Minimal container for an embedded page fragment. The header, title, result-passing and dialog
 * hooks do nothing. Location updates are started through the activity. Activity results go to the
 * same shared popup-window handler that the activity container uses, with the same false flag.
 */
package com.zoho.creator.ui.page.container

import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer

class PageFragmentEmbedContainerDefaultImpl(private val activity: ZCBaseActivity): ZCFragmentContainer {

    override fun configureContainerIfHeaderLayoutAvailable(isHeaderLayoutAvailable: Boolean) {}

    override fun setTitleText(titleStr: String) {}

    override fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?) {}

    override fun setConfigToDialog(dialog: AlertDialog) {}

    override fun requestLocationUpdates(
        locationListener: MCLocation.MCLocationListener,
        isActivityOnLoad: Boolean
    ): MCLocation? {
        val location = activity.initializeMCLocation()
        location?.startLocationUpdates(locationListener, isActivityOnLoad)
        // Returns null when the activity cannot initialize location.
        return location
    }

    /**
     * The shared handler's answer is returned as is, so this container adds no handling of its
     * own.
     */
    override fun interceptOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return ZCBaseUtilKt.handlePopupWindowForDefaultActivityContainerImpl(activity, requestCode, resultCode, data, false)
    }
}
