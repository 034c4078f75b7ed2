/*
 * Presents the choices of a single-choice form field in a bottom sheet and writes the user's pick
 * back into the SingleChoiceRecordValue held by the view model. When the sheet's view is created,
 * it either asks the view model to load choices (lookup fields whose data must be fetched again)
 * or builds a SingleSelectAdapter straight from the record value's cached choices. Three LiveData
 * observers then rebuild or refresh the adapter and the list footers as full loads, load-more
 * pages and server searches finish. Typed search text goes through performSearchChoiceAction,
 * which filters in memory when every choice is already known and otherwise starts an asynchronous
 * search. The "other" choice uses list footers: one holds an edit text for the free value, and
 * under the older theme a second footer offers the other choice while choices remain. On dismiss
 * the record value is passed to the callback listener.
 */
package com.zoho.creator.ui.form.choice

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnFocusChangeListener
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView.OnItemClickListener
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView.OnEditorActionListener
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.connection.ConnectionDelegate
import com.zoho.creator.ui.base.connection.ConnectionDelegateCallback
import com.zoho.creator.ui.base.connection.ConnectionDelegateProvider
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.SingleSelectAdapter
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.field.layout.ZCFormFragmentHelper
import java.util.ArrayList
import java.util.Locale

/**
 * Implements the connection provider and callback interfaces so that a connection authorization
 * can be intercepted through connectionDelegate, and so that choices are loaded again once
 * authorization succeeds.
 */
class SingleSelectBottomSheetNew : BaseBottomSheetFragment, ConnectionDelegateProvider, ConnectionDelegateCallback {
    /**
     * Recreated in onViewCreated, in the choice-list observer and in refreshChoices. updateAdapter
     * only swaps the data of the current instance and does nothing while it is null.
     */
    var singleSelectAdapter: SingleSelectAdapter? = null
    /**
     * Mirrors the current selection. It may hold the other-choice entry, whose key is
     * ChoiceRecordValue.allowOtherChoiceKey. Null means nothing is chosen.
     */
    var selChoice: ZCChoice? = null
    var otherChoiceValueEditText: ZCCustomEditText? = null
    /**
     * Copied from the record value in configureOtherChoiceLayout. When false, none of the
     * other-choice views are inflated and their listeners are never attached.
     */
    private var isAllowChoice: Boolean = false
    /**
     * Under the new theme only otherChoiceValueFooterLayout, otherChoiceLayout and
     * otherChoiceValueEditText are inflated. The radio buttons, the cancel icon and the three CPA
     * fields stay null, which is why their listeners are guarded by !isNewTheme.
     */
    var otherChoiceLayout: LinearLayout? = null
    var otherRadioButton: RadioButton? = null
    var cancelOtherIcon: ZCCustomTextView? = null
    var otherChoiceValueFooterLayout: LinearLayout? = null
    var otherChoiceCPAFooterLayout: LinearLayout? = null
    var otherChoiceCPATextLayout: LinearLayout? = null
    var otherChoiceCPARadioButton: RadioButton? = null

    /**
     * The framework re-creates fragments through the no-argument constructor.
     */
    constructor() : super()

    /**
     * Used when the sheet is opened from a ZCFragment. Code that marks the form as edited checks
     * fragmentHelper first and only then checks whether fragment is a FormFragment.
     */
    constructor(
        fragment: ZCFragment,
        recValue: SingleChoiceRecordValue,
        formLayoutType: Int,
        bottomSheetCallbackListener: FormFragment.DialogListener?,
        callBackListener: BottomSheetCallBackListener
    ) : super(fragment, recValue, formLayoutType, bottomSheetCallbackListener, callBackListener)

    /**
     * Used when the sheet is opened through a ZCFormFragmentHelper instead of a fragment.
     */
    constructor(
        fragmentHelper: ZCFormFragmentHelper,
        recValue: SingleChoiceRecordValue,
        formLayoutType: Int,
        bottomSheetCallbackListener: FormFragment.DialogListener?,
        callBackListener: BottomSheetCallBackListener
    ) : super(fragmentHelper, recValue, formLayoutType, bottomSheetCallbackListener, callBackListener)

    /**
     * The order of these steps matters. The adapter needs selChoice. setListeners reads
     * isAllowChoice and the other-choice views that configureOtherChoiceLayout sets up. The
     * observers are registered before loadChoices can publish its results.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selChoice = getSelectedChoice()
        configureOtherChoiceLayout()
        setListeners()
        addObservers(view)
        if (viewModel.zcForm != null) {
            if (viewModel.zcForm?.zcApp != null) {
                // A connection delegate is created only when both the form and its app are
                // present. Otherwise getConnectionInterceptor returns null.
                connectionDelegate = ConnectionDelegate(this as Fragment, viewModel.zcForm?.zcApp!!, false)
            }
        }

        if (zcField != null && zcField!!.isLookup) {
            // Lookup choices are loaded again unless the already fetched ones can be reused
            if (!ZCBaseUtil.isNetworkAvailable(context) || (!viewModel.recordValue!!.isLastReachedForChoices && !viewModel.recordValue!!.isInitialChoiceFetchDone) || viewModel.recordValue!!.isNeedToFetchFilteredChoices) {
                // For a subform field, the record's subform entry position is copied onto the base
                // form's subform field before the load, so the load runs with that row's position
                // set.
                if (zcField!!.isSubformField) {
                    val baseFormField: ZCForm? = zcField!!.baseForm
                    if (baseFormField != null) {
                        val baseSubForm: ZCField? = baseFormField.baseSubFormField
                        baseSubForm?.subFormEntryPosition = viewModel.recordValue!!.subFormRecordEntryPosition
                    }
                }
                // The result is not read here. choiceListLiveData delivers it, and its observer in
                // addObservers builds the adapter. The ids name the progress and network-error
                // layouts used while the load runs.
                viewModel.loadChoices(
                    context,
                    asyncProperties(viewModel as com.zoho.creator.ui.base.viewmodel.BaseViewModel) {
                        progressbarId = R.id.relativelayout_progressbar
                        networkErrorId = R.id.networkerrorlayout
                    })
            } else {
                // toMutableList makes a new list, so the removal below changes only the view
                // model's copy and leaves the record value's choices untouched.
                viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
                val zcChoices: MutableList<ZCChoice> = viewModel.zcChoices

                // While other choices are allowed, the value is not saturated and more choices
                // remain to be loaded, the other-choice entry is taken out of the list; under the
                // older theme the CPA footer offers it instead. The scan starts at the end and
                // removes only the last match. For example, [A, B, Other] becomes [A, B].
                if (viewModel.recordValue != null && viewModel.recordValue!!.isAllowotherchoice
                    && (!viewModel.recordValue!!.isSaturated) && (!viewModel.recordValue!!.isLastReachedForChoices) && zcChoices.size > 0
                ) {
                    var iterator = zcChoices.listIterator(zcChoices.size)
                    while (iterator.hasPrevious()) {
                        val zcChoice = iterator.previous()
                        if (zcChoice.key == ChoiceRecordValue.allowOtherChoiceKey) {
                            iterator.remove()
                            break
                        }
                    }
                }

                singleSelectAdapter = SingleSelectAdapter.getInstance(
                    context,
                    zcChoices,
                    selChoice,
                    false,
                    fieldType,
                    false,
                    formLayoutType,
                    zcField!!.displayPreference
                )
                bottomSheetListView!!.adapter = singleSelectAdapter
                // When the saved selection is the other choice and the record value is saturated,
                // the value footer is attached with the stored free text and made visible.
                if (selChoice != null && selChoice!!.key == ChoiceRecordValue.allowOtherChoiceKey && viewModel.recordValue!!.isSaturated) {
                    bottomSheetListView!!.addFooterView(otherChoiceValueFooterLayout)
                    otherChoiceValueEditText!!.setText(viewModel.recordValue!!.otherChoiceValue)
                    otherChoiceLayout!!.visibility = View.VISIBLE
                }
                // The empty-state layout and both footer helpers run after the adapter is
                // attached, because they read the list that has just been set.
                changeVisibilityOfNoChoiceLayout(viewModel.zcChoices)
                addOrRemoveLoadMoreAndRefineTextFooterIfNeeded()
                addOtherChoiceCpaFooterIfNeeded()
            }
        } else {
            // Non-lookup fields never load here. They follow the same steps as the cached lookup
            // branch, using the record value's own choices.
            viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
            val zcChoices: MutableList<ZCChoice> = viewModel.zcChoices

            if (viewModel.recordValue != null && viewModel.recordValue!!.isAllowotherchoice
                && (!viewModel.recordValue!!.isSaturated) && (!viewModel.recordValue!!.isLastReachedForChoices) && zcChoices.size > 0
            ) {
                var iterator = zcChoices.listIterator(zcChoices.size)
                while (iterator.hasPrevious()) {
                    val zcChoice = iterator.previous()
                    if (zcChoice.key == ChoiceRecordValue.allowOtherChoiceKey) {
                        iterator.remove()
                        break
                    }
                }
            }

            singleSelectAdapter = SingleSelectAdapter.getInstance(
                context,
                zcChoices,
                selChoice,
                false,
                fieldType,
                false,
                formLayoutType,
                zcField!!.displayPreference
            )
            bottomSheetListView!!.adapter = singleSelectAdapter

            if (selChoice != null && selChoice!!.key == ChoiceRecordValue.allowOtherChoiceKey && viewModel.recordValue!!.isSaturated) {
                bottomSheetListView!!.addFooterView(otherChoiceValueFooterLayout)
                otherChoiceValueEditText!!.setText(viewModel.recordValue!!.otherChoiceValue)
                otherChoiceLayout!!.visibility = View.VISIBLE
            }
            changeVisibilityOfNoChoiceLayout(viewModel.zcChoices)
            addOrRemoveLoadMoreAndRefineTextFooterIfNeeded()
            addOtherChoiceCpaFooterIfNeeded()
        }
        // The fetch flag is set right after a load is started, even while that load is still
        // running. The error handlers in addObservers clear it again for the listed error types.
        showToolTip()
        viewModel.recordValue!!.isInitialChoiceFetchDone = true
    }

    private var connectionDelegate: ConnectionDelegate? = null

    override fun getConnectionInterceptor(): ConnectionDelegate? {
        return connectionDelegate
    }

    /**
     * Once a connection has been authorized, choices are requested again, and the choice-list
     * observer shows them.
     */
    override fun doActionsAfterSuccessFullAuthorization(zcConnection: ZCConnection) {
        viewModel.loadChoices(
            context,
            asyncProperties(viewModel as com.zoho.creator.ui.base.viewmodel.BaseViewModel) {
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
            })
        viewModel.recordValue!!.isInitialChoiceFetchDone = true
    }

    private fun addObservers(view: View) {
        // A successful full load replaces the adapter with a new one built from
        // viewModel.zcChoices. Default loading and error screens are handled first for every
        // status.
        viewModel.choiceListLiveData.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity!! as AppCompatActivity, this, view, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                singleSelectAdapter = SingleSelectAdapter.getInstance(
                    mActivity,
                    viewModel.zcChoices,
                    selChoice,
                    false,
                    fieldType,
                    false,
                    formLayoutType,
                    zcField!!.displayPreference
                )
                bottomSheetListView!!.adapter = singleSelectAdapter
                changeSearchLayoutVisibility()
                changeVisibilityOfNoChoiceLayout(viewModel.zcChoices)
                addOrRemoveLoadMoreAndRefineTextFooterIfNeeded()
                addOtherChoiceCpaFooterIfNeeded()
            }
            if (resource.status == ResourceStatus.ERROR) {
                // For these error types the initial-fetch flag is cleared, so the next
                // onViewCreated check can call for a fresh load. Other errors leave the flag
                // unchanged.
                if (resource.zcException?.type == 9750 || resource.zcException?.type == 9770 || resource.zcException?.type == 9760) {
                    viewModel.recordValue!!.isInitialChoiceFetchDone = false
                } else if (resource.zcException?.type == 10030 || resource.zcException?.type == 10040) {
                    viewModel.recordValue!!.isInitialChoiceFetchDone = false
                }
            }
        }
        // A load-more page refreshes the existing adapter's data instead of recreating it. It then
        // scrolls back to currentListSelection so the user keeps their place in the list.
        viewModel.loadMoreChoicesLiveData.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity!! as AppCompatActivity, this, view, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                updateAdapter(viewModel.zcChoices)
                bottomSheetListView!!.setSelection(currentListSelection)
                if (selChoice != null && selChoice!!.key == ChoiceRecordValue.allowOtherChoiceKey && viewModel.recordValue!!.isSaturated) {
                    bottomSheetListView!!.addFooterView(otherChoiceValueFooterLayout)
                    otherChoiceValueEditText!!.setText(viewModel.recordValue!!.otherChoiceValue)
                    otherChoiceLayout!!.visibility = View.VISIBLE
                }
                println(" addOrRemoveLoadMoreAndRefineTextFooterIfNeeded -- loadMoreChoicesLiveData ")
                addOrRemoveLoadMoreAndRefineTextFooterIfNeeded()
                addOtherChoiceCpaFooterIfNeeded()
            }
            // For the listed error types a failed load-more empties the sheet through
            // resetSingleSelectBottomSheet.
            if (resource.status == ResourceStatus.ERROR) {
                if (resource.zcException?.type == 9750 || resource.zcException?.type == 9770 || resource.zcException?.type == 9760) {
                    resetSingleSelectBottomSheet()
                } else if (resource.zcException?.type == 10030 || resource.zcException?.type == 10040) {
                    resetSingleSelectBottomSheet()
                }
            }
        }
        // Search results replace the adapter data and hide the progress bar. The listed errors
        // clear the sheet in the same way as a failed load-more.
        viewModel.searchChoicesLiveData.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity!! as AppCompatActivity, this, view, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                changeVisibilityOfNoChoiceLayout(viewModel.zcChoices)
                updateAdapter(viewModel.zcChoices)
                addOrRemoveLoadMoreAndRefineTextFooterIfNeeded()
                dismissProgressBar()
            }
            if (resource.status == ResourceStatus.ERROR) {
                if (resource.zcException?.type == 9750 || resource.zcException?.type == 9770 || resource.zcException?.type == 9760) {
                    resetSingleSelectBottomSheet()
                } else if (resource.zcException?.type == 10030 || resource.zcException?.type == 10040) {
                    resetSingleSelectBottomSheet()
                }
            }
        }
    }

    /**
     * Inflates the other-choice views only when the record value allows other choices. It must run
     * before setListeners, which dereferences these views with !!.
     */
    private fun configureOtherChoiceLayout() {
        isAllowChoice = viewModel.recordValue!!.isAllowotherchoice
        if (isAllowChoice) {
            // New theme: the layout gets a rounded background of 12dp converted with the screen
            // density. For example, a density of 2.0 gives a corner radius of 24 pixels.
            if (isNewTheme) {
                otherChoiceValueFooterLayout = layoutInflater.inflate(R.layout.other_choice_footer_new_theme, null) as LinearLayout
                otherChoiceLayout = otherChoiceValueFooterLayout!!.findViewById<View>(R.id.other_choice_layout_new_theme) as LinearLayout
                otherChoiceValueEditText = otherChoiceValueFooterLayout!!.findViewById<View>(R.id.other_choice_value_layout) as ZCCustomEditText
                val text_view = otherChoiceValueFooterLayout!!.findViewById<View>(R.id.other_text_view) as ZCCustomTextView
                val zcNewTheme = requireContext().requireZCNewThemeConfig()
                val gd = GradientDrawable()
                gd.setColor(zcNewTheme.primaryColor.surface.subtleLite)
                gd.cornerRadius = (requireContext().resources.displayMetrics.density * 12f)
                otherChoiceLayout!!.background = gd
                otherChoiceLayout!!.setPaddingRelative(FormUtilBase.dpToPxInt(16), FormUtilBase.dpToPxInt(12), FormUtilBase.dpToPxInt(16), FormUtilBase.dpToPxInt(12))
                otherChoiceValueEditText!!.setPaddingRelative(0, FormUtilBase.dpToPxInt(4), 0, FormUtilBase.dpToPxInt(4))
                otherChoiceValueEditText!!.setTextStyleForNewTheme(zcNewTheme.typography.bodyMedium.regular)
                otherChoiceValueEditText!!.setTextColor(zcNewTheme.neutralColor.text.extraBold)
                otherChoiceValueEditText!!.setHintTextColor(zcNewTheme.neutralColor.text.defaultHover)
                text_view.setTextStyleForNewTheme(zcNewTheme.typography.bodyMedium.regular)
                text_view.setTextColor(zcNewTheme.neutralColor.text.extraBold)
                otherChoiceValueEditText!!.isClickable = true
                otherChoiceValueEditText!!.isFocusable = true
                otherChoiceValueEditText!!.isFocusableInTouchMode = true
            } else {
                // Older theme: both the CPA footer and the value footer are inflated, together
                // with the cancel icon and both radio buttons.
                otherChoiceCPAFooterLayout = layoutInflater.inflate(R.layout.other_choice_display_option_for_cpa_refine_footer, null) as LinearLayout
                otherChoiceCPATextLayout = otherChoiceCPAFooterLayout!!.findViewById<View>(R.id.other_choice_layout_for_cpa_choices_refine_text) as LinearLayout
                otherChoiceCPARadioButton = otherChoiceCPAFooterLayout!!.findViewById<View>(R.id.radioButton) as RadioButton
                otherChoiceValueFooterLayout = layoutInflater.inflate(R.layout.other_choice_footer_layout, null) as LinearLayout
                otherChoiceLayout = otherChoiceValueFooterLayout!!.findViewById<View>(R.id.other_choice_layout) as LinearLayout
                otherChoiceValueEditText = otherChoiceValueFooterLayout!!.findViewById<View>(R.id.other_choice_value_edit_text) as ZCCustomEditText
                cancelOtherIcon = otherChoiceValueFooterLayout!!.findViewById<View>(R.id.cancel_other_icon) as ZCCustomTextView
                otherRadioButton = otherChoiceValueFooterLayout!!.findViewById<View>(R.id.other_radio_button) as RadioButton
                // Dropdowns hide both radio buttons and tint the layout with the theme colour at
                // 0.15 alpha. Radio fields show both buttons, pre-check the other radio button and
                // use a transparent background.
                if (fieldType === ZCFieldType.DROPDOWN) {
                    otherRadioButton!!.visibility = View.GONE
                    otherChoiceCPARadioButton!!.visibility = View.GONE
                    otherChoiceLayout!!.setBackgroundColor(
                        ZCBaseUtil.getColorWithAlpha(ZCBaseUtil.getThemeColor(mActivity), 0.15f)
                    )
                } else if (fieldType === ZCFieldType.RADIO) {
                    otherRadioButton!!.visibility = View.VISIBLE
                    otherChoiceCPARadioButton!!.visibility = View.VISIBLE
                    otherRadioButton!!.isChecked = true
                    otherChoiceLayout!!.setBackgroundColor(mActivity!!.resources.getColor(R.color.transparent))
                }
                otherChoiceValueEditText!!.isClickable = true
                otherChoiceValueEditText!!.isFocusable = true
                otherChoiceValueEditText!!.isFocusableInTouchMode = true
            }
        }
    }

    /**
     * Clears the shown choices, the record value's choices, the choices obtained in meta and the
     * initial-fetch flag, so the sheet holds nothing until a new load. It also removes the footer
     * and the list's scroll listener.
     */
    private fun resetSingleSelectBottomSheet() {
        dismissProgressBar()
        if (bottomSheetListView != null)
            bottomSheetListView!!.removeFooterView(footer)
        viewModel.zcChoices.clear()
        if (viewModel.recordValue != null)
            viewModel.recordValue!!.clearChoices()
        updateAdapter(viewModel.zcChoices)
        if (bottomSheetListView != null)
            bottomSheetListView!!.setOnScrollListener(null)
        if (viewModel.recordValue != null)
            viewModel.recordValue!!.isInitialChoiceFetchDone = false
        viewModel.recordValue?.choiceObtainedInMeta?.clear()
    }

    override fun setListeners() {
        super.setListeners()
        // Runs a search on every text change, except in the cases skipped by the checks below.
        searchEditText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                enableAdvSearch(s.isEmpty())
                // For integration fields a one-character text does not search. Typing "a" does
                // nothing, and typing "ab" searches.
                if (s.length == 1 && fieldType === ZCFieldType.INTEGRATION) {
                    return
                }
                // A search runs only when the saved search string is empty or differs from the new
                // text. If the saved string is "ab" and the box shows "ab", nothing happens, which
                // lets refreshChoices restore its text without searching twice.
                if (!(viewModel.recordValue!!.searchString.isNotEmpty() && viewModel.recordValue!!.searchString != s.toString() || viewModel.recordValue!!.searchString.isEmpty())) {
                    return
                }

                // Any search or load still running in the view model is cancelled before a new
                // search starts.
                if (viewModel.task != null && viewModel.task!!.isActive) {
                    viewModel.task!!.cancel()
                }
                // An integration field with exactly one searchable display field also gets the
                // typed text as that field's search value.
                if (fieldType === ZCFieldType.INTEGRATION && searchableDisplayFieldsCount == 1) {
                    val zcdisplayField: DisplayFieldForSearch? = firstSearchableDisplayField
                    zcdisplayField?.searchValue = "" + s
                }
                performSearchChoiceAction()
            }
        })
        if (isAllowChoice) {
            // Each edit stores the free text in otherChoiceValue and marks the form so that
            // leaving it asks for confirmation.
            otherChoiceValueEditText!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    viewModel.recordValue!!.otherChoiceValue = s.toString()
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (fragmentHelper != null) {
                        fragmentHelper!!.setExitFormWithAlert(true)
                    } else if (fragment != null && fragment is FormFragment) {
                        (fragment as FormFragment).setExitFormWithAlert(true)
                    }
                }


            })
            // Focusing the free-text box expands the bottom sheet fully.
            otherChoiceValueEditText!!.onFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    if (behavior != null) {
                        behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
            // Done hides the keyboard and closes the sheet. The listener returns true for every
            // action, so the edit text never handles them itself.
            otherChoiceValueEditText!!.setOnEditorActionListener(OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val inputManager: InputMethodManager = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(otherChoiceValueEditText!!.windowToken, 0)
                    dismiss()
                }
                true
            })
            if (!isNewTheme) {
                // Tapping flips the radio button. Unchecking it runs the cancel icon's click
                // handler below, which drops the other choice.
                otherRadioButton!!.setOnClickListener(OnClickListener {
                    otherRadioButton!!.isChecked = !otherRadioButton!!.isChecked
                })
                otherRadioButton!!.setOnCheckedChangeListener({ buttonView, isChecked ->
                    if (!isChecked) {
                        cancelOtherIcon!!.callOnClick()
                    }
                })
                if (cancelOtherIcon != null) {
                    // Removes the other choice completely. setText("") first stores an empty
                    // string through the text watcher, and otherChoiceValue is then set to null
                    // before the sheet closes.
                    cancelOtherIcon!!.setOnClickListener(OnClickListener {
                        val inputManager: InputMethodManager = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputManager.hideSoftInputFromWindow(otherChoiceValueEditText!!.windowToken, 0)
                        otherChoiceValueEditText!!.setText("")
                        singleSelectAdapter!!.deselectOtherChoice()
                        selChoice = null

                        bottomSheetListView!!.removeFooterView(otherChoiceValueFooterLayout)
                        (viewModel.recordValue as SingleChoiceRecordValue).choice = selChoice
                        viewModel.recordValue!!.otherChoiceValue = null
                        dismiss()
                    })
                }
                // Picking "other" from the CPA footer swaps that footer for the value footer and
                // stores a new ZCChoice with the other-choice key and the localized label. After
                // 100 ms the radio button is checked, the edit text is focused and the keyboard is
                // shown.
                otherChoiceCPATextLayout!!.setOnClickListener(OnClickListener {
                    bottomSheetListView!!.removeFooterView(otherChoiceCPAFooterLayout)
                    bottomSheetListView!!.addFooterView((otherChoiceValueFooterLayout))
                    val allowOtherChoice = ZCChoice(ChoiceRecordValue.allowOtherChoiceKey, ZOHOCreator.getResourceString().getString("other_choice"))
                    (viewModel.recordValue as SingleChoiceRecordValue).choice = allowOtherChoice
                    val otherChoiceValue: String = otherChoiceValueEditText!!.text.toString()
                    viewModel.recordValue!!.otherChoiceValue = otherChoiceValue
                    otherChoiceLayout!!.visibility = View.VISIBLE
                    val inputManager = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    otherChoiceValueEditText!!.postDelayed({
                        otherRadioButton!!.isChecked = true
                        otherChoiceValueEditText!!.requestFocus()
                        inputManager.showSoftInput((otherChoiceValueEditText as View?), InputMethodManager.SHOW_IMPLICIT)
                    }, 100)
                })
            }
        }
        // Every tap marks the form as edited.
        bottomSheetListView!!.onItemClickListener = OnItemClickListener { parent, view, position, id ->
            if (fragmentHelper != null) {
                fragmentHelper!!.setExitFormWithAlert(true)
            } else if (fragment != null && fragment is FormFragment) {
                (fragment as FormFragment).setExitFormWithAlert(true)
            }
            // The adapter works out the checked item after the toggle, and selChoice follows it.
            singleSelectAdapter!!.toggleChecked(position)
            selChoice = singleSelectAdapter!!.getCheckedItem()
            // A null or ordinary choice is written to the record value, any free text is cleared
            // and the sheet closes. The other choice keeps the sheet open with the value footer
            // attached and the keyboard shown.
            if (selChoice == null || selChoice!!.key != ChoiceRecordValue.allowOtherChoiceKey) {
                (viewModel.recordValue as SingleChoiceRecordValue).choice = selChoice
                viewModel.recordValue!!.otherChoiceValue = null
                dismiss()
            } else {
                bottomSheetListView!!.addFooterView((otherChoiceValueFooterLayout))
                (viewModel.recordValue as SingleChoiceRecordValue).choice = selChoice
                val otherChoiceValue: String = otherChoiceValueEditText!!.text.toString()
                viewModel.recordValue!!.otherChoiceValue = otherChoiceValue
                otherChoiceLayout!!.visibility = View.VISIBLE
                val inputManager = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                otherChoiceValueEditText!!.postDelayed({
                    if (!isNewTheme)
                        otherRadioButton!!.isChecked = true
                    otherChoiceValueEditText!!.requestFocus()
                    inputManager.showSoftInput((otherChoiceValueEditText as View?), InputMethodManager.SHOW_IMPLICIT)
                }, 100) //focus shows the keyboard

            }
        }
    }

    /**
     * Returns without doing anything when neither the fragment nor the helper is added. Otherwise
     * it stops pending work, clears all search state and passes the record value to the callback.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (fragment == null || !fragment!!.isAdded) {
            if (fragmentHelper == null || !fragmentHelper!!.isFragmentAdded) {
                return
            }
        }
        if (viewModel.task != null && viewModel.task!!.isActive) {
            viewModel.task!!.cancel()
        }
        clearSearch()
        clearDisplayFieldsSearchValues()
        if (callBackListener != null) {
            callBackListener!!.bottomSheetCallBack(viewModel.recordValue!!)
        }
    }

    /**
     * Reads the record's choice. When that choice is the other choice and has a stored value, it
     * is replaced by the entry with the same key from the record's choices list. As a side effect,
     * this also sets the selChoice field and replaces viewModel.zcChoices with a fresh copy of the
     * record's choices. addOtherChoiceCpaFooterIfNeeded calls it too.
     */
    private fun getSelectedChoice(): ZCChoice? {
        val singleChoiceRecordValue: SingleChoiceRecordValue? =
            viewModel.recordValue as SingleChoiceRecordValue?
        selChoice = singleChoiceRecordValue?.choice

        if (selChoice != null && viewModel.recordValue!!.isAllowotherchoice) {
            if (selChoice!!.key == ChoiceRecordValue.allowOtherChoiceKey && viewModel.recordValue!!.otherChoiceValue != null) {
                viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
                // With an empty list this range is empty, and the record's own choice is returned.
                for (i in 0..viewModel.zcChoices.size - 1) {
                    if (viewModel.zcChoices[i].key == ChoiceRecordValue.allowOtherChoiceKey) {
                        selChoice = viewModel.zcChoices.get(i)
                        break
                    }
                }
            }
        }
        return selChoice
    }

    /**
     * A lookup field that is offline is marked as having reached its last choices.
     * performSearchChoiceAction then filters in memory instead of going to the server.
     */
    override fun refreshListAfterSearchCleared() {
        if (zcField != null && zcField!!.isLookup && !ZCBaseUtil.isNetworkAvailable(context)) {
            viewModel.recordValue!!.isLastReachedForChoices = true
        }
        viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
        if (singleSelectAdapter != null) {
            singleSelectAdapter!!.setZCChoicesAndSelChoice(viewModel.zcChoices, selChoice)
            singleSelectAdapter!!.notifyDataSetChanged()
        }
        addOrRemoveLoadMoreAndRefineTextFooterIfNeeded()
        addOtherChoiceCpaFooterIfNeeded()
        changeVisibilityOfNoChoiceLayout(viewModel.zcChoices)
    }

    /**
     * Empty text restores the full list and footers. Otherwise the search runs either in memory or
     * through performAsyncSearch.
     */
    fun performSearchChoiceAction() {
        searchString = searchEditText!!.text.toString()
        if (searchString.isEmpty()) {
            removeCPAOtherChoiceOrOtherChoiceValueIfPresent()
            removeFooters()
            clearSearch()
            refreshListAfterSearchCleared()
            dismissProgressBar()
            // After the list is restored, a saturated other-choice selection gets its value footer
            // and stored text back.
            if (selChoice != null && selChoice!!.key == ChoiceRecordValue.allowOtherChoiceKey && viewModel.recordValue!!.isSaturated) {
                bottomSheetListView!!.addFooterView(otherChoiceValueFooterLayout)
                otherChoiceValueEditText!!.setText(viewModel.recordValue!!.otherChoiceValue)
                otherChoiceLayout!!.visibility = View.VISIBLE
            }
        } else {
            // In-memory filtering needs every choice to be loaded, and it is never used for
            // integration or static picklist fields.
            if (viewModel.recordValue!!.isLastReachedForChoices && fieldType !== ZCFieldType.INTEGRATION && fieldType !== ZCFieldType.STATIC_PICKLIST) {
                // Fields whose choice list contains accented characters are always searched
                // asynchronously.
                if (zcField != null && zcField!!.isChoiceListContainsAccentChar) {
                    removeCPAOtherChoiceOrOtherChoiceValueIfPresent()
                    performAsyncSearch()
                } else if (viewModel.recordValue!!.choicesWithSameReference.size > 6000) {
                    removeCPAOtherChoiceOrOtherChoiceValueIfPresent()
                    performAsyncSearch()
                } else {
                    // The search text and each choice value are passed through
                    // stripDiacriticsForNormalizedString and lowercased, then compared as
                    // substrings. For example, "ber" matches "Berlin".
                    val refinechoices: MutableList<ZCChoice> = ArrayList()
                    val formattedSearchString: String =
                        ZCChoiceUtil.stripDiacriticsForNormalizedString(searchString).lowercase(Locale.getDefault())
                    try {
                        for (zcChoice: ZCChoice in viewModel.recordValue!!.choicesWithSameReference) {
                            val formattedChoiceValue: String =
                                ZCChoiceUtil.stripDiacriticsForNormalizedString(zcChoice.value).lowercase(Locale.getDefault())
                            if (formattedChoiceValue.contains(formattedSearchString) &&
                                zcChoice.key != ChoiceRecordValue.allowOtherChoiceKey
                            ) {
                                refinechoices.add(zcChoice)
                            }
                            // The other-choice entry is always kept, whatever the text. When it is
                            // selected, its value footer stays visible only if the stored free
                            // text, lowercased but not stripped, contains the search text.
                            if (zcChoice.key == ChoiceRecordValue.allowOtherChoiceKey) {
                                refinechoices.add(zcChoice)
                                if (selChoice != null && selChoice!!.key == ChoiceRecordValue.allowOtherChoiceKey) {
                                    val choiceVal: String =
                                        (viewModel.recordValue!!.otherChoiceValue ?: "").lowercase(Locale.getDefault())
                                    if (choiceVal.contains(formattedSearchString)) {
                                        otherChoiceValueFooterLayout!!.visibility = View.VISIBLE
                                    } else {
                                        otherChoiceValueFooterLayout!!.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A failure while filtering is reported as a non-fatal exception. The
                        // adapter still receives whatever matches were collected before the
                        // failure.
                        ZOHOCreator.addJAnalyticsNonFatelException(
                            "Single select choice search - " + formattedSearchString + " size " + viewModel.recordValue?.choicesWithSameReference?.size,
                            e
                        )
                    }
                    if (singleSelectAdapter != null) {
                        singleSelectAdapter!!.setZCChoicesAndSelChoice(refinechoices, selChoice)
                        singleSelectAdapter!!.notifyDataSetChanged()
                    }
                    changeVisibilityOfNoChoiceLayout(refinechoices)
                }
            } else {
                removeCPAOtherChoiceOrOtherChoiceValueIfPresent()
                performAsyncSearch()
            }
        }
        changeSearchLayoutBorder()
    }

    /**
     * Rebuilds the sheet from the record value's current choices and selection.
     */
    fun refreshChoices() {
        viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
        selChoice = getSelectedChoice()
        // The adapter is rebuilt from the record value. Any saved search text is written back into
        // the box and searched again: the text watcher skips text equal to the saved search.
        singleSelectAdapter = SingleSelectAdapter.getInstance(
            mActivity,
            viewModel.zcChoices,
            selChoice,
            false,
            fieldType,
            false,
            formLayoutType,
            zcField!!.displayPreference
        )
        bottomSheetListView!!.adapter = singleSelectAdapter
        changeSearchLayoutVisibility()
        changeVisibilityOfNoChoiceLayout(viewModel.zcChoices)
        if (viewModel.recordValue!!.searchString.isNotEmpty()) {
            searchEditText!!.setText(viewModel.recordValue!!.searchString)
            performSearchChoiceAction()
        }
        addOrRemoveLoadMoreAndRefineTextFooterIfNeeded()
        addOtherChoiceCpaFooterIfNeeded()
    }

    /**
     * Removes focus from the free-text box only when it has focus.
     */
    override fun clearOtherChoiceFocus() {
        if (otherChoiceValueEditText != null && otherChoiceValueEditText!!.hasFocus()) {
            otherChoiceValueEditText!!.clearFocus()
        }
    }

    override fun clearAdapter() {
        if (singleSelectAdapter != null) {
            singleSelectAdapter!!.clear()
        }
    }

    /**
     * Detaches both other-choice footers. ListView ignores footers that are not attached.
     */
    private fun removeCPAOtherChoiceOrOtherChoiceValueIfPresent() {
        bottomSheetListView!!.removeFooterView(otherChoiceCPAFooterLayout)
        bottomSheetListView!!.removeFooterView(otherChoiceValueFooterLayout)
    }

    /**
     * Applies only to non-lookup fields. The CPA footer is shown when no options-digest load-more
     * is needed, choices still remain, the selection is not the other choice and other choices are
     * allowed. In every other case it is removed.
     */
    private fun addOtherChoiceCpaFooterIfNeeded() {
        if (!zcField!!.isLookup) {
            if (!viewModel.recordValue!!.isLoadMoreRequiredForChoicesWithOptionsDigest()) {
                if (viewModel.recordValue!!.isStillChoicesLeftAfterLoadMore() && getSelectedChoice()?.key != ChoiceRecordValue.allowOtherChoiceKey && isAllowChoice) {
                    bottomSheetListView!!.addFooterView(otherChoiceCPAFooterLayout)
                } else {
                    bottomSheetListView!!.removeFooterView(otherChoiceCPAFooterLayout)
                }
            } else {
                bottomSheetListView!!.removeFooterView(otherChoiceCPAFooterLayout)
            }
        }
    }

    /**
     * Keeps the current adapter instance and passes it the new list together with selChoice.
     */
    private fun updateAdapter(zcChoices: List<ZCChoice>) {
        if (singleSelectAdapter != null) {
            singleSelectAdapter!!.setZCChoicesAndSelChoice(zcChoices, selChoice)
            singleSelectAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Left empty; this sheet moves no select-all layout.
     */
    override fun applyTranslationForSelectAllLayout(translateHt: Float) {
    }

    /**
     * Left empty; this sheet changes no choice-count layout.
     */
    override fun changeChoiceCountLayout() {
    }
}
