/*
 * Contract the report container uses to build its title, options menu, custom filter view and
 * offline/online state, typed by the custom-properties class it returns. Two members have
 * defaults: the view-created hook does nothing, and the permission interceptor always returns
 * false.
 */
package com.zoho.creator.ui.report.base.interfaces

import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.report.base.ReportCustomProperties

interface ReportFragmentContainerUIBuilderHelper<customProperties : ReportCustomProperties?> {
    fun configureTitleView(titleStr: String)
    fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
        zcApp: ZCApplication,
        zcComponent: ZCComponent,
        report: ZCReport?,
        fragmentView: View,
        reportFragmentHelper: ReportFragmentHelper
    )

    /**
     * The return type is the interface's type parameter, so each implementation picks its own
     * properties class.
     */
    fun getReportCustomProperties(reportProperties: ReportProperties?) : customProperties

    /**
     * Takes both flags so an implementation can tell a forced offline mode apart from having no
     * network.
     */
    fun toggleOfflineAndOnlineMode(isForceOfflineMode : Boolean, isNetworkAvailable: Boolean)

    fun onFragmentViewCreated(fragmentView : View, container: ViewGroup?){}

    fun setCustomFilterView(zcReport: ZCReport, listener: OnCustomFilterListener)

    fun removeCustomFilterView(zcReport: ZCReport)

    fun interceptAppPermissionRequest(permissionCode: Int, requestCode: Int) : Boolean{ return false }
}
