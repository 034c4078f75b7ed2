/*
 * Registers the map report module with the report framework under the code "map". It returns a new
 * GoogleMapReportFragment whatever component type or context is passed. It opens through
 * ReportActivity and hands state restoration to the map-specific helper object.
 */
package com.zoho.creator.ui.report.map

import android.content.Context

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.report.base.ReportActivity
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.interfaces.MapReportInterface
import com.zoho.creator.ui.report.map.staterestoration.MapReportStateRestorationModuleHelperImpl

class MapReportInterfaceImpl : MapReportInterface {
    override val moduleUniqueCode: String
        get() = "map"

    override fun getFragment(
        zcComponentType: ZCComponentType?,
        context: Context
    ): ReportBaseFragment<*> {
        return GoogleMapReportFragment()
    }

    override val intentClass: Class<*>
        get() = ReportActivity::class.java

    override val stateRestorationModuleHelperImpl: StateRestorationModuleHelper
        get() = MapReportStateRestorationModuleHelperImpl

}
