package com.zoho.creator.ui.report.base.interfaces

import android.content.Context
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.report.base.ReportBaseFragment

interface ReportBaseInterface {

    /**
     * Unique code to identify the impl.
     * By this unique code, the impl class instance's reference will be maintained in the state restoration framework.
     */
    val moduleUniqueCode: String?

    /**
     * Helper the state restoration framework uses for this module.
     */
    val stateRestorationModuleHelperImpl: StateRestorationModuleHelper?

    val intentClass: Class<*>?

    /**
     * Returns a report fragment for the given component type; the type may be null.
     */
    fun getFragment(type: ZCComponentType?, context: Context): ReportBaseFragment<*>?
}
