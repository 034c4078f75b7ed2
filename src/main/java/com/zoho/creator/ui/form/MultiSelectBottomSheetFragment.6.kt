package com.zoho.creator.ui.form

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.AbsListView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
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

class MultiSelectBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment(), AbsListView.OnScrollListener {

    private var isShowingSelectedChoices: Boolean = false
    private var isSelectAllEnabled: Boolean = false
    var progressBarId: Int = 0
        private set
    private var currentListSelection: Int = 0
    private var themeColor: Int = -1

    private var selChoiceList: MutableList<ZCChoice>? = null

    private var mActivity: Activity? = null
    private lateinit var fragmentView: View

    protected lateinit var viewModel: ZCChoiceViewModel

    private var zcField: ZCField? = null
    private var multiChoiceAdapter: MultiChoiceAdapter? = null
    private var bottomSheetListView: BottomSheetChoiceListView? = null
    private var noChoiceAvailableLayout: LinearLayout? = null
    private var footer: RelativeLayout? = null
    private var searchString: String = ""
    private var selectAllCheckBox: CheckBox? = null
    private var choiceCount: ZCCustomTextView? = null
    private var canShowSelectedCount: Boolean = true
    private var selectedChoicesCountLayout: FrameLayout? = null
    private var selectedChoicesCountTextView: ZCCustomTextView? = null

    private var state: Int = 0
    private var searchEditText: ZCCustomEditText? = null
    private val selectedChoicesWithSearch: MutableList<ZCChoice> = ArrayList()

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        currentListSelection = firstVisibleItem
        // This fires once the last row is visible. Loading more is skipped while an earlier task
        // is still active, so repeated scroll callbacks do not start overlapping loads.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (viewModel.task == null || viewModel.task?.isActive == false) {
                // The `!!` assumes the record value is set before the list can scroll.
                if (viewModel.recordValue!!.isStillChoicesLeftAfterLoadMore) {
                    val properties = asyncProperties(viewModel) {
                        showLoading = false
                        showCrouton = true
                        progressbarId = R.id.relativelayout_progressbar
                        networkErrorId = R.id.networkerrorlayout
                    }
                    viewModel.loadMoreChoices(context, properties)
                }
            }
        }
    }

    fun performSearchChoiceAction() {
        searchString = searchEditText!!.text.toString()
        // Search goes through the view model when not all choices are loaded, when the field has
        // accented choices, or when there are more than 6000 choices. Otherwise the in-memory
        // filter below is enough. The selected-only view always filters locally.
        if (!isShowingSelectedChoices && (!viewModel.recordValue!!.isLastReachedForChoices || viewModel.recordValue!!.field.isChoiceListContainsAccentChar || viewModel.recordValue!!.choicesWithSameReference.size > 6000)) {
            // The load-more footer is removed while the results are loading, and the adapter is
            // cleared below so it shows no stale rows.
            bottomSheetListView!!.removeFooterView(footer)
            viewModel.recordValue!!.searchString = searchString
            // 998 runs searchChoices, 996 runs localSearchChoices
            state = if (viewModel.recordValue!!.isLastReachedForChoices) {
                // Search runs remotely while the list is still incomplete. If everything is loaded
                // but the list has accented choices or more than 6000, the search runs over the
                // loaded list instead, and the search result is marked as already complete.
                if (!viewModel.recordValue!!.field.isChoiceListContainsAccentChar && viewModel.recordValue!!.choiceCount <= 6000) {
                    998
                } else {
                    viewModel.recordValue!!.isLastReachedForChoicesInSearch = true
                    996
                }
            } else {
                998
            }
            showProgressBar()
            ZCBaseUtil.setShowLoading(false)
            val properties = asyncProperties(viewModel) {
                showLoading = false
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
            }
            try {
                if (state == 998) {
                    // The 1000L value is handed to both search calls unchanged.
                    viewModel.searchChoices(zcField!!, context, properties, 1000L)
                } else if (state == 996) {
                    viewModel.localSearchChoices(properties, 1000L)
                }
            } catch (noSuchMessageException: RejectedExecutionException) {
                val properties1 = HashMap<String, String>(2)
                properties1["Action Name"] = "Multiselect Async Task Rejected"
                properties1["Error Message"] = noSuchMessageException.message ?: ""
                properties1["Module"] = "Form"
                ZOHOCreator.addJAnalyticsEvent(12006, properties1)
            }
            noChoiceAvailableLayout!!.visibility = View.GONE
            multiChoiceAdapter?.clear()
        } else {
            val filteredChoiceList: MutableList<ZCChoice> = ArrayList()
            // The query has diacritics stripped and is lowercased, but choice values are only
            // lowercased. A query like "cafe" therefore does not match "Café" in this local path,
            // which is why accented lists are routed to the view model above.
            val searchString = viewModel.stripDiacriticsForNormalizedString(searchString).lowercase(Locale.getDefault())
            selectedChoicesWithSearch.clear()
            if (isShowingSelectedChoices) {
                for (`object` in selChoiceList!!) {
                    val displayValue = `object`.value
                    if (displayValue.lowercase(Locale.getDefault()).contains(searchString)) {
                        filteredChoiceList.add(`object`)
                        // Matches are recorded here only while a non-empty query is active. With
                        // an empty query, every selected choice matches and the list stays empty.
                        if (this.searchString.isNotEmpty()) {
                            selectedChoicesWithSearch.add(`object`)
                        }
                    }
                }
            } else {
                for (`object` in viewModel.recordValue!!.choicesWithSameReference) {
                    val displayValue = `object`.value
                    if (displayValue.lowercase(Locale.getDefault()).contains(searchString)) {
                        filteredChoiceList.add(`object`)
                    }
                }
            }
            if (multiChoiceAdapter != null) {
                multiChoiceAdapter!!.setZCChoicesAndSelChoice(filteredChoiceList, selChoiceList)
                multiChoiceAdapter!!.notifyDataSetChanged()
            }
            if (filteredChoiceList.isEmpty()) {
                noChoiceAvailableLayout!!.visibility = View.VISIBLE
            } else {
                noChoiceAvailableLayout!!.visibility = View.GONE
            }
            // The filtered list becomes the view model's current choices, so later select-all
            // checks see only the visible rows.
            viewModel.zcChoices = filteredChoiceList
            changeSelectAllLayout()
        }
    }

    private fun showProgressBar() {
        ZCBaseUtil.setShowLoading(true)
        // A progressBarId of -1 means there is no progress view. The loading flag is still set in
        // that case.
        if (progressBarId != -1) {
            ZCBaseUtil.setLoaderType(998)
            ZCBaseUtil.showProgressBar(mActivity, fragmentView.findViewById<View>(progressBarId) as RelativeLayout)
        }
    }

    private fun dismissProgressBar() {

        // The loading flag is set to true on dismiss as well, not reset.
        ZCBaseUtil.setShowLoading(true)
        if (progressBarId != -1) {
            ZCBaseUtil.dismissProgressBar(fragmentView.findViewById<View>(progressBarId) as RelativeLayout)
        }
    }

    private fun saveChoiceValue() {
        // When there is no adapter, the stored selection is replaced with an empty list rather
        // than left as it was.
        if (multiChoiceAdapter != null) {
            (viewModel.recordValue as MultiChoiceRecordValue).choiceValues = multiChoiceAdapter!!.selectedItems
        } else {
            (viewModel.recordValue as MultiChoiceRecordValue).choiceValues = ArrayList()
        }
    }

    private fun changeSelectAllLayout() {
        if (isSelectAllEnabled) {
            // With an empty list, the checkbox is always unchecked, even if the adapter would
            // report all displayed choices as selected.
            selectAllCheckBox!!.isChecked = displayingChoiceList!!.isNotEmpty() && multiChoiceAdapter!!.isAllDisplayedChoicesSelected
        }
    }

    private fun changeChoiceCountValue() {
        if (isSelectAllEnabled) {
            // The count shows the selected choices against the displayed ones, for example "3 of
            // 10". The selected count can be larger than the displayed count after a search.
            choiceCount!!.text = selChoiceList!!.size.toString() + " of " + displayingChoiceList!!.size
            setArrow()
            changeSelectAllLayout()
        } else if (selChoiceList != null && selChoiceList!!.size > 0 && canShowSelectedCount) {
            // Measuring with (0, 0) uses UNSPECIFIED specs, so the measured height is the layout's
            // natural height. That height is used as bottom padding so the last row is not hidden
            // under the count bar. The measurement happens only when the bar first becomes
            // visible.
            if (selectedChoicesCountLayout!!.visibility != View.VISIBLE) {
                selectedChoicesCountLayout!!.visibility = View.VISIBLE
                selectedChoicesCountLayout!!.measure(0, 0)
                bottomSheetListView!!.setPadding(0, 0, 0, selectedChoicesCountLayout!!.measuredHeight)
            }
            selectedChoicesCountTextView!!.text = selChoiceList!!.size.toString() + " " + resources.getString(R.string.form_multiselect_message_selected)
        } else {
            selectedChoicesCountLayout!!.visibility = View.GONE
            bottomSheetListView!!.setPadding(0, 0, 0, 0)
        }
    }

    fun changeChoiceCountLayoutColor() {
        if (isSelectAllEnabled) {
            setArrow()
            changeSelectAllLayout()
        } else {
            val backgroundDrawable = selectedChoicesCountLayout!!.background as LayerDrawable
            // mutate() keeps the color change from affecting other views that share this drawable.
            backgroundDrawable.mutate()
            val gradientDrawable = backgroundDrawable.findDrawableByLayerId(R.id.item_for_selected_choices_count_bg) as GradientDrawable
            if (isShowingSelectedChoices) {
                gradientDrawable.setColor(themeColor)
                // The down arrow appears while only the selected choices are shown. The up arrow,
                // on the neutral background, appears when the full list is shown.
                selectedChoicesCountTextView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, downIconDrawable, null)
            } else {
                gradientDrawable.setColor(resources.getColor(R.color.selected_choices_bg_color))
                selectedChoicesCountTextView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, upIconDrawable, null)
            }
        }
    }
}
