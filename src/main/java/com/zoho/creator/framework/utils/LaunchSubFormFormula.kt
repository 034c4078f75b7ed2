/*
 * For a subform-type field, takes the subform's initial-value fields that have an on-user-input
 * formula and runs the formula for the first one against the parent form; other types are ignored.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm

suspend fun launchSubFormFormula(field: ZCField, zcForm: ZCForm) {
    if (field.getType() == ZCFieldType.SUB_FORM) {
        val subForm = field.subForm
        val hasInitialValue = subForm!!.fieldsWithInitialValue.filter {
            it.isHasOnUserInputForFormula()
        }

        if (!hasInitialValue.isNullOrEmpty()) {
            ZOHOCreatorFormUtil.executeFormulaForInitialValues(hasInitialValue.first(), zcForm)
        }
    }
}
