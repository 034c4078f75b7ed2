/*
 * Deletes the current subform row. It posts loading, then lets the base form run its delete-row
 * handling before the entry at the field's position is removed. It reruns formula actions where
 * needed and posts success, or posts failure on a ZCException.
 */
package com.zoho.creator.ui.form.model

import androidx.lifecycle.MutableLiveData

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource

suspend fun subFormOnDeleteRow(
    result: MutableLiveData<Resource<Boolean>>,
    asyncProperties: AsyncProperties,
    baseSubFormField: ZCField
) {
    result.postValue(Resource.loading(asyncProperties))
    try {
        // A null baseForm throws NullPointerException, which the catch below does not handle, so
        // the result stays at loading.
        val zcForm = baseSubFormField.baseForm!!
        zcForm.onDeleteRowForSubFormNew(baseSubFormField)
        baseSubFormField.removeSubFormEntry(baseSubFormField.subFormEntryPosition)

        if (baseSubFormField.isHasOnUserInputForFormula) {
            baseSubFormField.checkAndExecuteFieldActions()
        }
        result.postValue(Resource.success(true, asyncProperties))
    } catch (e: ZCException) {
        result.postValue(Resource.failure(e, asyncProperties))
    }

}
