/*
 * Runs one field's initial-value formula when the field has an on-user-input formula, at most once
 * per shared flag.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import kotlin.jvm.internal.Ref

suspend fun launchBaseFormFormula(field: ZCField, zcForm: ZCForm, isExecutedForBaseForm: Ref.BooleanRef) {
    if (!isExecutedForBaseForm.element && field.isHasOnUserInputForFormula()) {
        // The flag is set before running, so later calls with the same flag skip.
        isExecutedForBaseForm.element = true
        ZOHOCreatorFormUtil.executeFormulaForInitialValues(field, zcForm)
    }
}
