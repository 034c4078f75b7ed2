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
import android.view.ViewStub
import android.widget.AbsListView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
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

/*
 * Bottom sheet that lists the choices of a multi select field. It creates the views,
 * applies the theme, and loads the choices for the field, including the lookup,
 * connection and subform cases.
 */
class MultiSelectBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment(), AbsListView.OnScrollListener {

    private var activityFontScale: Float = 0f
    private var advSearchDivider: View? = null
    private var advSearchDropdownArrow: ZCCustomTextView? = null
    private var advSearchResultTextView: ZCCustomTextView? = null
    private var bottomSheetListView: BottomSheetChoiceListView? = null
    private var cancelSearchIcon: ZCCustomTextView? = null
    private var cancelSheetTextView: ZCCustomTextView? = null
    private var choiceCount: ZCCustomTextView? = null
    private var contentLayout: RelativeLayout? = null
    private var displayFieldsForSearch: List<DisplayFieldForSearch>? = null
    private var extraView: View? = null
    private var footer: RelativeLayout? = null
    private lateinit var fragmentView: View
    private var isNewTheme: Boolean = false
    private var isSelectAllEnabled: Boolean = false
    private var lookupAddIcon: ZCCustomTextView? = null
    private var mActivity: Activity? = null
    private var multiChoiceAdapter: MultiChoiceAdapter? = null
    private var noChoiceAvailableLayout: LinearLayout? = null
    private var progressBarLayout: RelativeLayout? = null
    private var scale: Float = 0f
    private var searchEditText: ZCCustomEditText? = null
    private var searchIcon: ZCCustomTextView? = null
    private var searchLayout: LinearLayout? = null
    private var searchParentLayout: RelativeLayout? = null
    var searchType: Int = 0
        private set
    private var selChoiceList: List<ZCChoice>? = null
    private var selectAllCheckBox: CheckBox? = null
    private var selectAllChoicesFrameLayout: FrameLayout? = null
    private var selectAllChoicesTextView: ZCCustomTextView? = null
    private var selectAllLayout: LinearLayout? = null
    private var selectedChoicesCountLayout: FrameLayout? = null
    private var selectedChoicesCountTextView: ZCCustomTextView? = null
    private var selectedChoicesHeader: ZCCustomTextView? = null
    private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
    private var subFormRecord: ZCRecordForm? = null
    private var titleTextView: ZCCustomTextView? = null
    protected lateinit var viewModel: ZCChoiceViewModel
    
    private val selectedChoices: MutableList<ZCChoice> = ArrayList<ZCChoice>()
    private var canShowSelectedCount: Boolean = true
    var themeColor: Int = -1
        private set
    var themeTextColor: Int = -1
        private set
    private var fragment: ZCFragment? = null
    private var recValue: MultiChoiceRecordValue? = null
    private var zcField: ZCField? = null
    private var fieldType: ZCFieldType? = null
    private var formLayoutType: Int = 0
    private var zcApplication: ZCApplication? = null
    private lateinit var connection: ZCConnection
    private lateinit var zcConnectionForm: ZCConnectionForm

    companion object {
        var toolTipPopUpWindow: PopupWindow? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_layout, container, false)
        fragmentView = view!!
        mActivity = activity
        activityFontScale = Settings.System.getFloat(mActivity!!.contentResolver, Settings.System.FONT_SCALE, 1.0f)
        scale = mActivity!!.resources.displayMetrics.density
        setProgressBarId(R.id.relativelayout_progressbar)
        contentLayout = fragmentView.findViewById<View>(R.id.content_layout) as RelativeLayout
        searchEditText = fragmentView.findViewById<View>(R.id.search_edit_Text) as ZCCustomEditText
        searchLayout = fragmentView.findViewById<View>(R.id.search_layout) as LinearLayout
        cancelSearchIcon = fragmentView.findViewById<View>(R.id.cancel_search_icon) as ZCCustomTextView
        lookupAddIcon = fragmentView.findViewById<View>(R.id.lookup_add_icon) as ZCCustomTextView
        noChoiceAvailableLayout = fragmentView.findViewById<View>(R.id.no_choice_available_layout) as LinearLayout
        bottomSheetListView = fragmentView.findViewById<View>(R.id.bottom_sheet_list_view) as BottomSheetChoiceListView
        cancelSheetTextView = fragmentView.findViewById<View>(R.id.cancel_text_view) as ZCCustomTextView
        titleTextView = fragmentView.findViewById<View>(R.id.titleTextView) as ZCCustomTextView
        softKeyboardHandledLinearLayout = fragmentView.findViewById<View>(R.id.layoutForListViewLookUpSingleSelect) as SoftKeyboardHandledLinearLayout
        selectedChoicesCountLayout = fragmentView.findViewById<View>(R.id.selected_choices_count_layout) as FrameLayout
        selectedChoicesCountTextView = fragmentView.findViewById<View>(R.id.selected_choices_count_text_view) as ZCCustomTextView
        selectedChoicesHeader = fragmentView.findViewById<View>(R.id.selected_choices_header) as ZCCustomTextView
        progressBarLayout = fragmentView.findViewById<View>(R.id.relativelayout_progressbar) as RelativeLayout
        footer = layoutInflater.inflate(R.layout.footer, null) as RelativeLayout
        extraView = fragmentView.findViewById<View>(R.id.keyboardView) as View
        searchLayout = fragmentView.findViewById<View>(R.id.search_layout) as LinearLayout
        searchEditText = fragmentView.findViewById<View>(R.id.search_edit_Text) as ZCCustomEditText
        advSearchResultTextView = fragmentView.findViewById<View>(R.id.adv_search_result_text_view) as ZCCustomTextView
        cancelSearchIcon = fragmentView.findViewById<View>(R.id.cancel_search_icon) as ZCCustomTextView
        searchIcon = fragmentView.findViewById<View>(R.id.search_icon) as ZCCustomTextView
        advSearchDropdownArrow = fragmentView.findViewById<View>(R.id.adv_search_dropdown_arrow) as ZCCustomTextView
        advSearchDivider = fragmentView.findViewById<View>(R.id.adv_search_divider) as View
        
        // Every later step dereferences recValue and zcField with !!, so both must be set before
        // the view is created; otherwise no view is built and the method returns null.
        if (recValue != null && zcField != null) {
            viewModel.setZcApp(zcApplication)
            viewModel.setRecordValue(recValue!!)
            val containerViewModel = getContainerViewModel() as ZCComponentContainerViewModel
            viewModel.setZcForm(
                (containerViewModel.componentUIModelHolder as? FormUIModelHolder)?.form
            )
            themeColor = ZCBaseUtil.getThemeColor(mActivity)
            themeTextColor = ZCBaseUtilKt.getThemeTextColor(mActivity!!)
            if (zcField!!.isLookup && zcField!!.isNewEntriesAllowed) {
                lookupAddIcon!!.visibility = View.VISIBLE
                if (ZCTheme.isDarkThemeApplied()) {
                    lookupAddIcon!!.setTextColor(mActivity!!.resources.getColor(R.color.lookup_add_icon_color))
                } else {
                    lookupAddIcon!!.setTextColor(themeColor)
                }
            }

            zcField?.let {
                titleTextView!!.text = it.getDisplayName()
            }
            val newThemeUIConfig = context?.getZCNewThemeConfig()
            isNewTheme = newThemeUIConfig != null

            if (isNewTheme) {
                val theme = requireContext().requireZCNewThemeConfig()
                bottomSheetListView!!.selector = ColorDrawable(Color.TRANSPARENT)
                searchParentLayout = fragmentView.findViewById<View>(R.id.search_parent_layout) as RelativeLayout
                val param = searchParentLayout!!.layoutParams as LinearLayout.LayoutParams
                param.marginStart = ZCBaseUtil.dp2px(16, mActivity)
                param.marginEnd = ZCBaseUtil.dp2px(16, mActivity)
                param.topMargin = ZCBaseUtil.dp2px(10, mActivity)
                param.bottomMargin = 0
                searchParentLayout!!.layoutParams = param
                changeSearchLayoutBorder()
                searchParentLayout!!.setPadding(ZCBaseUtil.dp2px(10, mActivity), 0, ZCBaseUtil.dp2px(10, mActivity), 0)
                searchLayout!!.setPaddingRelative(0, FormUtilBase.dpToPxInt(4), 0, FormUtilBase.dpToPxInt(4))
                searchEditText!!.setHintTextColor(theme.neutralColor.text.minimal)
                searchEditText!!.setTextColor(theme.neutralColor.text.extraBold)
                searchEditText!!.setTextStyleForNewTheme(theme.typography.bodyMedium.regular)
                fragmentView.findViewById<View>(R.id.search_layout_divider).visibility = View.GONE
                cancelSheetTextView!!.visibility = View.GONE

                val radius = 16f * requireContext().resources.displayMetrics.density
                val shape = GradientDrawable()
                shape.setColor(theme.neutralColor.surface.light)
                shape.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
                softKeyboardHandledLinearLayout!!.background = shape

                titleTextView!!.setTextColor(theme.neutralColor.text.boldLite)
                titleTextView!!.setTextStyleForNewTheme(theme.typography.bodyMedium.bold)

                val paramTextview = titleTextView!!.layoutParams as LinearLayout.LayoutParams
                paramTextview.marginStart = ZCBaseUtil.dp2px(15, mActivity)
                paramTextview.marginEnd = ZCBaseUtil.dp2px(15, mActivity)
                paramTextview.topMargin = ZCBaseUtil.dp2px(15, mActivity)
                paramTextview.bottomMargin = ZCBaseUtil.dp2px(10, mActivity)

                val shapeNew = GradientDrawable()
                shapeNew.setColor(theme.neutralColor.surface.subtle)
                shapeNew.cornerRadius = requireContext().resources.displayMetrics.density * 12f
                fragmentView.findViewById<View>(R.id.horizontal_line).background = shapeNew
            } else {
                (fragmentView.findViewById<View>(R.id.main_content_layout) as LinearLayout).background = resources.getDrawable(R.drawable.bottom_sheet_dialog_round_corner)
            }
            searchType = zcField!!.searchType

            if (searchType == 2) {
                advSearchDropdownArrow!!.visibility = View.VISIBLE
                advSearchDivider!!.visibility = View.VISIBLE
                searchIcon!!.setTextColor(themeColor)
                advSearchDropdownArrow!!.setTextColor(themeColor)
                advSearchResultTextView!!.setTextColor(themeColor)
            } else if (searchType == 1) {
                searchIcon!!.setTextColor(themeColor)
                advSearchResultTextView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDropDownArrowDrawable(), null)
                advSearchResultTextView!!.visibility = View.VISIBLE
                searchEditText!!.visibility = View.GONE
                advSearchResultTextView!!.setTextColor(themeColor)
            }
            clearSearch()
            // Choices and the selected list are read again from the record value here so that the
            // adapter built below starts from its current state, before any branch decides whether
            // to fetch from the server.
            viewModel.setZcChoices(viewModel.getRecordValue()!!.getChoices())
            // getChoiceValuesAsNewList is cast to a mutable list because the adapter and
            // selectedChoices work on it; later branches also cast it to ArrayList, so the
            // returned list must really be an ArrayList or the cast throws.
            selChoiceList = (viewModel.getRecordValue()!! as MultiChoiceRecordValue).getChoiceValuesAsNewList() as MutableList<ZCChoice>?
            multiChoiceAdapter = MultiChoiceAdapter.getInstance(this, mActivity, viewModel.getZcChoices(), selChoiceList, fieldType, false, formLayoutType)

            // Search is hidden only for short, non-lookup lists. Lookups keep it at any size
            // because their choices come from a server query, so the visible list may be only part
            // of the data.
            if (viewModel.getZcChoices().size <= 10 && !zcField!!.isLookup) {
                searchLayout!!.visibility = View.GONE
            } else {
                searchLayout!!.visibility = View.VISIBLE
            }
            // With ten or fewer choices every item fits on screen, so the selected count header is
            // suppressed; for example 10 choices hides it, while 11 keeps it.
            if (viewModel.getZcChoices().size <= 10) {
                canShowSelectedCount = false
            }
            // Select all is offered only for plain multi select fields with at least one choice.
            // Lookup and users lists can be paged or filtered, so selecting all of them is not
            // offered there.
            if (!zcField!!.isLookup && zcField!!.type != ZCFieldType.USERS_MULTISELECT && viewModel.getZcChoices().isNotEmpty()) {
                isSelectAllEnabled = true
                // The view stub can be inflated only once, which holds here because onCreateView
                // runs this block once per view; the views inside it are looked up only after
                // inflation.
                fragmentView.findViewById<ViewStub>(R.id.select_all_choices_view_stub).inflate()
                selectAllChoicesFrameLayout = fragmentView.findViewById<View>(R.id.select_all_choices_frameLayout) as FrameLayout
                selectAllLayout = fragmentView.findViewById<View>(R.id.select_all_layout) as LinearLayout
                selectAllCheckBox = fragmentView.findViewById<View>(R.id.select_all_checkBox) as CheckBox
                selectAllChoicesTextView = fragmentView.findViewById<View>(R.id.select_all_choices_text_view) as ZCCustomTextView
                choiceCount = fragmentView.findViewById<View>(R.id.choice_count) as ZCCustomTextView
                choiceCount!!.setTextColor(resources.getColor(R.color.choice_field_choices_count_text_color))
                // measure(0, 0) uses unspecified specs to get the natural height of the select all
                // bar before layout; that height is added as bottom padding so the last list row
                // is not hidden behind the bar.
                selectAllChoicesFrameLayout!!.measure(0, 0)
                bottomSheetListView!!.setPadding(0, 0, 0, selectAllChoicesFrameLayout!!.measuredHeight)
            }
            setListeners()
            ZCBaseUtil.setLoaderType(998)
            // The cast to ZCField fails if no LOOKUP_FIELD user object is stored, and this runs
            // for every field type, not only lookups, so the caller must store it before opening
            // the sheet.
            val lookUpField = ZCBaseUtil.getUserObject("LOOKUP_FIELD") as ZCField
            if (fragment is ConnectionFormFragment) {
                // Connection forms fetch from the server when nothing is cached or the record asks
                // for filtered choices; otherwise the cached choices are shown directly with no
                // footer or scroll listener, so no more pages are loaded.
                if (viewModel.getZcChoices().isEmpty() || viewModel.getRecordValue()!!.isNeedToFetchFilteredChoices) {
                    viewModel.loadChoicesForConnections(connection, zcField!!, zcConnectionForm, asyncProperties(viewModel) { setProgressbarId(R.id.relativelayout_progressbar)
                        setNetworkErrorId(R.id.networkerrorlayout) }
                    )
                } else {
                    viewModel.setZcChoices(viewModel.getRecordValue()!!.getChoices())
                    selChoiceList = (viewModel.getRecordValue()!! as MultiChoiceRecordValue).getChoiceValuesAsNewList() as MutableList<ZCChoice>?
                    selectedChoices.addAll(selChoiceList as ArrayList<ZCChoice>)
                    multiChoiceAdapter = MultiChoiceAdapter.getInstance(this, mActivity, viewModel.getZcChoices(), selChoiceList, fieldType, false, formLayoutType)
                    bottomSheetListView!!.adapter = multiChoiceAdapter
                    bottomSheetListView!!.removeFooterView(footer)
                    bottomSheetListView!!.setOnScrollListener(null)
                }
            } else if (zcField!!.isLookup) {
                displayFieldsForSearch = lookUpField.getDisplayFieldsForSearch()
                // The search string and display field search values are reset so that a new lookup
                // query is not narrowed by a filter left from the previous time the sheet was
                // shown.
                viewModel.getRecordValue()!!.setSearchString("")
                clearDisplayFieldsSearchValue()
                if(lookUpField.isSubformField) {
                    val subFormField = lookUpField.getBaseForm()!!.getBaseSubFormField()
                    if(subFormField != null) {
                        if(viewModel.getRecordValue()!!.isNeedToFetchFilteredChoices) {
                            // subFormRecordEntryPosition is one based while getSubFormEntry takes
                            // a zero based index, so position 3 reads entry 2. The subform row is
                            // needed only when filtered choices must be fetched.
                            subFormRecord = subFormField.getSubFormEntry(viewModel.getRecordValue()!!.subFormRecordEntryPosition - 1)
                        }
                        subFormField.setSubFormEntryPosition(viewModel.getRecordValue()!!.subFormRecordEntryPosition)
                    }
                }
                // A pending filtered fetch makes the cached choices stale, so they are cleared
                // before reloading; otherwise old and new results could mix in the list.
                if(lookUpField.isLookup && viewModel.getRecordValue()!!.isNeedToFetchFilteredChoices) {
                    viewModel.getRecordValue()!!.clearChoices()
                    viewModel.loadChoices(context, asyncProperties(viewModel) { setProgressbarId(R.id.relativelayout_progressbar)
                        setNetworkErrorId(R.id.networkerrorlayout) }
                    )
                } else if ((ZCBaseUtil.isNetworkAvailable(context) || !lookUpField.isLookup) && (viewModel.getRecordValue()!!.isLastReachedForChoices || viewModel.getRecordValue()!!.isInitialChoiceFetchDone || !lookUpField.isLookup)) {
                    if (viewModel.getRecordValue()!!.isNeedToFetchFilteredChoices && lookUpField.isLookup && subFormRecord != null && lookUpField.lookupFilterFields.isNotEmpty()) {
                        // Only the first lookup filter field is used; its matching value from the
                        // subform row drives loadFilterChoices. If no field name matches, no
                        // filter field is set before the load.
                        val lookupFilterField = lookUpField.lookupFilterFields[0] as String
                        for(zcRecordValueNew in subFormRecord!!.values) {
                            if (zcRecordValueNew.field.fieldName == lookupFilterField) {
                                viewModel.setLookupFilterField(zcRecordValueNew.field)
                                break
                            }
                        }
                        viewModel.loadFilterChoices(asyncProperties(viewModel) { setProgressbarId(R.id.relativelayout_progressbar)
                            setNetworkErrorId(R.id.networkerrorlayout) }
                        )
                    } else {
                        viewModel.setZcChoices(viewModel.getRecordValue()!!.getChoices())
                        selChoiceList = (viewModel.getRecordValue()!! as MultiChoiceRecordValue).getChoiceValuesAsNewList() as MutableList<ZCChoice>?
                        multiChoiceAdapter = MultiChoiceAdapter.getInstance(this, mActivity, viewModel.getZcChoices(), selChoiceList, fieldType, false, formLayoutType)
                        selectedChoices.addAll(selChoiceList as ArrayList<ZCChoice>)
                        bottomSheetListView!!.adapter = multiChoiceAdapter
                        if (viewModel.getZcChoices().size > 0) {
                            noChoiceAvailableLayout!!.visibility = View.GONE
                        } else {
                            noChoiceAvailableLayout!!.visibility = View.VISIBLE
                        }
                        // A saved search string is put back into the box so that the visible
                        // filter matches the list of choices the record value kept.
                        if(viewModel.getRecordValue()!!.getSearchString().isNotEmpty()) {
                            searchEditText!!.setText(viewModel.getRecordValue()!!.getSearchString())
                        }
                        // For lookups the load more footer is decided by the record value paging
                        // state, since the cached list can be just the first page.
                        addLoadMoreFooterIfNeeded()
                    }
                } else {
                    viewModel.loadChoices(context, asyncProperties(viewModel) { setProgressbarId(R.id.relativelayout_progressbar)
                        setNetworkErrorId(R.id.networkerrorlayout) }
                    )
                }
            } else if(lookUpField.getType() == ZCFieldType.USERS_MULTISELECT) {
                viewModel.loadChoices(context, asyncProperties(viewModel) { setProgressbarId(R.id.relativelayout_progressbar)
                    setNetworkErrorId(R.id.networkerrorlayout) }
                )
            } else {
                viewModel.setZcChoices(viewModel.getRecordValue()!!.getChoices())
                selChoiceList = (viewModel.getRecordValue()!! as MultiChoiceRecordValue).getChoiceValuesAsNewList() as MutableList<ZCChoice>?
                selectedChoices.addAll(selChoiceList as ArrayList<ZCChoice>)
                multiChoiceAdapter = MultiChoiceAdapter.getInstance(this, mActivity, viewModel.getZcChoices(), selChoiceList, fieldType, false, formLayoutType)
                bottomSheetListView!!.adapter = multiChoiceAdapter
                if (viewModel.getZcChoices().size > 0) {
                    noChoiceAvailableLayout!!.visibility = View.GONE
                } else {
                    noChoiceAvailableLayout!!.visibility = View.VISIBLE
                }
                // The footer is inflated again here; only users multi select fields page their
                // choices, so only they can get a load more footer.
                footer = layoutInflater.inflate(R.layout.footer, null) as RelativeLayout
                if (zcField!!.getType() == ZCFieldType.USERS_MULTISELECT) {
                    addLoadMoreFooterIfNeeded()
                }
            }
            // The count and its colours are refreshed after every branch so they reflect
            // selectedChoices, which is filled only by the branches that show cached choices at
            // once.
            changeChoiceCountValue()
            changeChoiceCountLayoutColor()
            
            if (zcField != null && zcField!!.descriptiontype == 1) {
                // The tooltip is shown after 200 ms so the title view has been laid out and can
                // anchor the popup, and it is dismissed after 3000 ms. The popup is kept in a
                // companion object, so only one tooltip is held at a time.
                val handler = Handler()
                handler.postDelayed(
                        { showToolTip(titleTextView) }, 200.toLong()
                )
                handler.postDelayed(
                        { if (toolTipPopUpWindow != null) {
                                toolTipPopUpWindow!!.dismiss()
                            } }, 3000.toLong())
            }
            // Marking the first fetch done lets the next opening of this sheet reuse the cached
            // lookup choices instead of loading them again, as checked in the lookup branch above.
            viewModel.getRecordValue()!!.setInitialChoiceFetchDone(true)
            return fragmentView
        }
        return null
    }

}
