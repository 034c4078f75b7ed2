/*
 * Container UI hooks for a pivot report shown inside an activity. Almost every hook is empty, so
 * the container adds no title view, menu items or custom filter view, and it ignores
 * offline/online changes. Only getReportCustomProperties does work: it wraps the given properties.
 */
package com.zoho.creator.ui.report.pivot

import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.report.base.ReportCustomProperties
import com.zoho.creator.ui.report.base.interfaces.OnCustomFilterListener
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper

class PivotReportActivityContainerUIBuilder : ReportFragmentContainerUIBuilderHelper<ReportCustomProperties> {
    override fun configureTitleView(titleStr: String) {
    }

    /**
     * Wraps the properties without changes; null is passed straight to ReportCustomProperties.
     */
    override fun getReportCustomProperties(reportProperties: ReportProperties?): ReportCustomProperties {
        return ReportCustomProperties(reportProperties)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater, zcApp: ZCApplication, zcComponent: ZCComponent, report: ZCReport?, fragmentView: View, reportFragmentHelper: ReportFragmentHelper) {
    }

    override fun onFragmentViewCreated(view: View, container: ViewGroup?) {
        // Keeps the interface's default behaviour; unlike the embed builder, it does no height
        // adjustment.
        super.onFragmentViewCreated(view, container)
    }

    override fun toggleOfflineAndOnlineMode(isForceOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }

    override fun setCustomFilterView(zcReport: ZCReport, listener: OnCustomFilterListener) {
    }

    override fun interceptAppPermissionRequest(requestCode: Int, resultCode: Int): Boolean {
        // Leaves the decision on permission results to the interface default.
        return super.interceptAppPermissionRequest(requestCode, resultCode)
    }

    override fun removeCustomFilterView(zcReport: ZCReport) {
    }
}
