/*
 * Loads a form's saved drafts for preview and deletes one draft or all of them, each call running
 * in viewModelScope and reporting through its own LiveData. Loading replaces listOfDrafts with the
 * fetched list before posting it, and zcForm, as set at call time, is passed to the fetch. Both
 * delete paths store the server's result in actionResult.
 */
package com.zoho.creator.ui.form.model

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.DraftForPreview
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class PreviewDraftsViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {

    var listOfDrafts = arrayListOf<DraftForPreview>()
    val previewDraftsLiveData = MutableLiveData<Resource<List<DraftForPreview>>>()
    val deleteDraftLiveData = MutableLiveData<Resource<Boolean>>()
    val deleteAllDraftsLiveData = MutableLiveData<Resource<Boolean>>()
    var actionResult: ZCActionResult? = null
    var zcForm: ZCForm? = null


    fun getDraftsForPreview(appOwner: String, appLinkName: String, formLinkName: String, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            val drafts = executeAsync(applicationInstance, asyncProperties, previewDraftsLiveData){
                // A null fetch result is turned into an empty list.
                ZOHOCreatorFormUtil.getDraftsForPreview(appOwner, appLinkName, formLinkName, zcForm) ?: arrayListOf()
            }
            drafts?.let {
                // Replaces the previous list instead of adding to it, and the cast needs the
                // fetched list to be an ArrayList.
                listOfDrafts = drafts as ArrayList
                previewDraftsLiveData.postValue(Resource.success(listOfDrafts, asyncProperties))
            }
        }
    }

    fun deleteDraft(draftID: String, appOwner: String, appLinkName: String, formLinkName: String, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            // Loading is posted here directly because this executeAsync call is not given a
            // LiveData.
            deleteDraftLiveData.postValue(Resource.loading(asyncProperties))
            try {
                val isDeleted = executeAsync(applicationInstance, asyncProperties){
                    actionResult = ZOHOCreatorFormUtil.deleteDraft(draftID, appOwner, appLinkName, formLinkName)
                    // The block yields true whenever deleteDraft returns without throwing, and a
                    // ZCException is posted as a failure below.
                    true
                }
                deleteDraftLiveData.postValue(Resource.success(isDeleted, asyncProperties))
            } catch (zcException: ZCException) {
                deleteDraftLiveData.postValue(Resource.failure(zcException, asyncProperties))
            }
        }
    }

    fun deleteAllDrafts(appOwner: String, appLinkName: String, formLinkName: String, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            deleteAllDraftsLiveData.postValue(Resource.loading(asyncProperties))
            try {
                val isAllDraftsDeleted = executeAsync(applicationInstance, asyncProperties){
                    // actionResult is shared with deleteDraft, so it holds whichever delete
                    // finished last.
                    actionResult = ZOHOCreatorFormUtil.deleteAllDrafts(appOwner, appLinkName, formLinkName)
                    true
                }
                deleteAllDraftsLiveData.postValue(Resource.success(isAllDraftsDeleted, asyncProperties))
            } catch (zcException: ZCException) {
                deleteAllDraftsLiveData.postValue(Resource.failure(zcException, asyncProperties))
            }
        }
    }

}
