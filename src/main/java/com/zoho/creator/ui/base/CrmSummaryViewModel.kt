/*
 * Loads a CRM record by ID for the field held in recordValue and reports loading, then success or
 * failure, through crmRecordLiveData. Callers set recordValue before calling getCrmRecord. The
 * launched Job is kept in task, and the text values of the first returned record are kept in
 * zcRecValues and posted as the success data.
 */
package com.zoho.creator.ui.base

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CrmSummaryViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Must be set before getCrmRecord runs, because its field is read with !!, so a null here
     * throws inside the coroutine.
     */
    var recordValue: SingleChoiceRecordValue ?= null
    var task: Job ?= null
    var zcRecValues: List<TextRecordValue> ?= null
    val crmRecordLiveData = MutableLiveData<Resource<List<TextRecordValue>>>()

    fun getCrmRecord(crmID: String, asyncProperties: AsyncProperties) {
        // The new Job replaces any earlier reference in task without cancelling it.
        task = viewModelScope.launch {
            crmRecordLiveData.postValue(Resource.loading(asyncProperties))
            try {
                executeAsync(getApplication<Application>(), asyncProperties) {
                    val crmObjs = try {
                        ZOHOCreatorFormUtil.getCRMRecordByIDSync(recordValue!!.field, crmID)
                    } catch(e: ZCException) {
                        crmRecordLiveData.postValue(Resource.failure(e, asyncProperties))
                        // Returns only from the lambda, so no success is posted after this
                        // failure.
                        return@executeAsync
                    }
                    // When the list is null or empty, or its first entry is null, zcRecValues
                    // keeps its earlier value (null on the first call), and that value is posted
                    // as success.
                    if(!crmObjs.isNullOrEmpty() && crmObjs[0] != null) {
                        zcRecValues = crmObjs[0]!!.getCrmRecordValues()
                    }
                    crmRecordLiveData.postValue(Resource.success(zcRecValues, asyncProperties))
                }
            } catch(e: ZCException) {
                // Catches a ZCException thrown by executeAsync itself, outside the inner fetch.
                crmRecordLiveData.postValue(Resource.failure(e, asyncProperties))
            }
        }
    }
}
