/*
 * Holds the choice list of a choice-type form field and drives its paging. An initial load clears
 * the list and resets the end-of-list flags, and each load-more call then fetches the next page
 * through ZOHOCreatorFormUtil and appends it. There are two paging styles. In the first, a page
 * shorter than the choice limit marks the end. In the second, each server response carries a
 * saturation flag and an options digest that is sent with the next request. Search and non-search
 * paging keep separate end flags, digests and saturation flags, and isSearchValueAvailable decides
 * which set applies. The append helpers keep the allow-other-choice entry at the end of the list.
 */
package com.zoho.creator.framework.model.components.form.recordValue.choice

import com.zoho.creator.framework.model.components.form.ChoiceListResponse
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil

/**
 * Abstract base for record values whose field offers choices; subclasses fix the FormFieldValue
 * type.
 */
abstract class ChoiceRecordValue<T : FormFieldValue>(field: ZCField) : ZCRecordValueNew<T>(field) {

    /**
     * The live list. choices hands out a copy, while choicesWithSameReference hands out this list
     * itself, so holders of the latter see every later change.
     */
    protected var choicesInternal: MutableList<ZCChoice> = mutableListOf()
    /**
     * Pending entries that the next fetch-and-append step adds ahead of the fetched page and then
     * clears.
     */
    var choicesToAppend = mutableListOf<ZCChoice>()
    var modifiedChoices = mutableListOf<ZCChoice>()
    /**
     * Set once non-search paging has no further pages; load-more calls then return an empty list.
     */
    var isLastReachedForChoices = false

    var isInitialChoiceFetchDone = false
    var isNeedToFetchFilteredChoices = false
    var isChoicesCleared = false

    var isLastReachedForChoicesInSearch = false
    var isLookupLoadingStarted = false

    /**
     * The setter stores a fresh mutable copy, so appendChoicesObtainedInMeta can add to it even
     * when a read-only list was assigned, and later edits to the assigned list do not reach it.
     */
    var choiceObtainedInMeta = mutableListOf<ZCChoice>()
        set(value) {
            field = value.toMutableList()
        }


    /**
     * A non-empty value makes isSearchValueAvailable report an active search.
     */
    var searchString: String = ""
    var isAllowotherchoice = false

    // Copy of the current choices
    val choices: List<ZCChoice>
        get() = ArrayList(choicesInternal)

    val choiceCount: Int
        get() = choicesInternal.size

    /**
     * checkForOtherValueChange runs before the assignment because it compares the old stored value
     * with the new one.
     */
    var otherChoiceValue: String? = null
        set(value) {
            checkForOtherValueChange(value)
            field = value
        }

    /**
     * Token from the last non-search response, passed back to fetchMoreChoices to get the
     * following page; searchOptionsDigest plays the same role for search results.
     */
    var optionsDigest: String = ""
    var isSaturated = false

    var searchOptionsDigest: String = ""
    var searchIsSaturated = false

    var isSaturatedInMeta = false

    /**
     * Sets isValueChanged only when the values differ and at least one is non-empty. For example,
     * null to "" leaves the flag alone, while "a" to "" sets it. The flag is never cleared here.
     */
    private fun checkForOtherValueChange(newValue: String?) {
        if (!otherChoiceValue.isNullOrEmpty() || !newValue.isNullOrEmpty()) {
            if (otherChoiceValue != newValue) {
                isValueChanged = true
                return
            }
        }
    }

    /**
     * Clears the list and the search end flag before delegating. The non-search end flag is kept
     * during a search, so the non-search paging state survives it.
     */
    suspend fun loadChoices(
        zcForm: ZCForm?,
        isChoiceSearch: Boolean,
        isNetworkAvailable: Boolean
    ): List<ZCChoice> {
        choicesInternal.clear()
        if (!isChoiceSearch) {
            isLastReachedForChoices = false
        }
        isLastReachedForChoicesInSearch = false
        return loadMoreChoices(zcForm, isChoiceSearch, isNetworkAvailable)
    }

    suspend fun loadMoreChoices(
        zcForm: ZCForm?,
        isChoiceSearch: Boolean,
        isNetworkAvailable: Boolean
    ): List<ZCChoice> {
        val moreChoices: MutableList<ZCChoice>
        var searchChoices: MutableList<ZCChoice> = mutableListOf()
        // Integration fields page by options digest instead of page size.
        if (field.type == ZCFieldType.INTEGRATION) {
            return loadMoreWithOptionsDigest(zcForm)
        }
        if (!isChoiceSearch) {
            // Returns nothing when the non-search list is exhausted and either no search is active
            // or the search results are exhausted too.
            if ((!isSearchValueAvailable() || isLastReachedForChoicesInSearch) && isLastReachedForChoices) {
                return mutableListOf()
            }
            isLastReachedForChoicesInSearch = false
            moreChoices = ZOHOCreatorFormUtil.getMoreChoices(
                zcForm,
                field.recordValueNew as ChoiceRecordValue<*>,
                isNetworkAvailable,
                false
            )
            // Pending choices go in before the fetched page, so they keep their place ahead of it.
            if (choicesToAppend.size > 0) {
                choicesInternal.addAll(choicesToAppend)
                choicesToAppend.clear()
            }
            choicesInternal.addAll(moreChoices)
            // An offline lookup read returns everything at once, so the end is marked without a
            // page-size check.
            if (field.isLookup && !isNetworkAvailable) {
                isLastReachedForChoices = true
                if (!isSearchValueAvailable()) {
                    appendChoicesObtainedInMeta(moreChoices)
                }
            } else if (!isSearchValueAvailable()) {
                appendChoicesObtainedInMeta(moreChoices)
                // With a limit of 50, a page of 30 marks the end. A full page of 50 leaves the
                // flag unset, so the next call may return an empty page.
                if (moreChoices.size < getChoiceLimitCount()) {
                    isLastReachedForChoices = true
                }
            } else if (moreChoices.size < getChoiceLimitCount()) {
                isLastReachedForChoicesInSearch = true
            }
            return moreChoices
        }
        if (isLastReachedForChoicesInSearch) {
            return mutableListOf()
        }
        // Search results are returned without being added to choicesInternal.
        // actionsToDoneAfterLoadSearchChoices is the method here that adds such a page and updates
        // the search end flags.
        searchChoices = ZOHOCreatorFormUtil.getMoreChoices(
            zcForm,
            field.recordValueNew as ChoiceRecordValue<*>,
            isNetworkAvailable,
            false
        )
        if (field.isLookup && !isNetworkAvailable) {
            isLastReachedForChoicesInSearch = true
        }
        return searchChoices
    }

    fun appendChoicesObtainedInMeta(choiceObtainedInMeta: List<ZCChoice>) {
        this.choiceObtainedInMeta.addAll(choiceObtainedInMeta)
    }

    fun addChoices(choices: List<ZCChoice>) {
        choicesInternal = choices.toMutableList()
    }

    /**
     * Keeps the other-choice entry last. On an empty list, a new entry with the localized label is
     * created. Otherwise the entry nearest the end is taken out and re-added after the new
     * choices. If the list is non-empty but has no such entry, none is added.
     */
    fun appendChoices(moreChoices: List<ZCChoice>) {
        var allowOtherChoice: ZCChoice? = null
        if (isAllowotherchoice) {
            if (choicesInternal.size == 0) {
                allowOtherChoice = ZCChoice(
                    allowOtherChoiceKey,
                    ZOHOCreator.getResourceString().getString("other_choice")
                )
            } else {
                for (i in choicesInternal.size - 1 downTo 0) {
                    if (choicesInternal[i].key == allowOtherChoiceKey) {
                        allowOtherChoice = choicesInternal[i]
                        choicesInternal.removeAt(i)
                        break
                    }
                }
            }
        }
        choicesInternal.addAll(moreChoices)
        if (allowOtherChoice != null) {
            choicesInternal.add(allowOtherChoice)
        }
    }

    /**
     * Resets both end flags so paging restarts from the first page.
     */
    fun clearChoicesForSearch() {
        choicesInternal.clear()
        isLastReachedForChoices = false
        isLastReachedForChoicesInSearch = false
    }

    fun clearChoices() {
        choicesInternal.clear()
    }

    /**
     * For static picklists, a page shorter than the limit ends the search. For other fields, a
     * short page ends paging only if searchIsSaturated is already set, and whether a search is
     * active decides which end flag is set.
     */
    fun actionsToDoneAfterLoadSearchChoices(moreChoices: MutableList<ZCChoice>) {
        choicesInternal.addAll(moreChoices)
        if (field.type == ZCFieldType.STATIC_PICKLIST) {
            if (moreChoices.size < getChoiceLimitCount()) {
                isLastReachedForChoicesInSearch = true
                searchIsSaturated = true
            }
        } else if (moreChoices.size < getChoiceLimitCount()) {
            if (searchIsSaturated) {
                if (!isSearchValueAvailable()) {
                    isLastReachedForChoices = true
                } else {
                    isLastReachedForChoicesInSearch = true
                }
            }
        }

    }

    /**
     * External fields page with CRM_CHOICE_LIMIT; all other fields use getChoiceLimit.
     */
    private fun getChoiceLimitCount(): Int {
        return if (field.type == ZCFieldType.EXTERNAL_FIELD) {
            ZOHOCreator.CRM_CHOICE_LIMIT
        } else {
            ZOHOCreator.getChoiceLimit()
        }
    }

    /**
     * Puts back the given list after a search is cancelled and reopens search paging.
     */
    fun setChoiceAfterCancelSearch(choicesToAdd: List<ZCChoice>) {
        choicesInternal.clear()
        choicesInternal.addAll(choicesToAdd)
        isLastReachedForChoicesInSearch = false
    }

    /**
     * Also clears searchIsSaturated, which digest-paged fields check before fetching search pages.
     */
    fun setChoiceAfterCancelSearchWithOptionsDigest(choicesToAdd: List<ZCChoice>) {
        setChoiceAfterCancelSearch(choicesToAdd)
        searchIsSaturated = false
    }

    // need to remove this method
    @Deprecated("use setChoiceAfterCancelSearch or setChoiceAfterCancelSearchWithOptionsDigest")
    fun setChoiceAfterCancelSearchIntegField(choicesToAdd: List<ZCChoice>) {
        choicesInternal.clear()
        choicesInternal.addAll(choicesToAdd)
        isLastReachedForChoicesInSearch = false
    }

    /**
     * Checks the end flag of the current mode. For example, with no search active and
     * isLastReachedForChoices false it returns true; with a search active it depends only on
     * isLastReachedForChoicesInSearch.
     */
    fun isStillChoicesLeftAfterLoadMore(): Boolean {
        if (!isLastReachedForChoices && !isSearchValueAvailable()) {
            return true
        }
        return !isLastReachedForChoicesInSearch && isSearchValueAvailable()
    }

    val choicesWithSameReference: List<ZCChoice>
        get() = choicesInternal

    /**
     * A search counts as active when any search display field carries a condition, even if
     * searchString is empty.
     */
    fun isSearchValueAvailable(): Boolean {
        if (getSearchCount() > 0) {
            return true
        }
        return searchString.isNotEmpty()
    }

    /**
     * Counts search display fields with a non-null zcCondition; returns 0 when the list is null.
     */
    fun getSearchCount(): Int {
        var count = 0
        val displayFieldsForSearch = field.displayFieldsForSearch
        displayFieldsForSearch?.let {
            for (i in it.indices) {
                if (displayFieldsForSearch[i].zcCondition != null) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Resets every paging flag and both digests, then fetches the first page. The response's
     * saturation flag and digest seed the later calls to loadMoreWithOptionsDigest.
     */
    suspend fun loadChoicesWithOptionsDigest(zcForm: ZCForm?): List<ZCChoice> {
        choicesInternal.clear()
        isLastReachedForChoices = false
        isLastReachedForChoicesInSearch = false
        isSaturated = false
        searchIsSaturated = false
        optionsDigest = ""
        isNeedToFetchFilteredChoices = false
        val choices: MutableList<ZCChoice>
        val fetchChoices = ZOHOCreatorFormUtil.fetchChoices(zcForm, field)

        choices = fetchChoices.choices
        isSaturated = fetchChoices.isSaturated
        optionsDigest = fetchChoices.optionsDigest

        appendLoadedChoices(choices)
        appendChoicesObtainedInMeta(choices)
        // A saturated first response means this one page holds the whole set.
        if (isSaturated) {
            isLastReachedForChoices = true
        }
        return choices
    }

    /**
     * The search branch returns the fetched page without adding it to choicesInternal. The
     * non-search branch appends the page and sets the end and saturation flags together.
     */
    suspend fun loadChoicesForStaticPicklist(
        zcForm: ZCForm?,
        isChoiceSearch: Boolean,
        isNetworkAvailable: Boolean,
    ): List<ZCChoice> {
        choicesInternal.clear()
        if (!isChoiceSearch) {
            isLastReachedForChoices = false
            isSaturated = false
        }
        isLastReachedForChoicesInSearch = false
        searchIsSaturated = false

        if (isChoiceSearch) {
            return ZOHOCreatorFormUtil.getMoreChoices(
                zcForm,
                field.recordValueNew as ChoiceRecordValue<*>,
                isNetworkAvailable,
                false
            )
        }

        if ((!isSearchValueAvailable() || isLastReachedForChoicesInSearch) && isLastReachedForChoices) {
            return mutableListOf()
        }
        isLastReachedForChoicesInSearch = false
        val moreChoices = ZOHOCreatorFormUtil.getMoreChoices(
            zcForm,
            field.recordValueNew as ChoiceRecordValue<*>,
            isNetworkAvailable,
            false
        )
        if (choicesToAppend.size > 0) {
            choicesInternal.addAll(choicesToAppend)
            choicesToAppend.clear()
        }
        choicesInternal.addAll(moreChoices)
        if (!isSearchValueAvailable()) {
            appendChoicesObtainedInMeta(moreChoices)
            // This non-search check compares against getChoiceLimit directly, while the search
            // check below uses getChoiceLimitCount, which differs only for external fields.
            if (moreChoices.size < ZOHOCreator.getChoiceLimit()) {
                isLastReachedForChoices = true
                isSaturated = true
            }
        } else if (moreChoices.size < getChoiceLimitCount()) {
            isLastReachedForChoicesInSearch = true
            searchIsSaturated = true
        }
        return moreChoices
    }


    /**
     * Non-search pages also go into choiceObtainedInMeta; search pages do not.
     */
    suspend fun loadMoreWithOptionsDigest(zcForm: ZCForm?): MutableList<ZCChoice> {
        // Nothing is fetched when the non-search set is saturated and either no search is active
        // or the search set is saturated as well.
        if (isSaturated && (!isSearchValueAvailable() || searchIsSaturated)) {
            return mutableListOf()
        }

        val choicesResponse: ChoiceListResponse
        // Picks the branch on searchString alone, not on display-field conditions as
        // isSearchValueAvailable does.
        if (searchString.isNotEmpty()) {
            choicesResponse = ZOHOCreatorFormUtil.fetchMoreChoices(
                zcForm,
                field,
                searchOptionsDigest,
                searchString
            )
            val moreChoices = choicesResponse.choices
            appendLoadedChoices(moreChoices)
            searchIsSaturated = choicesResponse.isSaturated
            searchOptionsDigest = choicesResponse.optionsDigest
            if (searchIsSaturated) {
                isLastReachedForChoicesInSearch = true
            }
            return moreChoices
        } else {
            choicesResponse = ZOHOCreatorFormUtil.fetchMoreChoices(zcForm, field, optionsDigest)
            val moreChoices = choicesResponse.choices
            isSaturated = choicesResponse.isSaturated
            optionsDigest = choicesResponse.optionsDigest
            appendLoadedChoices(moreChoices)
            appendChoicesObtainedInMeta(moreChoices)
            // Non-integration fields count as finished only when saturated and holding fewer than
            // 700 entries. For example, a saturated list of 750 entries leaves
            // isLastReachedForChoices false. Integration fields finish on saturation alone.
            if (isSaturated && choicesInternal.size < 700 && field.type != ZCFieldType.INTEGRATION) {
                isLastReachedForChoices = true
            } else if (field.type == ZCFieldType.INTEGRATION && isSaturated) {
                isLastReachedForChoices = true
            }
            // While pages remain, the other-choice entry is taken out so it does not sit mid-list;
            // the block below re-adds it at the end once the last page is in.
            if (isAllowotherchoice && !isLastReachedForChoices && choicesInternal.size > 0) {
                for (i in choicesInternal.size - 1 downTo 0) {
                    if (choicesInternal[i].key == allowOtherChoiceKey) {
                        choicesInternal.removeAt(i)
                        break
                    }
                }
            }
            if (isAllowotherchoice && isLastReachedForChoices && isSaturated) {
                // The list cannot be empty here: appendLoadedChoices left it non-empty when the
                // option is allowed, and the removal above runs only when the end is not yet
                // reached.
                if (choicesInternal[choicesInternal.size - 1].key != allowOtherChoiceKey) {
                    val allowOtherChoice = ZCChoice(
                        allowOtherChoiceKey,
                        ZOHOCreator.getResourceString().getString("other_choice")
                    )
                    choicesInternal.add(allowOtherChoice)
                }
            }
            return moreChoices
        }
    }

    suspend fun loadMoreChoicesForStaticPicklist(
        zcForm: ZCForm?,
        isNetworkAvailable: Boolean,
    ): List<ZCChoice> {
        if ((!isSearchValueAvailable() || isLastReachedForChoicesInSearch) && isLastReachedForChoices) {
            return mutableListOf()
        }
        isLastReachedForChoicesInSearch = false
        val moreChoices = ZOHOCreatorFormUtil.getMoreChoices(
            zcForm,
            field.recordValueNew as ChoiceRecordValue<*>,
            isNetworkAvailable,
            false
        )
        if (choicesToAppend.size > 0) {
            choicesInternal.addAll(choicesToAppend)
            choicesToAppend.clear()
        }
        // True when no choices, including pending ones, were held before this page. The first page
        // is then measured against getChoiceLimit, and later pages against
        // STATIC_PICKLIST_LOADMORE_CHOICES_LIMIT.
        val hasDefaultPicklistChoices = choices.isEmpty()
        choicesInternal.addAll(moreChoices)

        if (!isSearchValueAvailable()) {
            appendChoicesObtainedInMeta(moreChoices)
            if (hasDefaultPicklistChoices) {
                if (moreChoices.size < ZOHOCreator.getChoiceLimit()) {
                    isLastReachedForChoices = true
                    isSaturated = true
                }
            } else {
                if (moreChoices.size < ZOHOCreator.STATIC_PICKLIST_LOADMORE_CHOICES_LIMIT) {
                    isLastReachedForChoices = true
                    isSaturated = true
                }
            }

        } else if (moreChoices.size < ZOHOCreator.STATIC_PICKLIST_LOADMORE_CHOICES_LIMIT) {
            isLastReachedForChoicesInSearch = true
            searchIsSaturated = true
        }
        return moreChoices
    }

    /**
     * Clears the list and search paging state, then returns results without adding them to
     * choicesInternal. zcForm must be non-null when offline, or the !! throws.
     */
    suspend fun loadSearchChoicesWithOptionsDigest(
        zcForm: ZCForm?,
        isNetworkAvailable: Boolean,
    ): List<ZCChoice> {
        choicesInternal.clear()
        isLastReachedForChoicesInSearch = false
        searchIsSaturated = false
        searchOptionsDigest = ""
        val choices: MutableList<ZCChoice>
        if (!isNetworkAvailable) {
            // An offline database read returns the full match set, so search paging is marked
            // finished up front.
            searchIsSaturated = true
            isLastReachedForChoicesInSearch = true
            choices = ZCOfflineUtil.readAndSetLookUpChoicesFromDBNew(
                zcForm!!,
                field,
                this,
                zcForm.appLinkName
            )
        } else {
            val choicesResponse = ZOHOCreatorFormUtil.fetchSearchChoices(zcForm, field)
            choices = choicesResponse.choices
            searchIsSaturated = choicesResponse.isSaturated
            searchOptionsDigest = choicesResponse.optionsDigest
            // The other-choice entry is added to the returned list only when the server reports no
            // further search pages.
            if (isAllowotherchoice) {
                if (searchIsSaturated) {
                    choices.add(
                        ZCChoice(
                            allowOtherChoiceKey,
                            ZOHOCreator.getResourceString().getString("other_choice")
                        )
                    )
                }
            }
        }

        return choices
    }

    /**
     * Reads the whole offline set in one call, so both the end flag and the saturation flag are
     * set at once.
     */
    fun loadOfflineChoicesFromDB(zcForm: ZCForm?): MutableList<ZCChoice> {
        choicesInternal.clear()
        isLastReachedForChoicesInSearch = false
        searchIsSaturated = false
        isNeedToFetchFilteredChoices = false
        val choices = ZOHOCreatorFormUtil.fetchChoicesOffline(zcForm, field)
        appendLoadedChoices(choices)
        appendChoicesObtainedInMeta(choices)
        isLastReachedForChoices = true
        isSaturated = true
        return choices
    }

    /**
     * With a search active, only integration and static picklist fields page further, until
     * searchIsSaturated is set. Without a search, paging continues until isSaturated is set.
     */
    fun isLoadMoreRequiredForChoicesWithOptionsDigest(): Boolean {
        return if (isSearchValueAvailable()) {
            (field.type == ZCFieldType.INTEGRATION || field.type == ZCFieldType.STATIC_PICKLIST) && !searchIsSaturated
        } else !isSaturated
    }

    /**
     * Same other-choice handling as appendChoices, and it also drains choicesToAppend ahead of the
     * new page.
     */
    private fun appendLoadedChoices(moreChoices: MutableList<ZCChoice>) {
        var allowOtherChoice: ZCChoice? = null
        if (isAllowotherchoice) {
            if (choicesInternal.size == 0) {
                allowOtherChoice = ZCChoice(
                    allowOtherChoiceKey,
                    ZOHOCreator.getResourceString().getString("other_choice")
                )
            } else {
                for (i in choicesInternal.size - 1 downTo 0) {
                    if (choicesInternal[i].key == allowOtherChoiceKey) {
                        allowOtherChoice = choicesInternal[i]
                        choicesInternal.removeAt(i)
                        break
                    }
                }
            }
        }

        if (choicesToAppend.size > 0) {
            choicesInternal.addAll(choicesToAppend)
            choicesToAppend.clear()
        }
        choicesInternal.addAll(moreChoices)
        if (allowOtherChoice != null) {
            choicesInternal.add(allowOtherChoice)
        }
    }

    /**
     * otherChoiceValue is cleared through its setter, so a non-empty previous value sets
     * isValueChanged during a reset.
     */
    override fun resetValues() {
        choicesInternal.clear()
        isInitialChoiceFetchDone = false
        isNeedToFetchFilteredChoices = false
        isLastReachedForChoices = false
        isLastReachedForChoicesInSearch = false
        isChoicesCleared = false
        choicesToAppend.clear()
        modifiedChoices.clear()
        searchString = ""
        isLookupLoadingStarted = false
        isAllowotherchoice = false
        otherChoiceValue = null
        optionsDigest = ""
        isSaturated = false
        searchOptionsDigest = ""
        searchIsSaturated = false
        isSaturatedInMeta = false
    }

    companion object {
        /**
         * Key that marks the other-choice entry. It lives in the companion, so one value is shared
         * by all instances.
         */
        var allowOtherChoiceKey: String = "ALLOW_OTHER_CHOICES"
    }
}
