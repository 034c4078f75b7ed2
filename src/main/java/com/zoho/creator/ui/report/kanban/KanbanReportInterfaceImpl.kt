/*
 * Registers the kanban report module, which identifies itself by the code "kanban", opens in
 * ReportActivity and supplies the kanban state restoration helper object. getFragment ignores the
 * component type and chooses the fragment from the context's theme instead. A context with a
 * new-theme config gets KanbanNewThemeReportFragment, and any other context gets
 * KanbanReportFragment.
 */
package com.zoho.creator.ui.report.kanban

import android.content.Context

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.interfaces.KanbanReportInterface
import com.zoho.creator.ui.report.kanban.staterestoration.KanbanReportStateRestorationModuleHelperImpl

class KanbanReportInterfaceImpl : KanbanReportInterface {
    override val moduleUniqueCode: String get() {
        return "kanban"
    }

    override val intentClass: Class<*> get() {
        return ReportActivity::class.java
    }

    override val stateRestorationModuleHelperImpl: StateRestorationModuleHelper get() {
        return KanbanReportStateRestorationModuleHelperImpl
    }

    override fun getFragment(type: ZCComponentType?, context: Context): ReportBaseFragment<*>? {
        return if (context.getZCNewThemeConfig() != null) {
            KanbanNewThemeReportFragment()
        } else {
            KanbanReportFragment()
        }
    }

}
