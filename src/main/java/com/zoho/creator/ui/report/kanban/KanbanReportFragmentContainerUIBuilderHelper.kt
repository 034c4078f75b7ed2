/*
 * Adds to the generic report container UI helper for kanban custom properties a callback that
 * receives each resource status update.
 */
package com.zoho.creator.ui.report.kanban

import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentContainerUIBuilderHelper

interface KanbanReportFragmentContainerUIBuilderHelper : ReportFragmentContainerUIBuilderHelper<KanbanReportCustomProperties> {

    fun onResourceStatusUpdate(resource: Resource<*>)
}
