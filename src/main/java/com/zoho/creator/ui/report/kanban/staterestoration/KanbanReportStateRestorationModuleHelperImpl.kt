/*
 * Maps the Kanban report fragment to and from the string ids used by state restoration, under the
 * module code from KanbanReportStateRestorationUtil. Intents have no mapping, so every intent
 * lookup returns null.
 */
package com.zoho.creator.ui.report.kanban.staterestoration

import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.staterestoration.impl.AbstractStateRestorationModuleHelperImpl
import com.zoho.creator.ui.report.kanban.KanbanReportFragment

object KanbanReportStateRestorationModuleHelperImpl : AbstractStateRestorationModuleHelperImpl() {

    override val moduleCode: String get() {
        return KanbanReportStateRestorationUtil.MODULE_CODE
    }

    /**
     * Only KanbanReportFragment gets an id; any other class returns null.
     */
    override fun getClassIdForFragment(classObj: Class<*>): String? {
        return when (classObj) {
            KanbanReportFragment::class.java -> KanbanReportStateRestorationUtil.FRAGMENT_KANBAN
            else -> null
        }
    }

    override fun getClassForIntentIdInternal(id: String): Class<*>? {
        return when (id) {
            else -> null
        }
    }

    override fun getClassIdForIntent(classObj: Class<*>): String? {
        return when (classObj) {
            else -> null
        }
    }

    /**
     * Builds a fresh KanbanReportFragment with no arguments for the kanban id; unknown ids yield
     * null.
     */
    override fun getFragmentForClassIdInternal(id: String): Fragment? {
        return when (id) {
            KanbanReportStateRestorationUtil.FRAGMENT_KANBAN -> KanbanReportFragment()
            else -> null
        }
    }
}
