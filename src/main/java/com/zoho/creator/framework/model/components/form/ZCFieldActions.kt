/*
 * Connects a ZCField to its form's rule evaluation and to the on-user-input and Zia calculations
 * in ZOHOCreatorFormUtil, blocking the calling thread until the suspend calls finish. Each entry
 * point does nothing when the field has no base form or no Zia fields.
 */
package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import kotlinx.coroutines.runBlocking

/**
 * Runs a field's rules and its on user input (deluge, formula, zia) actions through the form
 * utilities for ZCField, whose callers run on worker threads.
 */
internal object ZCFieldActions {

    @JvmStatic
    fun executeRule(field: ZCField) {
        // A field with no base form has no form to evaluate its rule against, so it returns.
        val baseForm = field.baseForm ?: return
        field.fieldRule?.evaluateTaskCriterias(baseForm, false, field, null)
    }

    @JvmStatic
    fun executeOnUserInput(field: ZCField, currentShownForm: ZCForm?, isFormula: Boolean) {
        val baseForm = field.baseForm ?: return
        runBlocking {
            if (field.isSubformField) {
                // A subform field's own base form is the subform, so the parent form comes from
                // its subform field; without one nothing runs.
                val parentForm = baseForm.baseSubFormField?.baseForm ?: return@runBlocking
                // When no shown form is given, the parent form is used, and the subform field's
                // entry position selects the row.
                ZOHOCreatorFormUtil.executeSubformFieldOnUserInput(field.fieldName, currentShownForm ?: parentForm, isFormula,
                    baseForm.baseSubFormField!!.subFormEntryPosition, field.formComponentId.toString(), false, false, false)
            } else {
                ZOHOCreatorFormUtil.executeFieldOnUserInput(baseForm, field.fieldName, isFormula, currentShownForm, false, false)
            }
        }
    }

    @JvmStatic
    fun calculateZiaFieldValues(field: ZCField) {
        if (field.baseZiaFields.isEmpty()) {
            return
        }
        runBlocking {
            ZOHOCreatorFormUtil.executeZiaFieldCalculate(ArrayList(field.baseZiaFields))
        }
    }
}
