package com.zoho.creator.ui.form

import android.graphics.Color
import android.view.View
import android.widget.AbsListView
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment

class MultiSelectBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment(), 
    AbsListView.OnScrollListener {
    private var selChoiceList: List<ZCChoice>? = null
    private var bottomSheetListView: com.zoho.creator.ui.form.view.BottomSheetChoiceListView? = null
    private var themeColor: Int = -1
    private var themeTextColor: Int = -1
    private var noChoiceAvailableLayout: android.widget.LinearLayout? = null
    private var searchEditText: com.zoho.creator.ui.base.ZCCustomEditText? = null
    private var advSearchDropdownArrow: com.zoho.creator.ui.base.ZCCustomTextView? = null
    private var advSearchResultTextView: com.zoho.creator.ui.base.ZCCustomTextView? = null
    private var zcField: com.zoho.creator.framework.model.components.form.ZCField? = null
    
    private var displayFieldsForSearch: List<com.zoho.creator.framework.model.components.form.DisplayFieldForSearch>? = null
    private var cancelSearchIcon: com.zoho.creator.ui.base.ZCCustomTextView? = null
    private var isShowingSelectedChoices: Boolean = false
    private var choiceCount: com.zoho.creator.ui.base.ZCCustomTextView? = null
    private val selectedChoices: MutableList<ZCChoice> = mutableListOf()
    private val selectedChoicesWithSearch: MutableList<ZCChoice> = mutableListOf()
    private var mActivity: android.app.Activity? = null
	
	private var isSelectAllEnabled: Boolean = false
    private var multiChoiceAdapter: MultiChoiceAdapter? = null
    private var footer: android.widget.RelativeLayout? = null
    
    private var searchIcon: com.zoho.creator.ui.base.ZCCustomTextView? = null
    private var searchType: Int = 0
	private var extraView: View? = null
	private var advSearchDivider: View? = null
	
	fun setArrow(){
        // With no selected choices the count shows no arrow; otherwise the arrow points up while
        // the selected choices are being shown, and down otherwise.
        if(selChoiceList!!.isEmpty()){
            choiceCount!!.setTextColor(resources.getColor(R.color.choice_field_choices_count_text_color))
            choiceCount!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
        }else{
            if (isShowingSelectedChoices) {
                choiceCount!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,getUpIconDrawable(),null)
                choiceCount!!.setTextColor(themeTextColor)
            }
            else {
                choiceCount!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,getDownIconDrawable(),null)
                choiceCount!!.setTextColor(resources.getColor(R.color.choice_field_choices_count_text_color))
            }
        }
    }
    
    
    
    private fun getUpIconDrawable() : FontIconDrawable? {
        val upArrow =
            FontIconDrawable(context, requireContext().resources.getString(R.string.icon_upArrow), 20, getArrowIconColor())
        upArrow.setPadding(ZCBaseUtil.dp2px(5, context), 0, 0, 0)
        return upArrow
    }
    
    private fun getDownIconDrawable() : FontIconDrawable? {
        val downIcon =
            FontIconDrawable(context, requireContext().resources.getString(R.string.icon_downArrow), 20, getArrowIconColor())
        downIcon.setPadding(ZCBaseUtil.dp2px(5, context), 0, 0, 0)
        return downIcon
    }

    fun getArrowIconColor(): Int {
        // When select-all is off the arrow is always white.
        return if(isSelectAllEnabled){
            if(isShowingSelectedChoices) themeTextColor else resources.getColor(R.color.choice_field_choices_count_text_color)
        }else{
            Color.parseColor("#FFFFFF")
        }

    }
    
    fun setSearchedSelectedChoices(zcChoice: ZCChoice) {
        // Skips a choice already in the list, so repeated selection during search does not create
        // duplicates.
        if (!selectedChoices.contains(zcChoice)) {
            selectedChoices.add(zcChoice)
        }
    }
    
    fun getSearchedSelectedChoices(): List<ZCChoice> {
        // Returns the live backing list, not a copy; changes made through it affect this
        // fragment's selection.
        return this.selectedChoices
    }
    
    fun removeSelectedSearchedChoice(zcChoice: ZCChoice) {
        // Matches by key rather than by object identity, and removes only the first match from
        // each list; the break also avoids indexing past the shrunken list.
        for (i in 0..<selectedChoices.size) {
            if (selectedChoices.get(i).key == zcChoice.key) {
                selectedChoices.removeAt(i)
                break
            }
        }
        
        for (i in 0..<selectedChoicesWithSearch.size) {
            if (selectedChoicesWithSearch.get(i).key == zcChoice.key) {
                selectedChoicesWithSearch.removeAt(i)
                break
            }
        }
    }
    
    fun selectAllChoices(choiceList: List<ZCChoice>) {
        // Appends without a duplicate check, unlike setSearchedSelectedChoices, so choices already
        // selected appear twice.
        selectedChoices.addAll(choiceList)
    }

    /**
     * Returns a copy, so callers can change the result without touching selectedChoicesWithSearch.
     */
    fun getSelectedChoicesWithSearchInNewRef(): List<ZCChoice> {

        return java.util.ArrayList(selectedChoicesWithSearch)
    }
    fun getSelectedChoicesInNewRef(): List<ZCChoice> {
        return java.util.ArrayList(selectedChoices)
    }

    private fun refreshListAfterSearchCleared() {
        // A lookup field without network cannot fetch further pages, so the record is marked as
        // having reached the last choice before the list is rebuilt.
        if (zcField != null && zcField!!.isLookup && !ZCBaseUtil.isNetworkAvailable(context)) {
            viewModel.getRecordValue()!!.setLastReachedForChoices(true)
        }
        // Restores the unfiltered choices held on the record value; the adapter then gets the full
        // list plus the current selection.
        viewModel.zcChoices = viewModel.getRecordValue()!!.choices
        selChoiceList = getSearchedSelectedChoices()
        multiChoiceAdapter!!.setZCChoicesAndSelChoice(viewModel.zcChoices, selChoiceList)
        multiChoiceAdapter!!.notifyDataSetChanged()
        // Adds the load-more footer and scroll listener only while more choices remain and no
        // footer is attached yet, so repeated search clears never stack a second footer.
        if (!viewModel.getRecordValue()!!.isLastReachedForChoices && bottomSheetListView!!.footerViewsCount == 0) {
            bottomSheetListView!!.addFooterView(footer)
            bottomSheetListView!!.setOnScrollListener(this)
        }
        if (viewModel.zcChoices.size > 0) {
            noChoiceAvailableLayout!!.visibility = View.GONE
        }
        else {
            noChoiceAvailableLayout!!.visibility = View.VISIBLE
        }
    }

    private fun addLoadMoreFooterIfNeeded() {
        // When no choices are left after a load more, the footer and scroll listener are both
        // dropped so scrolling to the end stops triggering further loads.
        if (!viewModel.getRecordValue()!!.isStillChoicesLeftAfterLoadMore) {
            bottomSheetListView!!.removeFooterView(footer)
            bottomSheetListView!!.setOnScrollListener(null)
        }
        else if (bottomSheetListView!!.footerViewsCount == 0) {
            bottomSheetListView!!.addFooterView(footer)
            bottomSheetListView!!.setOnScrollListener(this)
        }
    }

    private fun getDropDownArrowDrawable() : FontIconDrawable? {
        val downArrowDrawable = FontIconDrawable(
            mActivity!!,
            mActivity!!.resources.getString(R.string.icon_dropdown),
            5,
            themeColor
        )
        downArrowDrawable.setPadding(0,ZCBaseUtil.dp2px(4, mActivity!!),ZCBaseUtil.dp2px(12, mActivity!!),0)
        return downArrowDrawable
    }
    
    fun enableAdvSearch(enable: Boolean){
        // Only search type 2 has a search icon and dropdown arrow to enable; other types ignore
        // the call.
        if (searchType == 2) {
            if (enable) {
                searchIcon!!.setTextColor(themeColor)
                advSearchDropdownArrow!!.setTextColor(themeColor)
            }else{
                searchIcon!!.setTextColor(resources.getColor(R.color.choice_field_sheet_search_icon_color))
                advSearchDropdownArrow!!.setTextColor(resources.getColor(R.color.choice_field_sheet_search_icon_color))
            }
            searchIcon!!.isEnabled = enable
            advSearchDropdownArrow!!.isEnabled = enable
        }
    }
    
    /**
     * With at least one criterion, the text box is hidden and the result text shows the criteria
     * count with a cancel icon. With none, search type 2 shows the text box with its dropdown, and
     * type 1 shows the result text with a dropdown arrow instead.
     */
    private fun setSearchCountLayoutForAdvSearch() {
        val searchCount = getSearchCount()
        if (searchCount > 0) {
            if (searchType == 2) {
                advSearchDropdownArrow!!.setVisibility(View.GONE)
                advSearchDivider!!.setVisibility(View.GONE)
            } else if (searchType == 1) {
                advSearchResultTextView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            }
            advSearchResultTextView!!.setVisibility(View.VISIBLE)
            searchEditText!!.setVisibility(View.GONE)
            advSearchResultTextView!!.text = resources.getString(R.string.criteria_applied, searchCount.toString())
            cancelSearchIcon!!.setVisibility(View.VISIBLE)
        }
        else {
            if (searchType == 2) {
                advSearchDropdownArrow!!.setVisibility(View.VISIBLE)
                advSearchDivider!!.setVisibility(View.VISIBLE)
                advSearchResultTextView!!.setVisibility(View.GONE)
                searchEditText!!.setVisibility(View.VISIBLE)
            } else if (searchType == 1) {
                advSearchResultTextView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDropDownArrowDrawable(), null)
                advSearchResultTextView!!.setVisibility(View.VISIBLE)
                searchEditText!!.setVisibility(View.GONE)
            }
            advSearchResultTextView!!.setText("")
            cancelSearchIcon!!.setVisibility(View.GONE)
        }
    }
    
    /**
     * Counts display fields that carry a condition; for example three search fields with two
     * conditions set gives 2. It also refreshes displayFieldsForSearch from zcField, and returns 0
     * when zcField is null.
     */
    fun getSearchCount(): Int {
        displayFieldsForSearch = if (zcField != null) zcField!!.getDisplayFieldsForSearch() else null
        var searchCount = 0
        if (displayFieldsForSearch != null) {
            for (displayFieldForSearch in displayFieldsForSearch!!) {
                if (displayFieldForSearch.zcCondition != null) {
                    searchCount++
                }
            }
        }
        return searchCount
    }
    
    private fun clearSearch() {
        // Only a lookup field that has a search value is reset, back to the choices obtained in
        // the meta.
        if (viewModel.getRecordValue() != null && viewModel.getRecordValue()!!.isSearchValueAvailable
            && viewModel.getRecordValue()!!.field.isLookup) {
            viewModel.getRecordValue()!!.searchString = ""
            viewModel.getRecordValue()!!.setChoiceAfterCancelSearch(viewModel.getRecordValue()!!.choiceObtainedInMeta)
        }
    }
    
    /**
     * Clears both the search value and the condition, so getSearchCount returns 0 afterwards.
     */
    private fun clearDisplayFieldsSearchValue() {
        displayFieldsForSearch = if (zcField != null) zcField!!.getDisplayFieldsForSearch() else null
        if (displayFieldsForSearch != null) {
            for (displayFieldForSearch in displayFieldsForSearch!!) {
                displayFieldForSearch.searchValue = null
                displayFieldForSearch.zcCondition = null
            }
        }
    }
    
	fun showExtraView(isShow: Boolean) {
        if (isShow) {
            // The height is set before the view becomes visible, so it is first drawn at its final
            // size.
            setHeightForExtraView()
			extraView!!.visibility = View.VISIBLE
        } else {
			extraView!!.visibility = View.GONE
        }
    }
}
