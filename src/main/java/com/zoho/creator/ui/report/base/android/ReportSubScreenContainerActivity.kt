/*
 * Sub-screens call this helper to start the report load. The resulting holder, which may be null,
 * goes to the callback that subclasses implement.
 */
package com.zoho.creator.ui.report.base.android

import com.zoho.creator.ui.base.common.observerOnce
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

abstract class ReportSubScreenContainerActivity : ReportContainerActivity() {
    protected fun initiateRequireReportObject() {
        // The super call always uses ReportContainerActivity's version, even when a subclass
        // overrides it.
        super.initiateRequireReportObjectAndGetLiveData().observerOnce(this){
            onReportObjectAvailableFromIntent(it)
        }
    }

    abstract fun onReportObjectAvailableFromIntent(uiModelHolder: ReportUIModelHolder?)
}
