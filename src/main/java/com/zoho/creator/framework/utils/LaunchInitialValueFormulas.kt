/*
 * For every field with an initial value, starts two child coroutines in the caller's scope: one
 * for the base-form formula and one for the subform formula.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.form.ZCForm
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.launchInitialValueFormulas(zcForm: ZCForm, isExecutedForBaseForm: Ref.BooleanRef) {
    try {
        zcForm.getFieldsWithInitialValue().forEach { field ->
            launch {
                // All these coroutines share one flag, so once one has run, later ones skip.
                launchBaseFormFormula(field, zcForm, isExecutedForBaseForm)
            }
            launch {
                launchSubFormFormula(field, zcForm)
            }
        }
    }
    catch (ex: Exception) {

    }
}
