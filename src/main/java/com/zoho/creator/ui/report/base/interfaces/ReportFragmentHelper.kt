package com.zoho.creator.ui.report.base.interfaces

import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecordAction

interface ReportFragmentHelper {
    fun onClickForActionExecution(zcAction: ZCAction?)
    /**
     * Defaults report no custom navigation action and no bulk action, so implementers override
     * only when they offer one.
     */
    fun getCustomNavigationMenuAction() : ZCRecordAction?{
        return null
    }
    fun getBulkActionIfBulkAction() : ZCAction?{
        return null
    }
    fun onClickForBulkActionExecutionAfterSelection(zcAction: ZCAction){}
}
