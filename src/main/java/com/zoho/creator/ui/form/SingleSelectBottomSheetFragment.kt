/*
 * Shows a single-choice field's choices in a bottom sheet, lets the user pick one or type an
 * "other" value, and writes the pick into the field's record value, which is handed back to the
 * owner when the sheet is dismissed. onCreateView builds and themes the views, copies the record
 * value into a ZCChoiceViewModel, and then either shows the choices it already holds or asks the
 * view model to load them. Three LiveData observers rebuild or refresh the SingleSelectAdapter
 * when a load, a load-more page or a search succeeds. Typing in the search box either filters the
 * loaded choices in place or starts a local or remote search. Scrolling to the end pages in more
 * choices while the load-more footer is attached. Advanced and integration searches run in a
 * separate activity; their conditions sit on the field's display fields and come back through
 * onActivityResult. The paths that refill the list take the record value's choices, copy them into
 * viewModel.zcChoices and pass that list to the adapter.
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
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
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
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder
import android.content.Context
import android.text.Editable
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.common.ResourceStatus
import android.content.Intent
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View.OnClickListener
import android.view.View.OnFocusChangeListener
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.zoho.creator.framework.model.components.form.recordValueModels.SingleChoiceFieldValue
import kotlinx.coroutines.launch
import android.content.DialogInterface
import android.os.Parcelable
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.framework.utils.ZOHOCreator
import android.graphics.Rect
import java.util.Locale
import java.util.concurrent.RejectedExecutionException
import android.view.Gravity
import com.zoho.creator.ui.base.CustomTooltipArrowView

// Bottom sheet for picking a single choice of a choice field.
class SingleSelectBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment, AbsListView.OnScrollListener {
    /**
     * The no-argument constructor leaves recValue and zcField null, so onCreateView returns no
     * view for an instance built this way. That includes one the fragment manager recreates with
     * this constructor.
     */
    constructor():super() {
    }

    /**
     * Used for connection forms. Besides the record value, it stores the application, connection
     * and connection form that onCreateView later passes to loadChoicesForConnections. Field and
     * field type are taken from the record value only when it is non-null.
     */
    constructor(fragment: ZCFragment?, recordValue: SingleChoiceRecordValue?, formLayoutType: Int, zcApplication: ZCApplication, connection: ZCConnection, zcConnectionForm: ZCConnectionForm):super() {
        this.fragment = fragment
        this.recValue = recordValue
        if (recordValue != null) {
            this.zcField = recordValue.field
            this.fieldType = recordValue.field.type
        }
        this.formLayoutType = formLayoutType
        this.zcApplication = zcApplication
        this.connection = connection
        this.zcConnectionForm = zcConnectionForm
    }

    /**
     * Variant whose dialog listener is told about the sheet in onAttach and onDetach. No
     * application, connection or connection form is stored, so the connection-form loading path
     * cannot be used with it.
     */
    constructor(fragment: ZCFragment?, recordValue: SingleChoiceRecordValue?, formLayoutType: Int, bottomSheetCallbackListener: FormFragment.DialogListener):super() {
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
     * Variant driven by a ZCFormFragmentHelper instead of a fragment. The helper is marked dirty
     * on item clicks and supplies the date formats for advanced search. callBackListener receives
     * the record value in onDismiss.
     */
    constructor(fragmentHelper: ZCFormFragmentHelper?, recordValue: SingleChoiceRecordValue?, formLayoutType: Int, bottomSheetCallbackListener: FormFragment.DialogListener, callBackListener: BottomSheetCallBackListener):super() {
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
     * Set from activity in onCreateView and used afterwards for resources, system services, theme
     * colour and adapter creation. Code that runs before onCreateView must not rely on it.
     */
    var mActivity: Activity? = null
    var fragment: ZCFragment? = null
    var fragmentHelper: ZCFormFragmentHelper? = null
    /**
     * The record value being edited. Its choice, other-choice value, search string and choice
     * lists are changed in place, and the same object is returned to the owner on dismiss.
     */
    var recValue: SingleChoiceRecordValue? = null
    var zcField: ZCField? = null
    var fieldType: ZCFieldType? = null

    var formLayoutType: Int = 0

    private var zcApplication: ZCApplication? = null
    private var connection: ZCConnection? = null
    private var zcConnectionForm: ZCConnectionForm? = null
    /**
     * Subform entry read only when filtered choices must be fetched for a subform field. Its
     * values are scanned for the lookup filter field.
     */
    private var subFormRecord: ZCRecordForm? = null


    /**
     * Assigned in onCreateDialog. lookupAddFormStartActivityForResult cancels it after launching
     * the add form.
     */
    lateinit var bottomSheetDialog: Dialog
    /**
     * Only available once the dialog has been shown and design_bottom_sheet was found. The focus
     * handlers therefore check it for null before expanding the sheet.
     */
    var behavior: BottomSheetBehavior<*>? = null
    /**
     * Screen density captured in onCreateView. It converts offset to pixels for the peek height
     * and scales the tooltip's elevation.
     */
    private var scale = 0f
    /**
     * Holds SEARCH or LOCAL_SEARCH for the search that performSearchChoiceAction is about to
     * dispatch.
     */
    private var state: Int = 0
    var bottomSheet: FrameLayout? = null
    var cancelSearchIcon: ZCCustomTextView? = null
    var searchIcon: ZCCustomTextView? = null
    var searchEditText: ZCCustomEditText? = null
    var lookupAddIcon: ZCCustomTextView? = null
    var bottomSheetListView: BottomSheetChoiceListView? = null
    var otherChoiceLayout: LinearLayout? = null
    var networkErrorLayout: RelativeLayout? = null
    var otherChoiceFooterLayout: LinearLayout? = null
    var noChoiceAvailableLayout: LinearLayout? = null
    var progressBarLayout: RelativeLayout? = null
    var searchLayout: LinearLayout? = null
    var searchParentLayout: RelativeLayout? = null
    var searchCountBadge: ZCCustomTextView? = null
    var cancelOtherIcon: ZCCustomTextView? = null
    /**
     * Spacer under the list. Its height is set to the space hidden below the visible window frame
     * while the search box has focus, and it is hidden again when the keyboard closes.
     */
    var extraView: View? = null
    var otherRadioButton: RadioButton? = null
    var otherChoiceValueEditText: ZCCustomEditText? = null
    var cancelSheetTextView: ZCCustomTextView? = null
    var titleTextView: ZCCustomTextView? = null
    var contentLayout: RelativeLayout? = null
    private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
    var advSearchDivider: View? = null
    var advSearchResultTextView: ZCCustomTextView? = null
    var advSearchDropdownArrow: ZCCustomTextView? = null
    private var footer: RelativeLayout? = null
    var integSearchLayout: RelativeLayout? = null
    private lateinit var fragmentView: View
    private var reloadPageId: Int = 0
    private var progressBarId: Int = 0
    /**
     * Kept so onDestroyView can remove it. The null check in setKeyboardVisibilityListener stops a
     * second listener from being registered on the same view tree.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Number of searchable display fields of an integration field. When it is 1, typed text goes
     * into that one field. When it is more than 1, the integration search layout with its count
     * badge is shown instead.
     */
    private var searchableDisplayFieldsCount = 0
    private var activityFontScale = 0f
    private var firstSearchableDisplayField: DisplayFieldForSearch? = null
    private var displayFieldsForSearch: List<DisplayFieldForSearch>? = null

    /**
     * First visible row recorded in onScroll. The load-more observer restores it after a page is
     * appended, so the list keeps its position.
     */
    private var currentListSelection = 0
    /**
     * The choice currently checked in the adapter. It can be the "other" entry, and it is null
     * when nothing is selected.
     */
    var selChoice: ZCChoice? = null
    var searchType = 0
    /**
     * Text of the search being run, read from the edit text. It is reset to empty when the search
     * is cleared.
     */
    private var searchString = ""
    /**
     * Peek height of the sheet in dp, multiplied by scale in the show listener. Example: at
     * density 2.0 the sheet peeks at 1000 px.
     */
    var offset = 500

    var singleSelectAdapter:SingleSelectAdapter? = null

    /**
     * White until onCreateView reads the app's theme colour. The search icons, the dropdown arrow
     * and the lookup add icon are tinted with it.
     */
    var themeColor: Int = Color.WHITE

    /**
     * True when the context carries a new-theme configuration. It gates the restyling in
     * onCreateView and the border changes in changeSearchLayoutBorder.
     */
    var isNewTheme = false
    private var isAllowChoice = false
    private var isCRM = false
    private var isSearchInListViewFocused = false

    /**
     * Created with ViewModelProvider(this), so it belongs to this fragment. It holds the working
     * choice list, the running task and the record value that the observers and handlers share.
     */
    protected lateinit var viewModel: ZCChoiceViewModel

    var bottomSheetCallbackListener: FormFragment.DialogListener? = null

    var callBackListener: BottomSheetCallBackListener? = null

    /**
     * setStyle has to run here, before DialogFragment builds the dialog in onCreateDialog, for the
     * custom bottom-sheet theme to apply.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DefaultCustomBottomSheetDialogTheme)
        viewModel = ViewModelProvider(this).get(ZCChoiceViewModel::class.java)
    }

    /**
     * SEARCH and LOCAL_SEARCH are the values stored in state. SEARCH_REQUEST_CODE tags the
     * advanced search activity so onActivityResult can recognise its result.
     */
    companion object {
        private const val CONNECTIONS_OPTIONS_LOAD = 993
        private const val LOAD = 997
        private const val LOADMORE = 999
        private const val LOAD_FILTER_CHOICES = 994
        private const val LOCAL_SEARCH = 996
        /**
         * Public key for the lookup pass-parameter bundle; lookupAddFormStartActivityForResult
         * writes the same text as a literal extra key.
         */
        const val LOOK_UP_PASS_PARAM_BUNDLE = "LookUpPassParamBundle"
        private const val SEARCH = 998
        private const val SEARCH_REQUEST_CODE = 992

        /**
         * A single tooltip window shared by every instance. showToolTip replaces it, and the
         * delayed task posted in onCreateView dismisses it and sets it back to null.
         */
        @JvmField
        var toolTipPopUpWindow: PopupWindow? = null
        public fun getToolTipPopUpWindow(): PopupWindow? {
            return toolTipPopUpWindow
        }

        public fun setToolTipPopUpWindow(window: PopupWindow?) {
            toolTipPopUpWindow = window
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // All views are found before the recValue and zcField check. Setup, theming and loading
        // run only when both are set; otherwise null is returned and the sheet has no content
        // view.
        fragmentView = inflater.inflate(R.layout.bottom_sheet_layout, container, false)
        mActivity = activity
        // Reads the system font scale, with 1.0 used when the setting is absent.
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
        // Inflated without a parent because the list attaches and detaches it as a footer whenever
        // more choices can or cannot be paged in.
        this.footer = layoutInflater.inflate(R.layout.footer, null) as RelativeLayout

        // The other-choice row also lives outside the layout. It is added as a list footer only
        // while the "other" choice is selected.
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
        mainLayout.background = resources.getDrawable(R.drawable.bottom_sheet_dialog_round_corner)

        if (recValue != null && zcField != null) {
            viewModel.zcApp = zcApplication
            // From here the view model works on the ChoiceRecordValue supertype, while the item
            // click and cancel handlers cast back to SingleChoiceRecordValue to set the choice.
            viewModel.recordValue = recValue as ChoiceRecordValue<*>
            // Connection forms skip this step. For other owners, the form comes from the container
            // view model's UI model holder and stays null when that holder is not a
            // FormUIModelHolder.
            if (fragment !is ConnectionFormFragment) {
                val uiModel = (containerViewModel as ZCComponentContainerViewModel).getComponentUIModelHolder()
                viewModel.zcForm = (uiModel as? FormUIModelHolder)?.form
            }
            themeColor = ZCBaseUtil.getThemeColor(mActivity)

            // The add icon appears only for lookups that allow new entries. It uses a fixed
            // resource colour under the dark theme and the app theme colour otherwise.
            if (zcField?.isLookup() == true && zcField!!.isNewEntriesAllowed() == true) {
                lookupAddIcon!!.visibility = View.VISIBLE
                if(ZCTheme.isDarkThemeApplied) {
                    lookupAddIcon!!.setTextColor(mActivity!!.resources.getColor(R.color.lookup_add_icon_color))
                } else {
                    lookupAddIcon!!.setTextColor(themeColor)
                }
            }

            if (zcField != null) {
                titleTextView!!.text = (zcField!!.getDisplayName())
            }

            // With searchType 2, the text box stays and a tinted dropdown arrow and divider are
            // added that open advanced search. With 1, the text box is hidden and only the result
            // text with an arrow drawable is shown, so searching goes through advanced search
            // alone. Other values keep the plain box.
            searchType = zcField!!.getSearchType();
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
            isNewTheme = newTheme != null

            // New-theme styling: the search box gets margins, padding and a border, the divider
            // and cancel text are hidden, the sheet gets rounded top corners, and the title and
            // handle take theme colours and typography.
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
                // Applies the border for the current search text, which is empty at this point, so
                // the subtle neutral border is used.
                changeSearchLayoutBorder()
                searchParentLayout!!.setPadding(ZCBaseUtil.dp2px(10, mActivity),0 , ZCBaseUtil.dp2px(10, mActivity),0)
                searchLayout!!.setPaddingRelative(0, FormUtilBase.dpToPxInt(4), 0, FormUtilBase.dpToPxInt(4))
                searchEditText!!.setHintTextColor(theme.neutralColor.text.minimal)
                searchEditText!!.setTextColor(theme.neutralColor.text.extraBold)
                searchEditText!!.setTextStyleForNewTheme(theme.typography.bodyMedium.regular)

                fragmentView.findViewById<View>(R.id.search_layout_divider).visibility = View.GONE
                cancelSheetTextView!!.visibility = View.GONE

                val cornerRadius = 16f * requireContext().resources.displayMetrics.density
                val newDrawable = GradientDrawable()
                newDrawable.setColor(theme.neutralColor.surface.light)
                // GradientDrawable takes x and y radii for top-left, top-right, bottom-right and
                // bottom-left in that order, so only the two top corners are rounded. Example: 16
                // dp at density 2.0 gives 32 px.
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

            // toMutableList makes a separate list, so the adapter and the view model never hold
            // the record value's own list object.
            viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
            // getSelectedChoice can also replace viewModel.zcChoices, so it has to run after the
            // copy above and before the adapter is built.
            selChoice = getSelectedChoice()
            isAllowChoice = viewModel.recordValue!!.isAllowotherchoice
            otherChoiceLayout!!.visibility = View.GONE
            // Built from the current choices. The list receives an adapter only on the display
            // paths below or in the choice observers.
            singleSelectAdapter = SingleSelectAdapter.getInstance(mActivity, viewModel.zcChoices, selChoice, false, fieldType, false, this.formLayoutType,zcField!!.displayPreference)

            // Search is shown for long choice lists and for lookups other than integration fields
            if ((viewModel.zcChoices.size > 10) || ((zcField!!.isLookup()) && (fieldType !== ZCFieldType.INTEGRATION))) {
                // Dynamic picklists never show the search box here, whatever their size. Example:
                // 12 choices on a dropdown shows it, while 5 choices on a non-lookup field hides
                // it.
                if(fieldType != ZCFieldType.DYNAMIC_PICKLIST){
                    searchLayout!!.visibility = View.VISIBLE
                }else{
                    searchLayout!!.visibility = View.GONE
                }
            } else {
                searchLayout!!.visibility = View.GONE
            }

            // Runs after searchType is known, because setListeners chooses which views open
            // advanced search based on it.
            setListeners()
            ZCBaseUtil.setLoaderType(ZCBaseUtil.CONTENT_LOADER)
            // Drops any search left on the record value from an earlier opening, so the list
            // starts from the unfiltered choices.
            clearSearch()
            if (fragment != null && fragment is ConnectionFormFragment) {
                // Connection forms fetch choices when none are held or when filtered choices are
                // needed. Otherwise the held choices are shown directly and paging is turned off
                // by removing the footer and scroll listener.
                if ((viewModel.zcChoices.size == 0) || viewModel.recordValue!!.isNeedToFetchFilteredChoices) {
                    val asyncProperties = asyncProperties(viewModel) {
                        progressbarId = R.id.relativelayout_progressbar
                        networkErrorId = R.id.networkerrorlayout
                    }
                    viewModel.loadChoicesForConnections(connection!!, zcField!!, zcConnectionForm!!, asyncProperties)
                } else {
                    viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
                    singleSelectAdapter = SingleSelectAdapter.getInstance(
                        getContext(), viewModel.zcChoices, selChoice,
                        false, fieldType, false, formLayoutType,zcField!!.displayPreference
                    )
                    bottomSheetListView!!.adapter = singleSelectAdapter
                    bottomSheetListView!!.removeFooterView(footer)
                    bottomSheetListView!!.setOnScrollListener(null)
                }
            } else {
                // Dropdowns show the "other" row without a radio button on a tinted background.
                // Radio fields show a checked radio button on a transparent background. The edit
                // text is made focusable either way.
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
                // Lookups start each opening with an empty search string and no conditions on
                // their display fields.
                if (zcField != null && zcField?.isLookup() == true) {
                    displayFieldsForSearch = zcField!!.getDisplayFieldsForSearch()
                    viewModel.recordValue!!.searchString = ("")
                    clearDisplayFieldsSearchValues()
                    if (zcField?.getType() === ZCFieldType.INTEGRATION) {
                        searchableDisplayFieldsCount = searchableDisplayFieldCount()
                        // Example: three searchable display fields shows the integration search
                        // layout and badge; exactly one keeps the plain box and remembers that
                        // field for typed text.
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
                // Subform fields record which entry they belong to on the base subform field.
                if ((zcField != null) && (zcField!!.isSubformField())) {
                    val base = zcField!!.baseForm!!
                    val baseForm = base.baseSubFormField
                    if (baseForm != null) {
                        if (viewModel.recordValue!!.isNeedToFetchFilteredChoices) {
                            // Entry positions are one-based here, so position 3 reads subform
                            // entry 2.
                            subFormRecord = baseForm.getSubFormEntry((viewModel.recordValue!!.subFormRecordEntryPosition - 1))
                        }
                        baseForm.subFormEntryPosition = viewModel.recordValue!!.subFormRecordEntryPosition
                    }
                }

                // Three outcomes. A lookup that needs filtered choices drops its choices and
                // reloads. A field whose held choices are usable is shown or reloaded by type.
                // Anything else is loaded. Held choices count as usable when there is network
                // access, or the field is not a lookup, or it is an integration field, and the
                // choices are complete, or the first fetch is done, or the field is not a lookup.
                if ((zcField != null && zcField?.isLookup() == true) && viewModel.recordValue!!.isNeedToFetchFilteredChoices) {
                    viewModel.recordValue!!.clearChoices()
                    val asyncProperties = asyncProperties(viewModel) {
                        progressbarId = R.id.relativelayout_progressbar
                        networkErrorId = R.id.networkerrorlayout
                    }
                    viewModel.loadChoices(getContext(),asyncProperties)
                } else if ((ZCBaseUtil.isNetworkAvailable(getContext()) || zcField == null || zcField?.isLookup() == false ||
                            zcField?.getType() === ZCFieldType.INTEGRATION) &&
                    (viewModel.recordValue!!.isLastReachedForChoices ||
                            viewModel.recordValue!!.isInitialChoiceFetchDone || zcField == null || zcField?.isLookup() == false)
                ) {
                    // Users and integration fields always fetch again, even when choices are
                    // already held.
                    if ((zcField != null && zcField?.getType() === ZCFieldType.USERS) ||
                        (zcField != null && zcField?.getType() === ZCFieldType.INTEGRATION)
                    ) {
                        val asyncProperties = asyncProperties(viewModel) {
                            progressbarId = R.id.relativelayout_progressbar
                            networkErrorId = R.id.networkerrorlayout
                        }
                        viewModel.loadChoices(getContext(),asyncProperties)
                    } else if ((viewModel.recordValue!!.isNeedToFetchFilteredChoices &&
                                (zcField != null && zcField?.isLookup() == true) && subFormRecord != null)
                        && (zcField!!.getLookupFilterFields().size > 0)
                    ) {
                        // Only the first lookup filter field is used. The first subform value
                        // whose field name equals it becomes the view model's lookup filter field
                        // before loadFilterChoices runs.
                        val filterfield = zcField!!.getLookupFilterFields().get(0)
                        for (zcRecordValueNew in subFormRecord!!.getValues()) {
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
                        // Shows the held choices without a fetch. A previously chosen "other"
                        // value is restored into the footer row, and the empty-state view follows
                        // the list size.
                        viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
                        singleSelectAdapter = SingleSelectAdapter.getInstance(
                            getContext(), viewModel.zcChoices,
                            selChoice, false, fieldType, false, formLayoutType,zcField!!.displayPreference
                        )
                        bottomSheetListView!!.adapter = singleSelectAdapter
                        if ((selChoice != null) && (selChoice!!.key
                                .equals(ChoiceRecordValue.Companion.allowOtherChoiceKey))
                        ) {
                            bottomSheetListView!!.addFooterView(otherChoiceFooterLayout)
                            otherChoiceValueEditText!!.setText(viewModel.recordValue!!.otherChoiceValue)
                            otherChoiceLayout!!.visibility = (View.VISIBLE)
                        }
                        if (viewModel.zcChoices.size > 0) {
                            noChoiceAvailableLayout!!.visibility = (View.GONE)
                        } else {
                            noChoiceAvailableLayout!!.visibility = (View.VISIBLE)
                        }
                        // Setting the saved search text fires the search watcher, but its check
                        // against the same stored string stops a new search from starting.
                        if (viewModel.recordValue!!.searchString.length > 0) {
                            searchEditText!!.setText(viewModel.recordValue!!.searchString)
                        }
                        addLoadMoreFooterIfNeeded()
                    }
                } else {
                    // Fallback load. Example: an online lookup opened for the first time, whose
                    // choices are neither complete nor fetched yet.
                    val asyncProperties = asyncProperties(viewModel) {
                        progressbarId = R.id.relativelayout_progressbar
                        networkErrorId = R.id.networkerrorlayout
                    }
                    viewModel.loadChoices(getContext(),asyncProperties)
                }
            }

            zcField?.let {
                // The tooltip appears 200 ms after the view is built, and a second task closes it
                // 3000 ms after scheduling, so it stays up for about 2.8 seconds.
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
                            SingleSelectBottomSheetFragment.toolTipPopUpWindow = null
                        }, 3000
                    )
                }
            }

            // Marks the first fetch as done, so the next opening can show the held choices instead
            // of loading again, as the display condition above allows.
            viewModel.recordValue!!.isInitialChoiceFetchDone = true
            return fragmentView
        }
        return null
    }

	/**
	 * Observers are attached here because viewLifecycleOwner only exists once the view has been
	 * created.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		addObservers(view)
		setKeyboardVisibilityListener()
	}

	/**
	 * The global layout listener keeps the custom layout's keyboard state in step on every layout
	 * pass. It is registered only when that layout has its keyboard listener enabled.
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
	 * Each observer first passes the resource to ZCBaseUtilKt.doDefaultScreenHandlingForResource
	 * and acts only on SUCCESS. The adapter is rebuilt for a full load and only refilled for
	 * load-more and search results.
	 */
	private fun addObservers(rootView: View) {
		viewModel!!.choiceListLiveData.observe(viewLifecycleOwner
			) { resource ->
			ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity, 
					this@SingleSelectBottomSheetFragment, rootView, resource)
			if (resource!!.status == ResourceStatus.SUCCESS) {
				if (viewModel!!.zcChoices!!.size > 0) {
					// Example: 8 choices on a non-lookup field hides search, and an integration
					// field with other than exactly one searchable display field hides it.
					// Otherwise search is shown.
					if (viewModel!!.zcChoices!!.size <= 10 && zcField != null && !zcField!!.isLookup) {
						searchLayout!!.setVisibility(View.GONE)
					} else if (fieldType == ZCFieldType.INTEGRATION && searchableDisplayFieldsCount != 1) {
						searchLayout!!.setVisibility(View.GONE)
					} else {
						searchLayout!!.setVisibility(View.VISIBLE)
					}
					noChoiceAvailableLayout!!.setVisibility(View.GONE)
					singleSelectAdapter = SingleSelectAdapter.Companion.getInstance(mActivity as Context?, viewModel!!.zcChoices!!, 
							selChoice, false, fieldType, false, 
							formLayoutType, zcField!!.displayPreference)
					bottomSheetListView!!.setAdapter(singleSelectAdapter)
				} else {
					noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
					if (zcField != null && zcField!!.isLookup && fieldType != ZCFieldType.INTEGRATION) {
						searchLayout!!.setVisibility(View.VISIBLE)
					}
				}
				// When a search or integration conditions leave no results, a fresh empty adapter
				// replaces the old one, so no earlier rows stay visible.
				if (viewModel!!.zcChoices!!.size == 0) {
					if (viewModel!!.recordValue!!.searchString.length > 0 || (fieldType == ZCFieldType.INTEGRATION
								 && getSearchCount() > 0)) {
						singleSelectAdapter = SingleSelectAdapter.Companion.getInstance(mActivity as Context?, viewModel!!.zcChoices!!, 
								selChoice, false, fieldType, false, 
								formLayoutType, zcField!!.displayPreference)
						bottomSheetListView!!.setAdapter(singleSelectAdapter)
					}
				}
				
				if (viewModel!!.recordValue!!.searchString.length > 0) {
					searchEditText!!.setText(viewModel!!.recordValue!!.searchString)
				}
				addLoadMoreFooterIfNeeded()
			}
		}
		// A load-more page refills the existing adapter and scrolls back to the row saved in
		// onScroll, then decides whether the footer stays.
		viewModel!!.loadMoreChoicesLiveData.observe(viewLifecycleOwner
			) { resource ->
			ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity, 
					this@SingleSelectBottomSheetFragment, rootView, resource)
			if (resource!!.status == ResourceStatus.SUCCESS) {
				singleSelectAdapter!!.setZCChoicesAndSelChoice(viewModel!!.zcChoices, selChoice)
				singleSelectAdapter!!.notifyDataSetChanged()
				bottomSheetListView!!.setSelection(currentListSelection)
				addLoadMoreFooterIfNeeded()
			}
		}
		// Search results refill the adapter only if one exists. The progress bar is dismissed here
		// because performSearchChoiceAction showed it before dispatching.
		viewModel!!.searchChoicesLiveData.observe(viewLifecycleOwner
			) { resource ->
			ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity, 
					this@SingleSelectBottomSheetFragment, rootView, resource)
			
			if (resource!!.status == ResourceStatus.SUCCESS) {
				if (viewModel!!.zcChoices!!.size == 0) {
					noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
				} else {
					noChoiceAvailableLayout!!.setVisibility(View.GONE)
				}
				if (singleSelectAdapter != null) {
					singleSelectAdapter!!.setZCChoicesAndSelChoice(viewModel!!.zcChoices, selChoice)
					singleSelectAdapter!!.notifyDataSetChanged()
				}
				addLoadMoreFooterIfNeeded()
				dismissProgressBar()
			}
		}
	}

	/**
	 * The footer and the scroll listener are added and removed together, so paging only triggers
	 * while the footer is shown. The zero-count check stops a second footer being added; any
	 * footer, including the other-choice row, makes the count non-zero.
	 */
	private fun addLoadMoreFooterIfNeeded() {
			
			val recordValueModel: ChoiceRecordValue<*>? = viewModel!!.recordValue
			
			if (!recordValueModel!!.isStillChoicesLeftAfterLoadMore()) {
				bottomSheetListView!!.removeFooterView(footer)
				bottomSheetListView!!.setOnScrollListener(null)
			} else if (bottomSheetListView!!.getFooterViewsCount()==0){
				bottomSheetListView!!.addFooterView(footer)
				bottomSheetListView!!.setOnScrollListener(this)
			} 
			
	}

	/**
	 * Dropdown glyph in the theme colour. The 12 dp end padding and 4 dp top padding position it
	 * inside the result text view.
	 */
	private fun getDropDownArrowDrawable(): FontIconDrawable {
		val drawable = FontIconDrawable(mActivity as Context,
			mActivity!!.getResources().getString(R.string.icon_dropdown),
			5,
			themeColor)
		drawable.setPadding(0, ZCBaseUtil.dp2px(4, mActivity), ZCBaseUtil.dp2px(12, mActivity), 0)
		return drawable
	}

	
	/**
	 * Only the new theme uses it. A non-empty search text gets the primary border colour, and an
	 * empty one gets the subtle neutral border. Both use a 1 dp stroke and the lg_12 corner
	 * radius.
	 */
	fun changeSearchLayoutBorder(){
		if(isNewTheme){
			val searchEditTextValue: Editable = searchEditText!!.getText()!!
			if(searchEditTextValue!!.length>0){
				val theme: ZCNewTheme = requireContext().requireZCNewThemeConfig()
				val gradientDrawable = FormUtilBase.getGradientDrawable(
					theme.neutralColor!!.card.light,
					Color.TRANSPARENT,
					FormUtilBase.dpToPxInt(theme.cornerRadiusTokens!!.lg_12),
					FormUtilBase.dpToPxInt(1),
					theme.primaryColor!!.border.default
				)
				searchParentLayout!!.setBackground(gradientDrawable)
			}else{
				val theme: ZCNewTheme = requireContext().requireZCNewThemeConfig()
				val gradientDrawable: GradientDrawable = FormUtilBase.getGradientDrawable(theme.neutralColor!!.card.light, 
						Color.TRANSPARENT, 
						FormUtilBase.dpToPxInt(theme.cornerRadiusTokens!!.lg_12), 
						FormUtilBase.dpToPxInt(1), 
						theme.neutralColor!!.border.subtle)
				searchParentLayout!!.setBackground(gradientDrawable)
			}
		}
	}
	
	private fun setListeners() {
		// Expanding the sheet is delayed 100 ms after the search box gains focus, and only happens
		// once behavior exists.
		searchEditText!!.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
			if (hasFocus) {
				val handler = Handler()
				handler.postDelayed({ 
					if (behavior != null) 
						behavior!!.state = (BottomSheetBehavior.STATE_EXPANDED)
				 }, 100)
			}
		}
		searchEditText!!.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				// The advanced search controls are enabled only while the box is empty.
				enableAdvSearch(s.isEmpty())
				// No new search when the text still matches the last non-empty search string
				if (!(viewModel.recordValue!!.searchString.isNotEmpty() && viewModel.recordValue!!.searchString == s.toString())) {
					// Any running view-model task is cancelled before a new search, so only the
					// latest search is in flight.
					if (viewModel.task != null && viewModel.task!!.isActive) {
						viewModel.task!!.cancel()
					}
					// For an integration field with one searchable display field, the typed text
					// is also stored as that field's search value.
					if (fieldType === ZCFieldType.INTEGRATION && searchableDisplayFieldsCount == 1) {
						if (firstSearchableDisplayField != null) {
							firstSearchableDisplayField!!.searchValue = "$s"
						}
					}
					performSearchChoiceAction()
				}
			}

			override fun afterTextChanged(s: Editable) {
			}
		})
		// Adding a lookup entry is refused with a snackbar when an offline form has no network.
		// Otherwise the add form is opened, through requestLookupPassParam in a lifecycle-bound
		// coroutine when the field has pass-parameter mapping data.
		lookupAddIcon!!.setOnClickListener(OnClickListener {
			if (fragment is FormFragment && (fragment as FormFragment).isOfflineForm
				&& !ZCBaseUtil.isNetworkAvailable(context)) {
				Snackbar.make(
					dialog!!.window!!.decorView,
					requireContext().resources.getString(R.string.form_lookup_addnew_notsupportedoffline),
					Snackbar.LENGTH_SHORT
				).show()
				return@OnClickListener
			}
			if (zcField != null && zcField!!.lookUpPassParamMappingFieldsDataObject != null) {

				lifecycleScope.launch {
					requestLookupPassParam()
				}
			} else {
				lookupAddFormStartActivityForResult()
			}})
		cancelSheetTextView!!.setOnClickListener(OnClickListener { v: View? -> dismiss() })
		otherChoiceValueEditText!!.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				// The early return skips marking the form dirty when the text equals the stored
				// other value, for example when onCreateView restores it with setText.
				if (s.toString() == viewModel.recordValue?.otherChoiceValue) return
				if (fragment is FormFragment) {
					(fragment as FormFragment).isExitFormWithAlert = true
				} else if (fragment is ConnectionFormFragment) {
					(fragment as ConnectionFormFragment).isExitFormWithAlert = true
				}
			}

			override fun afterTextChanged(s: Editable) {
				// Every edit is saved to the record value at once, so the typed text is already
				// there when onDismiss hands the record back.
				viewModel.recordValue!!.otherChoiceValue = s.toString()
			}
		})
		otherChoiceValueEditText!!.onFocusChangeListener = OnFocusChangeListener { v: View, hasFocus: Boolean ->
			if (hasFocus && behavior != null) {
				behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
			}
		}
		// Done hides the keyboard and closes the sheet. The listener returns true for every
		// action, so the edit text consumes all editor actions.
		otherChoiceValueEditText!!.setOnEditorActionListener(OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				val imm = mActivity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
				imm.hideSoftInputFromWindow(otherChoiceValueEditText!!.windowToken, 0)
				dismiss()
			}
			true
		})
		softKeyboardHandledLinearLayout!!.setOnSoftKeyboardVisibilityChangeListener(object : SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {
			override fun onSoftKeyboardShow() {
				// The spacer is shown only when the search box has the focus; other focus targets
				// such as the other-choice text do not get it.
				if (searchEditText!!.hasFocus()) {
					showExtraView(true)
				}
			}

			// When the keyboard hides, both edit texts lose focus and the spacer is removed.
			override fun onSoftKeyboardHide(isBackPressed: Boolean) {
				isSearchInListViewFocused = false
				if (otherChoiceValueEditText!!.hasFocus()) {
					otherChoiceValueEditText!!.clearFocus()
				}
				if (searchEditText!!.hasFocus()) {
					searchEditText!!.clearFocus()
				}
				showExtraView(false)
			}
		})
		// A click marks the owning form, or the helper, as changed before the selection is
		// applied.
		bottomSheetListView!!.setOnItemClickListener { parent, view, position, id ->
			if (fragment != null) {
				if (fragment is FormFragment) {
					(fragment as FormFragment).isExitFormWithAlert = true
				} else if (fragment is ConnectionFormFragment) {
					(fragment as ConnectionFormFragment).isExitFormWithAlert = true
				}
			} else if (fragmentHelper != null) {
				fragmentHelper!!.isExitFormWithAlert = true
			}
			singleSelectAdapter!!.toggleChecked(position)
			selChoice = singleSelectAdapter!!.getCheckedItem()
			// Any ordinary choice, or a toggle that leaves nothing checked, is written to the
			// record value, clears the other text and closes the sheet at once.
			if (selChoice == null || selChoice!!.key != ChoiceRecordValue.allowOtherChoiceKey) {
				(viewModel.recordValue!! as SingleChoiceRecordValue).choice = selChoice
				viewModel.recordValue!!.otherChoiceValue = null
				dismiss()
			} else {
				// Picking "other" keeps the sheet open. The footer row is added, the current text
				// is stored as the other value, and after 100 ms the radio is checked, the edit
				// text focused and the keyboard requested.
				bottomSheetListView!!.addFooterView(otherChoiceFooterLayout)
				(viewModel.recordValue!! as SingleChoiceRecordValue).choice = selChoice
				viewModel.recordValue!!.otherChoiceValue = otherChoiceValueEditText!!.text.toString()
				otherChoiceLayout!!.visibility = View.VISIBLE
				val imm = mActivity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
				otherChoiceValueEditText!!.postDelayed({
					otherRadioButton!!.isChecked = true
					otherChoiceValueEditText!!.requestFocus()
					imm.showSoftInput(otherChoiceValueEditText, InputMethodManager.SHOW_IMPLICIT)
				}, 100)
			}
		}
		// The click flips the radio button itself. Unchecking fires the listener below, which runs
		// the cancel icon's handler.
		otherRadioButton!!.setOnClickListener(OnClickListener { v: View? -> otherRadioButton!!.isChecked = !otherRadioButton!!.isChecked })
		otherRadioButton!!.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
			if (!isChecked) {
				cancelOtherIcon!!.callOnClick()
			}
		}
		// Cancelling "other" hides the keyboard, clears the text and the adapter's selection,
		// removes the footer, sets the record value's choice value and other value to null, and
		// closes the sheet.
		cancelOtherIcon!!.setOnClickListener(
			OnClickListener { 
				val imm = mActivity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
				imm.hideSoftInputFromWindow(otherChoiceValueEditText!!.windowToken, 0)
				otherChoiceValueEditText!!.setText("")
				singleSelectAdapter!!.deselectOtherChoice()
				selChoice = null
				bottomSheetListView!!.removeFooterView(otherChoiceFooterLayout)
				(viewModel.recordValue!! as SingleChoiceRecordValue).value = selChoice as SingleChoiceFieldValue?
				viewModel.recordValue!!.otherChoiceValue = null
				dismiss()
			})
		// Opens the advanced lookup search screen.
		val integSearchOnClickListener = OnClickListener {
			val searchIntent = Intent(getContext(),AdvancedLookUpSearchActivity::class.java)
			if(fragment is FormFragment) {
				(fragment as FormFragment).addZCCompSessionId(searchIntent)
			}
			// The field is handed over through ZCBaseUtil.setUserObject under "SEARCH_ZCFIELD",
			// not as an intent extra.
			ZCBaseUtil.setUserObject("SEARCH_ZCFIELD", zcField)
			// The date and 24-hour format extras come from the FormFragment, or else from the
			// form helper.
			if (fragment is FormFragment) {
				searchIntent.putExtra("DATE_FORMAT", (fragment as FormFragment).dateFormat)
				searchIntent.putExtra("24_HOUR_FORMAT", (fragment as FormFragment).get24HourFormat())
			} else if (fragmentHelper != null) {
				searchIntent.putExtra("DATE_FORMAT", fragmentHelper!!.dateFormat)
				searchIntent.putExtra("24_HOUR_FORMAT", fragmentHelper!!.get24hourFormat())
			}
			// Started on this fragment, so the result comes back to this class's onActivityResult
			// under SEARCH_REQUEST_CODE.
			startActivityForResult(searchIntent,SEARCH_REQUEST_CODE)
		}
		integSearchLayout!!.setOnClickListener(integSearchOnClickListener)
		// The integration layout always opens advanced search. The search icon, the arrow and the
		// result text join it only for searchType 2; for type 1 the arrow is not among the click
		// targets.
		if (searchType == 2) {
			searchIcon!!.setOnClickListener(integSearchOnClickListener)
			advSearchDropdownArrow!!.setOnClickListener(integSearchOnClickListener)
			advSearchResultTextView!!.setOnClickListener(integSearchOnClickListener)
		} else if (searchType == 1) {
			searchIcon!!.setOnClickListener(integSearchOnClickListener)
			advSearchResultTextView!!.setOnClickListener(integSearchOnClickListener)
		}
		// Cancelling a search clears the display-field conditions, resets the search views to the
		// no-criteria state, restores the choices from metadata and refreshes the list.
		cancelSearchIcon!!.setOnClickListener {
			clearDisplayFieldsSearchValues()
			setSearchCountLayoutForAdvSearch()
			viewModel.recordValue!!.setChoiceAfterCancelSearch(
				viewModel.recordValue!!.choiceObtainedInMeta
			)
			refreshListAfterSearchCleared()
		}
	}
    /**
     * Opens a form to add a lookup entry, passing the lookup pass-parameter bundle when one is
     * given.
     */
    internal fun lookupAddFormStartActivityForResult(lookupParamBundle: LookUpPassParamDataRequest? = null) {
        // Inside run the receiver is the owning fragment, so startActivityForResult and the
        // FormFragment members resolve on it and the result goes to that fragment. Without a
        // fragment nothing is launched.
        fragment?.run {
            val intent = Intent(this@SingleSelectBottomSheetFragment.context, FormActivity::class.java)

            if(this is FormFragment) {
                exitFormWithAlert = true
                intent.putExtra("zc_SaveImage", isSaveImage)
                intent.putExtra("ZC_COMPONENT_SESSION_ID",
                        requireZCAppSessionMgmt(false).createZCComponentSession(zcField!!.refFormComponent!!).objSessionId)
                addAppticsTrackingId(intent)
            }
            if(lookupParamBundle!=null)
                intent.putExtra("LookUpPassParamBundle",lookupParamBundle as Parcelable)

            intent.putExtra("FORM_ENTRY_TYPE", 5)
            intent.putExtra("AddToLookUpFieldName", zcField!!.fieldName)
            startActivityForResult(intent, 8)
        }
        // The sheet is cancelled whether or not a form was launched.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.cancel()
        }
    }

    /**
     * The dialog reference is kept. Sizing waits for the show listener, because only then can
     * design_bottom_sheet be found and the views have been measured.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        bottomSheetDialog = dialog
        val sheet=this
        bottomSheetDialog.setOnShowListener { d ->
            try {
                bottomSheet = (d as BottomSheetDialog).findViewById(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    behavior = BottomSheetBehavior.from((bottomSheet)!!)
                    // Example: offset 500 at density 3.0 gives a peek height of 1500 px.
                    behavior!!.setPeekHeight((offset * scale).toInt())
                        val totalHeight: Int = fragmentView.measuredHeight
                        val footerHeight: Int = contentLayout!!.measuredHeight
                        // The placeholder height is the peek height minus everything outside the
                        // content layout. Example: peek 1500, total 900 and content 600 gives 1500
                        // − 300 = 1200 px for the empty, error and progress views.
                        val newHeight: Int = (offset * scale).toInt() - (totalHeight - footerHeight)
                        noChoiceAvailableLayout!!.setLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, newHeight))
                        networkErrorLayout!!.setLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, newHeight))
                        progressBarLayout!!.setLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, newHeight))
                        // The callback receives this sheet together with the computed height and
                        // the content layout's height.
                        behavior!!.setBottomSheetCallback(SingleSelectBottomSheetCallback(sheet, newHeight, footerHeight))
                } else {
                    val properties = HashMap<String, String>(2)
                    properties["Error Message"] = "Single Select design_bottom_sheet is null"
                    properties["Module"] = "Form"
                    ZOHOCreator.addJAnalyticsEvent(ZCAnalyticsEvents.Common.ErrorReporting, properties)
                }
            } catch (e: Exception) {
                ZOHOCreator.addJAnalyticsNonFatelException(
                        "SingleSelectBottomSheetFragment.onCreateDialog OnShowlistener onShow",
                        e)
            }
        }
        return bottomSheetDialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cleanup and callbacks are skipped only when neither the fragment nor the helper is
        // currently added.
        if (fragment == null || !fragment!!.isAdded) {
            if (fragmentHelper == null || !fragmentHelper!!.isFragmentAdded) {
                return
            }
        }
        if (viewModel.task != null && viewModel.task!!.isActive) {
            viewModel.task!!.cancel()
        }
        // For users fields, the search string is cleared and the metadata choices restored before
        // the record goes back.
        if(viewModel.recordValue!=null&& fieldType == ZCFieldType.USERS) {
            viewModel.recordValue!!.searchString = ""
            viewModel.recordValue!!.setChoiceAfterCancelSearchIntegField(viewModel.recordValue!!.choiceObtainedInMeta)
        }
        clearSearch()
        clearDisplayFieldsSearchValues()

        // The owning fragment receives the same record value object this sheet edited, so the
        // choice and other value are already set in it.
        if (fragment is FormFragment) {
            (fragment as FormFragment).singleSelectChoiceValuesCallBack(viewModel.recordValue as SingleChoiceRecordValue)
        } else if (fragment is ConnectionFormFragment) {
            (fragment as ConnectionFormFragment).singleSelectChoiceValuesCallBack(viewModel.recordValue as SingleChoiceRecordValue)
        }

        // The helper-based owner is notified with the same record value.
        callBackListener?.bottomSheetCallBack(viewModel.recordValue!!)
    }

    /**
     * Does nothing unless the record value reports a search value. Integration lookups restore
     * their choices with setChoiceAfterCancelSearchIntegField but keep the search string. Other
     * lookups clear it and use setChoiceAfterCancelSearch. Non-lookups clear it and use the
     * integration variant.
     */
    private fun clearSearch() {

        if(viewModel.recordValue!=null && zcField!=null && viewModel.recordValue!!.isSearchValueAvailable()) {
            if(zcField!!.isLookup) {
                if(fieldType==ZCFieldType.INTEGRATION) {
                    viewModel.recordValue!!.setChoiceAfterCancelSearchIntegField(viewModel.recordValue!!.choiceObtainedInMeta)
                } else {
                    viewModel.recordValue!!.searchString = ""
                    viewModel.recordValue!!.setChoiceAfterCancelSearch(viewModel.recordValue!!.choiceObtainedInMeta)
                }
            } else {
                viewModel.recordValue!!.searchString = ""
                viewModel.recordValue!!.setChoiceAfterCancelSearchIntegField(viewModel.recordValue!!.choiceObtainedInMeta)
            }
        }

    }

    /**
     * The dialog listener learns the sheet is showing as soon as the fragment attaches.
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
     * Removing the layout listener before the view goes away stops it from running against a
     * destroyed view tree, and clearing the field allows a fresh registration later.
     */
    override fun onDestroyView() {
        globalLayoutListener?.let {
            fragmentView.viewTreeObserver.removeOnGlobalLayoutListener(it)
            globalLayoutListener = null
        }
        super.onDestroyView()
    }

    /**
     * Re-reads the field's display fields and clears the search value and condition on each, which
     * also drops the count that getSearchCount reports.
     */
    private fun clearDisplayFieldsSearchValues() {
        displayFieldsForSearch = zcField?.displayFieldsForSearch
        displayFieldsForSearch?.let {
            for(displayField in it) {
                displayField.searchValue = null
                displayField.zcCondition = null
            }
        }
    }

    /**
     * Starts from the record value's choice. If that is the "other" choice, other choices are
     * allowed and an other value exists, the working list is refreshed from the record value and
     * the entry with the same key is returned in its place.
     */
    private fun getSelectedChoice(): ZCChoice? {
        selChoice = (viewModel.recordValue as SingleChoiceRecordValue).choice
        if (selChoice != null && viewModel.recordValue!!
                        .isAllowotherchoice && selChoice!!.key.equals(
                        ChoiceRecordValue.allowOtherChoiceKey)) {
            if (viewModel.recordValue!!.otherChoiceValue != null) {
                viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
                for (i in 0 until viewModel.zcChoices.size) {
                    if (viewModel.zcChoices[i].key
                                    .equals(ChoiceRecordValue.allowOtherChoiceKey)) {
                        selChoice = viewModel.zcChoices[i]
                        break
                    }
                }
            }
        }
        return selChoice
    }

    /**
     * Only OK results from advanced search are handled. The count badge or the criteria text is
     * refreshed first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode==SEARCH_REQUEST_CODE) {
                if (fieldType == ZCFieldType.INTEGRATION) {
                    setSearchCountLayoutForInteg()
                } else {
                    setSearchCountLayoutForAdvSearch()
                }
                // With conditions set, the footer and empty view are hidden and a search is
                // started.
                if (getSearchCount() > 0) {
                    bottomSheetListView!!.removeFooterView(footer)
                    noChoiceAvailableLayout!!.visibility = View.GONE
                    val properties = viewModel.asyncProperties {
                        this.progressbarId=R.id.relativelayout_progressbar
                        this.networkErrorId=R.id.networkerrorlayout
                    }
                    if (zcField != null) {
                        // When advanced search is enabled and the choices were cleared, the search
                        // runs in the view model's local advanced search, paging is marked
                        // finished, and the method returns early.
                        if (zcField!!.isAdvancedSearchEnabled && viewModel.recordValue!!.isChoicesCleared) {
                            viewModel.recordValue!!.isLastReachedForChoicesInSearch = true

                            viewModel.advancedSearchInLocal(
                                    zcField!!, properties)
                            singleSelectAdapter!!.clear()

                            return
                        } else {

                            viewModel.recordValue!!.clearChoices()
                            // Otherwise the choices are cleared and searchChoices runs with 0L,
                            // where typed searches pass 1000L.
                            viewModel.searchChoices(
                                    zcField!!, context, properties, 0L)
                            // An offline lookup cannot page search results, so paging is marked
                            // finished.
                            if (zcField!!.isLookup && !ZCBaseUtil.isNetworkAvailable(
                                            context)) {
                                viewModel.recordValue!!.isLastReachedForChoicesInSearch = true
                            }
                        }
                    }
                    singleSelectAdapter!!.clear()
                } else {
                    // With no conditions left, the metadata choices are restored through the
                    // integration or plain variant and the list is refreshed.
                    if(fieldType==ZCFieldType.INTEGRATION) {
                        viewModel.recordValue!!.setChoiceAfterCancelSearchIntegField(viewModel.recordValue!!.choiceObtainedInMeta)
                    } else {
                        viewModel.recordValue!!.setChoiceAfterCancelSearch(viewModel.recordValue!!.choiceObtainedInMeta)
                    }
                    refreshListAfterSearchCleared()
                }
            }
        }

    }

    /**
     * An offline lookup is marked as fully loaded so no paging is attempted. The list is then
     * refilled from the record value, and the footer and scroll listener come back only while
     * choices remain.
     */
    private fun refreshListAfterSearchCleared() {
        zcField?.let {
            if (it.isLookup && !ZCBaseUtil.isNetworkAvailable(context)) {
                viewModel.recordValue!!.isLastReachedForChoices = true
            }
        }
        viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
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

    /**
     * Loads more once the last row is visible. Example: first visible 40 plus 10 visible rows
     * equals a total of 50, which triggers a load unless a task is already running or nothing is
     * left.
     */
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        currentListSelection = firstVisibleItem
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (viewModel.task?.isActive == true) return
            if (viewModel.recordValue!!.isStillChoicesLeftAfterLoadMore()) {
                // Load-more runs without the loading screen and reports problems through a
                // crouton.
                val fieldScope = asyncProperties(viewModel) {
                    showLoading = false
                    isShowCrouton = true
                    progressbarId = R.id.relativelayout_progressbar
                    networkErrorId = R.id.networkerrorlayout
                }

                viewModel.loadMoreChoices(context, fieldScope)

            }
        }
    }

    /**
     * Set to the progress layout id in onCreateView. -1 makes showProgressBar and
     * dismissProgressBar do nothing.
     */
    fun setProgressBarId(progressBarId: Int) {
        this.progressBarId = progressBarId
    }

    fun getProgressBarId(): Int {
        return progressBarId
    }

    /**
     * Only affects searchType 2. Example: typing "a" greys out and disables the icon and arrow,
     * and clearing the box turns them back to the theme colour.
     */
    fun enableAdvSearch(enable: Boolean) {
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

        // An empty box, or one character on an integration field, stores that text, clears the
        // search, refills the list and dismisses the progress bar without starting a search.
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
            // The in-place filter needs every choice loaded, a non-integration field, no accent
            // flag and at most 6000 choices. Both sides go through
            // stripDiacriticsForNormalizedString and are lower-cased, then compared as substrings.
            // Example: "app" matches "Apple" and "Pineapple".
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
                    // The "other" entry is always kept. When it is the selection, its footer row
                    // is shown only if the typed other value contains the search text.
                    if (choice.key == ChoiceRecordValue.allowOtherChoiceKey) {
                        choiceSearchDatas.add(choice)
                        if (selChoice?.key == ChoiceRecordValue.allowOtherChoiceKey) {
                            if ((viewModel.recordValue!!.otherChoiceValue ?: "").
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
                // A failure during filtering is logged with the search text and list size, and
                // whatever matched up to that point is still shown.
                ZOHOCreator.addJAnalyticsNonFatelException(
                    "Single select choice search - " + originalSearchString +
                        " size " + viewModel.recordValue?.choicesWithSameReference?.size, e
                )
            }
            // The filtered list is shown through the existing adapter, while the record value's
            // full list stays untouched.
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
            if (viewModel.recordValue!!.searchString.isEmpty()) {
                searchString = ""
                return
            } else if (viewModel.recordValue!!.searchString.isNotEmpty()) {
                searchString = ""
            }
        }

        // Remove the load-more footer while searching.
        bottomSheetListView!!.removeFooterView(footer)

        // The search text is stored on the record value, and for a single-searchable integration
        // field also on that display field, before the view model searches.
        viewModel.recordValue!!.searchString = searchString
        if (fieldType == ZCFieldType.INTEGRATION && searchableDisplayFieldsCount == 1) {
            firstSearchableDisplayField?.searchValue = searchString
        }
        // SEARCH runs searchChoices, LOCAL_SEARCH runs localSearchChoices.
        if (viewModel.recordValue!!.isLastReachedForChoices) {
            // This is reached with all choices loaded only for integration fields, accent-flagged
            // lists or more than 6000 choices. Unflagged lists within 6000 choices use SEARCH; the
            // rest use LOCAL_SEARCH, and search paging is marked finished.
            if (zcField?.isChoiceListContainsAccentChar != true &&
                viewModel.recordValue!!.choiceCount <= 6000
            ) {
                state = SEARCH
            } else {
                viewModel.recordValue!!.isLastReachedForChoicesInSearch = true
                state = LOCAL_SEARCH
            }
        } else {
            state = SEARCH
        }
        // The spinner stays up until the searchChoices observer dismisses it.
        showProgressBar()
        ZCBaseUtil.setShowLoading(false)

        val fieldScope = asyncProperties(viewModel) {
            showLoading = false
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }

        // A rejected background task is reported to analytics, and no search runs.
        try {
            when (state) {
                SEARCH -> viewModel.searchChoices(zcField!!, context, fieldScope, 1000L)
                LOCAL_SEARCH -> viewModel.localSearchChoices(fieldScope, 1000L)
            }
        } catch (e: RejectedExecutionException) {
            val analyticsMap = HashMap<String, String>(2)
            analyticsMap["Action Name"] = "Lookup Async Task Rejected"
            analyticsMap["Error Message"] = e.message ?: ""
            analyticsMap["Module"] = "Form"
            ZOHOCreator.addJAnalyticsEvent(
                ZCAnalyticsEvents.Common.ErrorReporting,
                analyticsMap
            )
        }

        // The list is emptied and the empty view hidden until results arrive through
        // searchChoicesLiveData.
        noChoiceAvailableLayout!!.visibility = View.GONE
        singleSelectAdapter?.clear()
    }

    /**
     * Looks up the progress layout again by id each time and shows it as the content loader.
     */
    private fun showProgressBar() {
        ZCBaseUtil.setShowLoading(true)
        if (progressBarId != -1) {
            ZCBaseUtil.setLoaderType(ZCBaseUtil.CONTENT_LOADER)
            val progressBarLayout =
                fragmentView.findViewById<View>(progressBarId) as RelativeLayout
            ZCBaseUtil.showProgressBar(mActivity, progressBarLayout)
        }
    }

    private fun dismissProgressBar() {
        ZCBaseUtil.setShowLoading(true)
        if (progressBarId != -1) {
            val progressBarLayout =
                fragmentView.findViewById<View>(progressBarId) as RelativeLayout
            ZCBaseUtil.dismissProgressBar(progressBarLayout)
        }
    }

    /**
     * Showing sizes the spacer first, so it appears at the current keyboard height.
     */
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
        // Example: root height 2000, visible frame bottom 1200 and navigation bar 100 give a
        // spacer of 700 px.
        val extraHeight = fragmentView.rootView.height - rect.bottom - ZCBaseUtil.getNavigationBarHeight(mActivity)
        val parameters = extraView!!.layoutParams as RelativeLayout.LayoutParams
        parameters.height = extraHeight
        extraView!!.layoutParams = parameters
    }
    /**
     * Builds the description tooltip below the given view and stores it in the shared companion
     * field so the delayed task can close it. The popup closes on outside touches.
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
        toolTipPopUpWindow!!.setOutsideTouchable(true)
        toolTip_Text_message.setElevation(3 * scale)
        toolTipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val toolTipHeight = toolTipView.measuredHeight
        val anchorTop = location[1]
        customTooltipArrowView.visibility = View.VISIBLE
        // Centres the popup under the anchor. Example: anchor width 600 and popup width 200 give
        // an x offset of 300 − 100 = 200 px.
        toolTipPopUpWindow!!.showAsDropDown(textview, textview.width / 2 - toolTipView.measuredWidth / 2, textview.scrollY, Gravity.TOP or Gravity.LEFT)

    }

    /**
     * The badge shows how many display fields have a condition, and is hidden when there are none.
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
     * With conditions, the arrow and divider or the arrow drawable are removed, and the result
     * text shows the criteria count and a cancel icon in place of the text box. Without
     * conditions, each search type goes back to its initial layout.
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
     * Counts display fields whose condition is non-null. Example: three fields, two with
     * conditions, gives 2. A field without display fields gives 0.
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
     * Counts searchable display fields in the list read by onCreateView. It returns 0 when that
     * list is null.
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
     * Returns the first searchable display field in list order, or null when there is none.
     */
    private fun getFirstSearchableDisplayField(): DisplayFieldForSearch? {
        displayFieldsForSearch?.forEach {
            if (it.isSearchable) {
                return it;
            }
        }
        return null
    }

    /**
     * Rebuilds the list from the record value: it re-derives the selection, decides whether search
     * is shown by list size, lookup status and integration search fields, and attaches a new
     * adapter. It then restores the search text and the footer.
     */
    fun refreshChoices() {
        viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
        selChoice = getSelectedChoice()
        if (viewModel.zcChoices.size > 0) {
            if (viewModel.zcChoices.size > 10 || zcField == null || zcField!!.isLookup()) {
                if (fieldType == ZCFieldType.INTEGRATION) {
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
            singleSelectAdapter = SingleSelectAdapter.getInstance(mActivity, viewModel.zcChoices, selChoice, false, fieldType, false, formLayoutType, zcField!!.getDisplayPreference())
            bottomSheetListView!!.adapter = singleSelectAdapter
        } else {
            noChoiceAvailableLayout!!.setVisibility(View.VISIBLE)
            if (zcField != null) {
                if (zcField!!.isLookup() && zcField!!.getType() != ZCFieldType.INTEGRATION) {
                    searchLayout!!.setVisibility(View.VISIBLE)
                }
            }
        }
        if (viewModel.zcChoices.size == 0) {
            if (viewModel.recordValue!!.searchString.length > 0 || (zcField != null && (zcField!!.getType() == ZCFieldType.INTEGRATION && getSearchCount() > 0))) {
                singleSelectAdapter = SingleSelectAdapter.getInstance(mActivity, viewModel.zcChoices, selChoice, false, fieldType, false, formLayoutType, zcField!!.getDisplayPreference())
                bottomSheetListView!!.adapter = singleSelectAdapter
                // When fewer than 50 results remain after a search or conditions, paging is turned
                // off before addLoadMoreFooterIfNeeded decides again from the record value.
                if (singleSelectAdapter!!.count < 50) {
                    bottomSheetListView!!.removeFooterView(footer)
                    bottomSheetListView!!.setOnScrollListener(null)
                }
            }
        }
        if (viewModel.recordValue!!.searchString.length > 0) {
            searchEditText!!.setText(viewModel.recordValue!!.searchString)
        }
        addLoadMoreFooterIfNeeded()
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }

}
