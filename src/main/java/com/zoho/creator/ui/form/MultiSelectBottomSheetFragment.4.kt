package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.field.layout.ZCFormFragmentHelper
import com.zoho.creator.ui.form.view.BottomSheetChoiceListView
import kotlinx.coroutines.launch

class MultiSelectBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment(), AbsListView.OnScrollListener {
    private var mActivity: Activity? = null
    var bottomSheetListView: BottomSheetChoiceListView? = null
    var searchEditText: ZCCustomEditText? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var choiceCount: ZCCustomTextView? = null
    private var selectAllCheckBox: CheckBox? = null
    private var searchIcon: ZCCustomTextView? = null
    private var advSearchDropdownArrow: ZCCustomTextView? = null
    private var advSearchResultTextView: ZCCustomTextView? = null
    private var cancelSearchIcon: ZCCustomTextView? = null


    private var fragment: ZCFragment? = null
    private var zcField: ZCField? = null


    private var fieldType: ZCFieldType? = null
    private var isSelectAllEnabled: Boolean = false
    private var multiChoiceAdapter: MultiChoiceAdapter? =null




    private var selectAllLayout: LinearLayout? = null
    private var searchType: Int = 0
    private var formLayoutType: Int = 0
    private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
    private var fragmentHelper: ZCFormFragmentHelper? = null
    private var isSearchInListViewFocused: Boolean = false


    private var lookupAddIcon: ZCCustomTextView? = null

    private var cancelSheetTextView: ZCCustomTextView? = null



    private var noChoiceAvailableLayout: LinearLayout? = null


    private var selectedChoicesCountTextView: ZCCustomTextView? = null

    private var selectedChoicesHeader: ZCCustomTextView? = null

    private var isShowingSelectedChoices: Boolean = false
    // to keep reference as user search text, and retrive back to search list
    private var previousSearchString: String = ""
    private var textChangedForSelectedChoices: Boolean = false

    private var selChoiceList:List<ZCChoice>? = null
    private val selectedChoicesWithSearch: MutableList<ZCChoice> = ArrayList()


    private var footer: RelativeLayout? = null


    companion object {
        var toolTipPopUpWindow: PopupWindow? = null
    }


    private fun setListeners() {
        searchEditText!!.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The 100 ms delay lets the keyboard and focus change settle before the sheet is
                // expanded, so the search box stays visible above the keyboard.
                Handler().postDelayed({ behavior?.state = BottomSheetBehavior.STATE_EXPANDED }, 100)
            }
        }



        searchEditText!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The advanced search controls are enabled only while the search box is empty, so
                // a typed search and an advanced search are not active together.
                enableAdvSearch(s.isEmpty())

                // A setText made while switching in or out of the selected-choices view sets
                // textChangedForSelectedChoices first, so that one callback is consumed here
                // without starting a search; the flag is reset so the next user edit searches
                // normally.
                if(textChangedForSelectedChoices)
                {
                    textChangedForSelectedChoices  = false
                    return
                }


                // No new search starts only when a stored search string exists and equals the new
                // text; for example, a stored "ab" and text "ab" skips the search, while an empty
                // stored string always searches.
                if ((viewModel.recordValue!!.searchString.isEmpty() || viewModel.recordValue!!.searchString == s.toString()) &&
                    viewModel.recordValue!!.searchString.isNotEmpty()
                ) {
                    // text equals the stored search string, so no new search is started
                    selectedChoicesWithSearch.clear()
                } else {
                    // cancel a search task that is still running before starting a new search
                    if (viewModel.task != null && viewModel.task!!.isActive) {
                        viewModel.task!!.cancel()
                    }
                    performSearchChoiceAction()
                }


            }

            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

        })

        searchEditText!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                isSearchInListViewFocused = false
                val inputMethodManager = mActivity!!
                    .getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(searchEditText!!.windowToken, 0)
                searchEditText!!.clearFocus()
            }
            true
        }


        lookupAddIcon!!.setOnClickListener {
            if (fragment != null && fragment is FormFragment) {
                if ((fragment as FormFragment).isOfflineForm && !ZCBaseUtil.isNetworkAvailable(context)) {
                    Snackbar.make(
                        dialog?.window!!.decorView,
                        requireContext().resources.getString(R.string.form_lookup_addnew_notsupportedoffline),
                        Snackbar.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
            }
            if (zcField != null && zcField!!.lookUpPassParamMappingFieldsDataObject != null) {
                lifecycleScope.launch {
                    loadLookupAddNew(
                        zcField!!.lookUpPassParamMappingFieldsDataObject.lookUpPopulateFormUrl
                        ?: ""
                    )
                }

            } else {
                lookupAddFormStartActivityForResult()
            }
        }
        cancelSheetTextView!!.setOnClickListener { dismiss() }
        softKeyboardHandledLinearLayout!!.setOnSoftKeyboardVisibilityChangeListener(object :
            SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {
            override fun onSoftKeyboardHide(isBackButtonPressed: Boolean) {
                bottomSheetListView!!.requestFocus()
                isSearchInListViewFocused = false
                if (searchEditText!!.hasFocus()) {
                    searchEditText!!.clearFocus()
                }
                showExtraView(false)
            }

            override fun onSoftKeyboardShow() {
                if (searchEditText!!.hasFocus()) {
                    showExtraView(true)
                }
            }
        })
        bottomSheetListView!!.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->


            if(fragment!=null) {
                if (fragment is FormFragment) {
                    (fragment as FormFragment).setExitFormWithAlert(true)
                } else if (fragment is ConnectionFormFragment) {
                    (fragment as ConnectionFormFragment).setExitFormWithAlert(true)
                }
            }
            else
            {
                if(fragmentHelper!=null)
                    fragmentHelper!!.setExitFormWithAlert(true)
            }






            multiChoiceAdapter!!.toggleChecked(position)

            // The selection is read again after every toggle, so the count, the selected-choices
            // view and the select-all handler all see the same list.
            this.selChoiceList = getSearchedSelectedChoices()

            // In the selected-choices view, an item that is unchecked stays in the list until the
            // view is rebuilt from the new selection; when the last item is unchecked, clicking
            // the count view switches back to the full list.
            if (isShowingSelectedChoices) {
                if (selChoiceList != null && !selChoiceList!!.isEmpty()) {

                    if (selectedChoicesWithSearch.isNotEmpty()) {
                        val selectedChoicesToShow = selectedChoicesWithSearchInNewRef
                        multiChoiceAdapter!!.setZCChoicesAndSelChoice(selectedChoicesToShow, selChoiceList)
                    } else {
                        val selectedChoicesToShow = selectedChoicesInNewRef
                        multiChoiceAdapter!!.setZCChoicesAndSelChoice(selectedChoicesToShow, selChoiceList)
                    }
                    multiChoiceAdapter!!.notifyDataSetChanged()
                    changeChoiceCountValue()
                    return@OnItemClickListener
                } else {
                    selectedChoicesWithSearch.clear()
                    selectedChoicesCountTextView!!.callOnClick()
                }

            }
            changeChoiceCountValue()
        }
        // This handler toggles between the full choice list and a list of only the selected
        // choices. The search text is saved on entry and restored on exit, so the user's search is
        // kept across the switch.
        val OnclickListener = View.OnClickListener {
            if (isShowingSelectedChoices) {
                isShowingSelectedChoices = false
                textChangedForSelectedChoices = true

                selectedChoicesHeader!!.visibility = View.GONE
                // we are retriveing back old search
                searchEditText!!.setText(previousSearchString)

                // A new adapter is built over the full choices, because the previous one held only
                // the selected subset.
                multiChoiceAdapter = MultiChoiceAdapter.getInstance(
                    this,
                    mActivity,
                    viewModel.zcChoices,
                    selChoiceList,
                    fieldType, false, formLayoutType
                )
                bottomSheetListView!!.adapter = multiChoiceAdapter
                //while we are clearing choice, footer will be removed, we should again add
                addLoadMoreFooterIfNeeded()
                if (!viewModel.zcChoices.isEmpty()) {
                    noChoiceAvailableLayout!!.visibility = View.GONE
                } else {
                    noChoiceAvailableLayout!!.visibility = View.VISIBLE
                }
            } else {
                if (selChoiceList != null && !selChoiceList!!.isEmpty()) {

                    // With select-all enabled and every choice selected, the selected list would
                    // equal the full list, so the view is not switched.
                    if (!isSelectAllEnabled || selChoiceList!!.size < viewModel.zcChoices.size) {
                        isShowingSelectedChoices = true
                        selectedChoicesHeader!!.visibility = View.VISIBLE
                        previousSearchString = searchEditText!!.text.toString()
                        // The flag is set before setText so the resulting text change does not
                        // start a search.
                        textChangedForSelectedChoices = true
                        searchEditText!!.setText("")
                        selectedChoicesWithSearch.clear()
                        val selectedChoicesToShow = selectedChoicesInNewRef
                        multiChoiceAdapter = MultiChoiceAdapter.getInstance(
                            this,
                            mActivity,
                            selectedChoicesToShow,
                            selChoiceList,
                            fieldType, false, formLayoutType
                        )
                        bottomSheetListView!!.adapter = multiChoiceAdapter
                        // The selected subset is complete in memory, so paging is turned off by
                        // removing the footer and the scroll listener.
                        bottomSheetListView!!.removeFooterView(footer)
                        bottomSheetListView!!.setOnScrollListener(null)
                        if (!selectedChoicesToShow.isEmpty()) {
                            noChoiceAvailableLayout!!.visibility = View.GONE
                        } else {
                            noChoiceAvailableLayout!!.visibility = View.VISIBLE
                        }
                    }
                }

            }
            changeChoiceCountLayoutColor()


        }

        selectedChoicesCountTextView!!.setOnClickListener(OnclickListener)


        // The select-all row gets a listener only when select-all is enabled for this field.
        if (isSelectAllEnabled)

        {


            val selAllListener = View.OnClickListener { _ ->
                if (selectAllCheckBox!!.isChecked) {
                    selectAllCheckBox!!.isChecked = false
                    // Select-all and deselect-all act only on the choices shown now, so choices
                    // hidden by a search are left unchanged.
                    multiChoiceAdapter!!.deSelectAllChoices(displayingChoiceList)
                } else {
                    selectAllCheckBox!!.isChecked = true
                    multiChoiceAdapter!!.selectAllChoices(displayingChoiceList)
                }
                this.selChoiceList = getSearchedSelectedChoices()

                if (isShowingSelectedChoices) {
                    if (selChoiceList != null && !selChoiceList!!.isEmpty()) {
                        val selectedChoicesToShow = selectedChoicesInNewRef
                        multiChoiceAdapter!!.setZCChoicesAndSelChoice(selectedChoicesToShow, selChoiceList)
                        multiChoiceAdapter!!.notifyDataSetChanged()
                        changeChoiceCountValue()
                        return@OnClickListener
                    } else {
                        selectedChoicesWithSearch.clear()
                        choiceCount!!.callOnClick()
                    }

                }
                changeChoiceCountValue()
            }
            selectAllLayout!!.setOnClickListener(selAllListener)

        choiceCount!!.setOnClickListener(OnclickListener)


    }

    // The date and 24-hour format extras cast fragment to FormFragment without a check, unlike the
    // session id call above; 992 is the request code used to match the result.
    val alocSearchListener = View.OnClickListener {
        val intent = Intent(context, AdvancedLookUpSearchActivity::class.java)
        if (fragment is FormFragment)
            (fragment as FormFragment).addZCCompSessionId(intent)
        ZCBaseUtil.setUserObject(
            "SEARCH_ZCFIELD", zcField
        )
        intent.putExtra(
            "DATE_FORMAT",
            (fragment as FormFragment).getDateFormat()
        )
        intent.putExtra(
            "24_HOUR_FORMAT",
            (fragment as FormFragment).get24HourFormat()
        )
        startActivityForResult(intent, 992)
    }

    // Search type 2 opens advanced search from the icon, the dropdown arrow and the result text;
    // type 1 opens it from the icon and the result text only.
    if (searchType == 2) {
        searchIcon!!.setOnClickListener(alocSearchListener)
        advSearchDropdownArrow!!.setOnClickListener(alocSearchListener)
        advSearchResultTextView!!.setOnClickListener(alocSearchListener)
    } else if (searchType == 1) {
        searchIcon!!.setOnClickListener(alocSearchListener)
        advSearchResultTextView!!.setOnClickListener(alocSearchListener)
    }

    // Cancelling a search resets the stored search, leaves the selected-choices view, restores the
    // choices from the metadata and reloads the full list.
    cancelSearchIcon!!.setOnClickListener {
        // this will reset last search value(for display fields) ( for Adv serach )
        clearDisplayFieldsSearchValue()
        if (isShowingSelectedChoices) {
            isShowingSelectedChoices = false
            // The flag is set so the text cleared by clearDisplayFieldsSearchValue does not start
            // a new search.
            textChangedForSelectedChoices = true
            changeChoiceCountLayoutColor()
        }
        setSearchCountLayoutForAdvSearch()
        viewModel.recordValue!!.setChoiceAfterCancelSearch(viewModel.recordValue!!.choiceObtainedInMeta)
        refreshListAfterSearchCleared()
    }
}

/**
 * The count view is drawn with inverted colours while the selected-choices view is open, so the
 * user can see which view is active.
 */
fun changeChoiceCountLayoutColor() {
    if (isShowingSelectedChoices) {
        changeSelectedChoicesLayoutViewColors(
            activity!!.resources.getColor(R.color.select),
            Color.WHITE,
            activity!!.resources.getColor(R.color.white)
        )
    } else {
        changeSelectedChoicesLayoutViewColors(
            Color.WHITE,
            activity!!.resources.getColor(R.color.select),
            activity!!.resources.getColor(R.color.select)
        )
    }
}

private fun changeSelectedChoicesLayoutViewColors(bg_color: Int, txt_clr: Int, img_clr: Int) {
    selectedChoicesCountTextView!!.setBackgroundColor(bg_color)
    selectedChoicesCountTextView!!.setTextColor(txt_clr)
    val choiceListLength = getSelectedChoicesLength()
    val countMsgId = ZCBaseUtil.getChoicesCountMessageId(choiceListLength)
    // A message id of 0 means no count message applies, and the previous text is kept.
    if (countMsgId != 0) {
        selectedChoicesCountTextView!!.text = ZCBaseUtil.appendSelectedTextToSelIcon(
            resources.getString(countMsgId),
            choiceListLength.toString() + "",
            img_clr
        )
    }
    // With nothing selected, the plain choice count is shown instead of the selected count, so the
    // switch to the selected-choices view cannot be opened while empty.
    if (choiceListLength == 0) {
        selectedChoicesCountTextView!!.visibility = View.GONE
        choiceCount!!.visibility = View.VISIBLE
    } else {
        choiceCount!!.visibility = View.GONE
        selectedChoicesCountTextView!!.visibility = View.VISIBLE
    }
}

/**
 * This returns a new list of the selected choices taken from all loaded choices, so the adapter
 * does not share a list with the view model.
 */
val selectedChoicesInNewRef: List<ZCChoice>
    get() = getSelectedChoicesLocal(viewModel.zcChoices, true, selChoiceList)

/**
 * This is the same selection as selectedChoicesInNewRef, but taken only from the choices gathered
 * during a search.
 */
private val selectedChoicesWithSearchInNewRef: List<ZCChoice>
    get() = getSelectedChoicesLocal(selectedChoicesWithSearch, true, selChoiceList)

private fun refreshListAfterSearchCleared() {
    this.selChoiceList = getSearchedSelectedChoices()
    multiChoiceAdapter!!.clearSearchMode(formLayoutType, selChoiceList)
    addLoadMoreFooterIfNeeded()
    if (!viewModel.zcChoices.isEmpty()) {
        noChoiceAvailableLayout!!.visibility = View.GONE
    } else {
        noChoiceAvailableLayout!!.visibility = View.VISIBLE
    }
}

private fun addLoadMoreFooterIfNeeded() {
    // The footer and the scroll listener are added only when more records remain to load; setting
    // the adapter again after addFooterView makes the footer appear.
    if (recordsExists(viewModel.totalChoiceCount)) {
        bottomSheetListView!!.addFooterView(footer)
        bottomSheetListView!!.adapter = multiChoiceAdapter
        bottomSheetListView!!.setOnScrollListener(this@MultiSelectBottomSheetFragment)

    }
}
fun enableAdvSearch(enable: Boolean) {
    if (searchType == 2) {
        searchIcon!!.isEnabled = enable
        advSearchResultTextView!!.isEnabled = enable
        advSearchDropdownArrow!!.isEnabled = enable
    }
}

private fun clearDisplayFieldsSearchValue() {
    viewModel.searchMap.clear()
    // The search record is cleared only when a search string exists; the text box and the search
    // map are cleared in either case.
    if (viewModel.recordValue!!.searchString != null) {
        viewModel.recordValue!!.clearSearchRecord()
    }
    searchEditText!!.setText("")
    if (searchType == 2) {
        clearAdvAndDispFieldSearchResultText()
    }
}

/**
 * The cancel text is shown only while the keyboard is open for the search box, and is hidden when
 * the keyboard closes.
 */
fun showExtraView(isShow: Boolean) {
    if (isShow) {
        cancelSheetTextView!!.visibility = View.VISIBLE
    } else {
        cancelSheetTextView!!.visibility = View.GONE
    }
}

    /**
     * Setting the tag to null drops the stored advanced search result along with its displayed
     * text.
     */
    private fun clearAdvAndDispFieldSearchResultText() {
        advSearchResultTextView!!.setText("")
        advSearchResultTextView!!.setTag(null)
    }

}
