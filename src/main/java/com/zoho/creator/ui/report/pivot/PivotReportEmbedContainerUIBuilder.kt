/*
 * Container UI hooks for a pivot report embedded in a page rather than shown in its own activity.
 * Most hooks are empty, so the container adds no title, menu, custom filter view or offline/online
 * handling. onFragmentViewCreated is the only hook with real work: it uses the stored context to
 * give the fragment container a height when it lacks one.
 */
package com.zoho.creator.ui.report.pivot

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.report.base.ReportCustomProperties
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.interfaces.OnCustomFilterListener
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper

/**
 * The context is kept only for the height setup in onFragmentViewCreated.
 */
class PivotReportEmbedContainerUIBuilder(private val context: Context) : ReportFragmentContainerUIBuilderHelper<ReportCustomProperties> {
    override fun configureTitleView(titleStr: String) {
    }

    override fun getReportCustomProperties(reportProperties: ReportProperties?): ReportCustomProperties {
        // Returns the same plain wrapper as the activity builder, so pivot reports get no extra
        // custom properties.
        return ReportCustomProperties(reportProperties)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater, zcApp: ZCApplication, zcComponent: ZCComponent, report: ZCReport?, fragmentView: View, reportFragmentHelper: ReportFragmentHelper) {
    }

    override fun onFragmentViewCreated(fragmentView: View, container: ViewGroup?) {
        // Unlike the activity builder, this replaces the interface default with the embed height
        // setup; container may be null.
        ZCReportUIUtil.configureEmbedPageFragmentContainerHeightIfUnavailable(this.context, fragmentView, container)
    }

    override fun toggleOfflineAndOnlineMode(isForceOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }

    override fun setCustomFilterView(zcReport: ZCReport, listener: OnCustomFilterListener) {
    }

    override fun interceptAppPermissionRequest(requestCode: Int, resultCode: Int): Boolean {
        // Permission-result handling is left entirely to the interface default.
        return super.interceptAppPermissionRequest(requestCode, resultCode)
    }

    override fun removeCustomFilterView(zcReport: ZCReport) {
    }
}
