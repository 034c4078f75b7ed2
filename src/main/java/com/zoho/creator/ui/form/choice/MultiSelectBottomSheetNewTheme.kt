/*
 * A bottom sheet lets the user pick several choices for a form field, on top of
 * BaseBottomSheetFragment. When the view is created it either asks the view model to load choices
 * or builds the list locally with the selected choices first. LiveData observers rebuild or
 * refresh the adapter when a full load, a load-more or a server search succeeds. The working
 * selection lives in selectedChoices, and after each click selChoiceList is pointed at that same
 * list, so the count label, the select-all state and the "selected only" view all read one list.
 * Tapping the count label switches between the full list and a selected-only view, saving and
 * restoring the search text. On dismiss, the adapter's selected items are written back to the
 * record value, and the callback listener is told unless the dialog was cancelled.
 */
package com.zoho.creator.ui.form.choice

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.MultiChoiceAdapterNew
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.field.layout.ZCFormFragmentHelper

import java.util.ArrayList
import java.util.Locale

class MultiSelectBottomSheetNewTheme : BaseBottomSheetFragment {
    /**
     * Fragments need a public no-argument constructor so the system can recreate them; this one
     * passes nothing to the base class.
     */
    constructor()

    /**
     * This constructor is hosted by a ZCFragment; the item-click and dismiss code checks whichever
     * of fragment or fragmentHelper is non-null.
     */
    constructor(fragment: ZCFragment,
                recValue: MultiChoiceRecordValue,
                formLayoutType: Int,
                bottomSheetCallbackListener: FormFragment.DialogListener?,
                callBackListener: BottomSheetCallBackListener) : super(fragment, recValue, formLayoutType, bottomSheetCallbackListener, callBackListener)

    constructor(fragmentHelper: ZCFormFragmentHelper,
                recValue: MultiChoiceRecordValue,
                formLayoutType: Int,
                bottomSheetCallbackListener: FormFragment.DialogListener?,
                callBackListener: BottomSheetCallBackListener) : super(fragmentHelper, recValue, formLayoutType, bottomSheetCallbackListener, callBackListener)

    var selectAllLayout: LinearLayout? = null
    var choiceCount: ZCCustomTextView? = null
    var selectAllCheckBox: CheckBox? = null
    var selectAllChoicesTextView: ZCCustomTextView? = null
    /**
     * Set only in configureSelectAllLayout. It decides whether the count is shown in choiceCount
     * with a select-all bar, or in selectedChoicesCountTextView, which toggles the selected-only
     * view.
     */
    var isSelectAllEnabled = false
    /**
     * True while the list shows only the selected choices instead of all choices or search
     * results.
     */
    private var isShowingSelectedChoices = false
    var selectedChoicesHeader: ZCCustomTextView? = null
    var selectedChoicesCountLayout: LinearLayout? = null
    var selectedChoicesCountTextView: ZCCustomTextView? = null
    var multiChoiceAdapterNew: MultiChoiceAdapterNew? = null
    var selectAllChoicesFrameLayout: FrameLayout? = null
    /**
     * Selection handed to every adapter. It starts as the record's choiceValues. After a click,
     * select-all or search reset it points at selectedChoices itself, so changes through either
     * name are the same change.
     */
    var selChoiceList: List<ZCChoice>? = null
    lateinit var newThemeConfig: ZCNewTheme
    /**
     * One-shot flag, set just before the code changes the search text itself. onTextChanged clears
     * it and skips the search that the change would otherwise start.
     */
    private var textChangedForSelectedChoices = false
    /**
     * Working selection. setSearchedSelectedChoices adds by equality and skips duplicates;
     * removeSelectedSearchedChoice removes by key.
     */
    private var selectedChoices: MutableList<ZCChoice> = ArrayList()
    /**
     * Selected choices that match the current query inside the selected-only view. It is filled by
     * performSearchChoiceAction and lets a click redraw only the filtered selection.
     */
    private val selectedChoicesWithSearch: MutableList<ZCChoice> = ArrayList()
    /**
     * False when there are 10 or fewer choices; it then hides the count label in non-select-all
     * mode.
     */
    var canShowSelectedCount = true
    /**
     * Search text stashed when the selected-only view opens and put back when it closes.
     */
    private var previousSearchString = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be read before configureSelectAllLayout, which styles views from this theme.
        newThemeConfig = requireContext().requireZCNewThemeConfig()
        selChoiceList = (viewModel.recordValue as MultiChoiceRecordValue?)?.choiceValues
        // For example, 8 choices hide the count and 11 show it; the value is computed again after
        // every load.
        if (viewModel.zcChoices.size <= 10) {
            canShowSelectedCount = false
        }
        // This adapter is not attached to the list here, and both branches below replace it. It
        // makes sure the listeners set up next find a non-null adapter even before a server load
        // finishes.
        multiChoiceAdapterNew = MultiChoiceAdapterNew.getInstance(mActivity, viewModel.zcChoices, selChoiceList, fieldType, false, formLayoutType)
        // configureSelectAllLayout has to run before setListeners, which reads isSelectAllEnabled,
        // selectAllLayout and selectedChoicesCountTextView.
        configureSelectAllLayout()
        setListeners()
        addObservers(view)

        // Lookup fields load their choices through the view model when offline,
        // on the first fetch, or when filtered choices have to be fetched
        val needServerLoad: Boolean = if (!zcField!!.isLookup) {
            false
        } else if (!ZCBaseUtil.isNetworkAvailable(context)) {
            true
        } else {
            val record = viewModel.recordValue!!
            (!record.isLastReachedForChoices && !record.isInitialChoiceFetchDone)
                || record.isNeedToFetchFilteredChoices
        }
        if (needServerLoad) {
            // For subform fields, the record's subform entry position is copied onto the base
            // form's subform field before the load starts.
            if (zcField!!.isSubformField) {
                val baseForm = zcField!!.baseForm
                if (baseForm != null) {
                    baseForm.baseSubFormField?.subFormEntryPosition = viewModel.recordValue!!
                        .subFormRecordEntryPosition
                }
            }
            // The load result comes back through choiceListLiveData, which addObservers handles.
            val properties = viewModel.asyncProperties { progressbarId = R.id.relativelayout_progressbar; networkErrorId = R.id.networkerrorlayout }
            viewModel.loadChoices(context, properties)
        } else {
            val record = viewModel.recordValue as MultiChoiceRecordValue?
            selChoiceList = record?.choiceValues ?: null
            // Selected choices are moved to the top of the list before it is shown.
            viewModel.zcChoices = (arrangeSelectedChoicesAtFirst(viewModel.recordValue!!.choices, selChoiceList)).toMutableList()
            if (selChoiceList != null) {
                // Copies the held selection into the working list, so selectedChoices is a
                // separate list from the record's choiceValues.
                selectedChoices.addAll(selChoiceList as ArrayList<ZCChoice>)
            }
            multiChoiceAdapterNew = MultiChoiceAdapterNew.getInstance(mActivity, viewModel.zcChoices, selChoiceList, fieldType, false, formLayoutType)
            bottomSheetListView!!.adapter = multiChoiceAdapterNew
            changeVisibilityOfNoChoiceLayout(viewModel.zcChoices)
            addOrRemoveLoadMoreAndRefineTextFooterIfNeeded()
        }
        // These calls run for both branches. On the server branch they use the state from before
        // the load, and the observer updates them again afterwards.
        changeChoiceCountValue()
        changeChoiceCountLayoutColor()
        showToolTip()
        // Set even before a server load returns. On a later open, an online lookup then reloads
        // only when filtered choices are needed.
        viewModel.recordValue!!.isInitialChoiceFetchDone = true
    }

    private fun addObservers(rootView: View) {
        // Runs after a full choice load. The adapter is rebuilt from scratch, unlike the load-more
        // and search observers, which only swap the rows.
        viewModel.choiceListLiveData.observe(viewLifecycleOwner) { resource: Resource<List<ZCChoice>> ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(
                mActivity!! as AppCompatActivity, this@MultiSelectBottomSheetNewTheme, rootView, resource
            )
            if (resource.status == ResourceStatus.SUCCESS) {
                val record = viewModel.recordValue as MultiChoiceRecordValue?
                val serverSel = record?.choiceValues
                // A non-empty selection from the record replaces the local one. An empty or null
                // one keeps whatever selChoiceList already holds.
                if (serverSel != null && serverSel.isNotEmpty()) {
                    selChoiceList = serverSel
                }
                if (selChoiceList != null && selChoiceList !== selectedChoices) {
                    // The working selection is rebuilt from the held selection, so a later load
                    // does not add the same choices again. When both already point at the same
                    // list there is nothing to copy.
                    selectedChoices.clear()
                    selectedChoices.addAll(selChoiceList!!)
                }
                // Only the adapter gets the reordered list; viewModel.zcChoices keeps the load
                // order.
                val arrangedChoices = arrangeSelectedChoicesAtFirst(viewModel.zcChoices, selChoiceList)
                multiChoiceAdapterNew = MultiChoiceAdapterNew.getInstance(
                    mActivity, arrangedChoices, selChoiceList, fieldType, false, formLayoutType
                )
                bottomSheetListView!!.adapter = multiChoiceAdapterNew
                canShowSelectedCount = viewModel.zcChoices.size > 10
                changeSearchLayoutVisibility()
                changeVisibilityOfNoChoiceLayout(viewModel.zcChoices)
                changeChoiceCountValue()
                addOrRemoveLoadMoreAndRefineTextFooterIfNeeded()
            }
        }
        // After load-more, the rows are swapped in and the list scrolls back to
        // currentListSelection so the user keeps their place.
        viewModel.loadMoreChoicesLiveData.observe(viewLifecycleOwner) { resource: Resource<List<ZCChoice>> ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(
                mActivity!! as AppCompatActivity, this@MultiSelectBottomSheetNewTheme, rootView, resource
            )
            if (resource.status == ResourceStatus.SUCCESS) {
                updateAdapter(viewModel.zcChoices)
                bottomSheetListView!!.setSelection(currentListSelection)
                addOrRemoveLoadMoreAndRefineTextFooterIfNeeded()
            }
        }
        // A server search has finished with its results in viewModel.zcChoices. The select-all
        // state is recomputed against the new rows.
        viewModel.searchChoicesLiveData.observe(viewLifecycleOwner) { resource: Resource<List<ZCChoice>> ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(
                mActivity!! as AppCompatActivity, this@MultiSelectBottomSheetNewTheme, rootView, resource
            )
            if (resource.status == ResourceStatus.SUCCESS) {
                changeVisibilityOfNoChoiceLayout(viewModel.zcChoices)
                updateAdapter(viewModel.zcChoices)
                changeSelectAllLayout()
                addOrRemoveLoadMoreAndRefineTextFooterIfNeeded()
                dismissProgressBar()
            }
        }
    }

    /**
     * Puts the selected choices first, in their own order, then every other choice in its original
     * order, matching by equality. For example, all [A,B,C,D] with selection [C,A] gives
     * [C,A,B,D]. A null or empty selection returns allChoices itself, not a copy.
     */
    private fun arrangeSelectedChoicesAtFirst(allChoices: List<ZCChoice>, selectedChoices: List<ZCChoice>?): List<ZCChoice> {
        if (selectedChoices.isNullOrEmpty()) {
            return allChoices
        }
        val arrangedChoices: MutableList<ZCChoice> = ArrayList()
        arrangedChoices.addAll(selectedChoices)
        for (i in allChoices.indices) {
            if (!selectedChoices.contains(allChoices[i])) {
                arrangedChoices.add(allChoices[i])
            }
        }
        return arrangedChoices
    }

    /**
     * Builds the footer in one of two modes: a select-all bar with a count, or a tappable count
     * label. It then pads the list bottom by the footer's height.
     */
    fun configureSelectAllLayout() {
        val parentLayout = fragmentView.findViewById<View>(R.id.add_new_select_count_layout) as LinearLayout
        setLookupAddAndSelectedChoiceParent(parentLayout)
        selectedChoicesCountLayout = fragmentView.findViewById<View>(R.id.add_new_parent_layout) as LinearLayout
        selectedChoicesCountTextView = fragmentView.findViewById<View>(R.id.choice_count_new_theme) as ZCCustomTextView
        selectedChoicesHeader = fragmentView.findViewById<View>(R.id.selected_choices_header) as ZCCustomTextView
        val recordValue = zcField!!.getRecordValueNew() as MultiChoiceRecordValue?
        // "Select all" is offered only for non-lookup fields with choices that are all present in the meta
        if (!(zcField!!.isLookup || viewModel.zcChoices
                .isEmpty()) && recordValue != null && recordValue.isSaturatedInMeta
        ) {
            isSelectAllEnabled = true
            (fragmentView.findViewById<View>(R.id.select_all_choices_view_stub_newtheme) as ViewStub).inflate()
            selectAllChoicesFrameLayout = fragmentView.findViewById<View>(R.id.select_all_choices_frameLayout) as FrameLayout
            val selectAllbottomLayout = fragmentView.findViewById<View>(R.id.select_all_bottom_layout) as LinearLayout
            selectAllbottomLayout.setBackgroundColor(newThemeConfig.neutralColor.surface.light)
            selectAllLayout = fragmentView.findViewById<View>(R.id.select_all_layout) as LinearLayout
            selectAllCheckBox = fragmentView.findViewById<View>(R.id.select_all_checkBox) as CheckBox
            // The checkbox is hidden but still holds the select-all state, which the click
            // listener and changeSelectAllLayout read and write.
            selectAllCheckBox!!.visibility = View.GONE
            selectAllChoicesTextView = fragmentView.findViewById<View>(R.id.select_all_choices_text_view) as ZCCustomTextView
            selectAllChoicesTextView!!.setTextColor(newThemeConfig.primaryColor.text.default)
            selectAllChoicesTextView!!.setTextStyleForNewTheme(newThemeConfig.typography.bodyMedium.medium)
            // The corner radius is 12 dp in pixels; for example, a density of 2.0 gives 24 px.
            val selectAllRadius = 12 * requireContext().resources.displayMetrics.density
            val selectAllBorderColor = newThemeConfig.primaryColor.text.default
            val selectAllBackgroundDrawable = GradientDrawable()
            selectAllBackgroundDrawable.setCornerRadius(selectAllRadius)
            selectAllBackgroundDrawable.setStroke(
                ZCBaseUtil.dp2px(1, context), selectAllBorderColor
            )
            selectAllChoicesTextView!!.setBackground(
                ZCBaseUtilKt.getRoundedSelector(
                    ContextCompat.getColor(requireContext(), R.color.ripple_effect_color),
                    selectAllRadius.toInt(),
                    selectAllBackgroundDrawable)
            )
            choiceCount = fragmentView.findViewById<View>(R.id.choice_count) as ZCCustomTextView
            choiceCount!!.setTextColor(newThemeConfig.neutralColor.text.default)
            choiceCount!!.setTextStyleForNewTheme(newThemeConfig.typography.bodyMedium.medium)
            // measure(0, 0) measures with UNSPECIFIED specs to get the bar's natural height. The
            // list gets that much bottom padding so its last rows can scroll clear of the bar.
            selectAllChoicesFrameLayout!!.measure(0, 0)
            bottomSheetListView!!.setPadding(0, 0, 0, selectAllChoicesFrameLayout!!.measuredHeight)
        } else {
            lookupAddAndSelectedChoiceParent!!.visibility = View.VISIBLE
            selectedChoicesCountTextView!!.visibility = View.VISIBLE
            selectedChoicesCountTextView!!.setTextStyleForNewTheme(newThemeConfig.typography.bodyMedium.medium)
            selectedChoicesCountTextView!!.setPadding(
                ZCBaseUtil.dp2px(16, context), ZCBaseUtil.dp2px(16, context),
                ZCBaseUtil.dp2px(16, context), ZCBaseUtil.dp2px(16, context)
            )
            // Lookups that allow new entries return here, so the list gets no bottom padding.
            if (zcField != null && zcField!!.isLookup && zcField!!.isNewEntriesAllowed) {
                return
            }
            lookupAddAndSelectedChoiceParent!!.measure(0, 0)
            bottomSheetListView!!.setPadding(0, 0, 0, lookupAddAndSelectedChoiceParent!!.measuredHeight)
        }
    }

    override fun setListeners() {
        super.setListeners()
        // Typing starts a search only when the text differs from the search string stored on the
        // record.
        searchEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                enableAdvSearch(s.length == 0)
                // The text was changed by the selected-view toggle, so no search runs for it.
                if (textChangedForSelectedChoices) {
                    textChangedForSelectedChoices = false
                    return
                }
                // This reduces to: search when the stored string is empty or differs from the new
                // text. For example, stored "ab" and typed "ab" skips the search and only clears
                // selectedChoicesWithSearch.
                if ((viewModel.recordValue!!.searchString.isNotEmpty()
                        && viewModel.recordValue!!.searchString != s.toString())
                    || viewModel.recordValue!!.searchString.isEmpty()) {
                    // Any running view-model task is cancelled before a new search starts.
                    if (viewModel.task != null && viewModel.task!!.isActive) {
                        viewModel.task!!.cancel()
                    }
                    performSearchChoiceAction()
                } else {
                    selectedChoicesWithSearch.clear()
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Toggles a row, keeps selectedChoices in step, and redraws the selected-only view if it
        // is showing.
        bottomSheetListView!!.onItemClickListener = AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            if (fragmentHelper != null) {
                fragmentHelper!!.isExitFormWithAlert = true
            } else if (fragment != null && fragment is FormFragment) {
                (fragment as FormFragment).setExitFormWithAlert(true)
            }

            // The checked state is read before toggleChecked flips it. The old value decides
            // whether the choice is removed from or added to the working selection.
            val isAlreadySelected = multiChoiceAdapterNew!!.isChoiceCheckedAlready(position)
            val clickedChoice = multiChoiceAdapterNew!!.toggleChecked(position)
            if (clickedChoice != null) {
                if (isAlreadySelected) {
                    removeSelectedSearchedChoice(clickedChoice)
                } else {
                    setSearchedSelectedChoices(clickedChoice)
                }
            }
            multiChoiceAdapterNew!!.notifyDataSetChanged()
            // From here on, selChoiceList and selectedChoices are the same list object.
            selChoiceList = selectedChoices
            // In the selected-only view, an unchecked choice drops out of the rows. Copies are
            // passed rather than the working lists, and the search-filtered selection is used when
            // it has entries.
            if (isShowingSelectedChoices) {
                if (selChoiceList!!.isNotEmpty()) {
                    if (selectedChoicesWithSearch.isNotEmpty()) {
                        multiChoiceAdapterNew!!.setZCChoicesAndSelChoice(
                            selectedChoicesWithSearchInNewRef, selChoiceList
                        )
                    } else {
                        multiChoiceAdapterNew!!.setZCChoicesAndSelChoice(selectedChoicesInNewRef, selChoiceList)
                    }
                    multiChoiceAdapterNew!!.notifyDataSetChanged()
                } else {
                    selectedChoicesWithSearch.clear()
                    // Unchecking the last selected choice clicks the count label, which leaves the
                    // selected-only view because isShowingSelectedChoices is still true.
                    selectedChoicesCountTextView!!.callOnClick()
                }
            }
            changeChoiceCountValue()
        }
        // Toggles the selected-only view. Leaving it restores the stashed query and the full list.
        // Entering it clears the query and shows a copy of the selection.
        val showSelectedChoicesClickListener = View.OnClickListener { _: View? ->
            if (isShowingSelectedChoices) {
                isShowingSelectedChoices = false
                textChangedForSelectedChoices = true
                selectedChoicesHeader!!.visibility = View.GONE
                // textChangedForSelectedChoices was set just above, so restoring the old query
                // does not start a search.
                searchEditText!!.setText(previousSearchString)
                multiChoiceAdapterNew = MultiChoiceAdapterNew.getInstance(
                    mActivity, viewModel.zcChoices, selChoiceList, fieldType, false,
                    formLayoutType
                )
                bottomSheetListView!!.adapter = multiChoiceAdapterNew
                addOrRemoveLoadMoreAndRefineTextFooterIfNeeded()
                changeVisibilityOfNoChoiceLayout(viewModel.zcChoices)
            } else if (selChoiceList != null) {
                if (selChoiceList!!.isNotEmpty()) {
                    // In select-all mode, when the selection covers every choice (for example 5 of
                    // 5), the view is not switched; only the colours are refreshed.
                    if (isSelectAllEnabled && selChoiceList!!.size >= viewModel.zcChoices.size) {
                        changeChoiceCountLayoutColor()
                        return@OnClickListener
                    }
                    isShowingSelectedChoices = true
                    selectedChoicesHeader!!.visibility = View.VISIBLE
                    previousSearchString = searchEditText!!.text.toString()
                    textChangedForSelectedChoices = true
                    // Clearing the text here is skipped by the watcher because the flag is set.
                    searchEditText!!.setText("")
                    selectedChoicesWithSearch.clear()
                    val selectedChoicesInNewRef = selectedChoicesInNewRef
                    multiChoiceAdapterNew = MultiChoiceAdapterNew.getInstance(
                        mActivity, selectedChoicesInNewRef, selChoiceList, fieldType, false,
                        formLayoutType
                    )
                    bottomSheetListView!!.adapter = multiChoiceAdapterNew
                    // Footers are removed because the selected-only view has nothing to load more
                    // of.
                    removeFooters()
                    changeVisibilityOfNoChoiceLayout(selectedChoicesInNewRef)
                }
            }
            changeChoiceCountLayoutColor()
        }
        selectedChoicesCountTextView!!.setOnClickListener(showSelectedChoicesClickListener)
        if (isSelectAllEnabled) {
            // Select-all acts only on the rows currently shown, such as search results, not on
            // every choice.
            val selectAllClickListener = View.OnClickListener { _: View? ->
                if (selectAllCheckBox!!.isChecked) {
                    selectAllCheckBox!!.isChecked = false
                    multiChoiceAdapterNew!!.deSelectAllChoices(displayingChoiceList)
                    selectAllChoicesTextView!!.text = resources.getString(R.string.form_choicefield_select_all)
                } else {
                    selectAllCheckBox!!.isChecked = true
                    multiChoiceAdapterNew!!.selectAllChoices(displayingChoiceList)
                    selectAllChoicesTextView!!.text = resources.getString(R.string.form_choicefield_deselect_all)
                }
                // selectedChoices is replaced by the list the adapter returns, not copied. Later
                // adds and removes change that list.
                selectedChoices = multiChoiceAdapterNew!!.availableChoice as MutableList<ZCChoice>
                selChoiceList = selectedChoices
                if (isShowingSelectedChoices) {
                    if (selectedChoices.isNotEmpty()) {
                        multiChoiceAdapterNew!!.setZCChoicesAndSelChoice(
                            selectedChoicesInNewRef, selChoiceList
                        )
                        multiChoiceAdapterNew!!.notifyDataSetChanged()
                    } else {
                        selectedChoicesWithSearch.clear()
                        selectedChoicesCountTextView!!.callOnClick()
                    }
                }
                changeChoiceCountValue()
            }
            selectAllLayout!!.setOnClickListener(selectAllClickListener)
        }
    }

    /**
     * The adapter's current rows: the full list, search results or the selection. It throws if the
     * adapter or its row list is null.
     */
    private val displayingChoiceList: List<ZCChoice>
        get() = multiChoiceAdapterNew!!.zcChoices!!

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // If neither host is still added, nothing is saved and no callback is made.
        if ((fragment == null || !fragment!!.isAdded) && (fragmentHelper == null
                || !fragmentHelper!!.isFragmentAdded)) {
            return
        }
        // Both branches store the adapter's selected items. The lookup path stores an empty list
        // when there is no adapter, while the other path leaves the value untouched.
        if (zcField != null && zcField!!.isLookup) {
            saveChoiceValue()
        } else if (multiChoiceAdapterNew != null) {
            val recordValue = viewModel.recordValue as MultiChoiceRecordValue?
            recordValue?.choiceValues = multiChoiceAdapterNew!!.selectedItems
        }
        if (viewModel.task != null && viewModel.task!!.isActive) {
            viewModel.task!!.cancel()
        }
        clearSearch()
        clearDisplayFieldsSearchValues()
        // The callback gets the record value only when the dialog was not cancelled.
        if (!dialogCancelled && callBackListener != null) {
            callBackListener!!.bottomSheetCallBack(viewModel.recordValue!!)
        }
    }

    /**
     * Chooses between a reset, a server search and a local filter. An empty query in the full view
     * resets the list. The full view goes to the server when not every choice is loaded, or when
     * all are loaded but the list has accented characters or over 6000 choices (for example 7000).
     * Everything else, including every selected-only search, filters locally.
     */
    fun performSearchChoiceAction() {
        searchString = searchEditText!!.text.toString()
        if (searchString.isEmpty() && !isShowingSelectedChoices) {
            clearSearch()
            refreshListAfterSearchCleared()
            dismissProgressBar()
        } else {
            if (!isShowingSelectedChoices && viewModel.recordValue!!.isLastReachedForChoices) {
                if (viewModel.recordValue!!.field.isChoiceListContainsAccentChar || viewModel.recordValue!!.choicesWithSameReference.size > 6000) {
                    performAsyncSearch()
                    changeSearchLayoutBorder()
                    return
                }
            }
            if (!isShowingSelectedChoices && !viewModel.recordValue!!.isLastReachedForChoices) {
                performAsyncSearch()
                changeSearchLayoutBorder()
                return
            }

            // In the selected-only view with an empty query, this becomes selChoiceList itself,
            // not a copy.
            var searchedChoices: MutableList<ZCChoice> = ArrayList()
            // Diacritics are stripped from the query, and from the choice values in the selected
            // view. Both sides are compared in lower case using the default
            // locale.
            val searchTerm = ZCChoiceUtil.stripDiacriticsForNormalizedString(searchString)
                .lowercase(Locale.getDefault())
            selectedChoicesWithSearch.clear()
            // Stored so the text watcher can skip a repeat search for the same text.
            viewModel.recordValue!!.searchString = searchString
            if (isShowingSelectedChoices) {
                if (searchString.isEmpty()) {
                    if (selChoiceList != null) {
                        searchedChoices = selChoiceList as MutableList<ZCChoice>
                    }
                } else {
                    if (selChoiceList != null) {
                        for (choice in selChoiceList!!) {
                            if (ZCChoiceUtil.stripDiacriticsForNormalizedString(choice.value).lowercase(Locale.getDefault()).contains(searchTerm)) {
                                searchedChoices.add(choice)
                                selectedChoicesWithSearch.add(choice)
                            }
                        }
                    }
                }
            } else {
                // This branch runs only when isChoiceListContainsAccentChar is false, so the
                // choice values are compared without stripping.
                for (choice in viewModel.recordValue!!.choicesWithSameReference) {
                    if (choice.value.lowercase(Locale.getDefault()).contains(searchTerm)) {
                        searchedChoices.add(choice)
                    }
                }
            }
            if (multiChoiceAdapterNew != null) {
                multiChoiceAdapterNew!!.setZCChoicesAndSelChoice(searchedChoices, selChoiceList)
                multiChoiceAdapterNew!!.notifyDataSetChanged()
            }
            changeVisibilityOfNoChoiceLayout(searchedChoices)
            changeSelectAllLayout()
        }
        // Both the reset path and the local path end here; the server-search paths set the border
        // before returning.
        changeSearchLayoutBorder()
    }

    /**
     * Stores the adapter's selected items, or an empty list when there is no adapter.
     */
    private fun saveChoiceValue() {
        val recordValue = viewModel.recordValue as MultiChoiceRecordValue?
        if (multiChoiceAdapterNew != null) {
            recordValue?.choiceValues = multiChoiceAdapterNew!!.selectedItems
        } else {
            recordValue?.choiceValues = ArrayList()
        }
    }

    /**
     * The hidden checkbox and the label follow whether every displayed row is selected. An empty
     * list counts as not all selected, so it shows "select all".
     */
    private fun changeSelectAllLayout() {
        if (isSelectAllEnabled) {
            selectAllCheckBox!!.isChecked = if (displayingChoiceList.isNotEmpty()) {
                multiChoiceAdapterNew!!.isAllDisplayedChoicesSelected
            } else {
                false
            }
            if (selectAllCheckBox!!.isChecked) {
                selectAllChoicesTextView!!.text = resources.getString(R.string.form_choicefield_deselect_all)
            } else {
                selectAllChoicesTextView!!.text = resources.getString(R.string.form_choicefield_select_all)
            }
        }
    }

    /**
     * For example, 3 selected choices show "3 " followed by the selected message. Outside
     * select-all mode the label becomes INVISIBLE, which keeps its space, when nothing is selected
     * or there are 10 or fewer choices.
     */
    private fun changeChoiceCountValue() {
        if (isSelectAllEnabled) {
            if (selChoiceList != null && selChoiceList!!.isNotEmpty()) {
                choiceCount!!.text = selChoiceList!!.size
                    .toString() + " " + resources.getString(R.string.form_multiselect_message_selected)
            } else {
                choiceCount!!.text = ""
            }
            changeSelectAllLayout()
        } else {
            if (selChoiceList != null && selChoiceList!!.isNotEmpty() && canShowSelectedCount) {
                if (selectedChoicesCountTextView!!.visibility != View.VISIBLE) {
                    selectedChoicesCountTextView!!.visibility = View.VISIBLE
                }
                selectedChoicesCountTextView!!.text = selChoiceList!!.size
                    .toString() + " " + resources.getString(R.string.form_multiselect_message_selected)
            } else {
                selectedChoicesCountTextView!!.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * In non-select-all mode, the count label uses the primary colour while the selected-only view
     * is showing and the neutral colour otherwise.
     */
    fun changeChoiceCountLayoutColor() {
        if (isSelectAllEnabled) {
            changeSelectAllLayout()
        } else {
            if (isShowingSelectedChoices) {
                selectedChoicesCountTextView!!.setTextColor(newThemeConfig.primaryColor.text.default)
            } else {
                selectedChoicesCountTextView!!.setTextColor(newThemeConfig.neutralColor.text.default)
            }
        }
    }

    /**
     * choiceCount is bound only in select-all mode and selChoiceList is dereferenced with !!, so
     * this needs that mode and a non-null selection.
     */
    fun setArrow() {
        if (selChoiceList!!.isNotEmpty()) {
            if (isShowingSelectedChoices) {
                choiceCount!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, upIconDrawable, null)
                choiceCount!!.setTextColor(themeTextColor)
            } else {
                choiceCount!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, downIconDrawable, null)
                choiceCount!!.setTextColor(resources.getColor(R.color.choice_field_choices_count_text_color))
            }
        } else {
            choiceCount!!.setTextColor(resources.getColor(R.color.choice_field_choices_count_text_color))
            choiceCount!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * A new drawable is built on every read.
     */
    private val upIconDrawable: FontIconDrawable
        get() {
            val drawable = FontIconDrawable(
                context, requireContext().resources.getString(R.string.icon_upArrow), 20,
                arrowIconColor
            )
            drawable.setPadding(ZCBaseUtil.dp2px(5, context), 0, 0, 0)
            return drawable
        }
    private val downIconDrawable: FontIconDrawable
        get() {
            val drawable = FontIconDrawable(
                context, requireContext().resources.getString(R.string.icon_downArrow), 20,
                arrowIconColor
            )
            drawable.setPadding(ZCBaseUtil.dp2px(5, context), 0, 0, 0)
            return drawable
        }
    /**
     * Returns white whenever select-all mode is off.
     */
    private val arrowIconColor: Int
        get() {
            return if (isSelectAllEnabled) {
                if (isShowingSelectedChoices) {
                    themeTextColor
                } else {
                    resources.getColor(R.color.choice_field_choices_count_text_color)
                }
            } else {
                Color.parseColor("#FFFFFF")
            }
        }

    fun setSearchedSelectedChoices(zcChoice: ZCChoice) {
        if (!selectedChoices.contains(zcChoice)) {
            selectedChoices.add(zcChoice)
        }
    }

    /**
     * Removes only the first entry with a matching key from each list, so duplicates with the same
     * key would stay.
     */
    fun removeSelectedSearchedChoice(zcChoice: ZCChoice) {
        for (i in selectedChoices.indices) {
            if (selectedChoices[i].key == zcChoice.key) {
                selectedChoices.removeAt(i)
                break
            }
        }
        for (i in selectedChoicesWithSearch.indices) {
            if (selectedChoicesWithSearch[i].key == zcChoice.key) {
                selectedChoicesWithSearch.removeAt(i)
                break
            }
        }
    }

    /**
     * Each read returns a fresh copy, so adapters never hold the working list itself.
     */
    val selectedChoicesWithSearchInNewRef: List<ZCChoice>
        get() = ArrayList(selectedChoicesWithSearch)

    val selectedChoicesInNewRef: List<ZCChoice>
        get() = ArrayList(selectedChoices)

    /**
     * Shows the record's full choice list again after the query is cleared, keeping the working
     * selection.
     */
    override fun refreshListAfterSearchCleared() {
        // Offline lookups cannot fetch more choices, so the list is treated as fully loaded
        if (zcField != null && zcField!!.isLookup && !ZCBaseUtil.isNetworkAvailable(context)) {
            viewModel.recordValue!!.isLastReachedForChoices = true
        }
        viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
        selChoiceList = selectedChoices
        multiChoiceAdapterNew!!.setZCChoicesAndSelChoice(viewModel.zcChoices, selChoiceList)
        multiChoiceAdapterNew!!.notifyDataSetChanged()
        addOrRemoveLoadMoreAndRefineTextFooterIfNeeded()
        changeVisibilityOfNoChoiceLayout(viewModel.zcChoices)
    }

    /**
     * Resets everything from the record: choices, selection and a new adapter. Unlike the load
     * observer, it does not move selected choices to the top.
     */
    fun refreshChoices() {
        viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
        val record = viewModel.recordValue as MultiChoiceRecordValue?
        selChoiceList = record?.choiceValues
        selectedChoices.clear()
        if (selChoiceList != null) {
            // The working selection is rebuilt from the record's choiceValues copy, so earlier
            // unsaved clicks are dropped.
            selectedChoices.addAll(selChoiceList as ArrayList<ZCChoice>)
        }
        multiChoiceAdapterNew = MultiChoiceAdapterNew.getInstance(
            mActivity, viewModel.zcChoices, selChoiceList, fieldType, false,
            formLayoutType
        )
        bottomSheetListView!!.adapter = multiChoiceAdapterNew
        changeVisibilityOfNoChoiceLayout(viewModel.zcChoices)
        canShowSelectedCount = viewModel.zcChoices.size > 10
        changeSearchLayoutVisibility()
        changeChoiceCountValue()
        addOrRemoveLoadMoreAndRefineTextFooterIfNeeded()
    }

    /**
     * Moves the select-all bar vertically; it does nothing when the bar was never inflated.
     */
    public override fun applyTranslationForSelectAllLayout(translateHt: Float) {
        if (selectAllChoicesFrameLayout != null) {
            selectAllChoicesFrameLayout!!.translationY = translateHt
        }
    }

    /**
     * Leaves selected-only mode by flags alone, without rebuilding the adapter. The flag makes the
     * next text change skip its search.
     */
    override fun changeChoiceCountLayout() {
        if (isShowingSelectedChoices) {
            isShowingSelectedChoices = false
            textChangedForSelectedChoices = true
            changeChoiceCountLayoutColor()
        }
    }

    override fun clearOtherChoiceFocus() {}
    override fun clearAdapter() {
        if (multiChoiceAdapterNew != null) {
            multiChoiceAdapterNew!!.clear()
        }
    }

    /**
     * Swaps the adapter's rows while keeping the current selChoiceList; it does nothing when there
     * is no adapter.
     */
    private fun updateAdapter(choices: List<ZCChoice>) {
        if (multiChoiceAdapterNew != null) {
            multiChoiceAdapterNew!!.setZCChoicesAndSelChoice(choices, selChoiceList)
            multiChoiceAdapterNew!!.notifyDataSetChanged()
        }
    }
}
