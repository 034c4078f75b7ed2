/*
 * Shows a bottom-sheet dialog where the user picks several choices for a multi-select, lookup or
 * users field, then writes the picks back to the field's MultiChoiceRecordValue when the sheet
 * goes away. onCreateView copies the record value into a ZCChoiceViewModel and picks a load path:
 * connection options, lookup choices (possibly filtered by a subform entry), users choices, or the
 * record value's own choices. The LiveData observers set up in onViewCreated rebuild or refresh
 * the MultiChoiceAdapter as results arrive. Typing either starts a view-model search or filters in
 * memory, and reaching the list end pages in more choices. The selection lives in selChoiceList
 * and selectedChoices, and the list can switch to a selected-only view. onDismiss stores the
 * adapter's selection in the record value and notifies the owning fragment and callback unless
 * dialogCancelled is set.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.framework.analyticsutil.ZCAnalyticsEvents
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.choice.BottomSheetCallBackListener
import com.zoho.creator.ui.form.field.layout.ZCFormFragmentHelper
import com.zoho.creator.ui.form.model.ZCChoiceViewModel
import com.zoho.creator.ui.form.view.BottomSheetChoiceListView
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewStub
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch
import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.framework.utils.ZOHOCreator
import android.graphics.drawable.LayerDrawable
import java.util.Locale
import java.util.concurrent.RejectedExecutionException
import com.zoho.creator.ui.base.FontIconDrawable
import android.graphics.Rect
import android.view.Gravity
import com.zoho.creator.ui.base.CustomTooltipArrowView

/**
 * Implements AbsListView.OnScrollListener so that onScroll can page in more choices; it is
 * registered on the list only while a load-more footer is attached.
 */
class MultiSelectBottomSheetFragment() : ZCComponentBasedUIContainerBottomSheetDialogFragment(), AbsListView.OnScrollListener {
    /**
     * Assigned in onCreateDialog; lookupAddFormStartActivityForResult cancels it after opening the
     * add-record form.
     */
    lateinit var bottomSheetDialog: Dialog
    /**
     * Field value handed in by a constructor; onCreateView copies it into viewModel.recordValue,
     * and all later reads go through the view model.
     */
    var recValue: MultiChoiceRecordValue? = null
    /**
     * Set only by the first constructor; onDismiss passes it the record value unless
     * dialogCancelled is true.
     */
    var callBackListener: BottomSheetCallBackListener? = null
    /**
     * Told when the fragment attaches (onShowListener) and when it detaches (onDismissListener).
     */
    var bottomSheetCallbackListener: FormFragment.DialogListener? = null
    /**
     * Used instead of fragment when fragment is null: it receives the exit-with-alert flag on item
     * clicks and supplies date formats for advanced search.
     */
    var fragmentHelper: ZCFormFragmentHelper? = null
    var fragment: ZCFragment? = null
    var fieldType: ZCFieldType? = null
    var zcField: ZCField? = null
    /**
     * Passed unchanged to every MultiChoiceAdapter.getInstance call in this class.
     */
    var formLayoutType = 0
    /**
     * Set to true just before the dialog is cancelled to open the lookup add form; while true,
     * onDismiss still saves the selection but skips the owner callbacks.
     */
    var dialogCancelled = false
    /**
     * Created in onCreate through ViewModelProvider(this), so it is scoped to this fragment and
     * must exist before onCreateView reads it.
     */
    protected lateinit var viewModel: ZCChoiceViewModel
    /**
     * Set only by the connection-based constructor; null for a form's sheet.
     */
    private var zcApplication: ZCApplication? = null
    /**
     * Read only on the ConnectionFormFragment path of onCreateView; the other constructors never
     * assign it, so reading it there would throw UninitializedPropertyAccessException.
     */
    private lateinit var connection: ZCConnection
    private lateinit var zcConnectionForm: ZCConnectionForm
    /**
     * Cleared when there are 10 or fewer choices; changeChoiceCountValue shows the "n selected"
     * bar only while this is true.
     */
    var canShowSelectedCount: Boolean = true

    var multiChoiceAdapter: MultiChoiceAdapter? = null
    var bottomSheetListView: BottomSheetChoiceListView? = null
    /**
     * Assigned only for a lookup inside a subform whose choices must be filtered; it is the
     * subform entry that the filter field value is read from.
     */
    private lateinit var subFormRecord: ZCRecordForm
    private var displayFieldsForSearch: List<DisplayFieldForSearch>? = null
    /**
     * Current selection given to each adapter. After an item click or select-all it is reassigned
     * to getSearchedSelectedChoices(), which returns the selectedChoices list itself, so from then
     * on both names share one list.
     */
    var selChoiceList: List<ZCChoice>? = null
    /**
     * First visible row, recorded by onScroll and restored after a load-more result so the list
     * does not jump back to the top.
     */
    private var currentListSelection: Int = 0
    private var searchString: String = ""
    /**
     * Load-more row inflated with no parent so it can be added as a list footer;
     * addLoadMoreFooterIfNeeded adds it, and search or the selected-only view removes it.
     */
    private var footer: RelativeLayout? = null
    var noChoiceAvailableLayout: LinearLayout? = null
    var bottomSheet: FrameLayout? = null
    var behavior: BottomSheetBehavior<*>? = null

    /**
     * One-shot flag: the next onTextChanged call clears it and returns without searching. Set it
     * before any setText that must not start a search.
     */
    private var textChangedForSelectedChoices: Boolean = false

    var mActivity: Activity? = null

    private lateinit var fragmentView: View
    /**
     * Kept so that onDestroyView can remove the same listener from the view tree; null means none
     * is registered.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
    /**
     * View id of the progress overlay used by showProgressBar and dismissProgressBar; -1 would
     * skip both.
     */
    private var progressBarId: Int = 0

    /**
     * Holds SEARCH or LOCAL_SEARCH, as chosen by performSearchChoiceAction, and picks which
     * view-model search it calls.
     */
    private var state: Int = 0

    var searchParentLayout: RelativeLayout? = null
    var cancelSheetTextView: ZCCustomTextView? = null
    var searchLayout: LinearLayout? = null
    var searchEditText: ZCCustomEditText? = null
    var searchIcon: ZCCustomTextView? = null
    var lookupAddIcon: ZCCustomTextView? = null
    var titleTextView: ZCCustomTextView? = null

    var advSearchDivider: View? = null
    var advSearchDropdownArrow: ZCCustomTextView? = null
    var advSearchResultTextView: ZCCustomTextView? = null

    /**
     * Copied from the field in onCreateView. Value 2 shows a drop-down arrow and divider beside
     * the edit box; value 1 hides the edit box and shows only the result text with an arrow. Both
     * open advanced search.
     */
    var searchType: Int = 0
    /**
     * Running selection: seeded from the record value, grown by setSearchedSelectedChoices and
     * selectAllChoices, and shrunk by removeSelectedSearchedChoice, which matches by key.
     */
    private val selectedChoices: MutableList<ZCChoice> = ArrayList()
    /**
     * Selected choices that matched the text typed while the selected-only view is shown; it stays
     * empty when that text is empty, and emptiness means no filter.
     */
    private val selectedChoicesWithSearch: MutableList<ZCChoice> = ArrayList()
    var progressBarLayout: RelativeLayout? = null
    var selectAllLayout: LinearLayout? = null
    var selectAllChoicesFrameLayout: FrameLayout? = null
    var selectAllChoicesTextView: ZCCustomTextView? = null
    var selectAllCheckBox: CheckBox? = null
    var selectedChoicesCountTextView: ZCCustomTextView? = null
    var choiceCount: ZCCustomTextView? = null
    var contentLayout: RelativeLayout? = null

    /**
     * Search text saved when the selected-only view opens and written back when it closes, with
     * textChangedForSelectedChoices set so that restoring it does not search again.
     */
    private var previousSearchString: String = ""
    /**
     * Collapsed peek height in dp. It is turned into pixels by multiplying with scale, e.g. 500 ×
     * 2.0 density = 1000 px.
     */
    var offset = 500

    private var scale: Float = 0.toFloat()
    private var activityFontScale: Float = 0.toFloat()

    private var isTextChangedFromCancelSearch: Boolean = false
    var isNewTheme: Boolean = false
    var themeColor: Int = Color.WHITE
    var themeTextColor: Int = Color.WHITE
    /**
     * True only for non-lookup, non-users fields that have at least one choice; the select-all bar
     * with its "x of y" count then stands in for the selected-count bar.
     */
    var isSelectAllEnabled = false

    var selectedChoicesCountLayout: FrameLayout? = null

    var selectedChoicesHeader: ZCCustomTextView? = null

    var cancelSearchIcon: ZCCustomTextView? = null

    var extraView: View? = null

    private var isSearchInListViewFocused: Boolean = false

    /**
     * True while the list shows only the selected choices; search, item clicks, select-all and the
     * count bar all branch on it.
     */
    private var isShowingSelectedChoices: Boolean = false

    /**
     * Used with a form fragment helper. zcField and fieldType are set only when recordValue is
     * non-null, and onCreateView returns no view otherwise.
     */
    constructor(
        fragmentHelper: ZCFormFragmentHelper?, recordValue: MultiChoiceRecordValue?,
        formLayoutType: Int, bottomSheetCallbackListener: FormFragment.DialogListener,
        callBackListener: BottomSheetCallBackListener
    ) : this() {
        this.fragmentHelper = fragmentHelper
        this.recValue = recordValue
        if (recordValue != null) {
            this.zcField = recordValue.field
            this.fieldType = recordValue.field.type
        }
        this.formLayoutType = formLayoutType
        this.bottomSheetCallbackListener = bottomSheetCallbackListener
        this.callBackListener = callBackListener
    }


    /**
     * Used with a ZCFragment owner; no callBackListener is set, so only the owning fragment is
     * notified on dismiss.
     */
    constructor(
        fragment: ZCFragment?, recordValue: MultiChoiceRecordValue?,
        formLayoutType: Int, bottomSheetCallbackListener: FormFragment.DialogListener
    ) : this() {
        this.fragment = fragment
        this.recValue = recordValue
        if (recordValue != null) {
            this.zcField = recordValue.field
            this.fieldType = recordValue.field.type
        }
        this.formLayoutType = formLayoutType
        this.bottomSheetCallbackListener = bottomSheetCallbackListener
    }

    /**
     * Used for connection forms. This is the only constructor that sets connection and
     * zcConnectionForm, which the ConnectionFormFragment path needs.
     */
    constructor(
        fragment: ZCFragment?,
        recordValue: MultiChoiceRecordValue?,
        formLayoutType: Int,
        zcApplication: ZCApplication,
        connection: ZCConnection,
        zcConnectionForm: ZCConnectionForm
    ) : this() {
        this.fragment = fragment
        this.recValue = recordValue
        if (recordValue != null) {
            zcField = recordValue.field
            fieldType = recordValue.field.type
        }
        this.formLayoutType = formLayoutType
        this.zcApplication = zcApplication
        this.connection = connection
        this.zcConnectionForm = zcConnectionForm
    }

    /**
     * setStyle must run before the dialog is created in onCreateDialog so the custom bottom-sheet
     * theme applies.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        viewModel = ViewModelProvider(this).get(ZCChoiceViewModel::class.java)
    }

    /**
     * Distinct integer markers. SEARCH and LOCAL_SEARCH pick the search path in
     * performSearchChoiceAction, and SEARCH_REQUEST_CODE matches the advanced search result in
     * onActivityResult.
     */
    companion object {
        private const val CONNECTIONS_OPTIONS_LOAD = 993
        private const val LOAD = 997
        private const val LOADMORE = 999
        private const val LOAD_FILTER_CHOICES = 994
        private const val LOCAL_SEARCH = 996
        private const val SEARCH = 998
        private const val SEARCH_REQUEST_CODE = 992

        /**
         * Kept in the companion, so one popup reference is shared by all instances; onDestroyView
         * dismisses it and sets it to null.
         */
        var toolTipPopUpWindow: PopupWindow? = null
    }

    /**
     * Builds the sheet only when recValue and zcField are both set. It styles it for the new or
     * old theme, picks the load path for the choices, and returns null otherwise.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_layout, container, false)
        fragmentView = view!!
        mActivity = activity
        // System font scale, falling back to 1.0 when the setting is absent.
        activityFontScale = Settings.System.getFloat(mActivity!!.contentResolver, Settings.System.FONT_SCALE, 1.0f)
        // Screen density, used as the dp-to-px factor for the peek height and tooltip elevation.
        scale = mActivity!!.resources.displayMetrics.density
        progressBarId = R.id.relativelayout_progressbar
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
        // Inflated with a null parent because ListView.addFooterView attaches it later.
        footer = layoutInflater.inflate(R.layout.footer, null) as RelativeLayout
        extraView = fragmentView.findViewById<View>(R.id.keyboardView) as View
        searchLayout = fragmentView.findViewById<View>(R.id.search_layout) as LinearLayout
        searchEditText = fragmentView.findViewById<View>(R.id.search_edit_Text) as ZCCustomEditText
        advSearchResultTextView = fragmentView.findViewById<View>(R.id.adv_search_result_text_view) as ZCCustomTextView
        cancelSearchIcon = fragmentView.findViewById<View>(R.id.cancel_search_icon) as ZCCustomTextView
        searchIcon = fragmentView.findViewById<View>(R.id.search_icon) as ZCCustomTextView
        advSearchDropdownArrow = fragmentView.findViewById<View>(R.id.adv_search_dropdown_arrow) as ZCCustomTextView
        advSearchDivider = fragmentView.findViewById<View>(R.id.adv_search_divider) as View
        
        // Without a record value and field there is nothing to show, so the method falls through
        // and returns null.
        if (recValue != null && zcField != null) {
            viewModel.zcApp = zcApplication
            viewModel.recordValue = recValue!!
            // The form is taken from the container's UI model holder only when that holder is a
            // FormUIModelHolder; otherwise it is null.
            val containerViewModel = this.containerViewModel as ZCComponentContainerViewModel
            viewModel.zcForm = (containerViewModel.getComponentUIModelHolder() as? FormUIModelHolder)?.form
            themeColor = ZCBaseUtil.getThemeColor(mActivity)
            themeTextColor = ZCBaseUtilKt.getThemeTextColor(mActivity!!)
            // The add icon is shown only for lookups that allow new entries; in dark theme it uses
            // a fixed color resource instead of the theme color.
            if (zcField!!.isLookup && zcField!!.isNewEntriesAllowed) {
                lookupAddIcon!!.visibility = View.VISIBLE
                if (ZCTheme.isDarkThemeApplied) {
                    lookupAddIcon!!.setTextColor(mActivity!!.resources.getColor(R.color.lookup_add_icon_color))
                } else {
                    lookupAddIcon!!.setTextColor(themeColor)
                }
            }

            zcField?.let {
                titleTextView!!.text = it.getDisplayName()
            }
            // The new theme counts as active when the context returns a new-theme config; the
            // branch below then calls requireZCNewThemeConfig, which relies on that config
            // existing.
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

                // Corner radius of 16 dp in pixels, e.g. 16 × 2.75 = 44 px. The eight radii are
                // x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the top
                // corners are rounded.
                val radius = 16f * requireContext().resources.displayMetrics.density
                val shape = GradientDrawable()
                shape.setColor(theme.neutralColor.surface.light)
                shape.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
                softKeyboardHandledLinearLayout!!.background = shape

                titleTextView!!.setTextColor(theme.neutralColor.text.boldLite)
                titleTextView!!.setTextStyleForNewTheme(theme.typography.bodyMedium.bold)

                // Margins are set on the existing params object without reassigning it, so they
                // take effect at the next layout pass.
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
            // Read before the search UI is configured, because both the branch below and
            // setListeners depend on it.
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
            // Drops a stale lookup search before the choices are copied, so the list starts from
            // the choices kept in the metadata.
            clearSearch()
            // A new mutable list, so that later filtering, which replaces viewModel.zcChoices,
            // leaves the record value's own list alone.
            viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
            selChoiceList = (viewModel.recordValue!! as MultiChoiceRecordValue).getChoiceValuesAsNewList() as MutableList<ZCChoice>?
            multiChoiceAdapter = MultiChoiceAdapter.getInstance(this, mActivity, viewModel.zcChoices, selChoiceList, fieldType, false, formLayoutType)

            // Search is shown when there are more than 10 choices or the field is a lookup; e.g. 8
            // plain choices hide it, while 8 lookup choices keep it.
            if (viewModel.zcChoices.size <= 10 && !zcField!!.isLookup) {
                searchLayout!!.visibility = View.GONE
            } else {
                searchLayout!!.visibility = View.VISIBLE
            }
            if (viewModel.zcChoices.size <= 10) {
                canShowSelectedCount = false
            }
            // The select-all bar is inflated from a ViewStub only here; its views stay null
            // otherwise, which is why later code checks isSelectAllEnabled first.
            if (!zcField!!.isLookup && zcField!!.type != ZCFieldType.USERS_MULTISELECT && viewModel.zcChoices.isNotEmpty()) {
                isSelectAllEnabled = true
                fragmentView.findViewById<ViewStub>(R.id.select_all_choices_view_stub).inflate()
                selectAllChoicesFrameLayout = fragmentView.findViewById<View>(R.id.select_all_choices_frameLayout) as FrameLayout
                selectAllLayout = fragmentView.findViewById<View>(R.id.select_all_layout) as LinearLayout
                selectAllCheckBox = fragmentView.findViewById<View>(R.id.select_all_checkBox) as CheckBox
                selectAllChoicesTextView = fragmentView.findViewById<View>(R.id.select_all_choices_text_view) as ZCCustomTextView
                choiceCount = fragmentView.findViewById<View>(R.id.choice_count) as ZCCustomTextView
                choiceCount!!.setTextColor(resources.getColor(R.color.choice_field_choices_count_text_color))
                // measure(0, 0) measures with unspecified size to get the bar's height before
                // layout; the list gets that much bottom padding so its last row is not hidden
                // under the bar.
                selectAllChoicesFrameLayout!!.measure(0, 0)
                bottomSheetListView!!.setPadding(0, 0, 0, selectAllChoicesFrameLayout!!.measuredHeight)
            }
            // Must run after the select-all stub is inflated, because it binds listeners to those
            // views when select-all is enabled.
            setListeners()
            ZCBaseUtil.setLoaderType(ZCBaseUtil.CONTENT_LOADER)
            // Field stored in the shared user-object map under "LOOKUP_FIELD"; the non-null cast
            // requires that an entry has been stored there.
            val lookUpField = ZCBaseUtil.getUserObject("LOOKUP_FIELD") as ZCField
            // Connection forms fetch options when there are none yet or filtered choices are
            // needed; otherwise they reuse the cached choices with no footer and no paging.
            if (fragment is ConnectionFormFragment) {
                if (viewModel.zcChoices.isEmpty() || viewModel.recordValue!!.isNeedToFetchFilteredChoices) {
                    viewModel.loadChoicesForConnections(connection, zcField!!, zcConnectionForm, asyncProperties(viewModel) { setProgressbarId(R.id.relativelayout_progressbar)
                        setNetworkErrorId(R.id.networkerrorlayout) }
                    )
                } else {
                    viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
                    // The selection is seeded here too, so the count bar and later clicks start
                    // from the saved values.
                    selChoiceList = (viewModel.recordValue!! as MultiChoiceRecordValue).getChoiceValuesAsNewList() as MutableList<ZCChoice>?
                    selectedChoices.addAll(selChoiceList as ArrayList<ZCChoice>)
                    multiChoiceAdapter = MultiChoiceAdapter.getInstance(this, mActivity, viewModel.zcChoices, selChoiceList, fieldType, false, formLayoutType)
                    bottomSheetListView!!.adapter = multiChoiceAdapter
                    // Removing the footer and the scroll listener turns off load-more for reused
                    // connection choices.
                    bottomSheetListView!!.removeFooterView(footer)
                    bottomSheetListView!!.setOnScrollListener(null)
                }
            } else if (zcField!!.isLookup) {
                displayFieldsForSearch = lookUpField.getDisplayFieldsForSearch()
                viewModel.recordValue!!.searchString = ""
                // Clears the display-field search criteria left over from an earlier advanced
                // search.
                clearDisplayFieldsSearchValue()
                if(lookUpField.isSubformField) {
                    val subFormField = lookUpField.getBaseForm()!!.getBaseSubFormField()
                    if(subFormField != null) {
                        if(viewModel.recordValue!!.isNeedToFetchFilteredChoices) {
                            // The stored entry position is 1-based, while getSubFormEntry takes an
                            // index, e.g. position 3 reads entry index 2.
                            subFormRecord = subFormField.getSubFormEntry(viewModel.recordValue!!.subFormRecordEntryPosition - 1)
                        }
                        subFormField.setSubFormEntryPosition(viewModel.recordValue!!.subFormRecordEntryPosition)
                    }
                }
                // Filtered lookups drop the cached choices and fetch again, since the filter value
                // may have changed since they were loaded.
                if(lookUpField.isLookup && viewModel.recordValue!!.isNeedToFetchFilteredChoices) {
                    viewModel.recordValue!!.clearChoices()
                    viewModel.loadChoices(context, asyncProperties(viewModel) { setProgressbarId(R.id.relativelayout_progressbar)
                        setNetworkErrorId(R.id.networkerrorlayout) }
                    )
                } else if ((ZCBaseUtil.isNetworkAvailable(context) || !lookUpField.isLookup) && (viewModel.recordValue!!.isLastReachedForChoices || viewModel.recordValue!!.isInitialChoiceFetchDone || !lookUpField.isLookup)) {
                    // For a filtered subform lookup, the first lookup filter field name is matched
                    // against the subform entry's values, and the matching field is handed to the
                    // view model before loadFilterChoices runs.
                    if (viewModel.recordValue!!.isNeedToFetchFilteredChoices && lookUpField.isLookup && subFormRecord != null && lookUpField.lookupFilterFields.isNotEmpty()) {
                        val lookupFilterField = lookUpField.lookupFilterFields[0] as String
                        for(zcRecordValueNew in subFormRecord!!.getValues()) {
                            if (zcRecordValueNew.field.fieldName == lookupFilterField) {
                                viewModel.lookupFilterField = zcRecordValueNew.field
                                break
                            }
                        }
                        viewModel.loadFilterChoices(asyncProperties(viewModel) { setProgressbarId(R.id.relativelayout_progressbar)
                            setNetworkErrorId(R.id.networkerrorlayout) }
                        )
                    } else {
                        viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
                        selChoiceList = (viewModel.recordValue!! as MultiChoiceRecordValue).getChoiceValuesAsNewList() as MutableList<ZCChoice>?
                        multiChoiceAdapter = MultiChoiceAdapter.getInstance(this, mActivity, viewModel.zcChoices, selChoiceList, fieldType, false, formLayoutType)
                        selectedChoices.addAll(selChoiceList as ArrayList<ZCChoice>)
                        bottomSheetListView!!.adapter = multiChoiceAdapter
                        if (viewModel.zcChoices.size > 0) {
                            noChoiceAvailableLayout!!.visibility = View.GONE
                        } else {
                            noChoiceAvailableLayout!!.visibility = View.VISIBLE
                        }
                        // A saved lookup search string is put back into the box.
                        if(viewModel.recordValue!!.searchString.isNotEmpty()) {
                            searchEditText!!.setText(viewModel.recordValue!!.searchString)
                        }
                        // Adds the footer only if the record value reports that more choices
                        // remain.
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
                viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
                selChoiceList = (viewModel.recordValue!! as MultiChoiceRecordValue).getChoiceValuesAsNewList() as MutableList<ZCChoice>?
                selectedChoices.addAll(selChoiceList as ArrayList<ZCChoice>)
                multiChoiceAdapter = MultiChoiceAdapter.getInstance(this, mActivity, viewModel.zcChoices, selChoiceList, fieldType, false, formLayoutType)
                bottomSheetListView!!.adapter = multiChoiceAdapter
                if (viewModel.zcChoices.size > 0) {
                    noChoiceAvailableLayout!!.visibility = View.GONE
                } else {
                    noChoiceAvailableLayout!!.visibility = View.VISIBLE
                }
                footer = layoutInflater.inflate(R.layout.footer, null) as RelativeLayout
                if (zcField!!.getType() == ZCFieldType.USERS_MULTISELECT) {
                    addLoadMoreFooterIfNeeded()
                }
            }
            // Sets the count text and colors for the seeded selection before the sheet is first
            // shown.
            changeChoiceCountValue()
            changeChoiceCountLayoutColor()
            
            // With description type 1, the field description is shown as a tooltip under the title
            // after 200 ms and dismissed after 3000 ms, if it is still showing.
            if (zcField != null && zcField!!.descriptiontype == 1) {
                val handler = Handler()
                handler.postDelayed(
                        { showToolTip(titleTextView) }, 200.toLong()
                )
                handler.postDelayed(
                        { if (toolTipPopUpWindow != null) {
                                toolTipPopUpWindow!!.dismiss()
                            } }, 3000.toLong())
            }
            // Marks the first fetch as done, so the next opening of the same lookup can reuse
            // cached choices through the condition above.
            viewModel.recordValue!!.isInitialChoiceFetchDone = true
            return fragmentView
        }
        return null
    }

    /**
     * Observers are registered only after the view exists, because they bind to the view lifecycle
     * owner and touch views that onCreateView set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addObservers(view)
        setKeyboardVisibilityListener()
    }

    /**
     * With the new theme, the search box border uses the primary border color while text is
     * present and the subtle neutral border color when empty; with the old theme it does nothing.
     */
    protected fun changeSearchLayoutBorder() {
        if (isNewTheme) {
            if (searchEditText!!.getText()!!.length > 0) {
                val theme = requireContext().requireZCNewThemeConfig()
                val gradientDrawable = FormUtilBase.getGradientDrawable(theme.neutralColor.card.light, 0, FormUtilBase.dpToPxInt(theme.cornerRadiusTokens.lg_12), FormUtilBase.dpToPxInt(1), theme.primaryColor.border.default)
                searchParentLayout!!.setBackground(gradientDrawable as Drawable)
                return
            } else {
                val theme = requireContext().requireZCNewThemeConfig()
                val gradientDrawable = FormUtilBase.getGradientDrawable(theme.neutralColor.card.light, 0, FormUtilBase.dpToPxInt(theme.cornerRadiusTokens.lg_12), FormUtilBase.dpToPxInt(1), theme.neutralColor.border.subtle)
                searchParentLayout!!.setBackground(gradientDrawable as Drawable)
            }
        }
    }

    /**
     * The global layout listener is registered at most once, guarded by the null check, and
     * onDestroyView removes it; each layout pass reports the current keyboard visibility to the
     * layout.
     */
    private fun setKeyboardVisibilityListener() {
        softKeyboardHandledLinearLayout!!.setNewFlow(true)
        if (softKeyboardHandledLinearLayout!!.isKeyBoardListenerEnabled && globalLayoutListener == null) {
            globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    softKeyboardHandledLinearLayout!!.showOrHideKeyboard(softKeyboardHandledLinearLayout!!.isKeyboardVisible)
                }
            }
            fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener)
        }
    }

    /**
     * Three results are handled: a full load rebuilds the adapter, load-more refreshes it in
     * place, and a search refreshes it and hides the progress bar. Every result goes through the
     * default screen handling for loading and error states first.
     */
    private fun addObservers(view: View) {
        viewModel.choiceListLiveData.observe(this.getViewLifecycleOwner(), Observer { resource: Resource<List<ZCChoice>>? ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity!! as AppCompatActivity, this, view, resource!!)
            if (resource.status === ResourceStatus.SUCCESS) {
                // The record value's selection is preferred when it is non-empty; otherwise the
                // previous selChoiceList is kept.
                if ((viewModel.recordValue as MultiChoiceRecordValue).getChoiceValuesAsNewList().size > 0) {
                    selChoiceList = (viewModel.recordValue as MultiChoiceRecordValue).getChoiceValuesAsNewList()
                }
                if (selChoiceList != null) {
                    selectedChoices.addAll(selChoiceList!!)
                }
                multiChoiceAdapter = MultiChoiceAdapter.getInstance(this, mActivity!! as Context, viewModel.zcChoices, selChoiceList, fieldType, false, formLayoutType)
                bottomSheetListView!!.setAdapter(multiChoiceAdapter)
                if (viewModel.zcChoices.size > 0) {
                    noChoiceAvailableLayout!!.setVisibility(View.GONE)
                } else {
                    if (multiChoiceAdapter != null) {
                        multiChoiceAdapter!!.clear()
                        multiChoiceAdapter!!.notifyDataSetChanged()
                    }
                    noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
                }
                // An empty result for a non-empty search gets a fresh adapter, and when that
                // adapter has fewer than 50 rows the footer and scroll paging are removed.
                if (viewModel.zcChoices.size == 0 && viewModel.recordValue!!.searchString.length != 0) {
                    multiChoiceAdapter = MultiChoiceAdapter.getInstance(this, mActivity!! as Context, viewModel.zcChoices, selChoiceList, fieldType, false, formLayoutType)
                    bottomSheetListView!!.setAdapter(multiChoiceAdapter)
                    if (multiChoiceAdapter != null && multiChoiceAdapter!!.getCount() < 50) {
                        bottomSheetListView!!.removeFooterView(footer)
                        bottomSheetListView!!.setOnScrollListener(null)
                    }
                }
                // Same visibility rule as in onCreateView: search and the selected-count bar are
                // shown above 10 choices, and search stays for lookups.
                if (viewModel.zcChoices.size > 10) {
                    searchLayout!!.setVisibility(View.VISIBLE)
                    canShowSelectedCount = true
                } else {
                    if (zcField != null) {
                        if (!(zcField!!.isLookup())) {
                            searchLayout!!.setVisibility(View.GONE)
                        } else {
                            searchLayout!!.setVisibility(View.VISIBLE)
                        }
                    } else {
                        searchLayout!!.setVisibility(View.VISIBLE)
                    }
                    canShowSelectedCount = false
                }
                changeChoiceCountValue()
                addLoadMoreFooterIfNeeded()
            }
        })
        viewModel.loadMoreChoicesLiveData.observe(this.getViewLifecycleOwner(), Observer { resource: Resource<List<ZCChoice>>? ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity!! as AppCompatActivity, this, view, resource!!)
            if (resource.status === ResourceStatus.SUCCESS) {
                // The adapter is updated in place rather than replaced, and the saved first
                // visible row is restored so the user keeps their place.
                multiChoiceAdapter!!.setZCChoicesAndSelChoice(viewModel.zcChoices, selChoiceList)
                multiChoiceAdapter!!.notifyDataSetChanged()
                bottomSheetListView!!.setSelection(currentListSelection)
                addLoadMoreFooterIfNeeded()
            }
        })
        viewModel.searchChoicesLiveData.observe(this.getViewLifecycleOwner(), Observer { resource: Resource<List<ZCChoice>>? ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity!! as AppCompatActivity, this, view, resource!!)
            if (resource.status === ResourceStatus.SUCCESS) {
                if (viewModel.zcChoices.size == 0) {
                    noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
                } else {
                    noChoiceAvailableLayout!!.setVisibility(View.GONE)
                }
                if (multiChoiceAdapter != null) {
                    multiChoiceAdapter!!.setZCChoicesAndSelChoice(viewModel.zcChoices, selChoiceList)
                    multiChoiceAdapter!!.notifyDataSetChanged()
                }
                // The select-all checkbox is recomputed because the displayed list changed; the
                // progress overlay from performSearchChoiceAction is then dismissed.
                changeSelectAllLayout()
                addLoadMoreFooterIfNeeded()
                dismissProgressBar()
            }
        })
    }

    private fun setListeners() {
        // Focusing the search box expands the sheet after 100 ms so the results are not covered by
        // the keyboard.
        searchEditText!!.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                Handler().postDelayed({ behavior?.state = BottomSheetBehavior.STATE_EXPANDED }, 100)
            }
        }



        // Each text change updates the advanced-search controls, honours the one-shot skip flag,
        // and otherwise starts a search unless the text equals a non-empty stored search string.
        searchEditText!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Advanced search controls are enabled only while the box is empty.
                enableAdvSearch(s.isEmpty())

                if(textChangedForSelectedChoices)
                {
                    textChangedForSelectedChoices  = false
                    return
                }


                // The condition reduces to "stored string is non-empty and equals the typed text".
                // E.g. stored "ab" and typed "ab" only clears the search subset, while typed
                // "abc", or any text with an empty stored string, searches.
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

        // IME search hides the keyboard and clears focus. Returning true consumes every editor
        // action, so the default IME handling never runs.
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


        // An offline form with no network shows a snackbar and stops. Otherwise, a field with
        // pass-param mappings builds the request in a coroutine, and any other field opens the add
        // form directly.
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
                    requestLookupPassParam()
                }

            } else {
                lookupAddFormStartActivityForResult()
            }
        }
        // Tapping the cancel text closes the sheet, and onDismiss then saves the current
        // selection.
        cancelSheetTextView!!.setOnClickListener { dismiss() }
        // When the keyboard hides, focus moves to the list and the cancel text is hidden; when it
        // shows, the cancel text appears only if the search box has focus.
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
        // Any item click marks the owning form, connection form or helper so that leaving it asks
        // for confirmation.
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






            // The adapter flips the row's checked state; the selection is then re-read from
            // selectedChoices.
            multiChoiceAdapter!!.toggleChecked(position)

            this.selChoiceList = getSearchedSelectedChoices()

            // In the selected-only view the list is rebuilt from the search subset, or from all
            // selected choices, in the full list's order. If the selection became empty, the count
            // view is clicked to return to the full list.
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
        // Shared click handler for the selected-count text and the "x of y" count: it opens the
        // selected-only view or returns from it.
        val OnclickListener = View.OnClickListener {
            if (isShowingSelectedChoices) {
                isShowingSelectedChoices = false
                textChangedForSelectedChoices = true

                selectedChoicesHeader!!.visibility = View.GONE
                // we are retriveing back old search
                searchEditText!!.setText(previousSearchString)

                // Returning to the full list needs a new adapter over viewModel.zcChoices, because
                // the selected-only view replaced the adapter.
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

                    // With select-all, the selected-only view opens only when some choices are
                    // unselected, e.g. 3 of 5 selected opens it, while 5 of 5 does nothing.
                    if (!isSelectAllEnabled || selChoiceList!!.size < viewModel.zcChoices.size) {
                        isShowingSelectedChoices = true
                        selectedChoicesHeader!!.visibility = View.VISIBLE
                        previousSearchString = searchEditText!!.text.toString()
                        // The flag is set before clearing the box so the watcher does not search;
                        // paging is then turned off, since the selected-only list is local.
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


        if (isSelectAllEnabled)

        {


            // Toggles the checkbox and selects or deselects only the choices currently displayed,
            // e.g. a filtered list of 4 out of 20 changes those 4.
            val selAllListener = View.OnClickListener { _ ->
                if (selectAllCheckBox!!.isChecked) {
                    selectAllCheckBox!!.isChecked = false
                    multiChoiceAdapter!!.deSelectAllChoices(getDisplayingChoiceList())
                } else {
                    selectAllCheckBox!!.isChecked = true
                    multiChoiceAdapter!!.selectAllChoices(getDisplayingChoiceList())
                }
                this.selChoiceList = getSearchedSelectedChoices()

                // Same selected-only refresh as the item click, except that an emptied selection
                // clicks choiceCount to leave the view.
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

    // The date and 24-hour format extras come from the FormFragment, or else from the form helper;
    // 992 is the request code used to match the result.
    val alocSearchListener = View.OnClickListener {
        // The field is passed to the advanced search screen through the shared user-object map
        // under "SEARCH_ZCFIELD", not through the intent.
        val intent = Intent(context, AdvancedLookUpSearchActivity::class.java)
        if (fragment is FormFragment)
            (fragment as FormFragment).addZCCompSessionId(intent)
        ZCBaseUtil.setUserObject(
            "SEARCH_ZCFIELD", zcField
        )
        if (fragment is FormFragment) {
            intent.putExtra(
                "DATE_FORMAT",
                (fragment as FormFragment).getDateFormat()
            )
            intent.putExtra(
                "24_HOUR_FORMAT",
                (fragment as FormFragment).get24HourFormat()
            )
        } else if (fragmentHelper != null) {
            intent.putExtra("DATE_FORMAT", fragmentHelper!!.getDateFormat())
            intent.putExtra("24_HOUR_FORMAT", fragmentHelper!!.get24hourFormat())
        }
        startActivityForResult(intent, SEARCH_REQUEST_CODE)
    }

    // searchType 2 makes the icon, drop-down arrow and result text open advanced search;
    // searchType 1 has no arrow view, so only the icon and result text do.
    if (searchType == 2) {
        searchIcon!!.setOnClickListener(alocSearchListener)
        advSearchDropdownArrow!!.setOnClickListener(alocSearchListener)
        advSearchResultTextView!!.setOnClickListener(alocSearchListener)
    } else if (searchType == 1) {
        searchIcon!!.setOnClickListener(alocSearchListener)
        advSearchResultTextView!!.setOnClickListener(alocSearchListener)
    }

    // Clearing an advanced search leaves the selected-only view, drops the criteria, resets the
    // search UI and restores the choices obtained in the metadata.
    cancelSearchIcon!!.setOnClickListener {
        if (isShowingSelectedChoices) {
            isShowingSelectedChoices = false
            textChangedForSelectedChoices = true
            changeChoiceCountLayoutColor()
        }
        // this will reset last search value(for display fields) ( for Adv serach )
        clearDisplayFieldsSearchValue()
        setSearchCountLayoutForAdvSearch()
        viewModel.recordValue!!.setChoiceAfterCancelSearch(viewModel.recordValue!!.choiceObtainedInMeta)
        refreshListAfterSearchCleared()
    }
}

/**
 * Inverts the count bar's colors while the selected-only view is shown: select-colored background
 * with white text, or white background with select-colored text.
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

/**
 * The message id depends on the count, and id 0 leaves the existing text unchanged; the count is
 * joined with the message by appendSelectedTextToSelIcon using img_clr.
 */
private fun changeSelectedChoicesLayoutViewColors(bg_color: Int, txt_clr: Int, img_clr: Int) {
    selectedChoicesCountTextView!!.setBackgroundColor(bg_color)
    selectedChoicesCountTextView!!.setTextColor(txt_clr)
    val choiceListLength = getSelectedChoicesLength()
    val countMsgId = ZCBaseUtil.getChoicesCountMessageId(choiceListLength)
    if (countMsgId != 0) {
        selectedChoicesCountTextView!!.text = ZCBaseUtil.appendSelectedTextToSelIcon(
            resources.getString(countMsgId),
            choiceListLength.toString() + "",
            img_clr
        )
    }
    // With nothing selected, the plain choice count is shown instead of the selected count, so the
    // switch to the selected-choices view cannot be opened while empty. The choice count is part of
    // the select-all bar, which lookups and users fields do not have.
    if (choiceListLength == 0) {
        selectedChoicesCountTextView!!.visibility = View.GONE
        choiceCount?.visibility = View.VISIBLE
    } else {
        choiceCount?.visibility = View.GONE
        selectedChoicesCountTextView!!.visibility = View.VISIBLE
    }
}

/**
 * Selected choices taken from viewModel.zcChoices in list order, as a new list, so the adapter can
 * show them without touching the full list.
 */
val selectedChoicesInNewRef: List<ZCChoice>
    get() = getSelectedChoicesLocal(viewModel.zcChoices, true, selChoiceList)

/**
 * Same as above but over the search subset, so a filtered selected-only view keeps its filter
 * after a click.
 */
private val selectedChoicesWithSearchInNewRef: List<ZCChoice>
    get() = getSelectedChoicesLocal(selectedChoicesWithSearch, true, selChoiceList)

private fun getSelectedChoicesLength(): Int {
    return selChoiceList?.size ?: 0
}

/**
 * The choices of the given list that are selected (matched by key), in the list's order, as a new
 * list.
 */
private fun getSelectedChoicesLocal(choices: List<ZCChoice>, isNewList: Boolean, selectedChoices: List<ZCChoice>?): List<ZCChoice> {
    // Matches by key only. E.g. choices [A, B, C] with a selection keyed [C, A] give [A, C]; a
    // null selection gives an empty list.
    val selectedKeys = selectedChoices?.map { it.key } ?: emptyList()
    return choices.filterTo(ArrayList()) { selectedKeys.contains(it.key) }
}

/**
 * Restores the full list after a search ends. It re-reads the selection, copies the record value's
 * choices again and re-adds the footer if more pages remain.
 */
private fun refreshListAfterSearchCleared() {
    this.selChoiceList = getSearchedSelectedChoices()
    viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
    multiChoiceAdapter!!.setZCChoicesAndSelChoice(viewModel.zcChoices, selChoiceList)
    multiChoiceAdapter!!.notifyDataSetChanged()
    addLoadMoreFooterIfNeeded()
    if (!viewModel.zcChoices.isEmpty()) {
        noChoiceAvailableLayout!!.visibility = View.GONE
    } else {
        noChoiceAvailableLayout!!.visibility = View.VISIBLE
    }
}

/**
 * The footer is added only when more choices remain and no footer is attached yet. The adapter is
 * set again after adding it, and this fragment becomes the scroll listener so paging can begin.
 */
private fun addLoadMoreFooterIfNeeded() {
    if (viewModel.recordValue!!.isStillChoicesLeftAfterLoadMore() && bottomSheetListView!!.footerViewsCount == 0) {
        bottomSheetListView!!.addFooterView(footer)
        bottomSheetListView!!.adapter = multiChoiceAdapter
        bottomSheetListView!!.setOnScrollListener(this@MultiSelectBottomSheetFragment)

    }
}
/**
 * Only searchType 2 has controls to toggle; with searchType 1 nothing changes here.
 */
fun enableAdvSearch(enable: Boolean) {
    if (searchType == 2) {
        searchIcon!!.isEnabled = enable
        advSearchResultTextView!!.isEnabled = enable
        advSearchDropdownArrow!!.isEnabled = enable
    }
}

private fun clearDisplayFieldsSearchValue() {
    // The display fields' search values and conditions are cleared; the text box is cleared too.
    zcField?.displayFieldsForSearch?.forEach {
        it.searchValue = null
        it.zcCondition = null
    }
    // setText fires the TextWatcher from setListeners, so callers that must not start a search set
    // textChangedForSelectedChoices first, as onDismiss does.
    searchEditText!!.setText("")
    if (searchType == 2) {
        clearAdvAndDispFieldSearchResultText()
    }
}

/**
 * Shows the cancel text while the keyboard is up and hides it again when the keyboard goes away.
 */
fun showExtraView(isShow: Boolean) {
    if (isShow) {
        cancelSheetTextView!!.visibility = View.VISIBLE
    } else {
        cancelSheetTextView!!.visibility = View.GONE
    }
}

    /**
     * Clearing the tag as well as the text removes any result object attached to the advanced
     * search label.
     */
    private fun clearAdvAndDispFieldSearchResultText() {
        advSearchResultTextView!!.setText("")
        advSearchResultTextView!!.setTag(null)
    }

	/**
	 * Returns the adapter's current list, which may be the full list, a filtered list or the
	 * selected-only list; select-all and the "x of y" count operate on it.
	 */
	fun getDisplayingChoiceList(): MutableList<ZCChoice> {
		return multiChoiceAdapter!!.zcChoices!!
	}
	
	/**
	 * Opens FormActivity with entry type 5 and the lookup field's name, started through the owning
	 * fragment with request code 8 so the result goes to that fragment. The sheet is then
	 * cancelled with dialogCancelled set.
	 */
	fun lookupAddFormStartActivityForResult(lookUpParamBundle: LookUpPassParamDataRequest? = null) {
		val intent = Intent(getContext(), FormActivity::class.java)
		if (fragment != null) {
			if(fragment is FormFragment) {
				(fragment as FormFragment).setExitFormWithAlert(true)
				intent.putExtra("zc_SaveImage", (fragment as FormFragment).isSaveImage())
				// A new component session is created for the lookup's referenced form, and its id
				// is passed so the add form opens in that session.
				val zcAppSessionMgmt = (fragment as FormFragment).requireZCAppSessionMgmt(false)
				intent.putExtra(
					"ZC_COMPONENT_SESSION_ID",
					zcAppSessionMgmt.createZCComponentSession(
						zcField!!.getRefFormComponent()!!
					).objSessionId
				)
				(fragment as FormFragment).addAppticsTrackingId(intent)
			}
			if (lookUpParamBundle != null) {
				intent.putExtra("LookUpPassParamBundle", lookUpParamBundle)
			}
			intent.putExtra("FORM_ENTRY_TYPE", 5)
			intent.putExtra("AddToLookUpFieldName", zcField!!.getFieldName())
			(fragment as ZCFragment).startActivityForResult(intent, 8)
		}
		if (bottomSheetDialog != null) {
			dialogCancelled = true
			bottomSheetDialog!!.cancel()
		}
	}
	
	/**
	 * Sizes the sheet once it is shown: it sets the peek height, resizes the empty and progress
	 * layouts, and moves the count bars to stay at the visible bottom edge while dragging.
	 */
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		bottomSheetDialog = super.onCreateDialog(savedInstanceState)
		bottomSheetDialog!!.setOnShowListener {
			bottomSheet = (it as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
			// Without the design_bottom_sheet frame no behavior can be attached, so an error event
			// is logged and the sheet keeps its default sizing.
			if (bottomSheet == null) {
				val customDimens = HashMap<String, String>(2)
				customDimens["Error Message"] = "Multi Select design_bottom_sheet is null"
				customDimens["Module"] = "Form"
				ZOHOCreator.addJAnalyticsEvent(ZCAnalyticsEvents.Common.ErrorReporting, customDimens)
				return@setOnShowListener
			}
			behavior = BottomSheetBehavior.from(bottomSheet!!)
			behavior!!.setPeekHeight((offset * scale).toInt())
			val dialogHeight = fragmentView!!.getMeasuredHeight()
			val viewHeight = contentLayout!!.getMeasuredHeight()
			// Worked example: offset 500 at scale 2 gives a 1000 px peek. A 1600 px dialog with
			// 1300 px of content gives padding 300 and hides 600 px when collapsed, so the
			// empty/progress height is 700 and the bars move up 600.
			val paddingHeight = dialogHeight - viewHeight
			val peekHeight = dialogHeight - (offset * scale).toInt()
			noChoiceAvailableLayout!!.setLayoutParams(RelativeLayout.LayoutParams(-1, ((offset * scale).toInt() - paddingHeight)))
			progressBarLayout!!.setLayoutParams(RelativeLayout.LayoutParams(-1, ((offset * scale).toInt() - paddingHeight)))
			selectedChoicesCountLayout!!.setTranslationY(-peekHeight.toFloat())
			if(selectAllChoicesFrameLayout != null) {
				selectAllChoicesFrameLayout!!.setTranslationY(-peekHeight.toFloat())
			}
			behavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
				override fun onStateChanged(sheet: View, newState: Int) {
					// Dragging the sheet fully hidden dismisses the fragment, so the selection is
					// saved in onDismiss.
					if (newState == BottomSheetBehavior.STATE_HIDDEN) {
						dismiss()
					}
				}

				// Moves the count layouts and resizes the empty/progress layouts while the sheet is dragged
				override fun onSlide(sheet: View, slideOffset: Float) {
					// Negative offsets (moving toward hidden) are ignored. With the numbers above,
					// offset 0.5 moves the bars by -300 and sets the height to 700 + (1300 - 700)
					// × 0.5 = 1000 px.
					if (slideOffset < 0) {
						return
					}
					val translation = -peekHeight * (1 - slideOffset)
					selectedChoicesCountLayout?.setTranslationY(translation)
					selectAllChoicesFrameLayout?.setTranslationY(translation)
					val collapsedHeight = (offset * scale).toInt() - paddingHeight
					val listHeight = (collapsedHeight + (viewHeight - collapsedHeight) * slideOffset).toInt()
					noChoiceAvailableLayout?.setLayoutParams(RelativeLayout.LayoutParams(-1, listHeight))
					progressBarLayout?.setLayoutParams(RelativeLayout.LayoutParams(-1, listHeight))
				}
			})
		}
		return bottomSheetDialog!!
	}
	
	/**
	 * Saves the selection and notifies the owner. It returns early when neither the owning
	 * fragment nor the helper is still added.
	 */
	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
		if (fragment == null || !(fragment as ZCFragment).isAdded()) {
			if (fragmentHelper == null || !(fragmentHelper as ZCFormFragmentHelper).isFragmentAdded()) {
				return
			}
		}
		// Lookups go through saveChoiceValue, which stores an empty list when there is no adapter;
		// other fields store the adapter's selected items only when both the adapter and the
		// record value exist.
		if (zcField != null && zcField!!.isLookup()) {
			saveChoiceValue()
		} else if (multiChoiceAdapter != null && viewModel.recordValue != null) {
			(viewModel.recordValue as MultiChoiceRecordValue).choiceValues = multiChoiceAdapter!!.getSelectedItems()
		}
		// A running search or load is cancelled so its result does not reach a closed sheet.
		if (viewModel.task != null && viewModel.task!!.isActive) {
			viewModel.task!!.cancel()
		}
		// Users fields drop their search and go back to the choices from the metadata, so the next
		// opening starts unfiltered.
		if(viewModel.recordValue?.field?.type == ZCFieldType.USERS_MULTISELECT) {
			viewModel.recordValue!!.searchString = ""
			viewModel.recordValue!!.setChoiceAfterCancelSearchIntegField(viewModel.recordValue!!.choiceObtainedInMeta)
		}
		clearSearch()
		// Set before clearDisplayFieldsSearchValue clears the box, so the TextWatcher skips
		// searching while the sheet closes.
		textChangedForSelectedChoices = true
		clearDisplayFieldsSearchValue()
		if (!dialogCancelled) {
			if (fragment is FormFragment) {
				(fragment as FormFragment).multiSelectChoiceValuesCallBack(viewModel.recordValue as MultiChoiceRecordValue)
			} else if (fragment is ConnectionFormFragment) {
				(fragment as ConnectionFormFragment).multiSelectChoiceValuesCallBack(viewModel.recordValue as MultiChoiceRecordValue)
			}
			callBackListener?.bottomSheetCallBack(viewModel.recordValue!!)
		}
	}
	
	/**
	 * Tells the dialog listener that the sheet is being shown as soon as the fragment attaches.
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)
		bottomSheetCallbackListener?.onShowListener()
	}
	
	override fun onDetach() {
		bottomSheetCallbackListener?.onDismissListener()
		super.onDetach()
	}
	
	/**
	 * Removes the global layout listener and the shared tooltip before the view goes, so neither
	 * keeps a reference to the old view.
	 */
	override fun onDestroyView() {
		if (globalLayoutListener != null) {
			fragmentView!!.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener)
			globalLayoutListener = null
		}
		toolTipPopUpWindow?.dismiss()
		toolTipPopUpWindow = null
		super.onDestroyView()
	}
	
	/**
	 * Handles only a successful advanced-search result. When criteria are set, it leaves the
	 * selected-only view, clears the list and starts a search; with no criteria it restores the
	 * metadata choices.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		if (resultCode == Activity.RESULT_OK && requestCode == SEARCH_REQUEST_CODE) {
			if (isShowingSelectedChoices) {
				isShowingSelectedChoices = false
				textChangedForSelectedChoices = true
				changeChoiceCountLayoutColor()
			}
			setSearchCountLayoutForAdvSearch()
			if (getSearchCount() > 0) {
				bottomSheetListView!!.removeFooterView(footer)
				noChoiceAvailableLayout!!.setVisibility(View.GONE)
				val viewIds = viewModel.asyncProperties {
					setProgressbarId(R.id.relativelayout_progressbar)
					setNetworkErrorId(R.id.networkerrorlayout)
				}
				if (zcField != null) {
					// When advanced search is enabled and the choices were cleared, the search
					// runs locally and marks the search as fully loaded so no paging follows.
					if (zcField!!.isAdvancedSearchEnabled()) {
						if (viewModel.recordValue!!.isChoicesCleared) {
							viewModel.recordValue!!.isLastReachedForChoicesInSearch = true
							viewModel.advancedSearchInLocal(
								zcField!!,
								viewIds
							)
							multiChoiceAdapter!!.clear()
							return
						}
					}
					// Otherwise the cached choices are dropped and a view-model search runs with
					// 0L as its last argument; an offline lookup marks the search as fully loaded.
					viewModel.recordValue!!.clearChoices()
					viewModel.searchChoices(
						zcField!!,
						context,
						viewIds,
						0L
					)
					if (zcField!!.isLookup()) {
						if (!ZCBaseUtil.isNetworkAvailable(context)) {
							viewModel.recordValue!!.isLastReachedForChoicesInSearch = true
						}
					}
				}
				multiChoiceAdapter!!.clear()
			} else {
				viewModel.recordValue!!.setChoiceAfterCancelSearch(viewModel.recordValue!!.choiceObtainedInMeta)
				refreshListAfterSearchCleared()
			}
		}
	}
	
    /**
     * The end is reached when first + visible == total, e.g. 40 + 10 == 50. More choices are
     * loaded only when no task is running and more remain, with no loading screen but with an
     * error crouton.
     */
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        currentListSelection = firstVisibleItem
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (viewModel.task == null || viewModel.task?.isActive == false) {
                if (viewModel.recordValue!!.isStillChoicesLeftAfterLoadMore()) {
                    val properties = asyncProperties(viewModel) {
                        showLoading = false
                        isShowCrouton = true
                        progressbarId = R.id.relativelayout_progressbar
                        networkErrorId = R.id.networkerrorlayout
                    }
                    viewModel.loadMoreChoices(context, properties)
                }
            }
        }
    }

    /**
     * Chooses between a view-model search and an in-memory filter, using the selected-only view,
     * whether all choices are loaded, accented characters and list size.
     */
    fun performSearchChoiceAction() {
        searchString = searchEditText!!.text.toString()
        // The view model searches when not in the selected-only view and (choices remain unloaded,
        // the list has accented characters, or more than 6000 choices share the reference). E.g.
        // 300 fully loaded plain choices are filtered in memory below.
        if (!isShowingSelectedChoices && (!viewModel.recordValue!!.isLastReachedForChoices || viewModel.recordValue!!.field.isChoiceListContainsAccentChar || viewModel.recordValue!!.choicesWithSameReference.size > 6000)) {
            bottomSheetListView!!.removeFooterView(footer)
            // If all choices are loaded, SEARCH is used only with no accents and at most 6000
            // choices; otherwise LOCAL_SEARCH is used and the search is marked fully loaded.
            // Partly loaded lists always use SEARCH.
            viewModel.recordValue!!.searchString = searchString
            // SEARCH runs searchChoices, LOCAL_SEARCH runs localSearchChoices
            state = if (viewModel.recordValue!!.isLastReachedForChoices) {
                if (!viewModel.recordValue!!.field.isChoiceListContainsAccentChar && viewModel.recordValue!!.choiceCount <= 6000) {
                    SEARCH
                } else {
                    viewModel.recordValue!!.isLastReachedForChoicesInSearch = true
                    LOCAL_SEARCH
                }
            } else {
                SEARCH
            }
            showProgressBar()
            ZCBaseUtil.setShowLoading(false)
            val properties = asyncProperties(viewModel) {
                showLoading = false
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
            }
            try {
                if (state == SEARCH) {
                    viewModel.searchChoices(zcField!!, context, properties, 1000L)
                } else if (state == LOCAL_SEARCH) {
                    viewModel.localSearchChoices(properties, 1000L)
                }
            } catch (rejectedExecutionException: RejectedExecutionException) {
                val eventProperties = HashMap<String, String>(2)
                eventProperties["Action Name"] = "Multiselect Async Task Rejected"
                eventProperties["Error Message"] = rejectedExecutionException.message ?: ""
                eventProperties["Module"] = "Form"
                ZOHOCreator.addJAnalyticsEvent(ZCAnalyticsEvents.Common.ErrorReporting, eventProperties)
            }
            noChoiceAvailableLayout!!.visibility = View.GONE
            // The adapter is emptied at once; searchChoicesLiveData fills it when the results
            // arrive.
            multiChoiceAdapter?.clear()
        } else {
            val filteredChoiceList: MutableList<ZCChoice> = ArrayList()
            // The query has diacritics stripped and is lowercased in the default locale, then
            // tested with contains against each lowercased display value, e.g. "ca" matches "Cat"
            // and "Pecan".
            val searchString = viewModel.stripDiacriticsForNormalizedString(searchString).lowercase(Locale.getDefault())
            selectedChoicesWithSearch.clear()
            if (isShowingSelectedChoices) {
                for (`object` in selChoiceList!!) {
                    val displayValue = `object`.value
                    if (displayValue.lowercase(Locale.getDefault()).contains(searchString)) {
                        filteredChoiceList.add(`object`)
                        // this.searchString is the raw box text, not the normalized local copy;
                        // matches go into the search subset only when the box is non-empty.
                        if (this.searchString.isNotEmpty()) {
                            selectedChoicesWithSearch.add(`object`)
                        }
                    }
                }
            } else {
                // Full-list filtering runs over every choice with the same reference, not only the
                // rows currently shown.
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
            // The filtered list replaces viewModel.zcChoices only in the full view, so filtering
            // the selected-only view leaves the full list as it was.
            if (!isShowingSelectedChoices) {
                viewModel.zcChoices = filteredChoiceList
            }
            changeSelectAllLayout()
        }
    }

    /**
     * Turns on the global loading flag and shows the content loader in the overlay with id
     * progressBarId.
     */
    private fun showProgressBar() {
        ZCBaseUtil.setShowLoading(true)
        if (progressBarId != -1) {
            ZCBaseUtil.setLoaderType(ZCBaseUtil.CONTENT_LOADER)
            ZCBaseUtil.showProgressBar(mActivity, fragmentView.findViewById<View>(progressBarId) as RelativeLayout)
        }
    }

    /**
     * Hides the overlay after a search result and leaves the global loading flag on.
     */
    private fun dismissProgressBar() {

        ZCBaseUtil.setShowLoading(true)
        if (progressBarId != -1) {
            ZCBaseUtil.dismissProgressBar(fragmentView.findViewById<View>(progressBarId) as RelativeLayout)
        }
    }

    private fun saveChoiceValue() {
        if (multiChoiceAdapter != null) {
            (viewModel.recordValue as MultiChoiceRecordValue).choiceValues = multiChoiceAdapter!!.getSelectedItems()
        } else {
            (viewModel.recordValue as MultiChoiceRecordValue).choiceValues = ArrayList()
        }
    }

    /**
     * The box is checked only when the displayed list is non-empty and the adapter reports every
     * displayed choice selected; an empty list always leaves it unchecked.
     */
    private fun changeSelectAllLayout() {
        if (isSelectAllEnabled) {
            selectAllCheckBox!!.isChecked = getDisplayingChoiceList()!!.isNotEmpty() && multiChoiceAdapter!!.isAllDisplayedChoicesSelected
        }
    }

    /**
     * With select-all the text reads "selected of displayed", e.g. "3 of 12", and the arrow and
     * checkbox are refreshed. Otherwise the count bar appears only for a non-empty selection when
     * canShowSelectedCount is true.
     */
    private fun changeChoiceCountValue() {
        if (isSelectAllEnabled) {
            choiceCount!!.text = selChoiceList!!.size.toString() + " of " + getDisplayingChoiceList()!!.size
            setArrow()
            changeSelectAllLayout()
        } else if (selChoiceList != null && selChoiceList!!.size > 0 && canShowSelectedCount) {
            // The bar's height is measured and applied as list padding only when it first becomes
            // visible; hiding it resets the padding to 0.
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

	/**
	 * With nothing selected, the count has no arrow. Otherwise it shows an up arrow in the theme
	 * text color in the selected-only view, and a down arrow in the count color elsewhere.
	 */
	fun setArrow(){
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
    
    
    
    /**
     * Up arrow as a font icon at size 20, with 5 dp start padding to separate it from the count
     * text.
     */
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

    /**
     * Matches setArrow's text colors when select-all is enabled; without select-all it returns
     * white.
     */
    fun getArrowIconColor(): Int {
        return if(isSelectAllEnabled){
            if(isShowingSelectedChoices) themeTextColor else resources.getColor(R.color.choice_field_choices_count_text_color)
        }else{
            Color.parseColor("#FFFFFF")
        }

    }
    
    /**
     * Duplicates are skipped according to ZCChoice equality; removal, by contrast, matches keys.
     */
    fun setSearchedSelectedChoices(zcChoice: ZCChoice) {
        if (!selectedChoices.contains(zcChoice)) {
            selectedChoices.add(zcChoice)
        }
    }
    
    /**
     * Returns the live list, not a copy, so callers that keep it see later changes.
     */
    fun getSearchedSelectedChoices(): List<ZCChoice> {
        return this.selectedChoices
    }
    
    /**
     * Removes only the first entry with a matching key from each list, the selection and the
     * search subset.
     */
    fun removeSelectedSearchedChoice(zcChoice: ZCChoice) {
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
    
    /**
     * Appends without checking for entries already present.
     */
    fun selectAllChoices(choiceList: List<ZCChoice>) {
        selectedChoices.addAll(choiceList)
    }

    /**
     * Returns copies, so callers cannot change the fragment's lists through them.
     */
    @JvmName("copyOfSelectedChoicesWithSearchInNewRef")
    fun getSelectedChoicesWithSearchInNewRef(): List<ZCChoice> {

        return java.util.ArrayList(selectedChoicesWithSearch)
    }
    @JvmName("copyOfSelectedChoicesInNewRef")
    fun getSelectedChoicesInNewRef(): List<ZCChoice> {
        return java.util.ArrayList(selectedChoices)
    }

    /**
     * The drop-down arrow in the theme color, with 4 dp top and 12 dp end padding, placed after
     * the advanced-search label when searchType is 1.
     */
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
    
    /**
     * With criteria applied, the edit box is hidden, the label reads the criteria count (e.g. "2")
     * and the clear icon is shown. Without criteria, the searchType's normal layout returns and
     * the label is emptied.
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
     * Refreshes displayFieldsForSearch from the field and counts the entries whose condition is
     * non-null; a null field or list gives 0.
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
    
    /**
     * Only a lookup with a search value present is reset, getting an empty search string and the
     * choices from the metadata.
     */
    private fun clearSearch() {
        if (viewModel.recordValue != null && viewModel.recordValue!!.isSearchValueAvailable()
            && viewModel.recordValue!!.field.isLookup) {
            viewModel.recordValue!!.searchString = ""
            viewModel.recordValue!!.setChoiceAfterCancelSearch(viewModel.recordValue!!.choiceObtainedInMeta)
        }
    }
    
	/**
	 * Sizes the keyboard spacer to the part of the root hidden below the visible frame, minus the
	 * navigation bar.
	 */
	fun setHeightForExtraView() {
		val displayFrame = Rect()
		this.fragmentView.getWindowVisibleDisplayFrame(displayFrame)
		val rootView = this.fragmentView.rootView
		// Height hidden below the visible frame (e.g. keyboard), minus the navigation bar
		val paddingHeight = rootView.height - displayFrame.bottom - ZCBaseUtil.getNavigationBarHeight(mActivity)
		// E.g. root height 2400, visible bottom 1500 and navigation bar 100 give an 800 px spacer.
		val layoutParams = extraView!!.layoutParams as RelativeLayout.LayoutParams
		layoutParams.height = paddingHeight
		extraView!!.layoutParams = layoutParams
	}
	/**
	 * The popup is anchored below the text view and centered by its x offset, e.g. a 400 px view
	 * and a 300 px popup give 400/2 - 300/2 = 50. The context must be an Activity, because its
	 * inflater is used.
	 */
	fun showToolTip(textview: View?) {
		toolTipPopUpWindow = PopupWindow(context)

		val location = IntArray(2)
		textview!!.getLocationOnScreen(location)

		val layoutInflater = context as Activity

		val inflater = layoutInflater.layoutInflater
		val toolTipAlertLayout: View
		toolTipAlertLayout = inflater.inflate(R.layout.tooltip_message_with_arrowup_popup, null) as View

		val tipTextView = toolTipAlertLayout.findViewById<View>(R.id.toolTip_Text_message) as ZCCustomTextView
		tipTextView.text = zcField!!.descriptionMessage
		tipTextView.setTextColor(Color.WHITE)

		// A transparent background drawable, so only the rounded message and arrow are drawn.
		toolTipPopUpWindow!!.setBackgroundDrawable(ColorDrawable(0))

		tipTextView.setBackgroundDrawable(resources.getDrawable(R.drawable.tooltip_popup))
		val customTooltipArrowView = toolTipAlertLayout.findViewById<View>(R.id.TooltipArrow_Up) as CustomTooltipArrowView

		customTooltipArrowView.setFillColorArrow(Color.parseColor("#616161"))
		customTooltipArrowView.setStrokeWidth(0.0)
		customTooltipArrowView.setDisableArrowShadowLayer(true)

		toolTipPopUpWindow!!.contentView = toolTipAlertLayout

		toolTipPopUpWindow!!.isOutsideTouchable = true
		tipTextView.elevation = 3 * scale
		// Measured before showing so that its width can be used to center it.
		toolTipAlertLayout.measure(0, 0)

		val popupHeight = toolTipAlertLayout.measuredHeight
		val yAxos = location[1]

		customTooltipArrowView.visibility = View.VISIBLE

		toolTipPopUpWindow!!.showAsDropDown(textview,
				textview.width / 2 - toolTipAlertLayout.measuredWidth / 2, textview.scrollY, Gravity.TOP or Gravity.LEFT)
	}
	/**
	 * Resets the list and the selection from the record value, clearing the earlier
	 * selectedChoices, then applies the same search, count and footer rules as the first load.
	 */
	fun refreshChoices() {
		viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
		selChoiceList = (viewModel.recordValue!! as MultiChoiceRecordValue).getChoiceValuesAsNewList()
		selectedChoices.clear()
		selectedChoices.addAll(selChoiceList as ArrayList<ZCChoice>)

		multiChoiceAdapter = MultiChoiceAdapter.getInstance(this, mActivity,viewModel.zcChoices,
				selChoiceList, fieldType, false, formLayoutType)
		bottomSheetListView!!.adapter = multiChoiceAdapter
		if(viewModel.zcChoices.size > 0){
			noChoiceAvailableLayout!!.visibility = View.GONE
		}else{
			noChoiceAvailableLayout!!.visibility = View.VISIBLE
		}
		if(viewModel.zcChoices.size > 10){
			searchLayout!!.visibility = View.VISIBLE
			canShowSelectedCount = true
		}else{
			if(zcField != null){
				if(!zcField!!.isLookup){
					searchLayout!!.visibility = View.GONE
				}else{
					searchLayout!!.visibility = View.VISIBLE
				}
			}else{
				searchLayout!!.visibility = View.VISIBLE
			}
			canShowSelectedCount = false
		}
		changeChoiceCountValue()
		addLoadMoreFooterIfNeeded()
	}

	override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
	}

	/**
	 * Always returns true to the base container class.
	 */
	override fun canWorkWithoutCurrentObjects(): Boolean {
		return true
	}

}
