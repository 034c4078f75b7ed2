/*
 * Maps the pivot module's string class ids to fragment classes and back for state restoration.
 * PivotReportFragment is the only class known, under FRAGMENT_PIVOT_REPORT. Both intent mappings
 * always return null.
 */
package com.zoho.creator.ui.report.pivot.staterestoration

import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.staterestoration.impl.AbstractStateRestorationModuleHelperImpl
import com.zoho.creator.ui.report.pivot.PivotReportFragment

object PivotReportStateRestorationModuleHelperImpl : AbstractStateRestorationModuleHelperImpl() {

    override val moduleCode: String get() {
        return PivotReportStateRestorationUtil.MODULE_CODE
    }

    /**
     * Builds a new fragment on every matching call and returns null for any other id.
     */
    override fun getFragmentForClassIdInternal(id: String): Fragment? {
        var fragment: Fragment? = null
        when (id) {
            PivotReportStateRestorationUtil.FRAGMENT_PIVOT_REPORT -> fragment =
                PivotReportFragment()
        }
        return fragment
    }

    override fun getClassForIntentIdInternal(id: String): Class<*>? {
        return null
    }

    override fun getClassIdForIntent(classObj: Class<*>): String? {
        return null
    }

    /**
     * Does the reverse of getFragmentForClassIdInternal. The class must match exactly, so a
     * subclass of PivotReportFragment gets null.
     */
    override fun getClassIdForFragment(classObj: Class<*>): String? {
        var fragmentClassId: String? = null
        if (PivotReportFragment::class.java == classObj) {
            fragmentClassId = PivotReportStateRestorationUtil.FRAGMENT_PIVOT_REPORT
        }
        return fragmentClassId
    }
}
