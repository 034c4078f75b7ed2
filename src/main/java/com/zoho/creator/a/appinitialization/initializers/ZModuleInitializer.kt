/*
 * Registers UI module implementations at startup, each keyed by its interface class.
 * ZCBaseDelegate is initialized with the application first and then receives one implementation
 * per module interface. ZCReportUIDelegate separately receives the helpers for list, calendar,
 * kanban, map and pivot reports. Every implementation is constructed here at startup, whether or
 * not its module is used later.
 */
package com.zoho.creator.a.appinitialization.initializers

import android.app.Application
import com.zoho.creator.a.ApplicationUIHelperImpl
import com.zoho.creator.a.UIProjectHelperImpl
import com.zoho.creator.a.appinitialization.interfaces.AppInitializer
import com.zoho.creator.ui.ar.ARModuleInterfaceImpl
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ar.interfaces.ARModuleInterface
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.form.FormModuleUIHelperImpl
import com.zoho.creator.ui.page.PageModuleUIHelperImpl
import com.zoho.creator.ui.report.base.ReportModuleUIHelperImpl
import com.zoho.creator.ui.report.base.ZCReportUIDelegate
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface
import com.zoho.creator.ui.report.base.interfaces.KanbanReportInterface
import com.zoho.creator.ui.report.base.interfaces.ListReportInterface
import com.zoho.creator.ui.report.base.interfaces.MapReportInterface
import com.zoho.creator.ui.report.base.interfaces.PivotReportInterface
import com.zoho.creator.ui.report.calendarreport.CalendarReportInterfaceImpl
import com.zoho.creator.ui.report.kanban.KanbanReportInterfaceImpl
import com.zoho.creator.ui.report.listreport.ListReportHelperImpl
import com.zoho.creator.ui.report.map.MapReportInterfaceImpl
import com.zoho.creator.ui.report.pivot.PivotReportInterfaceImpl

class ZModuleInitializer : AppInitializer {
    override fun initialize(application: Application) {
        initializeModules(application)
    }
    private fun initializeModules(application: Application) {
        // Initialized with the application ahead of every setUIModuleHelper call below.
        ZCBaseDelegate.initialize(application)
        ZCBaseDelegate.setUIModuleHelper(UIProjectHelper::class.java, UIProjectHelperImpl())
        ZCBaseDelegate.setUIModuleHelper(ApplicationUIHelper::class.java, ApplicationUIHelperImpl())
        // FormModuleUIHelperImpl is the only module helper here that is constructed with the
        // application.
        ZCBaseDelegate.setUIModuleHelper(FormModuleUIHelper::class.java, FormModuleUIHelperImpl(application))
        ZCBaseDelegate.setUIModuleHelper(ReportModuleUIHelper::class.java, ReportModuleUIHelperImpl())
        ZCBaseDelegate.setUIModuleHelper(PageModuleUIHelper::class.java, PageModuleUIHelperImpl())
        // The cast to Class<ModuleHelper> lets ARModuleInterface's class be passed like the other
        // interface classes. Because generics are erased, the cast is unchecked at runtime, and
        // the annotation silences the warning it produces.
        @Suppress("UNCHECKED_CAST")
        ZCBaseDelegate.setUIModuleHelper(ARModuleInterface::class.java as Class<ModuleHelper>, ARModuleInterfaceImpl())
        // Report helpers go to ZCReportUIDelegate rather than ZCBaseDelegate, each keyed by its
        // report interface class.
        ZCReportUIDelegate.setReportHelper(ListReportInterface::class.java, ListReportHelperImpl())
        ZCReportUIDelegate.setReportHelper(CalendarReportInterface::class.java, CalendarReportInterfaceImpl())
        ZCReportUIDelegate.setReportHelper(KanbanReportInterface::class.java, KanbanReportInterfaceImpl())
        ZCReportUIDelegate.setReportHelper(MapReportInterface::class.java, MapReportInterfaceImpl())
        ZCReportUIDelegate.setReportHelper(PivotReportInterface::class.java, PivotReportInterfaceImpl())
    }
}
