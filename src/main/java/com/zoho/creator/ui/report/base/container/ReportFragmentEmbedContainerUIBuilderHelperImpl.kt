/*
 * Supplies report UI choices for a report fragment embedded inside another page. Every report
 * shown this way has cache loading turned off, so it loads fresh data. Once the fragment view
 * exists, ZCReportUIUtil is asked to set the embed container's height when none is available. The
 * menu, title, offline toggle and custom filter hooks are empty, so the embedded report adds none
 * of these.
 */
package com.zoho.creator.ui.report.base.container

import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.report.base.ReportCustomProperties
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.interfaces.OnCustomFilterListener
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper

class ReportFragmentEmbedContainerUIBuilderHelperImpl(activity : AppCompatActivity) : ReportFragmentContainerUIBuilderHelper<ReportCustomProperties> {

    /**
     * The activity is kept only for the height call in onFragmentViewCreated.
     */
    private val activity = activity;

    override fun configureTitleView(titleStr: String) {
    }

    override fun getReportCustomProperties(reportProperties: ReportProperties?): ReportCustomProperties {
        var reportCustomProperties = ReportCustomProperties(reportProperties);
        // This is set unconditionally, unlike the full-activity helper, which turns it off only
        // under a new theme config. A null reportProperties is passed to the constructor as it is.
        reportCustomProperties.loadFromCacheIfAvailable = false;
        return reportCustomProperties;
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater, zcApp: ZCApplication, zcComponent: ZCComponent, report: ZCReport?, fragmentView: View, reportFragmentHelper: ReportFragmentHelper) {
    }

    override fun toggleOfflineAndOnlineMode(isForceOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }

    override fun setCustomFilterView(zcReport: ZCReport, listener: OnCustomFilterListener) {
    }

    override fun removeCustomFilterView(zcReport: ZCReport) {
    }

    override fun onFragmentViewCreated(fragmentView: View, container :ViewGroup?) {
        // This must run after view creation, because it needs the inflated fragment view. The
        // parent container may be null here.
        ZCReportUIUtil.configureEmbedPageFragmentContainerHeightIfUnavailable(activity,fragmentView,container);
    }

}
