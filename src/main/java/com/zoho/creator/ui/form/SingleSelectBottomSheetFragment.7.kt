package com.zoho.creator.ui.form

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.view.BottomSheetChoiceListView

public class SingleSelectBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment(), AbsListView.OnScrollListener {
    private var footer: RelativeLayout? = null
    private var advSearchDropdownArrow: ZCCustomTextView? = null
    private var searchCountBadge: ZCCustomTextView? = null
    private var advSearchResultTextView: ZCCustomTextView? = null
    private var searchEditText: ZCCustomEditText? = null
    private var cancelSearchIcon: ZCCustomTextView? = null
    private var advSearchDivider: View? = null
    private var zcField: ZCField? = null
    private var mActivity: Activity? = null
    private var singleSelectAdapter: SingleSelectAdapter? = null
    private var selChoice: ZCChoice? = null
    private var searchType: Int = 0
    private var displayFieldsForSearch: List<DisplayFieldForSearch>? = null
    private var searchableDisplayFieldsCount: Int = 0
    private var searchLayout: LinearLayout? = null
    private var noChoiceAvailableLayout: LinearLayout? = null
    private var fieldType: ZCFieldType? = null
    private var bottomSheetListView: BottomSheetChoiceListView? = null
    private var formLayoutType: Int = 0
    private var scale: Float = 0f

    public companion object {
        private var toolTipPopUpWindow: PopupWindow? = null
        public fun getToolTipPopUpWindow(): PopupWindow? {
            return toolTipPopUpWindow
        }

        public fun setToolTipPopUpWindow(window: PopupWindow?) {
            toolTipPopUpWindow = window
        }

    }

    /**
     * Replaces the shared companion popup, so only the most recent tooltip is reachable through
     * getToolTipPopUpWindow.
     */
    fun showToolTip(textview: View?) {
        toolTipPopUpWindow = PopupWindow(context)
        val location = IntArray(2)
        textview!!.getLocationOnScreen(location)
        val layoutInflater = (context as Activity).layoutInflater
        val toolTipView = layoutInflater.inflate(R.layout.tooltip_message_with_arrowup_popup, null)
        val toolTip_Text_message = toolTipView.findViewById(R.id.toolTip_Text_message) as ZCCustomTextView
        toolTip_Text_message.setText(zcField!!.getDescriptionMessage())
        toolTip_Text_message.setTextColor(Color.WHITE)
        toolTipPopUpWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        toolTip_Text_message.setBackgroundDrawable(resources.getDrawable(R.drawable.tooltip_popup))
        val customTooltipArrowView = toolTipView.findViewById(R.id.TooltipArrow_Up) as CustomTooltipArrowView
        customTooltipArrowView.setFillColorArrow(Color.parseColor("#616161"))
        customTooltipArrowView.setStrokeWidth(0.0)
        customTooltipArrowView.setDisableArrowShadowLayer(true)
        toolTipPopUpWindow!!.setContentView(toolTipView)
        // Lets a touch outside the popup dismiss it.
        toolTipPopUpWindow!!.setOutsideTouchable(true)
        toolTip_Text_message.setElevation(3 * scale)
        // Measured with unspecified specs so the width is known before showing; the x offset
        // centres the tooltip under the anchor, e.g. anchor 200 and tooltip 120 give 40.
        toolTipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val toolTipHeight = toolTipView.measuredHeight
        val anchorTop = location[1]
        customTooltipArrowView.visibility = View.VISIBLE
        toolTipPopUpWindow!!.showAsDropDown(textview, textview.width / 2 - toolTipView.measuredWidth / 2, textview.scrollY, Gravity.TOP or Gravity.LEFT)

    }

    /**
     * Shows the applied criteria count as a badge; 0 hides it.
     */
    fun setSearchCountLayoutForInteg() {
        val searchCount = getSearchCount()
        if (searchCount > 0) {
            searchCountBadge!!.setText("" + searchCount)
            searchCountBadge!!.setVisibility(View.VISIBLE)
        } else {
            searchCountBadge!!.setVisibility(View.GONE)
        }
    }

    /**
     * With criteria applied the result text replaces the search box and shows the count with a
     * cancel icon; with none, the layout returns to the per-type default.
     */
    private fun setSearchCountLayoutForAdvSearch() {
        val searchCount = getSearchCount()
        if (searchCount > 0) {
            // search type 2 shows a dropdown arrow and divider beside the search box, type 1 a drawable on the result text
            when (searchType) {
                2 -> {
                    advSearchDropdownArrow!!.setVisibility(View.GONE)
                    advSearchDivider!!.setVisibility(View.GONE)
                }
                1 -> {
                    advSearchResultTextView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }
            }
            advSearchResultTextView!!.setVisibility(View.VISIBLE)
            searchEditText!!.setVisibility(View.GONE)
            advSearchResultTextView!!.setText(resources.getString(R.string.criteria_applied, searchCount.toString()))
            cancelSearchIcon!!.setVisibility(View.VISIBLE)
        } else {
            when (searchType) {
                2 -> {
                    advSearchDropdownArrow!!.setVisibility(View.VISIBLE)
                    advSearchDivider!!.setVisibility(View.VISIBLE)
                    advSearchResultTextView!!.setVisibility(View.GONE)
                    searchEditText!!.setVisibility(View.VISIBLE)
                }
                1 -> {
                    advSearchResultTextView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDropDownArrowDrawable(), null)
                    advSearchResultTextView!!.setVisibility(View.VISIBLE)
                    searchEditText!!.setVisibility(View.GONE)
                }
            }
            advSearchResultTextView!!.setText("")
            cancelSearchIcon!!.setVisibility(View.GONE)
        }
    }

    /**
     * Counts display fields that carry a condition, i.e. applied criteria; it also refreshes the
     * cached displayFieldsForSearch from zcField, which later helpers read.
     */
    fun getSearchCount(): Int {
        displayFieldsForSearch = zcField?.displayFieldsForSearch
        var searchCount = 0
        displayFieldsForSearch?.forEach {
            if (it.zcCondition != null) {
                searchCount++
            }
        }
        return searchCount
    }

    /**
     * Reads the cached list, so getSearchCount must have run first for an up-to-date result; a
     * null list gives 0.
     */
    private fun searchableDisplayFieldCount(): Int {
        var searchableDisplayFieldCount = 0
        displayFieldsForSearch?.forEach {
            if (it.isSearchable) {
                searchableDisplayFieldCount++
            }
        }
        return searchableDisplayFieldCount
    }

    /**
     * Returns the first searchable field in list order, or null when none is searchable or the
     * list is null.
     */
    private fun getFirstSearchableDisplayField(): DisplayFieldForSearch? {
        displayFieldsForSearch?.forEach {
            if (it.isSearchable) {
                return it;
            }
        }
        return null
    }

    fun refreshChoices() {
        // Choices are copied from the record value each time, so the list always reflects the
        // latest record state; getRecordValue must be non-null.
        viewModel.setZcChoices(viewModel.getRecordValue()!!.choices)
        selChoice = getSelectedChoice()
        if (viewModel.getZcChoices().size > 0) {
            // A search box is shown for lookups, for fields with no ZCField, or for lists of more
            // than 10 choices; a short non-lookup list of 10 or fewer choices hides it.
            if (viewModel.getZcChoices().size > 10 || zcField == null || zcField!!.isLookup()) {
                if (fieldType == ZCFieldType.INTEGRATION) {
                    // Integration fields show the free-text search box only when exactly one
                    // display field is searchable; zero or several searchable fields hide it.
                    if (searchableDisplayFieldsCount != 1) {
                        searchLayout!!.setVisibility(View.GONE)
                    } else {
                        searchLayout!!.setVisibility(View.VISIBLE)
                    }
                } else {
                    searchLayout!!.setVisibility(View.VISIBLE)
                }
            } else {
                searchLayout!!.setVisibility(View.GONE)
            }
            noChoiceAvailableLayout!!.setVisibility(View.GONE)
            // zcField is dereferenced here even though the branch above allows it to be null, so
            // this path expects a non-null field.
            singleSelectAdapter = SingleSelectAdapter.getInstance(mActivity, viewModel.getZcChoices(), selChoice, false, fieldType, false, formLayoutType, zcField!!.getDisplayPreference())
            bottomSheetListView!!.adapter = singleSelectAdapter
        } else {
            noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
            if (zcField != null) {
                // With no choices, lookups other than integrations keep the search box visible so
                // the user can search again; integrations keep the visibility set earlier.
                if (zcField!!.isLookup() && zcField!!.getType() != ZCFieldType.INTEGRATION) {
                    searchLayout!!.setVisibility(View.VISIBLE)
                }
            }
        }
        if (viewModel.getZcChoices().size == 0) {
            // An empty result still gets an adapter when a search string or an integration
            // criterion produced it, so the list renders the filtered empty state rather than
            // keeping the previous choices.
            if (viewModel.getRecordValue()!!.getSearchString().length > 0 || (zcField != null && (zcField!!.getType() == ZCFieldType.INTEGRATION && getSearchCount() > 0))) {
                singleSelectAdapter = SingleSelectAdapter.getInstance(mActivity, viewModel.getZcChoices(), selChoice, false, fieldType, false, formLayoutType, zcField!!.getDisplayPreference())
                bottomSheetListView!!.adapter = singleSelectAdapter
                // Fewer than 50 items is taken to mean no further page exists, so the load-more
                // footer and scroll paging are removed; for example 0 matches drops both.
                if (singleSelectAdapter!!.count < 50) {
                    bottomSheetListView!!.removeFooterView(footer)
                    bottomSheetListView!!.setOnScrollListener(null)
                }
            }
        }
        // The edit text is only overwritten for a non-empty search string, so an empty one leaves
        // whatever the user typed.
        if (viewModel.getRecordValue()!!.getSearchString().length > 0) {
            searchEditText!!.setText(viewModel.getRecordValue()!!.getSearchString())
        }
        // Runs after every branch above, so a footer removed for a short empty result may be added
        // back here.
        addLoadMoreFooterIfNeeded()
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

    /**
     * Returns true so this sheet can be built without the current objects being set.
     */
    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }

}
