/*
 * Loads the options of one choice field through a ChoiceRecordValue and reports each request as
 * loading, then success or failure, on one of three LiveData streams. Each public method starts a
 * coroutine in viewModelScope, does the fetch or filtering on Dispatchers.IO, and stores the
 * latest result in zcChoices before posting it. recordValue must be assigned before any method
 * runs, and zcForm before loadChoices. Paging and searching build on whatever recordValue already
 * holds, so loadChoices is expected to run first.
 */
package com.zoho.creator.ui.form.model

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.form.choice.ZCChoiceUtil
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ZCChoiceViewModelNew(application: Application) : BaseViewModel(application) {

    var component: ZCComponent? = null

    var recordValue: ChoiceRecordValue<*>? = null

    /**
     * Holds the job of the most recent request only; each method overwrites it and never cancels
     * the job it replaces.
     */
    var task: Job? = null

    var zcApp: ZCApplication? = null

    var zcForm: ZCForm? = null

    /**
     * Snapshot of the choices from the last request. It is usually a fresh copy of
     * recordValue.choices, so later changes inside recordValue do not alter a list that has
     * already been posted.
     */
    var zcChoices: MutableList<ZCChoice> = mutableListOf()

    /**
     * The initial load, paging and searching each post to their own stream, so a paging result
     * never arrives as a search result and the reverse.
     */
    val choiceListLiveData = MutableLiveData<Resource<List<ZCChoice>>>()
    val loadMoreChoicesLiveData = MutableLiveData<Resource<List<ZCChoice>>>()
    val searchChoicesLiveData = MutableLiveData<Resource<List<ZCChoice>>>()

    /**
     * Picks the source from connectivity: online static picklists use their own loader, other
     * online fields use the options-digest loader, and offline fields read from the local
     * database. Only ZCException becomes a failure state; other exceptions are not caught here.
     */
    fun loadChoices(context: Context?, asyncProperties: AsyncProperties) {
        task = viewModelScope.launch {
            choiceListLiveData.postValue(Resource.loading(asyncProperties))
            try {
                if (zcForm == null) {
                    // A missing form is reported through the same failure path as a load error,
                    // with error code 2.
                    throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2)
                }
                withContext(Dispatchers.IO) {
                    if (ZCBaseUtil.isNetworkAvailable(context)) {
                        if (recordValue!!.field.type == ZCFieldType.STATIC_PICKLIST) {
                            // The false argument is passed as the second parameter, with
                            // connectivity checked again as the third.
                            recordValue!!.loadChoicesForStaticPicklist(zcForm, false, ZCBaseUtil.isNetworkAvailable(context))
                        } else {
                            recordValue!!.loadChoicesWithOptionsDigest(zcForm)
                        }
                    } else {
                        recordValue!!.loadOfflineChoicesFromDB(zcForm)
                    }
                    // Copies the list so the posted value is separate from recordValue's own
                    // collection.
                    zcChoices = recordValue!!.choices.toMutableList()
                    choiceListLiveData.postValue(Resource.success(zcChoices, asyncProperties))
                }
            } catch (exception: ZCException) {
                choiceListLiveData.postValue(Resource.failure(exception, asyncProperties))
            }
        }
    }

    /**
     * Appends the next page to recordValue using the options digest, with no connectivity or
     * null-form check. The UI then receives the whole accumulated list, not just the new page.
     */
    fun loadMoreChoices(asyncProperties: AsyncProperties) {
        task = viewModelScope.launch {
            loadMoreChoicesLiveData.postValue(Resource.loading(asyncProperties))
            try {
                withContext(Dispatchers.IO) {
                    recordValue!!.loadMoreWithOptionsDigest(zcForm)
                    zcChoices = recordValue!!.choices.toMutableList()
                    loadMoreChoicesLiveData.postValue(Resource.success(zcChoices, asyncProperties))
                }
            } catch (exception: ZCException) {
                // A request that was cancelled drops its error, so the screen never shows a
                // failure for a request that was abandoned.
                if (coroutineContext.job.isCancelled){
                    return@launch
                } else {
                    loadMoreChoicesLiveData.postValue(Resource.failure(exception, asyncProperties))
                }
            }
        }
    }

    /**
     * Paging counterpart for static picklists; the current connectivity state is passed to the
     * loader.
     */
    fun loadMoreChoicesOnScrollForStaticPicklist(context: Context?,asyncProperties: AsyncProperties) {
        task = viewModelScope.launch {
            loadMoreChoicesLiveData.postValue(Resource.loading(asyncProperties))
            try {
                withContext(Dispatchers.IO) {
                    recordValue!!.loadMoreChoicesForStaticPicklist(zcForm, ZCBaseUtil.isNetworkAvailable(context))
                    zcChoices = recordValue!!.choices.toMutableList()
                    loadMoreChoicesLiveData.postValue(Resource.success(zcChoices, asyncProperties))
                }
            } catch (exception: ZCException) {
                if (coroutineContext.job.isCancelled){
                    return@launch
                } else {
                    loadMoreChoicesLiveData.postValue(Resource.failure(exception, asyncProperties))
                }
            }
        }
    }

    /**
     * delayTime debounces typing. If the job is cancelled during the delay, it stops with only the
     * loading state posted, because cancellation is not a ZCException.
     */
    fun searchChoices(asyncProperties: AsyncProperties, context:Context?, delayTime: Long = 0L) {
        task = viewModelScope.launch {
            searchChoicesLiveData.postValue(Resource.loading(asyncProperties))
            try {
                delay(delayTime)
                withContext(Dispatchers.IO) {
                    // An empty search on a locally available lookup table reuses the choices from the form meta
                    var choiceObtainedInMeta:MutableList<ZCChoice> = if (recordValue!!.searchString.isEmpty() && ZCOfflineUtil.isLookupTableAvailable(recordValue!!.field.baseForm!!, recordValue!!.field) && recordValue!!.field.type != ZCFieldType.INTEGRATION) {
                        // Resets recordValue's search state before the choices held from the form
                        // meta are reused.
                        recordValue!!.clearChoicesForSearch()
                        recordValue!!.choiceObtainedInMeta
                    } else {
                        if (recordValue!!.field.type == ZCFieldType.STATIC_PICKLIST) {
                            // Unlike the initial load, both flags are true here, whatever the
                            // connectivity.
                            recordValue!!.loadChoicesForStaticPicklist(zcForm, true, true).toMutableList()
                        } else {
                            recordValue!!.loadSearchChoicesWithOptionsDigest(zcForm, ZCBaseUtil.isNetworkAvailable(context)).toMutableList()
                        }
                    }
                    // Checks this search's own job; a search cancelled while the lookup ran posts
                    // an empty list instead of running the post-search actions.
                    zcChoices = if (!coroutineContext.job.isCancelled) {
                        // The fetched or meta-derived list goes through recordValue's post-search
                        // step, and the result is then read back from recordValue.choices instead
                        // of using the fetched list directly.
                        recordValue!!.actionsToDoneAfterLoadSearchChoices(choiceObtainedInMeta)
                        recordValue!!.choices.toMutableList()
                    } else {
                        mutableListOf()
                    }
                    searchChoicesLiveData.postValue(Resource.success(zcChoices, asyncProperties))
                }
            } catch (exception: ZCException) {
                if (coroutineContext.job.isCancelled){
                    return@launch
                } else {
                    searchChoicesLiveData.postValue(Resource.failure(exception, asyncProperties))
                }
            }
        }
    }

    /**
     * Filters the choices already held by recordValue against the criteria on zcField, without any
     * network call. A failure is reported only if the job is still active.
     */
    fun advancedSearchInLocal(zcField: ZCField, asyncProperties: AsyncProperties) {
        task = viewModelScope.launch {
            searchChoicesLiveData.postValue(Resource.loading(asyncProperties))
            try {
                withContext(Dispatchers.IO) {
                    val choicesWithSameReference = recordValue!!.choicesWithSameReference
                    // Drops the reference to the list that was last posted before replacing it;
                    // observers still holding that list keep its contents.
                    zcChoices = mutableListOf()
                    // Like the other results, the filtered list is posted to
                    // searchChoicesLiveData.
                    zcChoices = ZCChoiceUtil.advancedSearchLocal(zcField, choicesWithSameReference).toMutableList()
                    searchChoicesLiveData.postValue(Resource.success(zcChoices, asyncProperties))
                }
            } catch (exception: ZCException) {
                if (coroutineContext.job.isCancelled){
                    return@launch
                } else {
                    searchChoicesLiveData.postValue(Resource.failure(exception, asyncProperties))
                }
            }
        }
    }


    /**
     * Case-insensitive substring search over the choices held in memory. The keyword and each
     * value go through the same normalization, then lowercase in the default locale. For values
     * the normalization leaves unchanged, the keyword "ban" matches "Banana" and "Urban" but not
     * "Bran".
     */
    fun localSearchChoices(asyncProperties: AsyncProperties, delayTime: Long){
        task = viewModelScope.launch {
            searchChoicesLiveData.postValue(Resource.loading(asyncProperties))
            try {
                // Debounces repeated keystrokes; a job cancelled during this wait ends without
                // running the search.
                delay(delayTime)
                withContext(Dispatchers.IO) {
                    val choicesWithSameReference = recordValue!!.choicesWithSameReference
                    // Same as in advancedSearchInLocal: the previously posted list is left intact
                    // and a new list replaces the reference.
                    zcChoices = mutableListOf()
                    val matchedChoices = mutableListOf<ZCChoice>()
                    val searchKeyword =
                        ZCChoiceUtil.stripDiacriticsForNormalizedString(recordValue!!.searchString).lowercase(Locale.getDefault())
                    for (choice in choicesWithSameReference) {
                        val choiceValue = ZCChoiceUtil.stripDiacriticsForNormalizedString(choice.value).lowercase(Locale.getDefault())
                        // If the normalized keyword is empty, contains returns true, so every
                        // choice matches.
                        if (choiceValue.contains(searchKeyword)) {
                            matchedChoices.add(choice)
                        }
                    }
                    // The list posted is the same list that zcChoices refers to, not a copy.
                    zcChoices = matchedChoices
                    searchChoicesLiveData.postValue(Resource.success(zcChoices, asyncProperties))
                }
            } catch (exception: ZCException) {
                if (coroutineContext.job.isCancelled){
                    return@launch
                } else {
                    searchChoicesLiveData.postValue(Resource.failure(exception, asyncProperties))
                }
            }
        }
    }

}
