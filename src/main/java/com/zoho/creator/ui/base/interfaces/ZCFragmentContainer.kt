package com.zoho.creator.ui.base.interfaces

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.CroutonHandler
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants

/**
 * ZCFragmentContainer capable of showing crouton view for the show crouton message
 *
 * ZCFragmentContainer provides contain view and contain fragment informations
 */
interface ZCFragmentContainer {

    /**
     * Helper to show crouton view for your UI based on MobileLevel
     */
    fun getCroutonHandler(activity: AppCompatActivity): CroutonHandler?{
        // Null means the container offers no crouton handler.
        return null
    }

    /**
     * Useful to set title based on fragment logic
     *
     * @param titleStr title text which needs to show
     */
    fun setTitleText(titleStr: String)

    /**
     * Based on fragment configuration needs to adjust the configuration like
     * dragable handle configuration, dialog background color, dialog elevation etc...,
     *
     * @param dialog dialog in which container hosted
     */
    fun setConfigToDialog(dialog: AlertDialog)

    /**
     * If fragment needs some results to parent fragment, send its result to parent
     *
     * @param fragment current fragment which needs to send result to its parent
     * @param resultCode result code
     * @param data fragment result data
     */
    fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?)

    /**
     * No-op by default; this is the channel for passing information to the client.
     */
    fun notifyInfo(fragment: Fragment,data: Bundle?) {}

    /**
     * Lets the container adjust its own layout depending on whether the fragment shows a header.
     */
    fun configureContainerIfHeaderLayoutAvailable(isHeaderLayoutAvailable: Boolean)

    /**
     * Get parent fragment or activity screen tracking id holder info if available.
     *
     * when user refer ZohoAnalyticsTracker.mZCScreenTrackingIDHolder in ZCFragment,
     * page module will feed with parent screen tracking id, to construct analytics screen name
     */
    fun getParentScreenTrackingIDHolder(): AnalyticsConstants.ZCScreenTrackingIDHolder? {
        // Null means no parent tracking id, so the screen name is built without it.
        return null
    }

    /**
     * Requesting location updates.
     * @param locationListener listener to give callback when location result is updated
     * @param isActivityOnLoad true if it is triggered from ZCBaseActivity else false
     *
     * @return mcLocation instance to remove updates
     */
    fun requestLocationUpdates(locationListener: MCLocation.MCLocationListener, isActivityOnLoad: Boolean): MCLocation?

    /**
     * Override this method and return true if the custom screen name for analytics
     * needs to be constructed at app level.
     */
    fun enableCustomScreenNameConstructionForAnalytics(): Boolean {
        // False keeps screen names built by the module.
        return false
    }

    /**
     * Intercept onActivityResult; returns true if the container handled the result
     */
    fun interceptOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returning false leaves the result to normal onActivityResult handling.
        return false
    }

    /**
     * Intercept app permission request
     *
     * **note: this method can be used for ONLY handling module side roles.
     *        So please use notifyInfo, if you need to notify something to Client"
     *
     * @param permissionCode given permissions from requesting permissions
     * @param requestCode request code that was passed into requestPermissions
     * @param permissionCallback this will be useful to send permission result to the request initiator
     *
     * @return true if fragment container handles the permission otherwise return false for
     *          default permission handling
     *
     */
    fun interceptAppPermissionRequest(permissionCode: Int, requestCode: Int, permissionCallback: AppPermissionRequestCallback): Boolean {
        // False falls back to the default permission flow.
        return false
    }

    /**
     * Same shape as BasicActionFragmentContainerHelper.ResultHolder, but a distinct type, so the
     * two cannot be interchanged.
     */
    class ResultHolder(val resultCode: Int, val data: Bundle?) {
        companion object {
            val RESULT_OK = ResultHolder(Activity.RESULT_OK, null)
            val RESULT_CANCELLED = ResultHolder(Activity.RESULT_CANCELED, null)
        }
    }
}
