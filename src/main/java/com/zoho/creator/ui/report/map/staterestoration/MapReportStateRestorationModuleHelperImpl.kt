/*
 * Maps the map module's fragment classes to and from short string IDs, so that restoration can
 * rebuild them by ID. Only GoogleMapReportFragment is known, under ID "1". No activity class has
 * an intent ID.
 */
package com.zoho.creator.ui.report.map.staterestoration

import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.staterestoration.impl.AbstractStateRestorationModuleHelperImpl
import com.zoho.creator.ui.report.map.GoogleMapReportFragment

object MapReportStateRestorationModuleHelperImpl : AbstractStateRestorationModuleHelperImpl() {
    /**
     * Returns null for every ID because no activity in this module takes part in restoration.
     */
    override fun getClassForIntentIdInternal(id: String): Class<*>? {
        return null
    }

    override val moduleCode: String
        get() = MapReportStateRestorationUtil.MODULE_CODE

    override fun getFragmentForClassIdInternal(id: String): Fragment? {
        when {
            // This literal must stay equal to the one in getClassIdForFragment and to
            // GOOGLE_MAP_REPORT_FRAGMENT; otherwise a saved fragment can't be restored.
            id == "1" -> {
                return GoogleMapReportFragment()
            }
            else -> {
                return null
            }
        }
    }

    override fun getClassIdForFragment(classObj: Class<*>): String? {
        when {
            // Only an exact class match counts, so subclasses of GoogleMapReportFragment get null.
            classObj == GoogleMapReportFragment::class.java -> {
                return "1"
            }
            else -> {
                return null
            }
        }
    }

    override fun getClassIdForIntent(classObj: Class<*>): String? {
        return null
    }

}
