/*
 * Registers the pivot report with the report module under the code "pivot". It opens the report in
 * ReportActivity, creates PivotReportFragment instances and shares the pivot state-restoration
 * helper.
 */
package com.zoho.creator.ui.report.pivot

import android.content.Context

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.interfaces.PivotReportInterface
import com.zoho.creator.ui.report.pivot.staterestoration.PivotReportStateRestorationModuleHelperImpl

class PivotReportInterfaceImpl : PivotReportInterface {
    override val moduleUniqueCode: String get() {
        return "pivot"
    }

    override val intentClass: Class<*>? get() {
        return ReportActivity::class.java
    }

    override fun getFragment(type: ZCComponentType?, context: Context): ReportBaseFragment<*> {
        // Every call returns a new fragment. The component type and context are ignored.
        return PivotReportFragment()
    }

    override val stateRestorationModuleHelperImpl: StateRestorationModuleHelper get() {
        return PivotReportStateRestorationModuleHelperImpl
    }
}
