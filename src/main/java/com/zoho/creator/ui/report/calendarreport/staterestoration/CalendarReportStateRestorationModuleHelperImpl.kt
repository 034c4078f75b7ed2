/*
 * Maps the calendar report's fragment class to and from a string id for state restoration, under
 * the module code kept in CalendarReportStateRestorationUtil. Only CalendarReportFragment is
 * registered, and intent lookups are not handled.
 */
package com.zoho.creator.ui.report.calendarreport.staterestoration

import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.staterestoration.impl.AbstractStateRestorationModuleHelperImpl
import com.zoho.creator.ui.report.calendarreport.CalendarReportFragment

object CalendarReportStateRestorationModuleHelperImpl : AbstractStateRestorationModuleHelperImpl() {

    override val moduleCode: String
        get() = CalendarReportStateRestorationUtil.MODULE_CODE

    override fun getFragmentForClassIdInternal(id: String): Fragment? {
        var fragment: Fragment? = null
        when (id) {
            // Only FRAGMENT_CALENDAR creates a fresh CalendarReportFragment; any other id leaves
            // the result null.
            CalendarReportStateRestorationUtil.FRAGMENT_CALENDAR -> fragment = CalendarReportFragment()
        }
        return fragment
    }

    override fun getClassIdForFragment(classObj: Class<*>): String? {
        return if (classObj == CalendarReportFragment::class.java) CalendarReportStateRestorationUtil.FRAGMENT_CALENDAR else null
    }

    /**
     * Both intent lookups always return null, so this module maps no intent classes.
     */
    override fun getClassForIntentIdInternal(id: String): Class<*>? {
        return null
    }

    override fun getClassIdForIntent(classObj: Class<*>): String? {
        return null
    }
}
