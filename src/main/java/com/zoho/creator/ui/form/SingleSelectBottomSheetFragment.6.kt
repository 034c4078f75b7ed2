package com.zoho.creator.ui.form

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.model.ZCChoiceViewModel
import com.zoho.creator.ui.form.view.BottomSheetChoiceListView
import java.util.Locale
import java.util.concurrent.RejectedExecutionException

class SingleSelectBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment(),
    AbsListView.OnScrollListener {
    
    private var footer: RelativeLayout? = null
    private var zcField: ZCField? = null
    private var selChoice: ZCChoice? = null
    private var fieldType: ZCFieldType? = null
    private var state: Int = 0
    private var currentListSelection: Int = 0

    private lateinit var fragmentView: View

    private var noChoiceAvailableLayout: LinearLayout? = null
    private var mActivity: Activity? = null

    /**
     * container layout for other choice.
     */
    private var otherChoiceFooterLayout: LinearLayout? = null

    private var bottomSheetListView: BottomSheetChoiceListView? = null


    // search
    private var searchIcon: ZCCustomTextView? = null
    private var searchEditText: ZCCustomEditText? = null
    private var searchString: String = ""
    private var searchType: Int = 0
    private var themeColor: Int = -1
    private var singleSelectAdapter: SingleSelectAdapter? = null
    private var advSearchDropdownArrow: ZCCustomTextView? = null
    private var searchableDisplayFieldsCount: Int = 0
    private var firstSearchableDisplayField: DisplayFieldForSearch? = null


    private var extraView: View? = null
    private var progressBarId: Int = 0

    protected lateinit var viewModel: ZCChoiceViewModel

    private fun refreshListAfterSearchCleared() {
        zcField?.let {
            // For a lookup field with no network, the list is marked as fully loaded, so no
            // load-more footer is added below.
            if (it.isLookup && !ZCBaseUtil.isNetworkAvailable(context)) {
                viewModel.recordValue!!.isLastReachedForChoices = true
            }
        }
        viewModel.zcChoices = viewModel.recordValue!!.choices
        singleSelectAdapter!!.setZCChoicesAndSelChoice(viewModel.zcChoices, selChoice)
        singleSelectAdapter!!.notifyDataSetChanged()
        if (!viewModel.recordValue!!.isLastReachedForChoices) {
            if (bottomSheetListView!!.footerViewsCount == 0) {
                // More choices remain: restore the load-more footer and the scroll listener.
                bottomSheetListView!!.addFooterView(footer)
                bottomSheetListView!!.setOnScrollListener(this)
            }
        }
        if (viewModel.zcChoices.size > 0) {
            noChoiceAvailableLayout!!.visibility = View.GONE
        } else {
            noChoiceAvailableLayout!!.visibility = View.VISIBLE
        }
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        currentListSelection = firstVisibleItem
        // This fires when the last row is visible. The ongoing-task check makes repeated scroll
        // callbacks start at most one load at a time.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (viewModel.task?.isActive == true) return
            if (viewModel.recordValue!!.isStillChoicesLeftAfterLoadMore) {
                val fieldScope = asyncProperties(viewModel) {
                    showLoading = false
                    showCrouton = true
                    progressbarId = R.id.relativelayout_progressbar
                    networkErrorId = R.id.networkerrorlayout
                }

                viewModel.loadMoreChoices(context, fieldScope)

            }
        }
    }

    fun setProgressBarId(progressBarId: Int) {
        this.progressBarId = progressBarId
    }

    fun getProgressBarId(): Int {
        return progressBarId
    }

    fun enableAdvSearch(enable: Boolean) {
        // Only searchType 2 has the advanced search icon and dropdown arrow. For other types this
        // method does nothing.
        if (searchType == 2) {
            if (enable) {
                searchIcon!!.setTextColor(themeColor)
                advSearchDropdownArrow!!.setTextColor(themeColor)
            } else {
                searchIcon!!.setTextColor(resources.getColor(R.color.choice_field_sheet_search_icon_color))
                advSearchDropdownArrow!!.setTextColor(resources.getColor(R.color.choice_field_sheet_search_icon_color))
            }
            searchIcon!!.isEnabled = enable
            advSearchDropdownArrow!!.isEnabled = enable
        }
    }

    fun performSearchChoiceAction() {
        searchString = searchEditText!!.text.toString()

        // An empty search, or a one-character search on an integration field, restores the full
        // list instead of searching. The raw text is saved on the record value first, so later
        // checks of recordValue.searchString still see the one character.
        if (searchString.isEmpty() || (fieldType == ZCFieldType.INTEGRATION && searchString.length == 1)) {
            viewModel.recordValue!!.searchString = searchString
            searchString = ""
            clearSearch()
            refreshListAfterSearchCleared()
            dismissProgressBar()
            return
        } else if (viewModel.recordValue!!.isLastReachedForChoices &&
            fieldType != ZCFieldType.INTEGRATION &&
            zcField?.isChoiceListContainsAccentChar != true
            && viewModel.recordValue!!.choicesWithSameReference.size <= 6000
        ) {
            // All choices are loaded: filter them in place.
            val choiceSearchDatas = ArrayList<ZCChoice>()
            // Both the query and each choice go through stripDiacritics and lowercase, so matching
            // ignores accents and case. For example "Cafe" matches "café".
            val originalSearchString =
                viewModel.stripDiacriticsForNormalizedString(searchString).lowercase(Locale.getDefault())
            try {
                for (choice in viewModel.recordValue!!.choicesWithSameReference) {
                    val originalChoiceData =
                        viewModel.stripDiacriticsForNormalizedString(choice.value).lowercase(Locale.getDefault())
                    if (originalChoiceData.contains(originalSearchString)
                        && choice.key != ChoiceRecordValue.allowOtherChoiceKey
                    ) {
                        choiceSearchDatas.add(choice)
                    }
                    // The allow-other choice is kept in every filtered result whatever the query,
                    // and it is added here only once because the match above excludes its key.
                    if (choice.key == ChoiceRecordValue.allowOtherChoiceKey) {
                        choiceSearchDatas.add(choice)
                        if (selChoice?.key == ChoiceRecordValue.allowOtherChoiceKey) {
                            // When "other" is the current selection, its footer is shown only
                            // while the typed other value contains the query.
                            if (viewModel.recordValue!!.otherChoiceValue!!.
                                    lowercase(Locale.getDefault()).contains(originalSearchString)
                            ) {
                                otherChoiceFooterLayout!!.visibility = View.VISIBLE
                            } else {
                                otherChoiceFooterLayout!!.visibility = View.GONE
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                ZOHOCreator.addJAnalyticsNonFatelException(
                    "Single select choice search - " + originalSearchString +
                        " size " + viewModel.recordValue?.choicesWithSameReference?.size, e
                )
            }
            singleSelectAdapter?.setZCChoicesAndSelChoice(choiceSearchDatas, selChoice)
            singleSelectAdapter?.notifyDataSetChanged()
            if (choiceSearchDatas.size == 0) {
                noChoiceAvailableLayout!!.visibility = View.VISIBLE
            } else {
                noChoiceAvailableLayout!!.visibility = View.GONE
            }

            return
        }

        // Integration choice fields: a single-character search string is cleared.
        if (fieldType == ZCFieldType.INTEGRATION && searchString.length == 1) {
            // If nothing was searched before, a single character does nothing. If a search was
            // active, it becomes an empty search that clears it.
            if (viewModel.recordValue!!.searchString.isEmpty()) {
                searchString = ""
                return
            } else if (viewModel.recordValue!!.searchString.isNotEmpty()) {
                searchString = ""
            }
        }

        // Remove the load-more footer while searching.
        bottomSheetListView!!.removeFooterView(footer)

        viewModel.recordValue!!.searchString = searchString
        // With exactly one searchable display field, the query is also written to that field's
        // searchValue.
        if (fieldType == ZCFieldType.INTEGRATION && searchableDisplayFieldsCount == 1) {
            firstSearchableDisplayField?.searchValue = searchString
        }
        // 998 runs searchChoices, 996 runs localSearchChoices.
        if (viewModel.recordValue!!.isLastReachedForChoices) {
            if (zcField?.isChoiceListContainsAccentChar != true &&
                viewModel.recordValue!!.choiceCount <= 6000
            ) {
                state = 998
            } else {
                viewModel.recordValue!!.isLastReachedForChoicesInSearch = true
                state = 996
            }
        } else {
            state = 998
        }
        showProgressBar()
        // Global loading is turned off after our own progress bar is shown, so the async call does
        // not show a second loader.
        ZCBaseUtil.setShowLoading(false)

        val fieldScope = asyncProperties(viewModel) {
            showLoading = false
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }

        // When the executor rejects the task, only an analytics event is logged and the search is
        // dropped. The list is still cleared below, so it stays empty.
        try {
            when (state) {
                998 -> viewModel.searchChoices(zcField!!, context, fieldScope, 1000L)
                996 -> viewModel.localSearchChoices(fieldScope, 1000L)
            }
        } catch (e: RejectedExecutionException) {
            val analyticsMap = HashMap<String, String>(2)
            analyticsMap["Action Name"] = "Lookup Async Task Rejected"
            analyticsMap["Error Message"] = e.message ?: ""
            analyticsMap["Module"] = "Form"
            ZOHOCreator.addJAnalyticsEvent(
                12006,
                analyticsMap
            )
        }

        noChoiceAvailableLayout!!.visibility = View.GONE
        // The adapter is emptied straight away so old results are not shown while the search runs.
        singleSelectAdapter?.clear()
    }

    private fun showProgressBar() {
        ZCBaseUtil.setShowLoading(true)
        // A progressBarId of -1 means no progress bar layout. The default of 0 is not skipped, so
        // a real id must be set before searching.
        if (progressBarId != -1) {
            ZCBaseUtil.setLoaderType(998)
            val progressBarLayout =
                fragmentView.findViewById<View>(progressBarId) as RelativeLayout
            ZCBaseUtil.showProgressBar(mActivity, progressBarLayout)
        }
    }

    private fun dismissProgressBar() {
        // Loading is switched back on when the bar is dismissed. This undoes the
        // setShowLoading(false) done in performSearchChoiceAction.
        ZCBaseUtil.setShowLoading(true)
        if (progressBarId != -1) {
            val progressBarLayout =
                fragmentView.findViewById<View>(progressBarId) as RelativeLayout
            ZCBaseUtil.dismissProgressBar(progressBarLayout)
        }
    }

    fun showExtraView(isShow: Boolean) {
        if (isShow) {
            setHeightForExtraView()
            extraView!!.visibility = View.VISIBLE
        } else {
            extraView!!.visibility = View.GONE
        }
    }

    private fun setHeightForExtraView() {
        val rect = Rect()
        fragmentView.getWindowVisibleDisplayFrame(rect)
        // The extra height is the root height minus the visible frame bottom minus the navigation
        // bar. For example, 2000 - 1200 - 100 = 700 px, which is about the soft keyboard height.
        val extraHeight = fragmentView.rootView.height - rect.bottom - ZCBaseUtil.getNavigationBarHeight(mActivity)
        val parameters = extraView!!.layoutParams as RelativeLayout.LayoutParams
        parameters.height = extraHeight
        extraView!!.layoutParams = parameters
    }
}
