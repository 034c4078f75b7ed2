/*
 * Fragment container for a calendar report's child fragments. Crouton, analytics, notify and
 * permission calls keep the ZCFragmentContainer defaults through overrides that only call super.
 * Dialog config, results, header and title calls are ignored, and location requests get null.
 * Activity results go to the calendar fragment's own container when one is set.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.CroutonHandler
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.analytics.constants.AnalyticsConstants
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer

class CalendarChildFragmentContainer(
    private val calendarReportFragment: CalendarReportFragment
) : ZCFragmentContainer {

    override fun getCroutonHandler(activity: AppCompatActivity): CroutonHandler? {
        return super.getCroutonHandler(activity)
    }

    override fun getParentScreenTrackingIDHolder(): AnalyticsConstants.ZCScreenTrackingIDHolder? {
        return super.getParentScreenTrackingIDHolder()
    }

    override fun notifyInfo(fragment: Fragment, bundle: Bundle?) {
        return super.notifyInfo(fragment, bundle)
    }

    /**
     * No dialog settings are applied, and child results sent here do not travel any further.
     */
    override fun setConfigToDialog(dialog: AlertDialog) {}

    override fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?) {}

    override fun enableCustomScreenNameConstructionForAnalytics(): Boolean {
        return super.enableCustomScreenNameConstructionForAnalytics()
    }

    override fun configureContainerIfHeaderLayoutAvailable(isHeaderLayoutAvailable: Boolean) {
    }

    override fun interceptOnActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // Read on every call, so a container attached to the calendar fragment later is still
        // used.
        val fragmentContainer = calendarReportFragment.fragmentContainer
        if (fragmentContainer != null) {
            return fragmentContainer.interceptOnActivityResult(requestCode, resultCode, data)
        }
        // Used only when the calendar fragment has no container.
        return super.interceptOnActivityResult(requestCode, resultCode, data)
    }

    /**
     * Title changes from child fragments are dropped.
     */
    override fun setTitleText(titleStr: String) {}

    override fun requestLocationUpdates(
        locationListener: MCLocation.MCLocationListener,
        isActivityOnLoad: Boolean
    ): MCLocation? {
        // No location updates are started, so callers get null and must cope without location.
        return null
    }

    override fun interceptAppPermissionRequest(
        requestCode: Int,
        grantResult: Int,
        appPermissionRequestCallback: AppPermissionRequestCallback
    ): Boolean {
        return super.interceptAppPermissionRequest(
            requestCode,
            grantResult,
            appPermissionRequestCallback
        )
    }

}
