/*
 * Lets the user edit one advanced lookup search criterion, meaning the operator and an optional
 * value for a single display field. The field is read from a shared user object. All edits go to a
 * copy, and the value and operator are written back to the original only when Done is pressed,
 * which also sets RESULT_OK. The operator is chosen in a list dialog, which also decides whether
 * the value section is shown. The value comes from either a text dialog or a date/time picker,
 * depending on the field type. Every change to the value or operator re-checks whether Done is
 * enabled.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment
import com.zoho.creator.framework.model.components.form.AdvancedLookUpSearchCondition
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.ui.base.MultiSearchInputEditText
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.ZCThemeSupportActivity
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.base.android.FormContainerActivity

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * The lateinit views are assigned in onCreate and in setListenerForToolbarButtons. Any method that
 * touches them must run only after onCreate has passed the splash check.
 */
class AdvancedLookUpSearchConditionSelectActivity : FormContainerActivity() {
    private lateinit var valueContainer: CardView
    private lateinit var secondaryValueContaier: CardView
    companion object {
        /**
         * Passed to the value input box through setMaxCountLimit in getInputForSearch.
         */
        const val MAX_SEARCH_VALUE_COUNT = 6
    }
    private var activity: AppCompatActivity? = null
    private var inflater: LayoutInflater? = null
    private var mToolbar: Toolbar? = null
    private var fieldNameTextview: ZCCustomTextView? = null
    private var operatorString: ZCCustomTextView? = null
    private var valueLabel: ZCCustomTextView? = null
    /**
     * Read from the system font-scale setting in onCreate, or 1f when the setting is absent.
     */
    private var activityFontScale = 0f
    private lateinit var searchString : MultiSearchInputEditText
    private lateinit var doneActionView : View
    /**
     * Stays -1 when getZCApplication returns null, and that value is then used as-is for the hint
     * span and the picker color.
     */
    private var themeTextColor = -1
    private var zcCondition: AdvancedLookUpSearchCondition? = null
    /**
     * Working copy that receives every edit, so leaving through the cancel button leaves the
     * original untouched.
     */
    private var displayFieldForSearch : DisplayFieldForSearch? = null
    /**
     * The shared object from the user-object store; it is the only place results are written to.
     */
    private lateinit var orgDisplayFieldForSearch : DisplayFieldForSearch
    /**
     * Only consulted by updateEnableStateOfDoneBtn while zcCondition is still null, which is the
     * first call from onCreate.
     */
    private var isConditionExists = false
    private lateinit var imm: InputMethodManager
    /**
     * These defaults are replaced in onCreate by the intent extras when they are present.
     */
    private var dateFormat : String = "dd-MMM-yyyy"
    private var timeFormat : String = "HH:mm:ss"
    private var is24HourFormat = true
    /**
     * When true, the operator cannot be changed and defaults to STARTS_WITH instead of EQUAL.
     */
    private var isIntegrationField = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityFontScale = Settings.System.getFloat(this.getContentResolver(), Settings.System.FONT_SCALE, 1f)
        // If the app was restarted, this redirects and returns, so none of the fields or views
        // below get initialised.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }
        activity = this
        ZCBaseUtil.createSearchOperatorMap(this)
        inflater = LayoutInflater.from(this)
        // The cast throws if the stored object is missing or of another type.
        orgDisplayFieldForSearch = ZCBaseUtil.getUserObject("ADVANCE_SEARCH_FIELD") as DisplayFieldForSearch
        isIntegrationField = intent.getBooleanExtra("IS_INTEGRATION_FIELD", false)
        dateFormat = intent.getStringExtra("DATE_FORMAT") ?: "dd-MMM-yyyy"
        timeFormat = intent.getStringExtra("TIME_FORMAT") ?: "HH:mm:ss"
        is24HourFormat = intent.getBooleanExtra("24_HOUR_FORMAT", true)
        // Edits go to this copy; onDoneClick copies the results back.
        displayFieldForSearch = DisplayFieldForSearch.getCopyOfDisplayField(orgDisplayFieldForSearch)
        if (displayFieldForSearch!!.zcCondition != null) {
            isConditionExists = true
        }
        val application = getZCApplication()
        if (application != null) {
            ZCBaseUtil.setTheme(application.themeColor, this as ZCThemeSupportActivity)
            themeTextColor = ZCBaseUtilKt.getThemeTextColor(this)
        }
        imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this,R.layout.activity_search_condition_select))

        mToolbar = findViewById<View>(R.id.search_condition_activity_toolbar) as Toolbar
        setSupportActionBar(mToolbar)
        ZCBaseUtil.setTitleBarFromTheme(activity!!, mToolbar, 3,"")
        setListenerForToolbarButtons(mToolbar)
        // Keeps the main layout from resizing; the text dialog sets its own soft-input mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        val selectedColumn = findViewById<View>(R.id.selectedColumn) as ZCCustomTextView
        selectedColumn.text = displayFieldForSearch!!.displayName

        valueLabel = findViewById<View>(R.id.searchvalue_label_textview) as ZCCustomTextView
        valueContainer = findViewById<CardView>(R.id.search_value_container)
        secondaryValueContaier = findViewById<CardView>(R.id.secondary_search_value_container)
        operatorString = findViewById<View>(R.id.operator_value_textview) as ZCCustomTextView
        searchString = findViewById<View>(R.id.search_value_textview) as MultiSearchInputEditText

        val hintText = getString(R.string.multisearch_hint_addvalue)
        setHintWithColor(searchString, hintText, true)
        // The main-screen value view only displays the value. Editing happens in dialogs opened by
        // clicking valueContainer.
        searchString.setEditable(false)
        searchString.setFocusable(false)
        searchString.setOnClickListener(null)

        // For integration fields no listener is attached, so the operator stays at its default or
        // existing value.
        if (!isIntegrationField) {
            operatorString!!.setOnClickListener { doActionOnClickingOperatorChooseView() }
        }

        fieldNameTextview = findViewById<View>(R.id.fieldname_textview) as ZCCustomTextView
        fieldNameTextview!!.text = displayFieldForSearch!!.displayName
        secondaryValueContaier.visibility = View.GONE

        updateEnableStateOfDoneBtn()
        zcCondition = displayFieldForSearch!!.zcCondition
        // A missing condition defaults to STARTS_WITH for integration fields and to EQUAL
        // otherwise.
        if (zcCondition == null)  {
            zcCondition = if (isIntegrationField) {
                AdvancedLookUpSearchCondition.STARTS_WITH
            } else {
                AdvancedLookUpSearchCondition.EQUAL
            }
        }
        // Sets the operator label and value visibility, and shows any existing value in
        // searchString.
        updateLayoutVisibilityForOperator(zcCondition!!)
        // Date-type fields open the picker, seeded with the currently shown text. Every other type
        // opens the text input dialog.
        valueContainer.setOnClickListener {
            if (ZCFieldType.isDateFieldForSearch(displayFieldForSearch!!.fieldType)) {
                createSwitchDateTimePickerDialog(searchString.text.toString())
            } else {
                getInputForSearch()
            }
        }
    }

    /**
     * Assigns doneActionView, so it must run before any call to updateEnableStateOfDoneBtn. If the
     * toolbar is null, that later access fails.
     */
    fun setListenerForToolbarButtons(toolbar: Toolbar?) {
        toolbar?.let {
            val cancelButton = it.findViewById<RelativeLayout>(R.id.backCancelActionLayout)
            // Cancel leaves without calling setResult, so the original field keeps its old value
            // and operator.
            cancelButton.setOnClickListener { onBackPressed() }

            doneActionView = it.findViewById<View>(R.id.doneActionLayout)
            var doneActionTV = doneActionView.findViewById<View>(R.id.doneActionTextView) as ZCCustomTextView
            ZCBaseUtil.setTextAllCaps(doneActionTV, resources.getString(R.string.ui_label_done), true)
            doneActionView.setOnClickListener { v: View? -> onDoneClick() }
        }
    }

    /**
     * The only place the edits reach the shared field. The value is copied first, then the
     * operator, and then the screen is closed through the superclass back handling.
     */
    private fun onDoneClick() {
        orgDisplayFieldForSearch!!.searchValue = displayFieldForSearch!!.searchValue
        orgDisplayFieldForSearch!!.zcCondition = zcCondition
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    /**
     * The adapter reports the selection as an operator key string, which FormUtilBase maps back to
     * a condition. The layout is refreshed only when the operator actually changes, but the Done
     * state is re-checked every time.
     */
    private fun handleOperatorSelection(selectedOperator: String) {
        val zcCondition = zcCondition!!
        val changedCondition = FormUtilBase.getSearchOperatorFromKey(selectedOperator, this)
        if (zcCondition != changedCondition) {
            this.zcCondition = changedCondition
            updateLayoutVisibilityForOperator(changedCondition!!)
        }
        updateEnableStateOfDoneBtn()
    }

    /**
     * Operators that need no value hide the value section and reset the working value to an empty
     * string. Done then writes that empty value back.
     */
    private fun updateLayoutVisibilityForOperator(zcCondition: AdvancedLookUpSearchCondition) {
        if (AdvancedLookUpSearchCondition.isSearchValueBasedCondition(zcCondition)) {
            valueLabel!!.visibility = View.VISIBLE
            valueContainer.visibility = View.VISIBLE
        } else {
            valueLabel!!.visibility = View.GONE
            valueContainer.visibility = View.GONE
            displayFieldForSearch!!.searchValue = ""
        }
        val hintText = getString(R.string.multisearch_hint_addvalue)
        setHintWithColor(searchString, hintText, true)

        operatorString!!.text = FormUtilBase.getSearchOperatorString(zcCondition, this)
        // A null value leaves the current text untouched. After the reset above, the text becomes
        // empty.
        if (displayFieldForSearch!!.searchValue != null) {
            searchString.setText(displayFieldForSearch!!.searchValue)
        }
    }

    /**
     * Lists the operators valid for this field type, with the current one pre-checked in the
     * adapter.
     */
    private fun doActionOnClickingOperatorChooseView() {
        val fieldType = displayFieldForSearch!!.fieldType
        val searchOperatorList = FormUtilBase.getSearchOperatorList(fieldType, this)
        val selectedOperator = FormUtilBase.getSearchOperatorString(zcCondition!!, this)
        val dialogView = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.advance_search_listview_with_header, null)
        val operatorListView = dialogView.findViewById<View>(R.id.alert_listview) as ListView
        operatorListView.setPadding(0, 0, 0, ZCBaseUtil.dp2px(10, this))
        operatorListView.clipToPadding = false
        val titleTextView = dialogView.findViewById<View>(R.id.title_textview) as ZCCustomTextView
        titleTextView.text = getString(R.string.multisearch_label_operator)
        val adapter = AdvancedLookUpSearchConditionSelectAdapter(this, searchOperatorList.toMutableList(), selectedOperator)
        val builder = AlertDialog.Builder(this)
        builder.setView(dialogView)
        // The dialog is shown before the adapter is attached. This works because operatorListView
        // belongs to the view passed to the builder.
        val dialog = builder.show()
        ZCBaseUtil.customizeTextInAlertDialog(dialog, this)
        operatorListView.adapter = adapter
        operatorListView.setOnItemClickListener { _, _, position, _ ->
            adapter.toggleChecked(position)
            // When no item is checked after the toggle, the dialog stays open and nothing changes.
            val checkedItem = adapter.getCheckedItem() ?: return@setOnItemClickListener
            handleOperatorSelection(checkedItem)
            dialog.dismiss()
        }
    }

    /**
     * The single path for storing a value: it updates the working copy, then the displayed text,
     * then the Done state.
     */
    private fun setSearchValue(searchValue: String?) {
        displayFieldForSearch!!.searchValue = searchValue
        searchString.setText(searchValue)
        updateEnableStateOfDoneBtn()
    }

    /**
     * A null value becomes an empty builder so the dialog always starts with valid text.
     */
    private fun getSearchValueForView(): SpannableStringBuilder {
        var searchVal = ""
        val tempString = displayFieldForSearch!!.searchValue
        if (tempString != null) {
            searchVal = tempString
        }
        return SpannableStringBuilder(searchVal)
    }

    /**
     * Opens a two-button dialog for typing one value, prefilled with the current value and with
     * the cursor placed at its end.
     */
    private fun getInputForSearch() {
        val dialogView = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.multisearch_value_inputlayout, null)
        val inputBox = dialogView.findViewById<View>(R.id.searchvalue_edittext) as MultiSearchInputEditText
        val searchValueLabel = dialogView.findViewById<View>(R.id.title_textview) as ZCCustomTextView
        val maxCountErrorTextView = dialogView.findViewById<View>(R.id.maxcount_error_textview) as ZCCustomTextView
        maxCountErrorTextView.visibility = View.GONE
        val colorTextLabel = ContextCompat.getColor(this, R.color.multi_search_condition_dialog_title_text_color)
        val simpleValueColor = ContextCompat.getColor(this, R.color.multi_search_condition_dialog_value_text_color)
        searchValueLabel.text = getString(R.string.multisearch_label_value)
        searchValueLabel.setTextColor(colorTextLabel)

        inputBox.setTextColor(simpleValueColor)
        inputBox.setIsMultipleValueInput(false)
        inputBox.setHorizontallyScrolling(false)
        inputBox.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS)
        inputBox.setLineSpacing(1f, 1f)
        inputBox.setGravity(Gravity.TOP)
        inputBox.setVerticalScrollBarEnabled(true)
        inputBox.setCursorVisible(true)
        // Limits the box to two visible lines; text wraps because horizontal scrolling is off.
        inputBox.setMaxLines(2)
        var maxSize = MAX_SEARCH_VALUE_COUNT
        inputBox.setMaxCountLimit(maxSize)

        val dialog = ZCBaseUtil.getCustomViewDialogWithTwoButton(this, dialogView, "")
        setInputType(inputBox)
        dialog.setCanceledOnTouchOutside(false)
        searchValueLabel.visibility = View.VISIBLE

        inputBox.visibility = View.VISIBLE
        val window = dialog.getWindow()
        // Forces the keyboard open and resizes the dialog so the box stays visible above it.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        showKeyboard(inputBox, dialog)
        var dialogContainerLayout = dialogView as SoftKeyboardHandledLinearLayout
        // A back press while the box has focus clears the focus and hides the keyboard.
        dialogContainerLayout.setOnBackPressedListener {
            if (inputBox.hasFocus()) {
                inputBox.clearFocus()
                hideKeyboard(inputBox, dialog)
            }
        }
        dialog.setOnDismissListener { hideKeyboard(inputBox, dialog) }
        val positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // The text is stored as typed, including an empty string. An empty value keeps Done
        // disabled for value-based operators.
        positiveBtn.setOnClickListener {
            val text: Editable = inputBox.getText()!!
            setSearchValue(text.toString())
            dialog.dismiss()
        }
        // The keyboard's Done action goes through the same path as the positive button.
        inputBox.setOnDonePressedListener {
            positiveBtn!!.callOnClick()
            true
        }
        inputBox.setText(getSearchValueForView())
        if (inputBox.visibility == View.VISIBLE) {
            inputBox.setSelection(inputBox.text!!.length)
            inputBox.requestFocus()
        }
    }

    private fun setInputType(mInputBox: MultiSearchInputEditText) {
        // Combines sentence capitalisation and multi-line input with the text class; the IME
        // action is set to Done below.
        val inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_FILTER or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        mInputBox.setInputType(inputType)
        mInputBox.setImeOptions(EditorInfo.IME_ACTION_DONE)
    }

    /**
     * Hides the keyboard using the box's window token through the activity's InputMethodManager.
     */
    private fun hideKeyboard(editBox: View, dialog: AlertDialog?) {
        imm.hideSoftInputFromWindow(editBox.getWindowToken(), 0)
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it.
     */
    private fun showKeyboard(editBox: View, dialog: AlertDialog?) {
        imm.showSoftInput(editBox, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * With isWithThemeColor, one ForegroundColorSpan covering the whole hint colors it with
     * themeTextColor.
     */
    private fun setHintWithColor(editText: TextView, hint: String, isWithThemeColor: Boolean) {
        if (isWithThemeColor) {
            val themedHint = SpannableString(hint)
            val themeColorSpan = ForegroundColorSpan(themeTextColor)
            themedHint.setSpan(themeColorSpan, 0, hint.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            editText.setHint(themedHint)
        } else {
            editText.setHint(hint)
        }
    }

    /**
     * Done is enabled when the operator needs no value, or when it needs one and the value is
     * non-empty. While zcCondition is null, the result falls back to isConditionExists. A disabled
     * Done is dimmed to 0.4 alpha.
     */
    private fun updateEnableStateOfDoneBtn() {
        val isEnabled = if (zcCondition == null) {
            isConditionExists
        } else if (AdvancedLookUpSearchCondition.isSearchValueBasedCondition(zcCondition!!)) {
            val searchValue = displayFieldForSearch!!.searchValue
            searchValue != null && searchValue.isNotEmpty()
        } else {
            true
        }
        if (isEnabled) {
            doneActionView.findViewById<View>(R.id.doneActionTextView).alpha = 1.0f
            doneActionView.isEnabled = true
        } else {
            doneActionView.findViewById<View>(R.id.doneActionTextView).alpha = 0.4f
            doneActionView.isEnabled = false
        }
    }
    /**
     * The positive button reads SET for date-only or time-only fields and NEXT for date-time
     * fields. The negative button reads CLEAR when a value already exists and CANCEL otherwise.
     */
    private fun createSwitchDateTimePickerDialog(date: String?) {
        val isDateField = displayFieldForSearch!!.fieldType== ZCFieldType.DATE
        val isTimeField = displayFieldForSearch!!.fieldType==ZCFieldType.TIME

        var clearBtnTxt = getString(R.string.ui_label_cancel).uppercase(Locale.getDefault())
        var setBtnTxt = getString(R.string.ui_label_next).uppercase(Locale.getDefault())
        if (isDateField || isTimeField) {
            setBtnTxt = getString(R.string.ui_label_set).uppercase(Locale.getDefault())
        }
        if (date != null && date.isNotEmpty()) {
            clearBtnTxt = getString(R.string.ui_label_clear).uppercase(Locale.getDefault())
        }

        val tag = "TAG_DATETIME_FRAGMENT"
        // An existing fragment with this tag is reused, for example after the activity is
        // recreated. In that case the newInstance labels are not applied.
        val dateTimeFragment = supportFragmentManager.findFragmentByTag(tag) as SwitchDateTimeDialogFragment?
                ?: SwitchDateTimeDialogFragment.newInstance("", setBtnTxt, clearBtnTxt, themeTextColor)
        dateTimeFragment.setTimeField(isTimeField)
        dateTimeFragment.setShowError(true)
        dateTimeFragment.set24HoursMode(is24HourFormat)
        dateTimeFragment.setAlertStyle(R.style.DialogThemeForDateTimePicker)

        dateTimeFragment.startAtCalendarView() //starts to calendar Date picker
        dateTimeFragment.setDateField(isDateField)
        /** Set the pattern for the date.  */
        var SIMPLE_DATE_FORMAT: String? = null
        // Picks the pattern for the field type. A date-time field joins both formats, giving
        // "dd-MMM-yyyy HH:mm:ss" with the defaults.
        if (isDateField) {
            SIMPLE_DATE_FORMAT = dateFormat
        } else if (isTimeField) {
            SIMPLE_DATE_FORMAT = timeFormat
        } else {
            SIMPLE_DATE_FORMAT = dateFormat + " " + timeFormat
        }
        // Parsing and formatting use Locale.US, so month abbreviations read the same whatever the
        // device locale is.
        val sdf: SimpleDateFormat = SimpleDateFormat(SIMPLE_DATE_FORMAT, Locale.US)
        val cal: Calendar = Calendar.getInstance()
        // An empty value, or text that fails to parse, leaves the calendar at the current moment.
        if (date != null && date.isNotEmpty()) {
            try {
                cal.time = sdf.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        val year: Int = cal.get(Calendar.YEAR)
        val month: Int = cal.get(Calendar.MONTH)
        val day: Int = cal.get(Calendar.DAY_OF_MONTH)
        val hour: Int = cal.get(Calendar.HOUR_OF_DAY)
        val minutes: Int = cal.get(Calendar.MINUTE)
        val seconds: Int = cal.get(Calendar.SECOND)
        // Rebuilds the time from its year-to-second fields, which drops milliseconds from the
        // picker's default.
        val defaultDateTime: Date = GregorianCalendar(year, month, day, hour, minutes, seconds).time
        /** Init Picker to current date/time by default  */
        dateTimeFragment.setDefaultDateTime(defaultDateTime)
        // Two-digit year patterns: limit the picker to a range around the current year
        if (SIMPLE_DATE_FORMAT.contains("yy") && !SIMPLE_DATE_FORMAT.contains("yyyy")) {
            var currentYear: Int = Calendar.getInstance().get(Calendar.YEAR)
            val minimumDate: Calendar = GregorianCalendar(currentYear - 79, Calendar.JANUARY, 1)
            dateTimeFragment.setMinimumDateTime(minimumDate.getTime())
            val maximumDate: Calendar = GregorianCalendar(currentYear + 20, Calendar.DECEMBER, 31)
            dateTimeFragment.setMaximumDateTime(maximumDate.getTime())
        }
        // If the library rejects the format, the exception is only printed and the picker keeps
        // its own header format.
        try {
            dateTimeFragment.setSimpleDateMonthAndDayFormat(sdf)
        } catch (e: SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException) {
            e.printStackTrace()
        }
        /* Show Dialog */dateTimeFragment.dialog
            ?: dateTimeFragment.show(supportFragmentManager, tag)

        dateTimeFragment.setShowError(true)

        // The listener is set on each call, replacing the previous one, so sdf always matches the
        // current field type.
        dateTimeFragment.setOnButtonClickListener(object : SwitchDateTimeDialogFragment.OnButtonClickListener {
            override fun onPositiveButtonClick(date: Date) {
                /* Is Set Button*/
                if (ZCBaseUtil.isTranslatedStringEquals(dateTimeFragment.positiveButtonText, resources.getString(R.string.ui_label_set),true)) {
                    val outputText = sdf.format(date)
                    setSearchValue(outputText)
                    dateTimeFragment.dismiss()
                }
                else {
                    dateTimeFragment.setPositiveButtonText(getResources().getString(R.string.ui_label_set))
                }
            }

            // Empties the value whichever label the negative button shows, which also disables
            // Done for value-based operators.
            override fun onNegativeButtonClick(date: Date) {
                /*Clear Button*/
                setSearchValue("")
            }
        })
    }

    /**
     * Left empty, so this screen does nothing when the offline or network mode changes.
     */
    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
    }
}
