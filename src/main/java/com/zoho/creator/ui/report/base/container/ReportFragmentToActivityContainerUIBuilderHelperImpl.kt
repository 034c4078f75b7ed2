/*
 * Supplies report UI choices for a report fragment that fills its own activity. Its only behaviour
 * is in getReportCustomProperties, which turns off cache loading when the activity has a new-theme
 * config. The menu, title, offline toggle and custom filter hooks are empty.
 */
package com.zoho.creator.ui.report.base.container

import android.view.Menu
import android.view.MenuInflater
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.ReportCustomProperties
import com.zoho.creator.ui.report.base.interfaces.OnCustomFilterListener
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper

class ReportFragmentToActivityContainerUIBuilderHelperImpl(activity: AppCompatActivity) : ReportFragmentContainerUIBuilderHelper<ReportCustomProperties> {

    /**
     * The activity is used only to read its theme config.
     */
    private val activity = activity
    override fun configureTitleView(titleStr: String) {
    }

    override fun getReportCustomProperties(reportProperties: ReportProperties?): ReportCustomProperties {
        var reportCustomProperties = ReportCustomProperties(reportProperties);
        // A non-null theme config forces loadFromCacheIfAvailable to false. With a null config,
        // the value stays as the ReportCustomProperties constructor left it.
        if(activity.getZCNewThemeConfig() != null){
            reportCustomProperties.loadFromCacheIfAvailable = false;
        }
        return reportCustomProperties
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater, zcApp: ZCApplication, zcComponent: ZCComponent, report: ZCReport?, fragmentView: View, reportFragmentHelper: ReportFragmentHelper) {
    }

    override fun toggleOfflineAndOnlineMode(isForceOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }

    override fun setCustomFilterView(zcReport: ZCReport, listener: OnCustomFilterListener) {

    }

    override fun removeCustomFilterView(zcReport: ZCReport) {
    }
}
