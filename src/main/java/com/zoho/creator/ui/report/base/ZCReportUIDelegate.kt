/*
 * Holds process-wide registries of report helpers, keyed both by the class each is registered
 * under and by its module code. setReportHelper fills both maps and passes any abstract
 * state-restoration helper into the report restoration module. The getters only read the maps.
 */
package com.zoho.creator.ui.report.base

import com.zoho.creator.ui.base.staterestoration.impl.AbstractStateRestorationModuleHelperImpl
import com.zoho.creator.ui.report.base.interfaces.ReportBaseInterface
import com.zoho.creator.ui.report.base.staterestoration.ReportStateRestorationModuleHelperImpl
import kotlin.jvm.JvmStatic

object ZCReportUIDelegate {

    private val reportHelperHashMap = HashMap<Class<*>, Any>()
    private val moduleHelperCodeWiseHashMap = HashMap<String, Any>()

    @JvmStatic
    fun <T : ReportBaseInterface> setReportHelper(className: Class<T>, reportHelper: T) {
        reportHelperHashMap[className] = reportHelper
        if (reportHelper.moduleUniqueCode != null) {
            // Module codes must be unique: put returns the previous helper for a repeated code,
            // and that triggers the exception.
            if ((moduleHelperCodeWiseHashMap.put(reportHelper.moduleUniqueCode!!, reportHelper) != null)) {
                throw IllegalArgumentException("Module registration failed ::: Module code already exists: '${reportHelper.moduleUniqueCode}'")
            }
        }
        reportHelper.stateRestorationModuleHelperImpl?.let {
            if (it is AbstractStateRestorationModuleHelperImpl) {
                ReportStateRestorationModuleHelperImpl.addSubModule(it)
            }
        }
    }

    @JvmStatic
    fun <T : ReportBaseInterface> getHelper(className: Class<T>): T? {
        return reportHelperHashMap[className] as T?
    }

    fun getModuleHelperForCode(moduleCode: String?): ReportBaseInterface? {
        // A null code finds nothing, since only non-null codes are ever stored.
        return moduleHelperCodeWiseHashMap[moduleCode] as ReportBaseInterface?
    }

}
