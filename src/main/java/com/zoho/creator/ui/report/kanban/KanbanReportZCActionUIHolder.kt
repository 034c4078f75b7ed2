/*
 * Holds a kanban action together with the IDs of its target records and its optional result,
 * adding nothing to ZCActionUIHolder.
 */
package com.zoho.creator.ui.report.kanban

import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.ui.report.base.actions.ZCActionUIHolder

class KanbanReportZCActionUIHolder(
    action: ZCAction,
    recordIds: MutableList<String>,
    actionResult: ZCActionResult?
) : ZCActionUIHolder(action, recordIds, actionResult)
