/*
 * Pairs the result of a record update with the Kanban columns it moved from and to; either column
 * may be null.
 */
package com.zoho.creator.ui.report.kanban

import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.ui.base.common.Resource

data class RecordUpdateHolder(val resource: Resource<ZCActionResult>, val fromColumn: ZCKanbanColumn?, val toColumn: ZCKanbanColumn?)
