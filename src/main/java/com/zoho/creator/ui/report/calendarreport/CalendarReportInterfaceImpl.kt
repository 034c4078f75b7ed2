/*
 * Plugs calendar reports into the report module. It names the module and the activity that hosts
 * it, and supplies its state restoration helper. It also says how to create the fragment and fetch
 * records.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface
import com.zoho.creator.ui.report.calendarreport.staterestoration.CalendarReportStateRestorationModuleHelperImpl

class CalendarReportInterfaceImpl : CalendarReportInterface {

    override val moduleUniqueCode = "calendar"

    override val intentClass: Class<*>?
        get() = ReportActivity::class.java

    override val stateRestorationModuleHelperImpl: StateRestorationModuleHelper?
        get() = CalendarReportStateRestorationModuleHelperImpl

    /**
     * Always returns a new CalendarReportFragment; type and context are not used.
     */
    override fun getFragment(type: ZCComponentType?, context: Context): ReportBaseFragment<*> = CalendarReportFragment()

    /**
     * Fetches records through CalendarReportUtils, using the activity obtained from ZCBaseUtil
     * rather than one passed in.
     */
    override fun getRecords(zcReport: ZCCalendarReport) = CalendarReportUtils.getCalendarReportRecords(zcReport, ZCBaseUtil.getActivity())

    /**
     * Both this hook and reloadComponent return false unconditionally.
     */
    override fun onOpenUrlInPopupSameWindowHandled(activity: AppCompatActivity) = false

    override fun reloadComponent(activity: AppCompatActivity) = false

}
