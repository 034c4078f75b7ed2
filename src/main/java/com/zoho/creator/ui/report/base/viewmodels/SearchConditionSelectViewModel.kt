/*
 * Prepares the state for editing a search condition on one report column. init stores the report
 * and column. If the column has no condition, it creates a new one with an empty value and the
 * column's default operator. Otherwise it uses the result of ZCViewUtil.getCopiedZCCondition on
 * the column's existing condition. It also records whether that condition existed and whether the
 * column is a sub-field.
 */
package com.zoho.creator.ui.report.base.viewmodels

import android.app.Application

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.report.base.ZCViewUtil

class SearchConditionSelectViewModel(application: Application) : BaseViewModel(application) {
    lateinit var report: ZCReport
        private set
    lateinit var zcColumn: ZCColumn
        private set
    /**
     * True only when the column already had a condition at the time init ran.
     */
    var isInitialConditionExists = false
        private set
    lateinit var zcCondition: ZCCondition
        private set
    var isSubFieldSearch = false
        private set

    fun init(report: ZCReport, zcColumn: ZCColumn) {
        this.report = report
        this.zcColumn = zcColumn
        val zcCondition = zcColumn.condition
        if (zcCondition == null) {
            isInitialConditionExists = false
            val searchOperator = ZCCondition.getDefaultSearchOperator(zcColumn)
            this.zcCondition = ZCCondition("", searchOperator)
        } else {
            isInitialConditionExists = true
            // Reads zcColumn.condition again instead of the null-checked local zcCondition.
            this.zcCondition = ZCViewUtil.getCopiedZCCondition(zcColumn.condition)
        }
        // Identity comparison is enough because the field type is an enum constant.
        isSubFieldSearch = ZCFieldType.SUB_FIELD === zcColumn.type
    }
}
