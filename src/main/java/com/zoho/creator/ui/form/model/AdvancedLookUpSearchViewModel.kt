/*
 * Fetches, off the main thread, the fields that can be shown when searching a lookup field in
 * advanced mode, using zcForm and the current network state. Progress goes to displayFieldLiveData
 * as loading and then success or failure, each wrapped in a ViewModelEvent. zcForm should be set
 * before the call.
 */
package com.zoho.creator.ui.form.model

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class AdvancedLookUpSearchViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {

    var zcForm: ZCForm? = null
    val displayFieldLiveData = MutableLiveData<ViewModelEvent<Resource<List<DisplayFieldForSearch>?>?>>()

    fun getDisplayFieldsForLookupAdvancedSearch(zcField: ZCField, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            displayFieldLiveData.postValue(ViewModelEvent(Resource.loading(asyncProperties)))

            try {
                // executeAsync returns the block's result, and this try turns a ZCException thrown
                // from the block into a failure event.
                val fieldForSearchList = executeAsync(applicationInstance, asyncProperties) {
                    // Network availability is checked once, when the block runs.
                    ZOHOCreatorFormUtil.getDisplayFieldsForAdvSearch(zcForm, zcField, ZCBaseUtil.isNetworkAvailable(applicationInstance))
                }
                // The list may be null, and it is still reported as success.
                displayFieldLiveData.postValue(ViewModelEvent(Resource.success(fieldForSearchList, asyncProperties)))
            } catch (e: ZCException) {
                displayFieldLiveData.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
            }
        }
    }
}
