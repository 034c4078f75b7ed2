/*
 * Fragment counterpart for report sub-screens. It reads the report from the component holder
 * already in the container view model instead of starting a load.
 */
package com.zoho.creator.ui.report.base.android

import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerFragment
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

abstract class ReportSubScreenContainerFragment : ZCComponentBasedUIContainerFragment() {

    /**
     * Returns null when the holder is missing, is not a ReportUIModelHolder, or has no report. The
     * hard cast on containerViewModel throws instead when that object has the wrong type.
     */
    fun getZCReport(): ZCReport? {
        val componentViewModel = containerViewModel as ZCComponentContainerViewModel
        val reportUIModelHolder = componentViewModel.getComponentUIModelHolder() as? ReportUIModelHolder
        return reportUIModelHolder?.report
    }

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }
}
