package com.zoho.creator.ui.form

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RelativeLayout
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder
import com.zoho.creator.ui.form.model.ZCChoiceViewModel
import com.zoho.creator.ui.form.view.BottomSheetChoiceListView

/**
 * Bottom sheet that lists the choices of a single-select field and builds its search, "other"
 * choice and loading states from the field, record value and field type set on the fragment before
 * it is shown.
 */
class SingleSelectBottomSheetFragment() : ZCComponentBasedUIContainerBottomSheetDialogFragment(), AbsListView.OnScrollListener {

    private var singleSelectAdapter: SingleSelectAdapter? = null
    private lateinit var fragmentView: View
    private var searchEditText: ZCCustomEditText? = null
    private var selChoice: ZCChoice? = null
    private var isAllowChoice = false
    private var fieldType: ZCFieldType? = null
    private lateinit var cancelOtherIcon: ZCCustomTextView
    private var otherChoiceValueEditText: ZCCustomEditText? = null
    private var otherRadioButton: RadioButton? = null
    private var otherChoiceLayout: LinearLayout? = null
    private var formLayoutType: Int = 0
    private var themeColor: Int = -1
    private var lookupAddIcon: ZCCustomTextView? = null
    private var mActivity: Activity? = null
    private var titleTextView: ZCCustomTextView? = null
    private var bottomSheetListView: BottomSheetChoiceListView? = null
    private var cancelSheetTextView: ZCCustomTextView? = null
    private var noChoiceAvailableLayout: LinearLayout? = null
    private var otherChoiceFooterLayout: LinearLayout? = null
    private var integSearchLayout: RelativeLayout? = null
    private var displayFieldsForSearch: MutableList<DisplayFieldForSearch>? = null
    private var firstSearchableDisplayField: DisplayFieldForSearch? = null
    private var searchableDisplayFieldsCount: Int=0
    private var fragment: ZCFragment? = null
    private var recValue: SingleChoiceRecordValue? = null
    private var zcField: ZCField? = null
    private var zcApplication: ZCApplication? = null
    private lateinit var zcConnectionForm: ZCConnectionForm
    private lateinit var connection: ZCConnection
    private var subFormRecord: ZCRecordForm? = null
    protected lateinit var viewModel: ZCChoiceViewModel
    private lateinit var progressBarLayout:RelativeLayout
    private var advSearchResultTextView: ZCCustomTextView? = null
    private lateinit var cancelSearchIcon: ZCCustomTextView
    private lateinit var searchCountBadge : ZCCustomTextView
    private var searchIcon : ZCCustomTextView? = null
    private var advSearchDropdownArrow : ZCCustomTextView? = null
    private var advSearchDivider: View? = null
    private lateinit var contentLayout: RelativeLayout
    private lateinit var extraView:View
    private var searchLayout:LinearLayout? = null
    private var scale: Float = 0.0f
    private var networkErrorLayout: RelativeLayout? = null
    private var footer: RelativeLayout? = null
    private var searchParentLayout: RelativeLayout? = null
    private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
    private var isNewTheme = false
    private var searchType: Int=0
    private var activityFontScale = 0.0f

    companion object {
        /**
         * Shared across instances so the delayed dismiss can close whichever tooltip was last
         * shown, even if the posting instance is gone.
         */
        var toolTipPopUpWindow: PopupWindow? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.bottom_sheet_layout, container, false)
        mActivity = activity
        // Reads the system font scale, falling back to 1.0 when the setting is absent; uses
        // mActivity, so the fragment must be attached when the view is created.
        activityFontScale = Settings.System.getFloat(mActivity!!.contentResolver, Settings.System.FONT_SCALE, 1.0f)
        scale = mActivity!!.resources.displayMetrics.density
        setProgressBarId(R.id.relativelayout_progressbar)
        contentLayout = fragmentView.findViewById(R.id.content_layout)
        searchLayout = fragmentView.findViewById(R.id.search_layout)
        lookupAddIcon = fragmentView.findViewById(R.id.lookup_add_icon)
        noChoiceAvailableLayout = fragmentView.findViewById(R.id.no_choice_available_layout)
        bottomSheetListView = fragmentView.findViewById(R.id.bottom_sheet_list_view)
        cancelSheetTextView = fragmentView.findViewById(R.id.cancel_text_view)
        titleTextView = fragmentView.findViewById(R.id.titleTextView)
        softKeyboardHandledLinearLayout = fragmentView.findViewById(R.id.layoutForListViewLookUpSingleSelect)
        // Footer and the other-choice footer are inflated with no parent so they can be added to
        // and removed from the list later as footer views.
        this.footer = layoutInflater.inflate(R.layout.footer, null) as RelativeLayout

        otherChoiceFooterLayout = layoutInflater.inflate(R.layout.other_choice_footer_layout, null) as LinearLayout
        otherChoiceLayout = otherChoiceFooterLayout!!.findViewById(R.id.other_choice_layout)
        otherChoiceValueEditText = otherChoiceFooterLayout!!.findViewById(R.id.other_choice_value_edit_text)
        cancelOtherIcon = otherChoiceFooterLayout!!.findViewById(R.id.cancel_other_icon)
        otherRadioButton = otherChoiceFooterLayout!!.findViewById(R.id.other_radio_button)

        integSearchLayout = fragmentView.findViewById(R.id.integ_search_layout)

        searchCountBadge = fragmentView.findViewById(R.id.search_count_badge)
        progressBarLayout = fragmentView.findViewById(R.id.relativelayout_progressbar)
        extraView = fragmentView.findViewById(R.id.keyboardView)
        searchLayout = fragmentView.findViewById(R.id.search_layout)
        searchEditText = fragmentView.findViewById(R.id.search_edit_Text)
        advSearchResultTextView = fragmentView.findViewById(R.id.adv_search_result_text_view)
        cancelSearchIcon = fragmentView.findViewById(R.id.cancel_search_icon)
        searchIcon = fragmentView.findViewById(R.id.search_icon)
        advSearchDropdownArrow = fragmentView.findViewById(R.id.adv_search_dropdown_arrow)
        advSearchDivider = fragmentView.findViewById(R.id.adv_search_divider)
        networkErrorLayout = fragmentView.findViewById(R.id.networkerrorlayout)
        networkErrorLayout?.let {
            it.setBackgroundColor(Color.TRANSPARENT)
        }
        val mainLayout = fragmentView.findViewById<LinearLayout>(R.id.main_content_layout)
        // The rounded background is applied here for every case, so it is present even when the
        // method returns null below.
        mainLayout.background = resources.getDrawable(R.drawable.bottom_sheet_dialog_round_corner)

        // Without both a record value and a field nothing is configured and no view is returned.
        if (recValue != null && zcField != null) {
            viewModel.zcApp = zcApplication
            viewModel.recordValue = recValue as ChoiceRecordValue
            if (fragment !is ConnectionFormFragment) {
                // Connection forms get no form from the container; every other caller reads it
                // from the container's form UI model, and it stays null if the holder is not a
                // form holder.
                val uiModel = (getContainerViewModel() as ZCComponentContainerViewModel).componentUIModelHolder
                viewModel.zcForm = (uiModel as? FormUIModelHolder)?.form
            }
            themeColor = ZCBaseUtil.getThemeColor(mActivity)

            // The add icon is shown only for lookups that allow new entries; dark theme uses a
            // fixed color instead of the theme color.
            if (zcField?.isLookup() == true && zcField!!.isNewEntriesAllowed() == true) {
                lookupAddIcon!!.visibility = View.VISIBLE
                if(ZCTheme.isDarkThemeApplied()) {
                    lookupAddIcon!!.setTextColor(mActivity!!.resources.getColor(R.color.lookup_add_icon_color))
                } else {
                    lookupAddIcon!!.setTextColor(themeColor)
                }
            }

            if (zcField != null) {
                titleTextView!!.text = (zcField!!.getDisplayName())
            }

            searchType = zcField!!.getSearchType();
            // Search type 2 keeps the text field and adds the dropdown arrow and divider; type 1
            // hides the text field and shows the result text with a dropdown arrow drawable at its
            // end; any other value leaves the default layout.
            if(searchType == 2) {
                advSearchDropdownArrow!!.visibility = View.VISIBLE
                advSearchDivider!!.visibility = View.VISIBLE
                searchIcon!!.setTextColor(themeColor);
                advSearchDropdownArrow!!.setTextColor(themeColor);
                advSearchResultTextView!!.setTextColor(themeColor);
            } else if(searchType == 1){
                searchIcon!!.setTextColor(themeColor);
                advSearchResultTextView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    getDropDownArrowDrawable(), null)
                advSearchResultTextView!!.visibility = View.VISIBLE
                searchEditText!!.visibility = View.GONE
                advSearchResultTextView!!.setTextColor(themeColor);
            }

            val newTheme = context?.let { it.getZCNewThemeConfig() }
            // The new-theme styling below runs only when the context carries a new theme config.
            isNewTheme = newTheme != null

            if (isNewTheme) {
                val theme = requireContext().requireZCNewThemeConfig()
                bottomSheetListView!!.setSelector(ColorDrawable(Color.TRANSPARENT))

                searchParentLayout = fragmentView.findViewById(R.id.search_parent_layout)
                val inputParam = searchParentLayout!!.layoutParams as LinearLayout.LayoutParams
                inputParam.marginStart = ZCBaseUtil.dp2px(16, mActivity)
                inputParam.marginEnd = ZCBaseUtil.dp2px(16, mActivity)
                inputParam.topMargin = ZCBaseUtil.dp2px(10, mActivity)
                inputParam.bottomMargin = 0
                searchParentLayout!!.setLayoutParams(inputParam)
                changeSearchLayoutBorder()
                searchParentLayout!!.setPadding(ZCBaseUtil.dp2px(10, mActivity),0 , ZCBaseUtil.dp2px(10, mActivity),0)
                searchLayout!!.setPaddingRelative(0, FormUtilBase.dpToPxInt(4), 0, FormUtilBase.dpToPxInt(4))
                searchEditText!!.setHintTextColor(theme.neutralColor.text.minimal)
                searchEditText!!.setTextColor(theme.neutralColor.text.extraBold)
                searchEditText!!.setTextStyleForNewTheme(theme.typography.bodyMedium.regular)

                fragmentView.findViewById<View>(R.id.search_layout_divider).visibility = View.GONE
                cancelSheetTextView!!.visibility = View.GONE

                // 16dp converted to pixels, for example 48px at density 3.0. The corner radii
                // array lists x and y pairs for top-left, top-right, bottom-right and bottom-left,
                // so only the top corners are rounded.
                val cornerRadius = 16f * requireContext().resources.displayMetrics.density
                val newDrawable = GradientDrawable()
                newDrawable.setColor(theme.neutralColor.surface.light)
                newDrawable.cornerRadii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f)
                softKeyboardHandledLinearLayout!!.setBackground(newDrawable)

                titleTextView!!.setTextColor(theme.neutralColor.text.boldLite)
                titleTextView!!.setTextStyleForNewTheme(theme.typography.bodyMedium.bold)
                val inputParamTitle = titleTextView!!.layoutParams as LinearLayout.LayoutParams
                inputParamTitle.marginStart = ZCBaseUtil.dp2px(15, mActivity)
                inputParamTitle.marginEnd = ZCBaseUtil.dp2px(15, mActivity)
                inputParamTitle.topMargin = ZCBaseUtil.dp2px(15, mActivity)
                inputParamTitle.bottomMargin = ZCBaseUtil.dp2px(10, mActivity)

                val newBottomDrawable = GradientDrawable()
                newBottomDrawable.setColor(theme.neutralColor.surface.subtle)
                val cornerRadiusBottom = 12f * requireContext().resources.displayMetrics.density
                newBottomDrawable.cornerRadius = cornerRadiusBottom
                fragmentView.findViewById<View>(R.id.horizontal_line).setBackground(newBottomDrawable)

            } else {
                val mainLayout = fragmentView.findViewById<LinearLayout>(R.id.main_content_layout)
                mainLayout.background = resources.getDrawable(R.drawable.bottom_sheet_dialog_round_corner)
            }

            // Choices and the selection must be read from the record value before the adapter is
            // built from them.
            viewModel.zcChoices = viewModel.recordValue!!.choices
            selChoice = getSelectedChoice()
            isAllowChoice = viewModel.recordValue!!.isAllowotherchoice
            otherChoiceLayout!!.visibility = View.GONE
            singleSelectAdapter = SingleSelectAdapter.getInstance(mActivity, viewModel.zcChoices, selChoice, false, fieldType, false, this.formLayoutType,zcField!!.displayPreference)

            // Search is shown for long choice lists and for lookups other than integration fields
            if ((viewModel.zcChoices.size > 10) || ((zcField!!.isLookup()) && (fieldType !== ZCFieldType.INTEGRATION))) {
                if(fieldType != ZCFieldType.DYNAMIC_PICKLIST){
                    searchLayout!!.visibility = View.VISIBLE
                }else{
                    searchLayout!!.visibility = View.GONE
                }
            } else {
                searchLayout!!.visibility = View.GONE
            }

            setListeners()
            // Sets the loader type before clearSearch and any choice load that follows.
            ZCBaseUtil.setLoaderType(998)
            clearSearch()
            if (fragment != null && fragment is ConnectionFormFragment) {
                // Connection forms fetch from the connection when no choices are cached or the
                // choices must be filtered; otherwise the cached choices are listed, with the
                // load-more footer and scroll listener removed because nothing more is fetched.
                if ((viewModel.zcChoices.size == 0) || viewModel.recordValue!!.isNeedToFetchFilteredChoices()) {
                    val asyncProperties = asyncProperties(viewModel) {
                        progressbarId = R.id.relativelayout_progressbar
                        networkErrorId = R.id.networkerrorlayout
                    }
                    viewModel.loadChoicesForConnections(connection, zcField!!, zcConnectionForm, asyncProperties)
                } else {
                    viewModel.zcChoices = viewModel.recordValue!!.getChoices()
                    singleSelectAdapter = SingleSelectAdapter.getInstance(
                        getContext(), viewModel.zcChoices, selChoice,
                        false, fieldType, false, formLayoutType,zcField!!.displayPreference
                    )
                    bottomSheetListView!!.adapter = singleSelectAdapter
                    bottomSheetListView!!.removeFooterView(footer)
                    bottomSheetListView!!.setOnScrollListener(null)
                }
            } else {
                // For dropdowns the other choice is shown as a tinted row with no radio button;
                // for radio fields its radio button is shown already checked.
                if (isAllowChoice) {
                    if (fieldType === ZCFieldType.DROPDOWN) {
                        otherRadioButton!!.visibility = View.GONE
                        otherChoiceLayout!!.setBackgroundColor(ZCBaseUtil.getColorWithAlpha(ZCBaseUtil.getThemeColor(mActivity), 0.15f))
                    } else if (fieldType === ZCFieldType.RADIO) {
                        otherRadioButton!!.visibility = View.VISIBLE
                        otherRadioButton!!.isChecked = true
                        otherChoiceLayout!!.setBackgroundColor(mActivity!!.resources.getColor(R.color.transparent))
                    }
                    otherChoiceValueEditText!!.isClickable=(true)
                    otherChoiceValueEditText!!.isFocusable=(true)
                    otherChoiceValueEditText!!.isFocusableInTouchMode=(true)
                }
                if (zcField != null && zcField?.isLookup() == true) {
                    displayFieldsForSearch = zcField!!.getDisplayFieldsForSearch()
                    // The search string and display-field search values are reset so an earlier
                    // search does not filter this opening.
                    viewModel.recordValue!!.searchString = ("")
                    clearDisplayFieldsSearchValues()
                    if (zcField?.getType() === ZCFieldType.INTEGRATION) {
                        searchableDisplayFieldsCount = searchableDisplayFieldCount()
                        // Integration lookups show the field picker only when more than one
                        // display field is searchable; with exactly one, that field is kept for
                        // plain searches.
                        if (searchableDisplayFieldsCount > 1) {
                            integSearchLayout!!.visibility = View.VISIBLE
                            val layoutParams = titleTextView!!.layoutParams as LinearLayout.LayoutParams
                            layoutParams.rightMargin = 0
                            setSearchCountLayoutForInteg()
                        } else if (searchableDisplayFieldsCount == 1) {
                            firstSearchableDisplayField = getFirstSearchableDisplayField()
                        }
                    }
                }
                if ((zcField != null) && (zcField!!.isSubformField())) {
                    val base = zcField!!.baseForm!!
                    val baseForm = base.baseSubFormField
                    if (baseForm != null) {
                        if (viewModel.recordValue!!.isNeedToFetchFilteredChoices()) {
                            // The entry position is 1-based, so 1 is subtracted to read the
                            // subform entry; the row is fetched only when filtered choices are
                            // needed.
                            subFormRecord = baseForm.getSubFormEntry((viewModel.recordValue!!.subFormRecordEntryPosition - 1))
                        }
                        baseForm.subFormEntryPosition = viewModel.recordValue!!.subFormRecordEntryPosition
                    }
                }

                // Filtered lookups always clear cached choices and reload, before any other branch
                // is tried.
                if ((zcField != null && zcField?.isLookup() == true) && viewModel.recordValue!!.isNeedToFetchFilteredChoices()) {
                    viewModel.recordValue!!.clearChoices()
                    val asyncProperties = asyncProperties(viewModel) {
                        progressbarId = R.id.relativelayout_progressbar
                        networkErrorId = R.id.networkerrorlayout
                    }
                    viewModel.loadChoices(getContext(),asyncProperties)
                } else if ((ZCBaseUtil.isNetworkAvailable(getContext()) || zcField == null || zcField?.isLookup() == false ||
                            zcField?.getType() === ZCFieldType.INTEGRATION) &&
                    (viewModel.recordValue!!.isLastReachedForChoices() ||
                            viewModel.recordValue!!.isInitialChoiceFetchDone() || zcField == null || zcField?.isLookup() == false)
                ) {
                    // Users and integration fields always fetch fresh choices even when that
                    // condition holds.
                    if ((zcField != null && zcField?.getType() === ZCFieldType.USERS) ||
                        (zcField != null && zcField?.getType() === ZCFieldType.INTEGRATION)
                    ) {
                        val asyncProperties = asyncProperties(viewModel) {
                            progressbarId = R.id.relativelayout_progressbar
                            networkErrorId = R.id.networkerrorlayout
                        }
                        viewModel.loadChoices(getContext(),asyncProperties)
                    } else if ((viewModel.recordValue!!.isNeedToFetchFilteredChoices() &&
                                (zcField != null && zcField?.isLookup() == true) && subFormRecord != null)
                        && (zcField!!.getLookupFilterFields().size > 0)
                    ) {
                        // Only the first lookup filter field is matched, by field name, against
                        // the subform row's values; if none matches, lookupFilterField is left
                        // unchanged.
                        val filterfield = zcField!!.getLookupFilterFields().get(0)
                        for (zcRecordValueNew in subFormRecord!!.values) {
                            val fielddisplayname = zcRecordValueNew.field.fieldName
                            if (fielddisplayname.equals(filterfield)) {
                                viewModel.lookupFilterField = (zcRecordValueNew.field)
                                break
                            }
                        }
                        val asyncProperties = asyncProperties(viewModel) {
                            progressbarId = R.id.relativelayout_progressbar
                            networkErrorId = R.id.networkerrorlayout
                        }
                        viewModel.loadFilterChoices(asyncProperties)
                    } else {
                        viewModel.zcChoices = (viewModel.recordValue!!.getChoices())
                        singleSelectAdapter = SingleSelectAdapter.getInstance(
                            getContext(), viewModel.zcChoices,
                            selChoice, false, fieldType, false, formLayoutType,zcField!!.displayPreference
                        )
                        bottomSheetListView!!.adapter = singleSelectAdapter
                        // When the saved selection is the "other" choice, its footer is added with
                        // the saved text so the entered value is visible and editable.
                        if ((selChoice != null) && (selChoice!!.getKey()
                                .equals(ChoiceRecordValue.Companion.allowOtherChoiceKey))
                        ) {
                            bottomSheetListView!!.addFooterView(otherChoiceFooterLayout)
                            otherChoiceValueEditText!!.setText(viewModel.recordValue!!.getOtherChoiceValue())
                            otherChoiceLayout!!.visibility = (View.VISIBLE)
                        }
                        if (viewModel.zcChoices.size > 0) {
                            noChoiceAvailableLayout!!.visibility = (View.GONE)
                        } else {
                            noChoiceAvailableLayout!!.visibility = (View.VISIBLE)
                        }
                        if (viewModel.recordValue!!.getSearchString().length > 0) {
                            searchEditText!!.setText(viewModel.recordValue!!.getSearchString())
                        }
                        // Called after the adapter is set so the load-more footer, when needed, is
                        // added below the listed choices.
                        addLoadMoreFooterIfNeeded()
                    }
                } else {
                    val asyncProperties = asyncProperties(viewModel) {
                        progressbarId = R.id.relativelayout_progressbar
                        networkErrorId = R.id.networkerrorlayout
                    }
                    viewModel.loadChoices(getContext(),asyncProperties)
                }
            }

            zcField?.let {
                // Description type 1 shows the description as a tooltip on the title 200ms after
                // opening and dismisses it at 3000ms, about 2.8 seconds later.
                if (it.descriptiontype == 1) {
                    val handler = Handler()
                    handler.postDelayed(
                        {
                            showToolTip(titleTextView)
                        }, 200
                    )
                    handler.postDelayed(
                        {
                            SingleSelectBottomSheetFragment.toolTipPopUpWindow?.dismiss()
                        }, 3000
                    )
                }
            }

            // Marked after every branch so the next opening of this field can reuse the cached
            // choices instead of fetching again.
            viewModel.recordValue!!.isInitialChoiceFetchDone = true
            return fragmentView
        }
        return null
    }

}
