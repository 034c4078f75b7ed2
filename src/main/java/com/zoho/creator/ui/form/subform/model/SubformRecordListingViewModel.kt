/*
 * Runs a subform row delete and a formula re-run in the background and reports each to the UI
 * through its own LiveData as loading, then success or failure. Callers must set baseSubformField
 * before calling either action. If it is null, both actions skip their work but still post
 * success.
 */
package com.zoho.creator.ui.form.subform.model

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class SubformRecordListingViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {

     var subFormRecords: List<ZCRecordForm>? = null
     /**
      * Both actions read this field. Null turns each action into a no-op that still reports
      * success.
      */
     var baseSubformField: ZCField? = null

     private val deleteActionEvent = MutableLiveData<Resource<Boolean>>()

     private val formulaActionEvent = MutableLiveData<Resource<Boolean>>()

    /**
     * The mutable type is returned, so observers could also post values into this stream.
     */
    fun getDeleteActionEvent(): MutableLiveData<Resource<Boolean>> {
         return deleteActionEvent
     }
 
     fun getFormulaActionEvent(): MutableLiveData<Resource<Boolean>> {
         return formulaActionEvent
     }
 
     fun executeOnDeleteRowAction(asyncProperties: AsyncProperties) {
         viewModelScope.launch { 
            // Loading is posted before the async work starts, so observers can show progress
            // before success or failure arrives.
            deleteActionEvent.postValue(Resource.loading<Boolean>(asyncProperties))
            executeAsync(applicationInstance, asyncProperties) {
                 try {
                     baseSubformField?.let { subformField ->
                         subformField.getBaseForm()!!.onDeleteRowForSubFormNew(subformField)
                         // The base form's delete hook runs first, while the row at
                         // getSubFormEntryPosition() still exists. The entry is removed only after
                         // that.
                         subformField.removeSubFormEntry(subformField.getSubFormEntryPosition())
                         // Formula actions rerun only when the field is flagged for on-user-input
                         // formulas. Otherwise the delete ends here.
                         if (subformField.isHasOnUserInputForFormula()) {
                             subformField.checkAndExecuteFieldActions()
                         } 
                      }
                     deleteActionEvent.postValue(Resource.success<Boolean>(true, asyncProperties))
                } catch (e: ZCException) {
                     // Only ZCException becomes a failure Resource. Any other exception escapes
                     // without a result being posted.
                     deleteActionEvent.postValue(Resource.failure(e, asyncProperties))
                } 
             }
         }
     }
 
     fun executeSubformFormula(asyncProperties: AsyncProperties) {
         viewModelScope.launch { 
             formulaActionEvent.postValue(Resource.loading<Boolean>(asyncProperties))
             executeAsync(applicationInstance, asyncProperties) {
                 try {
                     baseSubformField?.let { subformField ->
                         if (subformField.isHasOnUserInputForFormula()) {
                             // Same flagged check as the delete path, but here no row is removed
                             // first.
                             subformField.checkAndExecuteFieldActions()
                         } 
                     }
                     formulaActionEvent.postValue(Resource.success<Boolean>(true, asyncProperties))
                } catch (e: ZCException) {
                     formulaActionEvent.postValue(Resource.failure(e, asyncProperties))
                 }
 
             }
         }
     }
 }
