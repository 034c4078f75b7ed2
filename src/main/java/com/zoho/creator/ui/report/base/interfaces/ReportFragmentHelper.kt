/*
 * Callbacks passed to onCreateOptionsMenu for running report actions; both properties default to
 * null and the bulk-selection hook does nothing.
 */
package com.zoho.creator.ui.report.base.interfaces

import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecordAction

interface ReportFragmentHelper {
    fun onClickForActionExecution(zcAction: ZCAction?)
    val customNavigationMenuAction : ZCRecordAction?
        get() = null
    val bulkActionIfBulkAction : ZCAction?
        get() = null
    fun onClickForBulkActionExecutionAfterSelection(zcAction: ZCAction){}
}
