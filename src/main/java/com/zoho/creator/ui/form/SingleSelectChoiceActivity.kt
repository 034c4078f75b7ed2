/*
 * Shows a searchable, paged list of choices for one single-select form field and hands the picked
 * choice back to the screen that opened it. onCreate gets the record value through the
 * selectedChoice getter, builds the list with an invisible header row and a search header, and
 * then either shows choices the record value already holds or asks the view model to load them.
 * Three LiveData observers, for the first load, load-more and search, refresh the adapter and then
 * call addLoadMoreFooterIfNeeded. That method attaches the footer and this activity as scroll
 * listener only while more choices remain, so onScroll fetches the next page at the end of the
 * list. Typing in the search box runs performSearchChoiceAction, and the cancel-search layout puts
 * back the unsearched list. viewModel.task is cancelled before a new search starts and before the
 * screen closes.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.framework.analyticsutil.ZCAnalyticsEvents
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.base.android.FormSubScreenContainerActivity
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder
import com.zoho.creator.ui.form.model.ZCChoiceViewModel
import java.util.HashMap
import java.util.concurrent.RejectedExecutionException

class SingleSelectChoiceActivity : FormSubScreenContainerActivity(), AbsListView.OnScrollListener {

    /**
     * First visible row, recorded on every onScroll call. After a load-more it is passed to
     * setSelection so the list stays where it was; if row 20 was on top when the next page was
     * requested, row 20 stays on top.
     */
    private var currentListSelection = 0
    /**
     * A new adapter is built when choices are already present in onCreate and on each successful
     * first load. Load-more and search results reuse it through setZCChoicesAndSelChoice.
     */
    private var adapLookUp: SingleSelectChoiceAdapter? = null
    private var listLookUp: ListView? = null
    var titleTextView: ZCCustomTextView? = null
    private var editTxtLookUp: EditText? = null
    private var footer: RelativeLayout? = null
    /**
     * Selected choice. The selectedChoice getter fills it, every adapter receives it, and the
     * item-click path writes it back into the record value before the screen finishes.
     */
    var searchedSelectedChoices: ZCChoice? = null
    /**
     * Set when the search box gains focus. While it is set, a later loss of focus is undone by the
     * posted runnable in the focus listener. Keyboard hide, the editor action and cancel-search
     * clear it.
     */
    private var isSearchInListViewFocused: Boolean = false
    private var cancelSearchLayout: LinearLayout? = null
    /**
     * Display density, stored in onCreate.
     */
    private var scale: Float = 0.toFloat()
    private var searchCountTextView: TextView? = null
    private var searchHeaderLayout: View? = null
    private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
    /**
     * Passed to every adapter built here. It becomes true only for an external field of the
     * checked type whose module type is not "Users".
     */
    private var hideSelection: Boolean = false
    private var noChoiceAvailableLayout: LinearLayout? = null
    /**
     * One-shot flag. It makes the setText("") done by cancel-search skip a new search;
     * onTextChanged clears it on the first change it sees.
     */
    private var isTextChangedFromCancelSearch: Boolean = false
    /**
     * A value of -1 makes showProgressBar, dismissProgressBar and onTextChanged skip the progress
     * layout. onCreate sets it to the real progress layout id.
     */
    var progressBarId: Int = 0
        private set
    private var activityFontScale: Float = 0.toFloat()
    private var searchLinLayout: LinearLayout? = null
    /**
     * Text of the most recent search as performSearchChoiceAction built it, after its
     * one-character rule. Cancel-search clears it.
     */
    private var searchString: String = ""
    private var isCRM: Boolean = false
    /**
     * Obtained from ViewModelProvider, so recordValue, zcChoices and the running task live in the
     * view model and not in this activity.
     */
    protected lateinit var viewModel: ZCChoiceViewModel
    private var reloadPageId: Int = 0
    private var state: Int = 0
    private var formLayoutType: Int = 0

    companion object {
        /**
         * Request code for the detail screen started from an item click. onActivityResult finishes
         * this screen only for this code.
         */
        private const val CRM_RECORD_SUMMARY = 12
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the early return below, so it is set even when onCreate stops early.
        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f)
        val application = getZCApplication()
        // When this returns true, onCreate stops before the content view, the views and the view
        // model are set up.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        ZCBaseUtil.setTheme(application?.themeColor ?: 1, this)
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this,R.layout.activity_look_up_spinner))

        val mToolbar = findViewById<View>(R.id.toolBar) as Toolbar
        mToolbar.setTitle("")
        setSupportActionBar(mToolbar)
        setListenerForToolbarButtons(mToolbar)
        ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1, "")
        ZCBaseUtil.changeToolbarDrawable(this, mToolbar, false, true)
        progressBarId = R.id.relativelayout_progressbar
        setReloadPageId(R.id.networkerrorlayout)

        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayUseLogoEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        titleTextView = findViewById<View>(R.id.actionBarTitle) as ZCCustomTextView
        val lookUpNewEntry = findViewById<View>(R.id.lookup_add_newentry_textview) as ZCCustomTextView
        lookUpNewEntry.setIsFixedFontSize(true)
        isCRM = intent.getBooleanExtra("ISCRM", false)
        viewModel = ViewModelProvider(this).get(ZCChoiceViewModel::class.java)
        // The getter needs the view model created just above. It reads the record value from the
        // shared user object and finishes the screen when there is none, which the null check
        // below then acts on.
        searchedSelectedChoices = selectedChoice
        if (viewModel.recordValue == null) {
            return
        }
        viewModel.zcForm = this.getZCForm()
        ZCBaseUtil.setLoaderType(ZCBaseUtil.CONTENT_LOADER)
        if (intent.hasExtra("formLayout")) {
            formLayoutType = intent.getIntExtra("formLayout", -1)
        }
        // The title shows the display value only when the selected choice has a non-empty value.
        // Otherwise the title is empty.
        if (searchedSelectedChoices != null) {
            if (searchedSelectedChoices!!.value.length != 0) {
                titleTextView!!.text = searchedSelectedChoices!!.getDisplayValue()
            } else {
                titleTextView!!.text = ""
            }
        } else {
            titleTextView!!.text = ""
        }
        softKeyboardHandledLinearLayout = findViewById<View>(R.id.layoutForListViewLookUpSingleSelect) as SoftKeyboardHandledLinearLayout
        listLookUp = findViewById<View>(R.id.listViewLookUpSpinner) as ListView
        noChoiceAvailableLayout = findViewById<View>(R.id.singleSelOptionsEmpty) as LinearLayout
        // Inflated without a parent and added at index 0 of the keyboard-aware layout further
        // down. It stays hidden until choices or a search string exist.
        searchHeaderLayout = layoutInflater.inflate(R.layout.android_lookup_search_header_layout, null)
        val headerLayout = searchHeaderLayout!!.findViewById<View>(R.id.btnSearchReportList) as RelativeLayout
        // Dark theme uses its own drawable. Otherwise the header is black when there is no network
        // and takes the app theme colour when there is.
        if (ZCTheme.isDarkThemeApplied) {
            headerLayout.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(this, R.color.dark_mode_black_color_code, R.color.twelve_percent_white)
        } else {
            if (!ZCBaseUtil.isNetworkAvailable(this)) {
                headerLayout.setBackgroundColor(resources.getColor(R.color.black))
            } else {
                headerLayout.setBackgroundColor(ZCBaseUtil.getThemeColor(application?.themeColor ?: 1, this.getContext()))
            }

        }

        var editTxt = searchHeaderLayout!!.findViewById<View>(R.id.edittextSearch) as ZCCustomEditText
        editTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

        var themeColor:Int = 0
        val zcAndroidTheme = getZCAndroidTheme(this)
        val color = zcAndroidTheme!!.uiThemeConfig.titleBarThemeConfig.titleTextColor

        // The title-bar text colour is used only when it is a hex string starting with "#", such
        // as "#FFFFFF". Any other string falls back to theme colour 1.
        themeColor = if(color.startsWith("#")){
            Color.parseColor(color)
        }else{
            ZCBaseUtil.getThemeColor(1, this)
        }

        editTxt.setTextColor(themeColor)
        editTxt.setHintTextColor(themeColor)

        var cancelSearchText = searchHeaderLayout!!.findViewById<View>(R.id.cancelSearchTextView) as ZCCustomTextView
        cancelSearchText.setTextColor(themeColor)
        val dividerView = findViewById<View>(R.id.dividerView)
        // This invisible header takes list position 0, so every adapter index is the click
        // position minus one.
        val listHeaderView = View(this)
        listHeaderView.visibility = View.INVISIBLE
        listLookUp!!.addHeaderView(listHeaderView)
        searchHeaderLayout!!.visibility = View.GONE
        softKeyboardHandledLinearLayout!!.addView(searchHeaderLayout, 0)
        listLookUp!!.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        // The cast needs a non-null ZCField stored under "LOOKUP_FIELD" before this screen starts.
        val field = ZCBaseUtil.getUserObject("LOOKUP_FIELD") as ZCField
        // The tooltip bar is shown only when the TOOLTIP_TYPE extra is exactly 1.
        if (intent.getIntExtra("TOOLTIP_TYPE", 0) == 1) {
            val mToolTipTextView = findViewById<View>(R.id.ToolTipTextViewLookUp) as ZCCustomTextView
            mToolTipTextView.visibility = TextView.VISIBLE
            mToolTipTextView.text = intent.getStringExtra("TOOLTIP_MESSAGE")
            mToolTipTextView.setBackgroundColor(resources.getColor(R.color.crm_tooltip_bg_color))
            mToolTipTextView.setTextColor(resources.getColor(R.color.crm_tooltip_text_color))
        }
        val recordValue = viewModel.recordValue!!
        // Selection marks are hidden only when the record value belongs to this same field, the
        // field is an external field of the checked type, and its module type is not "Users".
        if (recordValue.getField() == field && field.getType() === ZCFieldType.EXTERNAL_FIELD &&
            field.getExternalFieldType() == "ZOHOCRM") {
            hideSelection = field.getModuleType() != "Users"
        }
        dividerView.visibility = View.GONE
        listLookUp!!.setDivider(null)
        listLookUp!!.dividerHeight = 0
        searchLinLayout = searchHeaderLayout!!.findViewById<View>(R.id.searchLinLayout) as LinearLayout
        searchCountTextView = searchHeaderLayout!!.findViewById<View>(R.id.search_count_textview) as TextView
        searchCountTextView!!.setTextColor(ZCBaseUtil.getThemeColor(application?.themeColor ?: 1, this))
        editTxtLookUp = searchHeaderLayout!!.findViewById<View>(R.id.edittextSearch) as EditText
        editTxtLookUp!!.imeOptions = EditorInfo.IME_ACTION_SEARCH
        cancelSearchLayout = searchHeaderLayout!!.findViewById<View>(R.id.cancelSearchLayout) as LinearLayout
        scale = getResources().getDisplayMetrics().density

        // When the keyboard hides, focus goes back to the list and the pinned-focus flag is
        // cleared. A non-empty search box stays left-aligned with cancel visible; an empty one is
        // centred with cancel hidden.
        softKeyboardHandledLinearLayout!!.setOnSoftKeyboardVisibilityChangeListener(object : SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {
            override fun onSoftKeyboardShow() {

            }

            override fun onSoftKeyboardHide(isBackPressed: Boolean) {
                findViewById<View>(R.id.listViewLookUpSpinner).requestFocus()
                isSearchInListViewFocused = false
                val editTxtLookUpLen = editTxtLookUp!!.text
                if (editTxtLookUpLen.length > 0) {
                    editTxtLookUp!!.setGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
                    cancelSearchLayout!!.visibility = View.VISIBLE
                } else {
                    cancelSearchLayout!!.visibility = View.GONE
                    editTxtLookUp!!.gravity = Gravity.CENTER
                }
                editTxtLookUp!!.clearFocus()
            }
        })
        footer = layoutInflater.inflate(R.layout.footer, null) as RelativeLayout
        // Clears a search left over from an earlier opening and restores the choices received with
        // the field metadata. Lookup fields use setChoiceAfterCancelSearch; other fields use the
        // integration variant.
        when {
            viewModel.recordValue!!.isSearchValueAvailable() &&
                    viewModel.recordValue!!.getField().isLookup() -> {
                viewModel.recordValue!!.searchString = ""
                viewModel.recordValue!!.setChoiceAfterCancelSearch(viewModel.recordValue!!.choiceObtainedInMeta)
            }
            viewModel.recordValue!!.isSearchValueAvailable() -> {
                viewModel.recordValue!!.searchString = ""
                viewModel.recordValue!!.setChoiceAfterCancelSearchIntegField(viewModel.recordValue!!.choiceObtainedInMeta)
            }
        }
        val llContainer = findViewById<View>(R.id.LookUpSpinnerActivityLayout) as LinearLayout
        addObservers(llContainer)
        // Choices the record value already holds are reused as a copy when its list is complete or
        // the field is a lookup. Otherwise the else branch loads them from scratch.
        if (viewModel.recordValue!!.isLastReachedForChoices || field.isLookup) {
            viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
            adapLookUp = SingleSelectChoiceAdapter(this, viewModel.zcChoices, searchedSelectedChoices, formLayoutType, hideSelection)
            listLookUp!!.adapter = adapLookUp

            if (viewModel.zcChoices.size > 0) {
                noChoiceAvailableLayout!!.visibility = View.GONE
                searchHeaderLayout!!.visibility = View.VISIBLE
                // Same footer rule as addLoadMoreFooterIfNeeded. The footer and the scroll
                // listener are added or removed together, and the footer count check stops a
                // second footer.
                if (!viewModel.recordValue!!.isStillChoicesLeftAfterLoadMore()) {
                    listLookUp!!.removeFooterView(footer)
                    listLookUp!!.setOnScrollListener(null)
                } else {
                    if (listLookUp!!.footerViewsCount == 0) {
                        listLookUp!!.addFooterView(footer)
                        listLookUp!!.setOnScrollListener(this)
                    }
                }
            } else {
                // An empty list with more still on the server triggers a load. An empty list with
                // the last page reached shows the empty-state layout.
                if (!viewModel.recordValue!!.isLastReachedForChoices) {
                    val async = viewModel.asyncProperties {
                        progressbarId = R.id.relativelayout_progressbar
                        networkErrorId = R.id.networkerrorlayout
                    }
                    viewModel.loadChoices(this,async)
                } else {
                    noChoiceAvailableLayout!!.visibility = View.VISIBLE
                }

            }

            // When a search string is still stored on the record value, the search box, cancel
            // button and "results for" header are refilled from it.
            if (viewModel.recordValue!!.searchString.length > 0) {
                editTxtLookUp!!.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                cancelSearchLayout!!.visibility = View.VISIBLE
                editTxtLookUp!!.setText(viewModel.recordValue!!.searchString)
                val searchResultTextView = searchHeaderLayout!!.findViewById<View>(R.id.searchResultTextView) as TextView
                searchResultTextView.text = this@SingleSelectChoiceActivity.getResources().getString(R.string.ui_label_searchresultsfor)
                val searchResultValue = searchHeaderLayout!!.findViewById<View>(R.id.searchResultValue) as TextView
                searchResultValue.text = " \"" + viewModel.recordValue!!.searchString + "\""
                searchHeaderLayout!!.visibility = View.VISIBLE
            }
        } else {
            // While loading, the empty/progress layout sits at the top. The first-load observer
            // moves it down by 45 dp once the header shows; at density 2.0 that is 90 px.
            val marginParams = findViewById<View>(R.id.emptyChoicesInfo_And_ProgressBarLayout).layoutParams as MarginLayoutParams
            marginParams.topMargin = 0
            val async = viewModel.asyncProperties {
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
            }
            viewModel.loadChoices(this,async)
        }
        listLookUp!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            // the list has an invisible header view at position 0
            val pos = position - 1
            // Positions at or past the adapter count are ignored. With 10 choices the load-more
            // footer sits at position 11, so pos is 10, which is not below 10.
            if (pos < adapLookUp!!.getCount()) {
                // Without the ISUSERS extra, a tap opens the detail screen from
                // ReportModuleUIHelper. The record value goes in the "ZCRECORDVALUE" user object
                // and the index goes in POSITION. Nothing happens when no helper is registered.
                if (!intent.getBooleanExtra("ISUSERS", false)) {
                    val helper = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
                    if (helper != null) {
                        val intent = helper.getDetailViewActivityIntent(this)
                        this.addZCCompSessionId(intent!!)
                        intent.putExtra("ISCRMCHOICES", true)
                        intent.putExtra("POSITION", pos)
                        ZCBaseUtil.setUserObject("ZCRECORDVALUE", viewModel.recordValue as SingleChoiceRecordValue)
                        startActivityForResult(intent, CRM_RECORD_SUMMARY)
                    }
                } else {
                    // With ISUSERS, the tapped row is toggled in the adapter. Whatever
                    // searchedSelectedChoices then holds becomes the record value's choice, and
                    // the screen returns RESULT_OK with an empty intent.
                    adapLookUp!!.toggleChecked(pos)
                    if (searchedSelectedChoices != null) {
                        titleTextView!!.text = searchedSelectedChoices!!.getDisplayValue()
                    } else {
                        titleTextView!!.text = ""
                    }
                    val intentBack = Intent()
                    (viewModel.recordValue as SingleChoiceRecordValue).choice = searchedSelectedChoices
                    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager!!.hideSoftInputFromWindow(editTxtLookUp!!.windowToken, 0)
                    setResult(Activity.RESULT_OK, intentBack)
                    // A running load is cancelled before finishing, so its result does not reach a
                    // closed screen.
                    if (viewModel.task != null && viewModel.task!!.isActive) {
                        viewModel.task!!.cancel()
                    }
                    finish()
                }
            }
        }
        // Cancel-search. When a search was run, it cancels the task, clears the stored search,
        // restores the metadata choices and re-adds the footer if pages remain. Without a stored
        // search it only rebinds the record value's choices. In both cases the UI state is then
        // reset.
        cancelSearchLayout!!.setOnClickListener {
            if (viewModel.recordValue!!.searchString.length > 0) {
                if (viewModel.task != null && viewModel.task!!.isActive) {
                    viewModel.task!!.cancel()
                }
                if (viewModel.recordValue!!.getField().isLookup()) {
                    viewModel.recordValue!!.searchString = ""
                    viewModel.recordValue!!.setChoiceAfterCancelSearch(viewModel.recordValue!!.choiceObtainedInMeta)
                    viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
                    adapLookUp!!.setZCChoicesAndSelChoice(viewModel.zcChoices, searchedSelectedChoices)
                    adapLookUp!!.notifyDataSetChanged()
                    if (!viewModel.recordValue!!.isLastReachedForChoices) {
                        if (listLookUp!!.footerViewsCount == 0) {
                            listLookUp!!.addFooterView(footer)
                            listLookUp!!.setOnScrollListener(this@SingleSelectChoiceActivity)
                        }
                    }
                } else {
                    viewModel.recordValue!!.searchString = ""
                    viewModel.recordValue!!.setChoiceAfterCancelSearchIntegField(viewModel.recordValue!!.choiceObtainedInMeta)
                    viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
                    adapLookUp!!.setZCChoicesAndSelChoice(viewModel.zcChoices, searchedSelectedChoices)
                    adapLookUp!!.notifyDataSetChanged()
                    if (!viewModel.recordValue!!.isLastReachedForChoices) {
                        if (listLookUp!!.footerViewsCount == 0) {
                            listLookUp!!.addFooterView(footer)
                            listLookUp!!.setOnScrollListener(this@SingleSelectChoiceActivity)
                        }
                    }
                }
            } else {
                viewModel.zcChoices = viewModel.recordValue!!.choices.toMutableList()
                adapLookUp!!.setZCChoicesAndSelChoice(viewModel.zcChoices, searchedSelectedChoices)
                adapLookUp!!.notifyDataSetChanged()
            }
            searchString = ""
            noChoiceAvailableLayout!!.visibility = View.GONE
            isSearchInListViewFocused = false
            cancelSearchLayout!!.visibility = View.GONE
            val inputManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager!!.hideSoftInputFromWindow(editTxtLookUp!!.windowToken, 0)
            // Must be set before setText(""), so the text change this causes skips the search path
            // in onTextChanged.
            isTextChangedFromCancelSearch = true
            editTxtLookUp!!.setText("")
            editTxtLookUp!!.gravity = Gravity.CENTER
            editTxtLookUp!!.clearFocus()
        }
        // The runnable is posted so it runs after the current focus change has finished. A focus
        // loss while the flag is set is reversed by requesting focus again.
        editTxtLookUp!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                listLookUp!!.post(Runnable {
                    if (hasFocus) {
                        isSearchInListViewFocused = true
                    }
                    if (!hasFocus && isSearchInListViewFocused) {
                        editTxtLookUp!!.requestFocus()
                    }
                })
                if (hasFocus) {
                    editTxtLookUp!!.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                    cancelSearchLayout!!.visibility = View.VISIBLE
                }
            }
        // The search IME action only closes the keyboard and drops focus; the search itself is
        // driven by text changes. Returning true consumes the action.
        editTxtLookUp!!.setOnEditorActionListener { v, actionId, event ->
            isSearchInListViewFocused = false
            val inputManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager!!.hideSoftInputFromWindow(editTxtLookUp!!.windowToken, 0)
            editTxtLookUp!!.clearFocus()
            true
        }
        editTxtLookUp!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Only one case returns without searching: the text equals a non-empty stored search
            // string, as when the observer writes "abc" back while "abc" is stored. An empty
            // stored string, or "abd" against "abc", starts a new search.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (isTextChangedFromCancelSearch) {
                    isTextChangedFromCancelSearch = false
                    if (progressBarId != -1) {
                        val progressLayout = findViewById<View>(progressBarId) as RelativeLayout
                        ZCBaseUtil.dismissProgressBar(progressLayout)
                    }
                    return
                }
                if (viewModel.recordValue!!.searchString.length == 0 ||
                        viewModel.recordValue!!.searchString == s.toString()) {
                    if (viewModel.recordValue!!.searchString.length != 0 &&
                            viewModel.recordValue!!.searchString.length == s.toString().length) {
                        return
                    }
                }
                if (viewModel.task != null && viewModel.task!!.isActive) {
                    viewModel.task!!.cancel()
                }
                performSearchChoiceAction()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    /**
     * Each observer first passes the resource to the default screen handling for the container,
     * and acts further only on SUCCESS.
     */
    private fun addObservers(llContainer: View) {
        viewModel.choiceListLiveData.observe(this) {
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(this, null, llContainer, it)
            if (it.status == ResourceStatus.SUCCESS) {

                // A successful first load with choices builds a fresh adapter, shows the list and
                // search header, and moves the empty/progress layout down by 45 dp.
                if (viewModel.zcChoices.size > 0) {
                    noChoiceAvailableLayout!!.visibility = View.GONE
                    findViewById<View>(R.id.layoutForListViewLookUpSingleSelect).visibility = View.VISIBLE
                    adapLookUp = SingleSelectChoiceAdapter(this, viewModel.zcChoices, searchedSelectedChoices, formLayoutType, hideSelection)
                    listLookUp!!.adapter = adapLookUp
                    val marginParams = findViewById<View>(R.id.emptyChoicesInfo_And_ProgressBarLayout).layoutParams as MarginLayoutParams
                    marginParams.topMargin = (45 * getResources().getDisplayMetrics().density).toInt()
                    searchHeaderLayout!!.visibility = View.VISIBLE
                } else {
                    noChoiceAvailableLayout!!.visibility = View.VISIBLE
                    findViewById<View>(R.id.layoutForListViewLookUpSingleSelect).visibility = View.GONE
                }

                // An empty result while a search string is stored still shows the list area and
                // search header, so the user can edit or cancel the search.
                if (viewModel.zcChoices.size == 0) {
                    if (viewModel.recordValue!!.searchString.length > 0) {
                        adapLookUp = SingleSelectChoiceAdapter(this@SingleSelectChoiceActivity, viewModel.zcChoices, searchedSelectedChoices, formLayoutType, hideSelection)
                        listLookUp!!.adapter = adapLookUp
                        val marginParams = findViewById<View>(R.id.emptyChoicesInfo_And_ProgressBarLayout).layoutParams as MarginLayoutParams
                        marginParams.topMargin = (45 * getResources().getDisplayMetrics().density).toInt()
                        findViewById<View>(R.id.layoutForListViewLookUpSingleSelect).visibility = View.VISIBLE
                        searchHeaderLayout!!.visibility = View.VISIBLE
                    }

                }

                // Writing the stored search back into the box triggers onTextChanged, which
                // returns early because the text equals the stored string.
                if (viewModel.recordValue!!.searchString.length > 0) {
                    editTxtLookUp!!.setText(viewModel.recordValue!!.searchString)
                }

                addLoadMoreFooterIfNeeded()
            }

        }
        // Load-more reuses the adapter with the enlarged zcChoices and restores the scroll
        // position recorded by onScroll.
        viewModel.loadMoreChoicesLiveData.observe(this) {
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(this, null, llContainer, it)
            if (it.status == ResourceStatus.SUCCESS) {

                adapLookUp!!.setZCChoicesAndSelChoice(viewModel.zcChoices, searchedSelectedChoices)
                adapLookUp!!.notifyDataSetChanged()
                listLookUp!!.setSelection(currentListSelection)

                addLoadMoreFooterIfNeeded()
            }
        }

        // Search results update the "results for" header, the empty-state layout and the adapter,
        // then restore the footer and hide the progress bar shown by performSearchChoiceAction.
        viewModel.searchChoicesLiveData.observe(this) {
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(this, null, llContainer, it)
            if (it.status == ResourceStatus.SUCCESS) {


                if (viewModel.recordValue!!.searchString != null) {
                    val searchResultTextView = searchHeaderLayout!!.findViewById<View>(R.id.searchResultTextView) as TextView
                    searchResultTextView.text = getResources().getString(R.string.ui_label_searchresultsfor)
                    val searchResultValue = searchHeaderLayout!!.findViewById<View>(R.id.searchResultValue) as TextView
                    searchResultValue.text = " \"" + viewModel.recordValue!!.searchString + "\""
                }

                if (viewModel.zcChoices.size == 0) {
                    noChoiceAvailableLayout!!.visibility = View.VISIBLE
                } else {
                    noChoiceAvailableLayout!!.visibility = View.GONE
                }

                if (adapLookUp != null) {
                    adapLookUp!!.setZCChoicesAndSelChoice(viewModel.zcChoices, searchedSelectedChoices)
                    adapLookUp!!.notifyDataSetChanged()
                }

                val editTxtLookUpLen = editTxtLookUp!!.text
                if (editTxtLookUpLen.length > 0) {
                    editTxtLookUp!!.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                }


                addLoadMoreFooterIfNeeded()
                dismissProgressBar()
            }
        }
    }

    /**
     * The footer and the scroll listener are always added or removed together, so onScroll can
     * only request pages while the record value reports choices left. The footer count check keeps
     * a single footer.
     */
    private fun addLoadMoreFooterIfNeeded() {
        if (!viewModel.recordValue!!.isStillChoicesLeftAfterLoadMore()) {
            listLookUp!!.removeFooterView(footer)
            listLookUp!!.setOnScrollListener(null)
        } else {
            if (listLookUp!!.footerViewsCount == 0) {
                listLookUp!!.addFooterView(footer)
                listLookUp!!.setOnScrollListener(this)
            }
        }
    }

    /**
     * Returns true without inflating anything, so no menu items appear.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    override fun onFormObjectAvailableFromIntent(uiModelHolder: FormUIModelHolder?) {
        TODO("Not yet implemented")
    }

    override fun onToggleOfflineAndOnlineMode(
        isOfflineMode: Boolean,
        isNetworkAvailable: Boolean
    ) {
    }

    /**
     * Returns the activity itself; onCreate uses it for the header's theme colour.
     */
    fun getContext(): Context {
        return this
    }

    fun setReloadPageId(reloadPageId: Int) {
        this.reloadPageId = reloadPageId
    }

    /**
     * The end of the list is reached when the first visible row plus the visible count equals the
     * total. For example, 12 + 8 == 20 requests the next page. No request is made while a task is
     * active or when no choices remain.
     */
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        currentListSelection = firstVisibleItem
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (viewModel.task != null && viewModel.task!!.isActive) {
                return
            }
            // Paging runs without the full loader and with a crouton, so the current list stays
            // visible.
            if (viewModel!!.recordValue!!.isStillChoicesLeftAfterLoadMore()) {
                val async = viewModel.asyncProperties {
                    showLoading = false
                    isShowCrouton = true
                    progressbarId = R.id.relativelayout_progressbar
                    networkErrorId = R.id.networkerrorlayout
                }

                viewModel.loadMoreChoices(this,async)
            }
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for CRM_RECORD_SUMMARY closes this screen, and it passes RESULT_OK on
        // with no data.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CRM_RECORD_SUMMARY) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    public override fun onResume() {
        super.onResume()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The getter has side effects. It replaces viewModel.recordValue and updates
     * searchedSelectedChoices each time it is read. A null record value cancels and finishes the
     * activity, but the caller still receives null and has to stop on its own.
     */
    private val selectedChoice: ZCChoice?
        get() {
            viewModel!!.recordValue = ZCBaseUtil.getUserObject("choiceValue") as SingleChoiceRecordValue?
            if (viewModel!!.recordValue == null) {
                setResult(RESULT_CANCELED)
                finish()

            } else {
                searchedSelectedChoices = (viewModel!!.recordValue as SingleChoiceRecordValue).choice
            }
            return searchedSelectedChoices
        }

    /**
     * The toolbar back button hides the keyboard and leaves directly. Unlike the system back key,
     * it does not close an active search first.
     */
    private fun setListenerForToolbarButtons(mToolbar: Toolbar?) {
        if (mToolbar != null) {
            val backButtonImageView = mToolbar!!.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
            backButtonImageView.setOnClickListener {
                val inputManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager!!.hideSoftInputFromWindow(editTxtLookUp!!.windowToken, 0)
                onBackPressedActions()
            }
        }
    }

    /**
     * Cancels any running load, then uses the default back handling. setResult is not called on
     * this path.
     */
    private fun onBackPressedActions() {
        if (viewModel.task != null && viewModel.task!!.isActive) {
            viewModel.task!!.cancel()
        }
        super.onBackPressed()

    }

    /**
     * When the cancel-search button is visible, back clears the search instead of leaving; a
     * second back then leaves.
     */
    override public fun onBackPressed() {
        if (cancelSearchLayout != null) {
            if (cancelSearchLayout!!.visibility == View.VISIBLE) {
                cancelSearchLayout!!.callOnClick()
            } else {
                onBackPressedActions()
            }
        } else {
            onBackPressedActions()
        }
    }

    /**
     * Applies a one-character rule. Typing "a" into an empty search does nothing. Deleting "ab"
     * down to "a" runs a search with an empty string, because a search was already stored. Any
     * other length searches the text as typed.
     */
    fun performSearchChoiceAction() {
        searchString = editTxtLookUp!!.text.toString()
        if (searchString.length == 1) {
            if (viewModel.recordValue!!.searchString.length == 0) {
                searchString = ""
                return
            } else if (viewModel.recordValue!!.searchString.length > 0) {
                searchString = ""
            }
        }
        // The footer is removed while the search runs; the search observer adds it back if more
        // results remain.
        listLookUp!!.removeFooterView(footer)
        viewModel.recordValue!!.searchString = searchString
        // showProgressBar sets the shared loading flag to true, so it is reset to false here after
        // the bar is shown.
        showProgressBar()
        ZCBaseUtil.setShowLoading(false)

        val async = viewModel.asyncProperties {
            showLoading = false
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }
        try{
            viewModel.searchChoices(viewModel.recordValue!!.getField()!!,this,async,1000L)

        }catch (exception: RejectedExecutionException){
            val flurryPram :HashMap<String, String> = HashMap(2)
            flurryPram.put("Action Name", "Lookup Async Task Rejected")
            flurryPram.put("Error Message", if(exception.message == null) "" else exception.message!!)
            flurryPram.put("Module", "Form")
            ZOHOCreator.addJAnalyticsEvent(ZCAnalyticsEvents.Common.ErrorReporting, flurryPram)
        }

        noChoiceAvailableLayout!!.visibility = View.GONE
        // Old choices are cleared at once, so results of the previous search are not shown while
        // the new one loads.
        adapLookUp!!.clear()
        val searchResultTextView = searchHeaderLayout!!.findViewById<View>(R.id.searchResultTextView) as TextView
        searchResultTextView.text = getResources().getString(R.string.ui_label_searchresultsfor)
        val searchResultValue = searchHeaderLayout!!.findViewById<View>(R.id.searchResultValue) as TextView
        searchResultValue.text = " \"" + searchString + "\""
    }

    /**
     * Switches to the content loader and shows the progress layout, unless progressBarId is -1.
     */
    private fun showProgressBar() {
        ZCBaseUtil.setShowLoading(true)
        if (progressBarId != -1) {
            ZCBaseUtil.setLoaderType(ZCBaseUtil.CONTENT_LOADER)
            val loading = findViewById<View>(progressBarId) as RelativeLayout
            ZCBaseUtil.showProgressBar(this, loading)
        }
    }

    /**
     * Sets the shared loading flag back to true, then hides the progress layout unless
     * progressBarId is -1.
     */
    private fun dismissProgressBar() {
        ZCBaseUtil.setShowLoading(true)
        if (progressBarId != -1) {
            val loading = findViewById<View>(progressBarId) as RelativeLayout
            ZCBaseUtil.dismissProgressBar(loading)
        }
    }


}
