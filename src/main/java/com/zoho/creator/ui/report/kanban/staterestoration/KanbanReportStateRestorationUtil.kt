/*
 * Holds the kanban module code and its fragment id, which the state restoration helper uses.
 */
package com.zoho.creator.ui.report.kanban.staterestoration

object KanbanReportStateRestorationUtil {
    const val MODULE_CODE = "kanban"
    const val FRAGMENT_KANBAN = "1"
}
