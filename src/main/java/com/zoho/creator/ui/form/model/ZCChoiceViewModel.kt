/*
 * Loads, pages and searches the choices of a choice field for a picker screen. Each request runs
 * in viewModelScope, does its work on the IO dispatcher, and posts loading, then success or
 * failure, to one of three LiveData streams. The full choice list and its flags live in
 * recordValue. zcChoices holds the list that was last posted. Callers must set recordValue before
 * any call, and zcForm or zcApp where a method reads them, because every method dereferences them
 * with !!. Each call replaces task. A cancelled search or load-more job posts no failure.
 */
package com.zoho.creator.ui.form.model

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.AdvancedLookUpSearchCondition
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import java.text.Normalizer
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ZCChoiceViewModel(application: Application) : BaseViewModel(application) {

    var zcApp: ZCApplication? = null
    var zcForm: ZCForm? = null
    var component: ZCComponent? = null
    /**
     * Holds the shared choice state that every load and search method reads and updates; a null
     * value makes any of them throw before the IO work finishes.
     */
    var recordValue: ChoiceRecordValue<*>? = null
    /**
     * Each load replaces this with a copy made by toMutableList, so later changes to recordValue's
     * own list do not alter a list that was already posted.
     */
    var zcChoices: MutableList<ZCChoice> = ArrayList()
    /**
     * When set, loadFilterChoices runs the subform formula for this field before it reads the
     * choices; when null, that method only republishes the current choices.
     */
    var lookupFilterField: ZCField? = null
    /**
     * Holds only the most recent job, because each call overwrites it; an earlier job keeps
     * running unless it was cancelled before being replaced.
     */
    var task: Job? = null

    /**
     * Receives the results of loadChoices, loadFilterChoices and loadChoicesForConnections;
     * postValue is used because results are posted from the IO thread.
     */
    val choiceListLiveData = MutableLiveData<Resource<List<ZCChoice>>>()
    /**
     * Carries paging results apart from the initial list, so the observer can tell an appended
     * page from a fresh load.
     */
    val loadMoreChoicesLiveData = MutableLiveData<Resource<List<ZCChoice>>>()
    /**
     * Shared by searchChoices, advancedSearchInLocal and localSearchChoices, so their results
     * replace one another in arrival order.
     */
    val searchChoicesLiveData = MutableLiveData<Resource<List<ZCChoice>>>()

    fun loadChoices(context: Context?, asyncProperties: AsyncProperties) {
        task = viewModelScope.launch {
            choiceListLiveData.postValue(Resource.loading(asyncProperties))
            try {
                withContext(Dispatchers.IO) {
                    // An empty choice list resets the started flag, so an earlier load that
                    // returned nothing is fetched again instead of being treated as done.
                    if (recordValue!!.choiceCount == 0) {
                        recordValue!!.isLookupLoadingStarted = false
                    }
                    // A fetch happens when loading has not started or when the device is offline.
                    // For example, started with network on skips the fetch and reposts the
                    // existing choices, while started with network off reloads with
                    // isNetworkAvailable false.
                    if (!recordValue!!.isLookupLoadingStarted || !ZCBaseUtil.isNetworkAvailable(context)) {
                        val isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(context)
                        recordValue!!.loadChoices(zcForm, false, isNetworkAvailable)
                        recordValue!!.isLookupLoadingStarted = true
                    }
                    zcChoices = recordValue!!.choices.toMutableList()
                    recordValue!!.isNeedToFetchFilteredChoices = false
                    choiceListLiveData.postValue(Resource.success(zcChoices, asyncProperties))
                }
            } catch (e: ZCException) {
                choiceListLiveData.postValue(Resource.failure(e, asyncProperties))
            }
        }
    }

    fun loadFilterChoices(asyncProperties: AsyncProperties) {
        task = viewModelScope.launch {
            choiceListLiveData.postValue(Resource.loading(asyncProperties))
            try {
                withContext(Dispatchers.IO) {
                    val baseField = lookupFilterField
                    if (baseField != null) {
                        // Both !! require lookupFilterField to sit in a form that has a base
                        // subform field.
                        val zcForm = baseField.baseForm!!
                        val subFormField = zcForm.baseSubFormField!!
                        // The entry position is set before the formula runs, so the formula works
                        // on the subform row this record value belongs to.
                        subFormField.subFormEntryPosition = recordValue!!.subFormRecordEntryPosition
                        zcForm.onUserInputForSubFormFieldForFormula(baseField, false, false, false)
                    }
                    zcChoices = recordValue!!.choices.toMutableList()
                    recordValue!!.isNeedToFetchFilteredChoices = false
                    choiceListLiveData.postValue(Resource.success(zcChoices, asyncProperties))
                }
            } catch (e: ZCException) {
                choiceListLiveData.postValue(Resource.failure(e, asyncProperties))
            }
        }
    }

    /**
     * Fetches every option of the connection field in one call and appends them to recordValue.
     */
    fun loadChoicesForConnections(
        connection: ZCConnection, zcField: ZCField,
        zcConnectionForm: ZCConnectionForm, asyncProperties: AsyncProperties
    ) {
        task = viewModelScope.launch {
            choiceListLiveData.postValue(Resource.loading(asyncProperties))
            try {
                withContext(Dispatchers.IO) {
                    val choices = ZOHOCreator.optionsForConnection(
                        zcApp!!, connection,
                        zcField, zcConnectionForm
                    )
                    (recordValue!! as ChoiceRecordValue<*>).addChoices(choices)
                    // The connection call returns the whole option set, so paging is marked
                    // finished and loadMoreChoices has nothing further to request.
                    recordValue!!.isLastReachedForChoices = true
                    zcChoices = recordValue!!.choices.toMutableList()
                    recordValue!!.isNeedToFetchFilteredChoices = false
                    choiceListLiveData.postValue(Resource.success(zcChoices, asyncProperties))
                }
            } catch (e: ZCException) {
                choiceListLiveData.postValue(Resource.failure(e, asyncProperties))
            }
        }
    }

    /**
     * Asks recordValue for the next page and posts the whole accumulated list, not just the new
     * page.
     */
    fun loadMoreChoices(context: Context?, asyncProperties: AsyncProperties) {
        task = viewModelScope.launch {
            loadMoreChoicesLiveData.postValue(Resource.loading(asyncProperties))
            try {
                withContext(Dispatchers.IO) {
                    val isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(context)
                    (recordValue!! as ChoiceRecordValue<*>).loadMoreChoices(
                        zcForm, false,
                        isNetworkAvailable
                    )
                    zcChoices = recordValue!!.choices.toMutableList()
                    loadMoreChoicesLiveData.postValue(
                        Resource.success(zcChoices, asyncProperties)
                    )
                }
            } catch (e: ZCException) {
                // This checks the launched coroutine's own job, so an error from a cancelled page
                // request is dropped rather than shown.
                if (coroutineContext.job.isCancelled) return@launch
                loadMoreChoicesLiveData.postValue(Resource.failure(e, asyncProperties))
            }
        }
    }

    /**
     * delayTime debounces typing. A cancel during the delay throws CancellationException, which is
     * not caught here, so the job ends after only the loading post.
     */
    fun searchChoices(
        zcField: ZCField, context: Context?,
        asyncProperties: AsyncProperties, delayTime: Long
    ) {
        task = viewModelScope.launch {
            searchChoicesLiveData.postValue(Resource.loading(asyncProperties))
            try {
                delay(delayTime)
                withContext(Dispatchers.IO) {
                    var choices: List<ZCChoice>
                    // An empty search string restores the full list instead of searching. This
                    // applies only when the lookup table is available offline and the field is not
                    // INTEGRATION; every other case searches through loadChoices with the search
                    // flag set.
                    if (recordValue!!.searchString.isEmpty() && ZCOfflineUtil.isLookupTableAvailable(
                            zcField.baseForm!!,
                            zcField
                        ) && zcField.type != ZCFieldType.INTEGRATION
                    ) {
                        if (ZCBaseUtil.isNetworkAvailable(context)) {
                            // When online, the search state is cleared and the choices that came
                            // with the form meta are shown again; when offline, the local table is
                            // read with network passed as false.
                            recordValue!!.clearChoicesForSearch()
                            choices = recordValue!!.choiceObtainedInMeta
                        } else {
                            choices = recordValue!!.loadChoices(zcForm, true, false)
                        }
                    } else {
                        val isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(context)
                        choices = recordValue!!.loadChoices(zcForm, true, isNetworkAvailable)
                    }
                    // A search superseded while it ran posts an empty list instead of applying its
                    // results to recordValue, so stale results never reach the shared choice
                    // state. This reads this coroutine's own job, not task, which by now may be a
                    // newer launch.
                    if (!coroutineContext.job.isCancelled) {
                        recordValue!!.actionsToDoneAfterLoadSearchChoices(choices.toMutableList())
                        zcChoices = recordValue!!.choices.toMutableList()
                    } else {
                        zcChoices = ArrayList()
                    }
                    searchChoicesLiveData.postValue(Resource.success(zcChoices, asyncProperties))
                }
            } catch (e: ZCException) {
                if (coroutineContext.job.isCancelled) return@launch
                searchChoicesLiveData.postValue(Resource.failure(e, asyncProperties))
            }
        }
    }

    /**
     * Filters the choices already held by recordValue against the field's display-field
     * conditions; nothing is fetched, and recordValue is left unchanged.
     */
    fun advancedSearchInLocal(zcField: ZCField, asyncProperties: AsyncProperties) {
        task = viewModelScope.launch {
            searchChoicesLiveData.postValue(Resource.loading(asyncProperties))
            try {
                withContext(Dispatchers.IO) {
                    val choices = recordValue!!.choicesWithSameReference
                    zcChoices = advancedSearchLocal(zcField, choices)
                    searchChoicesLiveData.postValue(Resource.success(zcChoices, asyncProperties))
                }
            } catch (e: ZCException) {
                if (coroutineContext.job.isCancelled) return@launch
                searchChoicesLiveData.postValue(Resource.failure(e, asyncProperties))
            }
        }
    }

    /**
     * Performs an accent- and case-insensitive substring match over the held choices. A search for
     * "Cafe" matches "café", because both sides reduce to "cafe". An empty search string matches
     * every choice, since contains("") is true.
     */
    fun localSearchChoices(asyncProperties: AsyncProperties, delayTime: Long) {
        task = viewModelScope.launch {
            searchChoicesLiveData.postValue(Resource.loading(asyncProperties))
            try {
                delay(delayTime)
                withContext(Dispatchers.IO) {
                    val choices = recordValue!!.choicesWithSameReference
                    val searchChoices = ArrayList<ZCChoice>()
                    val searchString = stripDiacriticsForNormalizedString(
                        recordValue!!.searchString
                    ).lowercase(Locale.getDefault())
                    for (choice in choices) {
                        if (stripDiacriticsForNormalizedString(
                                choice.value
                            ).lowercase(Locale.getDefault()).contains(searchString)
                        ) {
                            searchChoices.add(choice)
                        }
                    }
                    zcChoices = searchChoices
                    searchChoicesLiveData.postValue(Resource.success(zcChoices, asyncProperties))
                }
            } catch (e: ZCException) {
                if (coroutineContext.job.isCancelled) return@launch
                searchChoicesLiveData.postValue(Resource.failure(e, asyncProperties))
            }
        }
    }

    fun stripDiacriticsForNormalizedString(stringWithDiacriticas: String): String {
        var output = stringWithDiacriticas
        // Decomposing to NFD splits accented letters into a base letter plus combining marks,
        // which are then stripped; for example "café" becomes "cafe". A string that is already in
        // NFD skips the decomposition, but its combining marks are still stripped.
        if (!Normalizer.isNormalized(output, Normalizer.Form.NFD)) {
            output = Normalizer.normalize(output, Normalizer.Form.NFD)
        }
        // The pattern removes runs of characters from the Unicode Combining Diacritical Marks
        // block only; combining marks from other blocks stay in the string.
        output = output.replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
        return output
    }

    /**
     * Returns a new list of the matching choices in their input order; the input list is not
     * modified.
     */
    internal fun advancedSearchLocal(
        zcField: ZCField,
        choices: List<ZCChoice>
    ): MutableList<ZCChoice> {
        val searchChoices = ArrayList<ZCChoice>()
        val searchFields = zcField.displayFieldsForSearch
        for (cc in choices) if (isSearchCriteriaMatched(searchFields, cc)) searchChoices.add(cc)
        return searchChoices
    }

    /**
     * Every field that has a condition must match, so the conditions are joined by AND. Fields
     * without a condition are skipped. If no field has a condition, the result stays false, so
     * nothing matches. Example: the first condition true and the second false returns false at the
     * second.
     */
    private fun isSearchCriteriaMatched(
        searchFields: List<DisplayFieldForSearch>,
        cc: ZCChoice
    ): Boolean {
        val displayFieldsValues = cc.getDisplayFieldsValues()
        var isMatched = false
        for (displayFieldForSearch in searchFields) {
            if (displayFieldForSearch.zcCondition == null) continue
            // A missing label or a null search value becomes an empty string, so EMPTY matches a
            // choice that lacks that display field.
            val value = displayFieldsValues[displayFieldForSearch.labelName] ?: ""
            val searchString = displayFieldForSearch.searchValue ?: ""
            val condition = displayFieldForSearch.zcCondition!!
            isMatched = searchWithCondition(value, searchString, condition)
            if (!isMatched) return false
        }
        return isMatched
    }

    /**
     * Text conditions compare without regard to case. Numeric conditions parse both sides as
     * Double and return false if either side fails to parse. For example, "10" GREATER_THAN "9" is
     * true (10.0 > 9.0), while "abc" GREATER_THAN "9" is false.
     */
    private fun searchWithCondition(
        value: String,
        searchString: String, operator: AdvancedLookUpSearchCondition
    ): Boolean {
        return when (operator) {
            AdvancedLookUpSearchCondition.EQUAL -> value.equals(searchString, true)
            AdvancedLookUpSearchCondition.NOT_EQUAL -> !value.equals(searchString, true)
            AdvancedLookUpSearchCondition.GREATER_THAN -> value.isNotEmpty() && (value.toDoubleOrNull() ?: return false) > (searchString.toDoubleOrNull() ?: return false)
            AdvancedLookUpSearchCondition.LESS_THAN -> value.isNotEmpty() && (value.toDoubleOrNull() ?: return false) < (searchString.toDoubleOrNull() ?: return false)
            AdvancedLookUpSearchCondition.GREATER_EQUAL -> value.isNotEmpty() && (value.toDoubleOrNull() ?: return false) >= (searchString.toDoubleOrNull() ?: return false)
            AdvancedLookUpSearchCondition.LESS_EQUAL -> value.isNotEmpty() && (value.toDoubleOrNull() ?: return false) <= (searchString.toDoubleOrNull() ?: return false)
            // EMPTY and NOT_EMPTY ignore the search string and test only the field value.
            AdvancedLookUpSearchCondition.EMPTY -> value.isEmpty()
            AdvancedLookUpSearchCondition.NOT_EMPTY -> value.isNotEmpty()
            AdvancedLookUpSearchCondition.CONTAINS -> value.contains(searchString, true)
            AdvancedLookUpSearchCondition.NOT_CONTAINS ->
                !value.contains(searchString, true)

            AdvancedLookUpSearchCondition.STARTS_WITH -> value.startsWith(searchString, true)
            AdvancedLookUpSearchCondition.ENDS_WITH -> value.endsWith(searchString, true)
            else -> false
        }
    }
}
