/*
 * Maps the report module's activity classes to short string ids and back, so the shared
 * state-restoration base class can record which screen an intent targeted and rebuild it later.
 * Both directions use the ids in ReportStateRestorationUtil and must stay in step. No fragments
 * are mapped, so both fragment hooks return null.
 */
package com.zoho.creator.ui.report.base.staterestoration

import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.staterestoration.impl.AbstractStateRestorationModuleHelperImpl
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.actions.ui.ReportActionContainerActivity

object ReportStateRestorationModuleHelperImpl: AbstractStateRestorationModuleHelperImpl() {
    override val moduleCode: String
        get() = ReportStateRestorationUtil.MODULE_CODE

    override fun getFragmentForClassIdInternal(id: String): Fragment? {
        return null
    }

    /**
     * ACTIVITY_REPORT ("1") resolves to ReportActivity and ACTIVITY_REPORT_ACTION ("2") to
     * ReportActionContainerActivity; any other id gives null.
     */
    override fun getClassForIntentIdInternal(id: String): Class<*>? {
        if(ReportStateRestorationUtil.ACTIVITY_REPORT == id) {
            return ReportActivity::class.java
        }
        else if(ReportStateRestorationUtil.ACTIVITY_REPORT_ACTION == id){
            return ReportActionContainerActivity::class.java
        }
        return null
    }

    override fun getClassIdForIntent(classObj: Class<*>): String? {
        if(ReportActivity::class.java == classObj) {
            return ReportStateRestorationUtil.ACTIVITY_REPORT
        }
        else if(ReportActionContainerActivity::class.java == classObj){
            return ReportStateRestorationUtil.ACTIVITY_REPORT_ACTION
        }
        return null
    }

    override fun getClassIdForFragment(classObj: Class<*>): String? {
        return null
    }
}
