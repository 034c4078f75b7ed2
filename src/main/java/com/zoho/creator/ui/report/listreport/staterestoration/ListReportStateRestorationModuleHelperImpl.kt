/*
 * Maps list report fragments to and from short string ids under this module's code, so saved state
 * can rebuild them.
 */
package com.zoho.creator.ui.report.listreport.staterestoration

import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.staterestoration.impl.AbstractStateRestorationModuleHelperImpl
import com.zoho.creator.ui.report.listreport.ListReportFragment

object ListReportStateRestorationModuleHelperImpl: AbstractStateRestorationModuleHelperImpl() {
    override val moduleCode: String get() {
        return ListReportStateRestorationUtil.MODULE_CODE
    }

    /**
     * Only the list report id yields a fragment, created fresh with the no-argument constructor;
     * any other id gives null.
     */
    override fun getFragmentForClassIdInternal(id: String): Fragment? {
        return when (id) {
            ListReportStateRestorationUtil.FRAGMENT_LIST_REPORT -> {
                ListReportFragment()
            }
            else -> {
                null
            }
        }
    }

    /**
     * The class must match exactly, so a subclass of ListReportFragment gets no id.
     */
    override fun getClassIdForFragment(classObj: Class<*>): String? {
        return if (classObj == ListReportFragment::class.java) {
            ListReportStateRestorationUtil.FRAGMENT_LIST_REPORT
        } else {
            null
        }
    }

    /**
     * No intent classes are mapped here, so both intent lookups return null.
     */
    override fun getClassForIntentIdInternal(id: String): Class<*>? {
        return null
    }

    override fun getClassIdForIntent(classObj: Class<*>): String? {
        return null
    }
}
