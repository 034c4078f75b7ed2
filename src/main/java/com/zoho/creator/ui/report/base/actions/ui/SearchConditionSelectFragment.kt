/*
 * Lets the user build one search condition for a single report column: pick an operator, then
 * enter one value, a start and end pair, or a list of up to six values. The column is resolved
 * from fragment arguments, and both column and condition live in SearchConditionSelectViewModel,
 * so every edit writes straight into that shared condition. onPositiveButtonClicked then attaches
 * the condition to the column, or clears it when its values are incomplete. On phones the operator
 * is changed through an in-place list dialog; on tablets it is changed through
 * OptionsListingFragment, whose choice comes back through onActivityResult, and both routes go
 * through handleOperatorSelection. Values come from a date-time picker for date and time fields, a
 * value dialog on phones, or editable rows on tablets that commit on focus change or editor
 * action; handleValuesList rebuilds the rows of listLayout from the condition after each change,
 * and updateEnableStateOfDoneBtn keeps the container's done button in step.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.ui.base.MultiSearchInputEditText
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.MultiSearchConditionSelectAdapter
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerFragment
import com.zoho.creator.ui.report.base.viewmodels.SearchConditionSelectViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Runs as a page inside a report action container: the container helper receives its title and
 * button states, and the class itself is the focus and editor-action listener for its own edit
 * texts in tablet mode.
 */
class SearchConditionSelectFragment :
    ReportSubScreenContainerFragment(),
    ReportActionFragmentContainerHelper.ActionFragmentListener,
    View.OnFocusChangeListener,
    TextView.OnEditorActionListener {

    companion object {
        /**
         * Upper bound on values for multi-value operators. Once the condition holds this many
         * values, handleValuesList shows no empty row for adding more, and
         * getFormattedSearchString switches to the terminator.
         */
        const val MAX_SEARCH_VALUE_COUNT = 6
        /**
         * Follows each value from the sixth one on, but only when the list holds at least
         * MAX_SEARCH_VALUE_COUNT values; shorter lists use VALUE_SEPERATOR after every value.
         */
        const val VALUE_TERMINATOR = ". "
        const val VALUE_SEPERATOR = ", "

        private const val IS_CHOICEVALUES_SUGGESTION_ENABLED = false

        /**
         * Request code given to OptionsListingFragment with setTargetFragment; onActivityResult
         * reacts only to results carrying this code.
         */
        private const val REQUEST_CODE_CHOOSE_OPERATOR = 1000

        /**
         * Matches with equals, so the comparison is exact and case-sensitive. A null list counts
         * as holding nothing and yields false.
         */
        fun isValueAlreadyAdded(dateString: String, valueList: List<String>?): Boolean {
            if (valueList != null) {
                val valueListCount = valueList.size
                for (index in 0 until valueListCount) {
                    if (valueList[index].equals(dateString)) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Replaces every entry equal to dateToReplace, not just the first, and does it in place;
         * the list is cast to MutableList, so callers pass the condition's own mutable list and
         * get the same instance back. Example: ["a","b","a"] with a replaced by c becomes
         * ["c","b","c"].
         */
        fun replaceValueInList(dateToReplace: String, newDate: String, valueList: List<String>): List<String> {
            val valueListCount = valueList.size
            for (index in 0 until valueListCount) {
                if (valueList[index].equals(dateToReplace)) {
                    (valueList as MutableList<String>).set(index, newDate)
                }
            }
            return valueList
        }

        /**
         * Removes only the first equal entry and returns at once, so the loop never indexes past
         * the shortened list. With no match, the list comes back unchanged.
         */
        fun removeValueFromList(dateToRemove: String, valueList: List<String>): List<String> {
            val valueListCount = valueList.size
            for (index in 0 until valueListCount) {
                if (valueList[index].equals(dateToRemove)) {
                    (valueList as MutableList<String>).removeAt(index)
                    return valueList
                }
            }
            return valueList
        }
    }

    /**
     * -1 means unset. The value stays -1 when the report has no app, and it is still used as the
     * delete icon colour and as the base of the tablet hint colour.
     */
    private var themeColor: Int = -1
    private var themeTextColor: Int = -1
    /**
     * Cache for getThemeColorWithAlpha, filled on first use.
     */
    private var themeColorWithAlpha: Int = -1

    /**
     * Copied from the report's grid-view flag in onCreate. When true, values are edited inline in
     * the rows and the operator list is pushed as a fragment; when false, dialogs are used for
     * both.
     */
    private var isTabletView: Boolean = false
    private lateinit var mActivity: ZCBaseActivity
    /**
     * Assigned by the hosting container. Every use null-checks it, so title and button updates are
     * skipped while it is absent.
     */
    override var fragmentContainerHelper: ReportActionFragmentContainerHelper? = null
    private lateinit var viewModel: SearchConditionSelectViewModel

    private lateinit var rootLayout: SoftKeyboardHandledLinearLayout
    private lateinit var listLayout: LinearLayout
    private lateinit var msgTextview: ZCCustomTextView

    private lateinit var primaryValueContainer: CardView
    private lateinit var primarySearchValueLabel: ZCCustomTextView

    private lateinit var operatorString: ZCCustomTextView

    private lateinit var secondaryValueContainer: CardView
    private lateinit var secondarySearchString: ZCCustomEditText

    /**
     * Reads through viewModel, so touching either property before onCreate has initialized
     * viewModel throws.
     */
    private val zcColumn: ZCColumn get() = viewModel.zcColumn
    val zcCondition: ZCCondition get() = viewModel.zcCondition

    /**
     * When the view model reports an initial condition, updateEnableStateOfDoneBtn keeps the done
     * button enabled whatever the values are, and the tablet text watcher stops toggling it.
     */
    private val isConditionExists: Boolean get() = viewModel.isInitialConditionExists

    /**
     * Resolves the column named in the arguments. If anything is missing (no report, no
     * column-name argument, no matching column), it returns before viewModel is assigned;
     * onViewCreated and onPositiveButtonClicked check that state and do nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity() as ZCBaseActivity
        val report = getZCReport() ?: return
        if (report.zcApp != null) {
            themeColor = ZCBaseUtil.getThemeColor(mActivity)
            themeTextColor = ZCBaseUtilKt.getThemeTextColor(mActivity)
        }
        var zcColumn: ZCColumn? = null
        if (arguments != null) {
            // When a sub-column name is also given, the matching column's sub-column is used
            // instead of the column itself, and a null from getSubColumn throws at the !!.
            val zcColumnName = arguments!!.getString("SEARCH_ZC_COLUMN_NAME") ?: return
            val subColumnName = arguments!!.getString("SEARCH_ZC_SUB_COLUMN_NAME")
            for (column in report.zcColumnsTemp) {
                if (column.fieldName == zcColumnName) {
                    if (subColumnName != null) {
                        zcColumn = column.getSubColumn(subColumnName)!!
                    } else {
                        zcColumn = column
                    }
                    break
                }
            }
        }
        if (zcColumn == null) {
            return
        }

        // ViewModelProvider keeps the same view model across configuration changes, and init binds
        // it to this report and column.
        viewModel = ViewModelProvider(this).get(SearchConditionSelectViewModel::class.java)
        viewModel.init(report, zcColumn)
        isTabletView = viewModel.report.isGridView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_condition_select_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an initialized viewModel none of the view fields below get assigned, so nothing
        // after this point may run.
        if (!::viewModel.isInitialized) return

        rootLayout = view.findViewById<SoftKeyboardHandledLinearLayout>(R.id.search_condition_layout_container)
        msgTextview = view.findViewById<ZCCustomTextView>(R.id.search_alert_txt)

        primaryValueContainer = view.findViewById<CardView>(R.id.search_value_container)
        secondaryValueContainer = view.findViewById<CardView>(R.id.secondary_search_value_container)
        operatorString = view.findViewById<ZCCustomTextView>(R.id.operator_value_textview)
        secondarySearchString = view.findViewById<ZCCustomEditText>(R.id.secondary_search_value_textview)
        primarySearchValueLabel = view.findViewById<ZCCustomTextView>(R.id.searchvalue_label_textview)
        listLayout = view.findViewById<LinearLayout>(R.id.searchValuesList)

        // The secondary field is the end value of a between condition;
        // updateLayoutVisibiltyForOperator replaces this hint with the "to" label when that
        // operator is active.
        setHintWithColor(secondarySearchString, getString(R.string.multisearch_hint_addvalue), true)

        if (viewModel.isSubFieldSearch) {
            val fieldNameLabel = view.findViewById<TextView>(R.id.fieldname_label_textview)
            fieldNameLabel.text = resources.getString(R.string.recordlisting_customsearch_compositefield_label_subfield)
        }
        val zcColumnSelectedValue = view.findViewById<ZCCustomTextView>(R.id.selectedColumn)
        zcColumnSelectedValue.text = zcColumn.displayName

        val fieldNameValue = view.findViewById<ZCCustomTextView>(R.id.fieldname_textview)
        fieldNameValue.text = zcColumn.displayName

        // Must follow the view lookups above, because it sets texts and visibilities on those
        // views and rebuilds the value rows.
        updateLayoutVisibiltyForOperator(zcCondition)

        // The selector is set as the operator card's foreground only when ZCViewUtil reports
        // Lollipop or later.
        if (ZCViewUtil.IS_ABOVE_LOLLIPOP) {
            val operatorContainerView = view.findViewById<CardView>(R.id.operator_container)
            operatorContainerView.foreground = ZCViewUtil.getSelectorDrawableForRecordListing(null)
        }

        operatorString.setOnClickListener(View.OnClickListener {
            doActionOnClickingOperatorChooseView()
        })

        // Tapping the end-value card of a between condition opens the picker for date fields
        // (unless the operator is N-value based) and for time fields, and opens the value dialog
        // for number and auto-number fields; any other field type ignores the tap.
        secondaryValueContainer.setOnClickListener(View.OnClickListener {
            val fieldType = zcColumn.searchFieldType
            var valueToBeShown: String? = null
            if ((ZCFieldType.isDateField(fieldType!!) && !ZCCondition.isNvalueBasedCondition(zcCondition.operator)) || fieldType == ZCFieldType.TIME) {
                // Multi-value operators pass no current value, so the picker opens at the current
                // time and adds a value instead of editing one.
                if (!ZCCondition.isMultipleValueSupportedOperator(zcCondition.operator)) {
                    valueToBeShown = secondarySearchString.getText().toString()
                }
                createSwitchDateTimePickerDialog(valueToBeShown, true, zcColumn)
            } else if (ZCFieldType.isNumberField(fieldType) || fieldType == ZCFieldType.AUTO_NUMBER) {
                valueToBeShown = secondarySearchString.getText().toString()
                getInputForSearch(true, valueToBeShown)
            }
        })
        // Sets the title and both container buttons first; the call to updateEnableStateOfDoneBtn
        // below then corrects the done state for the loaded condition.
        updateContainerConfiguration()

        (rootLayout as SoftKeyboardHandledLinearLayout).setOnBackPressedListener {
            if ((rootLayout as SoftKeyboardHandledLinearLayout).getFocusedChild() != null) {
                (rootLayout as SoftKeyboardHandledLinearLayout).clearFocus()
            }
        }
        updateEnableStateOfDoneBtn()
    }

    /**
     * On tablets the operator list opens as a pushed fragment. On phones it opens as a dialog
     * listing the operators valid for this column, with the current operator pre-marked.
     */
    private fun doActionOnClickingOperatorChooseView() {
        if (isTabletView) {
            // If an edit text holds focus, the keyboard is hidden first and navigation is posted
            // to the layout's message queue, so the fragment transaction runs after the focus and
            // keyboard changes have been processed.
            if ((rootLayout as SoftKeyboardHandledLinearLayout).getFocusedChild() != null) {
                hideKeyboardForTabletDialog()
                val runnale = Runnable {
                    navigateToOperatorList()
                }
                (rootLayout as SoftKeyboardHandledLinearLayout).post(runnale)
            } else {
                navigateToOperatorList()
            }
            return
        }

        // The option list and the current operator label both come from ZCViewUtil, using the
        // column's search field type, so they match what operatorString shows.
        val operatorListResStrigArray = ZCViewUtil.getsearchConditionList(zcColumn, mActivity)
        val operatorResString = ZCViewUtil.getSearchOperatorString(mActivity, zcCondition.operator, zcColumn.searchFieldType)
        val inflater = mActivity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.multisearch_listview_withheader, null)
        val listView = layout.findViewById<ListView>(R.id.alert_listview)
        listView.setPadding(0, 0, 0, ZCBaseUtil.dp2px(10, mActivity))
        listView.setClipToPadding(false)
        val titleTextview = layout.findViewById<ZCCustomTextView>(R.id.title_textview)
        titleTextview.setText(getString(R.string.multisearch_label_operator))
        val adapter = MultiSearchConditionSelectAdapter(mActivity, operatorListResStrigArray, operatorResString, true) as MultiSearchConditionSelectAdapter
        val builder = AlertDialog.Builder((mActivity!! as Context)).setView(layout)
        val operatorAlertDialog = builder.show()
        ZCBaseUtil.customizeTextInAlertDialog(operatorAlertDialog, mActivity)
        listView.setAdapter(adapter)
        // A tap toggles that row in the adapter. If the adapter then reports no checked item, the
        // dialog stays open; otherwise the operator is applied and the dialog is dismissed.
        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                adapter.toggleChecked(position)
                val selectedOption = adapter.getCheckedItem() ?: return
                handleOperatorSelection(selectedOption)
                operatorAlertDialog.dismiss()
            }
        })
    }

    private fun createSwitchDateTimePickerDialog(
        dateString: String?,
        isSecondaryValue: Boolean,
        zcColumn: ZCColumn
    ) {
        // Date and time fields are told apart by identity against the enum constants; any other
        // type is treated as date-time, which changes the button label and the parse format.
        val isDate = zcColumn.searchFieldType === ZCFieldType.DATE
        val isTime = zcColumn.searchFieldType === ZCFieldType.TIME
        val values = zcCondition.values
        // The negative button reads Clear when a value is being edited and Cancel otherwise. The
        // positive button reads Set for date or time fields and Next for date-time fields.
        var negativeButtonText = getString(R.string.ui_label_cancel).uppercase(Locale.getDefault())
        var positiveButtonText = getString(R.string.ui_label_next).uppercase(Locale.getDefault())
        if (isDate || isTime) {
            positiveButtonText = getString(R.string.ui_label_set).uppercase(Locale.getDefault())
        }
        if (dateString != null && dateString.length > 0) {
            negativeButtonText = getString(R.string.ui_label_clear).uppercase(Locale.getDefault())
        }
        // An existing picker found under the tag is reused, so its button texts stay the ones it
        // was first created with, even if this call would pick different labels.
        var mSwitchDateTimeDialogFragment =
            mActivity!!.getSupportFragmentManager().findFragmentByTag("TAG_DATETIME_FRAGMENT") as SwitchDateTimeDialogFragment?
        if (mSwitchDateTimeDialogFragment == null) {
            mSwitchDateTimeDialogFragment = SwitchDateTimeDialogFragment.newInstance("", positiveButtonText, negativeButtonText, themeTextColor)
        }
        mSwitchDateTimeDialogFragment!!.setTimeField(isTime)
        mSwitchDateTimeDialogFragment.setShowError(true)
        mSwitchDateTimeDialogFragment.set24HoursMode(viewModel.report.is24HourFormat)
        mSwitchDateTimeDialogFragment.setSecondsNeeded(zcColumn.isShowSeconds)
        mSwitchDateTimeDialogFragment.setAlertStyle(R.style.DialogThemeForDateTimePicker)
        mSwitchDateTimeDialogFragment.startAtCalendarView()
        mSwitchDateTimeDialogFragment.setDateField(isDate)
        // Date fields use the report's date format, time fields use the column's time format, and
        // date-time fields use the report date format plus " HH:mm:ss". For example, with a report
        // format of dd-MMM-yyyy, the date-time format is "dd-MMM-yyyy HH:mm:ss".
        var format = ""
        if (isDate) {
            format = viewModel.report.dateFormat!!
        } else if (isTime) {
            format = zcColumn.timeFormat
        } else {
            format = viewModel.report.dateFormat + " HH:mm:ss"
        }
        // Locale.US keeps month names and digits stable regardless of device locale, so stored
        // values parse and format the same way everywhere.
        val mFormat = SimpleDateFormat(format, Locale.US)
        val calendar = Calendar.getInstance()
        // A null or unparsable string leaves the calendar at the current moment; a parse error is
        // only printed, so the picker still opens.
        if (dateString != null) {
            try {
                val date = mFormat.parse((dateString)!!)
                calendar.time = date
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val min = calendar.get(Calendar.MINUTE)
        val sec = calendar.get(Calendar.SECOND)
        // Rebuilding through GregorianCalendar keeps fields down to seconds and drops milliseconds
        // from the default.
        mSwitchDateTimeDialogFragment.setDefaultDateTime(GregorianCalendar(year, month, day, hour, min, sec).time)
        // A format with two-digit years only (yy but no yyyy) limits the picker to 1 January of
        // the current year minus 79 through 31 December of the current year plus 20. This roughly
        // matches the 80-years-back, 20-years-ahead window SimpleDateFormat uses to place
        // two-digit years.
        if ((format.contains("yy") && !format.contains("yyyy"))) {
            val minYear = Calendar.getInstance().get(Calendar.YEAR) - 79
            val maxYear = Calendar.getInstance().get(Calendar.YEAR) + 20
            mSwitchDateTimeDialogFragment.setMinimumDateTime(GregorianCalendar(minYear, Calendar.JANUARY, 1).time)
            mSwitchDateTimeDialogFragment.setMaximumDateTime(GregorianCalendar(maxYear, Calendar.DECEMBER, 31).time)
        }
        try {
            mSwitchDateTimeDialogFragment.setSimpleDateMonthAndDayFormat(mFormat)
        } catch (e: SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException) {
            e.printStackTrace()
        }
        // The dialog is shown only when it is not already showing, so a reused fragment is not
        // added twice under the same tag.
        if (mSwitchDateTimeDialogFragment!!.dialog == null) {
            mSwitchDateTimeDialogFragment!!.show(mActivity!!.getSupportFragmentManager(), "TAG_DATETIME_FRAGMENT")
        }
        mSwitchDateTimeDialogFragment.setShowError(true)
        // A fresh listener is attached on every call, so the callbacks see this call's dateString,
        // format and target (primary or secondary) rather than those of an earlier opening.
        mSwitchDateTimeDialogFragment.setOnButtonClickListener(DateTimeButtonClickListener(mSwitchDateTimeDialogFragment!!, this@SearchConditionSelectFragment, dateString, mFormat, values, isSecondaryValue))
    }

    /**
     * Single entry point for values coming from the picker or the value dialog. Primary values
     * update the condition and rebuild the rows; the secondary value only exists for between
     * conditions.
     */
    fun setSearchValue(value: String?, valueList: List<String>?, isSecondaryValue: Boolean) {
        if (isSecondaryValue.not()) {
            // 58 is the between operator
            if (zcCondition.operator == 58) {
                // Keeps the current end value and replaces the start. A null value is stored as an
                // empty start, which isSearchValueValid then rejects.
                zcCondition.setValue(value ?: "", zcCondition.getEndValueForBetween() ?: "")
            } else {
                if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.operator)) {
                    // A null list clears all values. The list is copied with toMutableList, so the
                    // condition never shares a list instance with the caller.
                    val finalList = valueList ?: ArrayList<String>()
                    zcCondition.values = finalList.toMutableList()
                } else {
                    zcCondition.value = value
                }
            }
            // Rebuilds the rows from the updated condition and refreshes the done button on the
            // way.
            handleValuesList(false)
        } else {
            if (zcCondition.operator == 58) {
                // Keeps the start value, replaces the end value, and mirrors the end value into
                // the visible secondary field.
                zcCondition.setValue(zcCondition.getStartValueForBetweenOperator()!!, value ?: "")
                secondarySearchString.setText(value)
            }
            // Secondary input never touches the value rows, so only the done button state needs
            // refreshing here.
            updateEnableStateOfDoneBtn()
        }
    }

    /**
     * Returns early when the same hint text is already set, so the repeated calls from
     * handleValuesList do not rebuild spans on every pass.
     */
    private fun setHintWithColor(textView: TextView?, hint: String, isHintNeedToHighlightWithColor: Boolean) {
        if (textView == null || ((textView.hint != null) && textView.hint.toString() == hint)) {
            return
        }

        if (isHintNeedToHighlightWithColor) {
            val hintSpannableString = SpannableString(hint)
            // Tablet hints use the half-transparent theme colour; phone hints use the theme text
            // colour.
            val hintColor = if (isTabletView) getThemeColorWithAlpha() else themeTextColor
            val hintColorSpan = ForegroundColorSpan(hintColor)
            hintSpannableString.setSpan(hintColorSpan, 0, hint.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.hint = hintSpannableString
        } else {
            textView.hint = hint
        }
    }

    /**
     * The operator key is mapped to its numeric operator. Values are reset only when the operator
     * actually changes, and then only if the new operator is of a different type.
     */
    private fun handleOperatorSelection(operatorName: String) {
        val oldOprator = zcCondition.operator
        val newOperator = ZCBaseUtil.getSearchOperatorFromKey(operatorName)
        if (oldOprator != newOperator) {
            // Must run before the operator field is overwritten, because it compares the operator
            // types of the old and new operators.
            resetValuesInZCCondition(zcCondition.operator, newOperator)
            zcCondition.operator = newOperator
            updateLayoutVisibiltyForOperator(zcCondition)
        }
        updateEnableStateOfDoneBtn()
        // The secondary field's keyboard type depends on the operator, so it is refreshed even
        // when the same operator was re-selected.
        setInputType(secondarySearchString)
    }

    /**
     * Puts the operator label in sync with the condition and shows only the value areas that the
     * operator needs, then rebuilds the value rows.
     */
    private fun updateLayoutVisibiltyForOperator(zcCondition: ZCCondition) {
        val fieldType = zcColumn.searchFieldType!!
        operatorString.setText(ZCViewUtil.getSearchOperatorString(mActivity, zcCondition.operator, fieldType))

        // Operators that take no value hide every value area and the message text, and skip the
        // row rebuild entirely.
        if (ZCCondition.isSearchValueBasedCondition(zcCondition.operator).not()) {
            primarySearchValueLabel.setVisibility(View.GONE)
            primaryValueContainer.setVisibility(View.GONE)
            secondaryValueContainer.setVisibility(View.GONE)
            msgTextview.setVisibility(View.GONE)
            return
        }

        primarySearchValueLabel.setVisibility(View.VISIBLE)
        primaryValueContainer.setVisibility(View.VISIBLE)

        // Between conditions show the secondary card for the end value. On tablets it is an
        // editable field wired to this fragment's focus and editor listeners; on phones it gets no
        // keyboard, and input comes through its card's click handler instead.
        if (zcCondition.operator == 58) {
            if (isTabletView) {
                secondarySearchString.setOnFocusChangeListener(this)
                secondarySearchString.setOnEditorActionListener(this)
                setInputType(secondarySearchString)
            } else {
                (secondarySearchString as ZCCustomEditText).setInputType(InputType.TYPE_NULL)
            }

            // The field can take focus and be edited only on tablets and only for non-date,
            // non-time fields; date and time values always come from the picker.
            val isDateFieldType = ZCFieldType.isDateField(fieldType) || fieldType === ZCFieldType.TIME
            (secondarySearchString as ZCCustomEditText).setFocusable(isTabletView && (isDateFieldType.not()))
            (secondarySearchString as ZCCustomEditText).setFocusableInTouchMode(isTabletView && (isDateFieldType.not()))
            (secondarySearchString as ZCCustomEditText).setEditable(isTabletView && (isDateFieldType.not()))

            secondarySearchString.setText((zcCondition.getEndValueForBetween()))
            setHintWithColor(secondarySearchString, getString(R.string.multisearch_label_to), true)
            secondaryValueContainer.setVisibility(View.VISIBLE)
        } else {
            secondaryValueContainer.setVisibility(View.GONE)
        }

        listLayout.setVisibility(View.VISIBLE)
        handleValuesList(false)
    }

    /**
     * Opens a one-field dialog for a typed value. isSecondaryValue routes the result to the end of
     * a between condition, and initialValue marks the list entry being edited (null or empty means
     * a new value).
     */
    private fun getInputForSearch(isSecondaryValue: Boolean, initialValue: String?) {
        val isMultipleValueSupportedOperator = ZCCondition.isMultipleValueSupportedOperator(zcCondition.operator)

        val inflater = mActivity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.multisearch_value_inputlayout, null)
        val editText = view.findViewById<MultiSearchInputEditText>(R.id.searchvalue_edittext)
        val titleTextview = view.findViewById<ZCCustomTextView>(R.id.title_textview)
        val maxCountErrorTextview = view.findViewById<ZCCustomTextView>(R.id.maxcount_error_textview)
        maxCountErrorTextview.setVisibility(View.GONE)

        editText.setIsMultipleValueInput(false)
        editText.setTextColor(ContextCompat.getColor(mActivity, R.color.multi_search_condition_dialog_value_text_color))
        editText.setHorizontallyScrolling(false)
        editText.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS)
        editText.setLineSpacing(1f, 1f)
        editText.setGravity(Gravity.TOP)
        editText.setVerticalScrollBarEnabled(true)
        editText.setCursorVisible(true)
        editText.setMaxLines(2)
        // The edit text is told about the six-value limit; going over it triggers the limit
        // listener set below.
        editText.setMaxCountLimit(MAX_SEARCH_VALUE_COUNT)

        titleTextview.setTextColor(ContextCompat.getColor(mActivity, R.color.multi_search_condition_dialog_title_text_color))
        titleTextview.setText(getString(R.string.multisearch_label_value))
        titleTextview.setVisibility(View.VISIBLE)
        editText.setVisibility(View.VISIBLE)

        setInputType(editText)

        var alertDialog: AlertDialog = ZCBaseUtil.getCustomViewDialogWithTwoButton(mActivity, view, "")
        alertDialog.setCanceledOnTouchOutside(false)
        // Forces the soft keyboard open and resizes the dialog around it, so the field is ready
        // for typing at once.
        alertDialog.getWindow()!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        showKeyboard(editText, alertDialog)
        (view as SoftKeyboardHandledLinearLayout).setOnBackPressedListener {
            if (editText.hasFocus()) {
                editText.clearFocus()
                hideKeyboard(editText, alertDialog)
            }
        }

        // The positive button's own listener replaces the default one, so the dialog stays open
        // when a duplicate error is shown and closes only after a value is accepted.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val inputtedValue = editText.getText()
            // A duplicate is reported only for multi-value operators, and only when the typed text
            // differs from the entry being edited. Re-saving an entry unchanged is therefore
            // allowed.
            if (isMultipleValueSupportedOperator && ((initialValue == null || initialValue != inputtedValue.toString()) && isValueAlreadyAdded(inputtedValue.toString(), zcCondition.values))) {
                maxCountErrorTextview.setText(getString(R.string.multisearch_alreadyadded))
                animateEditText(editText, maxCountErrorTextview)
                editText.setIsErrorDisplayed(true)
            } else {
                if (isMultipleValueSupportedOperator.not()) {
                    setSearchValue(inputtedValue.toString(), null, isSecondaryValue)
                } else {
                    // When editing an existing entry, empty text removes it and other text
                    // replaces it. When adding, empty text is ignored. Example: editing "5" to ""
                    // removes 5 from the list.
                    if (initialValue != null && initialValue.length > 0) {
                        if (inputtedValue.toString().length == 0) {
                            removeValueFromList(initialValue, zcCondition.values)
                        } else {
                            replaceValueInList(initialValue, inputtedValue.toString(), zcCondition.values)
                        }
                    } else {
                        if (inputtedValue.toString().length > 0) {
                            zcCondition.values.add(inputtedValue.toString())
                        }
                    }
                    // The same list instance is passed back; setSearchValue stores a copy of it
                    // and rebuilds the rows.
                    setSearchValue(null, zcCondition.values, isSecondaryValue)
                }
                alertDialog.dismiss()
            }
        }

        // Only multi-value operators react to going over the limit, by shaking the field and
        // showing the error text.
        if (isMultipleValueSupportedOperator) {
            editText.setOnLimitExceedListener(object : MultiSearchInputEditText.OnLimitExceedListener {
                override fun onMaxCountLimitExceed(isExceeded: Boolean) {
                    if (!isExceeded) return
                    animateEditText(editText, maxCountErrorTextview)
                    editText.setIsErrorDisplayed(true)
                }

                override fun isValidValue(newValue: String?, valuesAdded: List<String>?): Boolean = true

                override fun onValueAlreadyAdded() {}

                override fun onUserInteractionStarted() {}
            })
        }

        // The keyboard's done key behaves exactly like the positive button.
        editText.setOnDonePressedListener {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).callOnClick()
            true
        }

        // A between condition shows the half of "start;end" that is being edited; multi-value
        // operators show the entry being edited; other operators show the single current value.
        if (zcCondition.operator == 58) {
            editText.setText((getValuesForBetweenOperator(zcCondition.value, isSecondaryValue.not())))
        } else if (isMultipleValueSupportedOperator) {
            editText.setIsMultipleValueInput(false)
            editText.setText(initialValue)
        } else {
            editText.setText(getSearchValueForView(true))
        }

        // The cursor is placed at the end of any prefilled text, and the field takes focus.
        if (editText.getVisibility() == View.VISIBLE) {
            editText.setSelection(editText.getText()!!.length)
            editText.requestFocus()
        }
    }

    /**
     * Chooses the keyboard type from the operator and field type. N-value operators always get
     * plain digits, even on text fields, and every case ends with a done action.
     */
    private fun setInputType(searchEditText: ZCCustomEditText?) {
        if (searchEditText == null) {
            return
        }
        val searchFieldType = zcColumn.searchFieldType
        if (ZCCondition.isNvalueBasedCondition(zcCondition.operator)) {
            searchEditText.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_VARIATION_FILTER)
        } else if (searchFieldType != null && (ZCFieldType.isNumberField(searchFieldType) || searchFieldType === ZCFieldType.AUTO_NUMBER)) {
            // Number and auto-number fields allow signs and decimals, unlike the digits-only
            // N-value case above.
            searchEditText.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_VARIATION_FILTER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        } else if (searchFieldType != null && searchFieldType === ZCFieldType.EMAIL) {
            searchEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        } else if (searchFieldType != null && searchFieldType === ZCFieldType.URL) {
            searchEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        } else {
            searchEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_FILTER or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        }
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE)
    }

    /**
     * Values survive an operator change when both operators share a type; otherwise resetCondition
     * clears them for the new operator.
     */
    private fun resetValuesInZCCondition(oldOperator: Int, newOperator: Int) {
        if ((ZCCondition.getOperatorType(oldOperator) != ZCCondition.getOperatorType(newOperator))) {
            zcCondition.resetCondition(newOperator)
        }
    }

    /**
     * The alpha of 127 makes the ARGB int positive, so the cached result can never equal the -1
     * "not yet computed" mark.
     */
    private fun getThemeColorWithAlpha(): Int {
        if (themeColorWithAlpha == -1) {
            themeColorWithAlpha = Color.argb(127, Color.red((themeColor)), Color.green(themeColor), Color.blue(themeColor))
        }
        return themeColorWithAlpha
    }

    /**
     * Multi-value operators render the list joined with separators; any other operator renders its
     * single value, or an empty string for null.
     */
    private fun getSearchValueForView(isCommaNeedAtEnd: Boolean): SpannableStringBuilder {
        var searchVal: SpannableStringBuilder
        if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.operator)) {
            searchVal = getFormattedSearchString(zcCondition, isCommaNeedAtEnd)
        } else {
            searchVal = SpannableStringBuilder(zcCondition.value ?: "")
        }
        return searchVal
    }

    /**
     * Splits a "start;end" value at the first semicolon. Example: "10;20" gives "10" for the
     * primary side and "20" for the secondary side. A null value gives an empty string.
     */
    private fun getValuesForBetweenOperator(value: String?, isPrimary: Boolean): String {
        if (value == null) return ""
        if (isPrimary) {
            return value.substring(0, value.indexOf(";"))
        } else {
            return value.substring(value.indexOf(";") + 1)
        }
    }

    private fun getFormattedSearchString(zcCondition: ZCCondition?, isNeedToAddSeperatorForLastValue: Boolean): SpannableStringBuilder {
        if (zcCondition == null) {
            return SpannableStringBuilder("")
        }
        return getFormattedSearchString((zcCondition.values), isNeedToAddSeperatorForLastValue)
    }

    /**
     * Joins values into one styled string. When isNeedToAddSeperatorForLastValue is false, the
     * last value is appended bare. Example: ["a","b"] with the flag true gives "a, b, ", and with
     * the flag false gives "a, b".
     */
    private fun getFormattedSearchString(values: List<String?>?, isNeedToAddSeperatorForLastValue: Boolean): SpannableStringBuilder {
        var searchString = ""
        var searchStringSpannableString = SpannableStringBuilder(searchString)
        if (values != null && values.isEmpty().not()) {
            for (i in values.indices) {
                val lastIndex = isNeedToAddSeperatorForLastValue.not() && i == values.size - 1;
                var seperator: String
                // With six or more values, positions from the sixth on get ". " and the earlier
                // ones get ", ". Example: six values give "a, b, c, d, e, f. " when a trailing
                // separator is wanted.
                if (values.size >= MAX_SEARCH_VALUE_COUNT && ((i + 1) >= MAX_SEARCH_VALUE_COUNT)) {
                    seperator = VALUE_TERMINATOR
                } else {
                    seperator = VALUE_SEPERATOR
                }
                searchStringSpannableString.append(if (lastIndex) values[i] else (values[i].toString() + seperator))
                val lenOfAppendedSameSpannableString = searchStringSpannableString.length
                if (!lastIndex) {
                    // The span starts at the separator and ends one character before the end of
                    // the text, so only the comma or period of ", " or ". " is coloured black, not
                    // the trailing space.
                    searchStringSpannableString.setSpan(ForegroundColorSpan(Color.BLACK), lenOfAppendedSameSpannableString - seperator.length, lenOfAppendedSameSpannableString - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        return searchStringSpannableString!!
    }

    /**
     * A value-taking condition is complete when: for a multi-value operator, it holds at least one
     * value; for between, both halves of "start;end" are non-empty (so "10;" fails); otherwise,
     * the single value is non-null and non-empty.
     */
    private fun isSearchValueValid(): Boolean {
        if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.operator)) {
            if (zcCondition.values.isEmpty()) {
                return false
            }
        } else if (zcCondition.operator == 58) {
            val primaryValue = zcCondition.value!!.substring(0, zcCondition.value!!.indexOf(";"))
            val secondaryValue = zcCondition.value!!.substring(zcCondition.value!!.indexOf(";") + 1)
            return (primaryValue.length == 0 || secondaryValue.length == 0).not()
        } else {
            if (zcCondition.value == null || zcCondition.value!!.length <= 0) {
                return false
            }
        }
        return true
    }

    private fun handleValuesList(isFromEditorAction: Boolean) {
        handleValuesList(isFromEditorAction, false)
    }

    /**
     * Syncs listLayout with the condition. Rows are reused by index; there is one row per stored
     * value for multi-value operators, followed by an empty row for adding unless the limit is
     * reached, and any leftover rows are removed.
     */
    private fun handleValuesList(isFromEditorAction: Boolean, isFromValueDeletion: Boolean) {
        if (ZCCondition.isSearchValueBasedCondition(zcCondition.operator).not()) {
            primarySearchValueLabel.setVisibility(View.GONE)
            primaryValueContainer.setVisibility(View.GONE)
            return
        }
        primarySearchValueLabel.setVisibility(View.VISIBLE)
        primaryValueContainer.setVisibility(View.VISIBLE)

        val isMultiAddSupportedOperator = ZCCondition.isMultipleValueSupportedOperator(zcCondition.operator)
        val editAllowed = canEditSearchValueInInline()
        var index = 0
        if (isMultiAddSupportedOperator) {
            // After a deletion, focus is cleared first so that no focused row keeps stale text
            // while the rows are rewritten.
            if (isFromValueDeletion) {
                clearFocusFromListLayout()
            }
            val choiceList = zcCondition.values
            // Missing rows are inflated and appended. Each holder's position is updated so that
            // delete and focus handlers act on the right index.
            while (index < choiceList.size) {
                var childView = listLayout.getChildAt(index)
                if (childView == null) {
                    childView = getViewToAddValues().itemView
                    listLayout.addView(childView)
                }
                val holder = childView.getTag() as ViewHolder
                holder.position = index
                holder.deleteIcon.setVisibility(View.VISIBLE)
                setHintWithColor(holder.textview, getString(R.string.multisearch_hint_addvalue), true)
                holder.textview.setText((choiceList.get(index)))
                holder.textview.setEditable(editAllowed)

                // Rows 0 to 4 move the cursor on and show a separator below them; the row at index
                // 5, the sixth and last possible value, ends input and has no separator.
                if (index < 5) {
                    holder.textview.setImeOptions(EditorInfo.IME_ACTION_NEXT)
                    holder.seperatorView.setVisibility(View.VISIBLE)
                } else { /* IME_ACTION_NEXT for the items 0 to 4, IME_ACTION_DONE for the last item. */
                    holder.textview.setImeOptions(EditorInfo.IME_ACTION_DONE)
                    holder.seperatorView.setVisibility(View.GONE)
                }
                index++
            }
        }

        /*Needs to decide whether should inflate a new view.*/
        if (isMultiAddSupportedOperator && (!isMultiAddSupportedOperator || index >= MAX_SEARCH_VALUE_COUNT)) {
            if (isFromEditorAction) {
                msgTextview.setText("")
                msgTextview.setVisibility(View.VISIBLE)
                hideKeyboardForTabletDialog()
            }
        } else {
            // Otherwise the row right after the values (or row 0 for single and between operators)
            // becomes the input row; it has no delete icon and no separator.
            var childViewToEnableAddingValues = listLayout.getChildAt(index)
            if (childViewToEnableAddingValues == null) {
                childViewToEnableAddingValues = getViewToAddValues().itemView
                listLayout.addView(childViewToEnableAddingValues)
            }
            val addValueHolder = childViewToEnableAddingValues.getTag() as ViewHolder
            addValueHolder.position = index
            addValueHolder.deleteIcon.setVisibility(View.GONE)
            addValueHolder.seperatorView.setVisibility(View.GONE)
            addValueHolder.textview.setEditable(editAllowed)

            // For multi-value operators this row is always blank and only takes new values; it
            // takes focus after an editor action so the user can keep typing.
            if (isMultiAddSupportedOperator) {
                /* Needs to enable an empty field for adding new value.*/
                setHintWithColor(addValueHolder.textview, getString(R.string.multisearch_hint_addvalue), true)
                if (index < 5) { /* IME_ACTION_NEXT while fewer than five values exist, IME_ACTION_DONE for the last empty field.*/
                    addValueHolder.textview.setImeOptions(EditorInfo.IME_ACTION_NEXT)
                } else {
                    addValueHolder.textview.setImeOptions(EditorInfo.IME_ACTION_DONE)
                }
                if (isFromEditorAction) {
                    addValueHolder.textview.requestFocus()
                }
                addValueHolder.textview.setText("")
            } else {
                /*Between operator: this field holds the 'FROM' value, the 'TO' value has its own field.*/
                if (58 == zcCondition.operator) {
                    // Between conditions show the start value here, with a "from" hint; the cursor
                    // then moves on to the end-value field.
                    addValueHolder.textview.setImeOptions(EditorInfo.IME_ACTION_NEXT)
                    addValueHolder.textview.setText((zcCondition.getStartValueForBetweenOperator()))
                    setHintWithColor(addValueHolder.textview, getString(R.string.multisearch_label_from), true)
                } else { /*Single value operators.*/
                    addValueHolder.textview.setImeOptions(EditorInfo.IME_ACTION_DONE)
                    addValueHolder.textview.setText((zcCondition.value))
                    setHintWithColor(addValueHolder.textview, getString(R.string.multisearch_hint_addvalue), true)
                }
            }
            // Any earlier "limit reached" message is hidden once an input row is showing.
            msgTextview.setVisibility(View.GONE)
        }

        // Removes the rows after the last shown one.
        index++
        while (index < listLayout.getChildCount()) {
            // Rows before index are kept. Each removeViewAt is followed by index-- and then
            // index++, so index stays put while later rows shift down. Example: with three values
            // and an adding row at 3, index becomes 4 and every child from 4 on is removed.
            if (listLayout.getChildAt(index) != null) {
                listLayout.removeViewAt(index--)
            }
            index++
        }

        // Every rebuild ends with a fresh done-button state, because values may have been added or
        // removed above.
        updateEnableStateOfDoneBtn()
    }

    /**
     * Stops at the first missing child. A focused row also has its keyboard hidden before its
     * focus is cleared.
     */
    private fun clearFocusFromListLayout() {
        for (index in 0..listLayout.childCount - 1) {
            val childView = listLayout.getChildAt(index) ?: break
            val holder = childView.tag as ViewHolder?
            if (holder!!.textview.hasFocus()) {
                hideKeyboard(holder!!.textview)
                holder!!.textview.clearFocus()
            }
        }
    }

    /**
     * Acts on the fragment's root view, and only when that root is a
     * SoftKeyboardHandledLinearLayout that has a focused child.
     */
    private fun hideKeyboardForTabletDialog() {
        val dailogContainer = getView()
        if (dailogContainer != null && dailogContainer is SoftKeyboardHandledLinearLayout) {
            if ((dailogContainer as SoftKeyboardHandledLinearLayout).getFocusedChild() != null) {
                hideKeyboard(dailogContainer.getFocusedChild())
                dailogContainer.getFocusedChild().clearFocus()
            }
        }
    }

    /**
     * The window token of any attached view is enough for hideSoftInputFromWindow; a null view is
     * ignored.
     */
    private fun hideKeyboard(view: View?) {
        if (view == null) {
            return
        }
        val imm = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard as a non-explicit request, so the system may keep it
     * hidden; the soft-input mode set in getInputForSearch also asks for it.
     */
    private fun showKeyboard(view: View?, dialog: AlertDialog) {
        if (view == null) {
            return
        }
        val imm = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard(view: View, dialog: AlertDialog) {
    }

    /**
     * Shows the error text under the field and plays the shake animation on the field itself.
     */
    fun animateEditText(searchEditText: MultiSearchInputEditText, maxCountErrorTextview: ZCCustomTextView) {
        val shakeAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.shake_animation)
        maxCountErrorTextview.setVisibility(View.VISIBLE)
        searchEditText.startAnimation(shakeAnimation)
    }

    /**
     * Inflates one value row and wires its delete icon, its tablet editing listeners and its tap
     * handling; the holder is stored as the tag of both the row and its text field.
     */
    private fun getViewToAddValues(): ViewHolder {
        // Inflating with listLayout as parent without attaching gives the row LinearLayout params,
        // which the delete animation later resizes.
        val view = LayoutInflater.from(mActivity).inflate(R.layout.datevaluelist_singleitem, listLayout, false)
        val isMultiSpaceSupported = ZCCondition.isMultipleValueSupportedOperator(zcCondition.operator)
        val holder = ViewHolder(view, isTabletView, object : DeleteIconClickListener {
            override fun onDeleteIconClick(parentView: View?, deleteView: View?) {
                // The parent view's tag is the row's holder; a row without one is ignored.
                val holder = parentView?.getTag() as ViewHolder? ?: return
                if (holder.textview.hasFocus()) {
                    hideKeyboard(holder.textview)
                    holder.textview.clearFocus()
                }
                // Work is posted to rootLayout so that the focus and keyboard changes above settle
                // before heights are measured and animated.
                val runnable = Runnable {
                    // A holder whose position no longer points into the list, such as the empty
                    // adding row, triggers nothing.
                    if (zcCondition.values.size > holder.position && holder.position > -1) {
                        // At the limit there is no adding row yet, so a new one is created and
                        // grows while the deleted row shrinks, keeping the list height steady.
                        if (zcCondition.values.size == MAX_SEARCH_VALUE_COUNT) {
                            val newViewToAddValues = getViewToAddValues()
                            val newView = newViewToAddValues.itemView
                            newView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                            val animator = ValueAnimator.ofInt(holder.itemView.measuredHeight, 0)
                            val newViewHeight = newView.measuredHeight
                            holder.textview.setAlpha(0f)
                            holder.deleteIcon.setAlpha(0f)
                            holder.seperatorView.setAlpha(0f)
                            // The new row starts at zero height and is given the last position,
                            // where it will sit once the deleted row is gone.
                            newView.getLayoutParams().height = 0
                            newView.visibility = View.VISIBLE
                            newViewToAddValues.position = MAX_SEARCH_VALUE_COUNT - 1
                            newViewToAddValues.deleteIcon.visibility = View.GONE
                            newViewToAddValues.seperatorView.visibility = View.GONE
                            listLayout.addView(newView)
                            animator.duration = 250
                            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                                override fun onAnimationUpdate(animation: ValueAnimator) {
                                    val value = animation.animatedValue as Int
                                    val param = holder.itemView.layoutParams
                                    param.height = value
                                    holder.itemView.layoutParams = param
                                    // The new row starts growing only once the shrinking row is
                                    // shorter than the new row's natural height. Example: deleting
                                    // a 120 px row for a 100 px new row, an animated value of 40
                                    // gives the new row 60 px.
                                    if (value <= newViewHeight) {
                                        val param = newView.layoutParams
                                        param.height = newViewHeight - value
                                        newView.layoutParams = param
                                    }
                                }
                            })
                            // The value is removed from the condition only when the animation
                            // ends, through handleSearchValueDeletion.
                            animator.addListener(getAnimatorListener(holder))
                            animator.start()
                        } else {
                            // Below the limit, an adding row already exists, so the deleted row
                            // only collapses to zero height.
                            val animator = ZCViewUtil.slideAnimatorVertical(holder.itemView, holder.itemView.measuredHeight, 0)
                            holder.textview.setAlpha(0f)
                            holder.deleteIcon.setAlpha(0f)
                            holder.seperatorView.setAlpha(0f)
                            animator.setDuration(250)
                            animator!!.addListener(getAnimatorListener(holder))
                            animator!!.start()
                        }
                    }
                }
                (rootLayout as SoftKeyboardHandledLinearLayout).post(runnable)
            }
        })

        // Tablet rows are edited in place: this fragment handles focus loss and editor actions to
        // commit the text, and a watcher updates the done button while the user types.
        if (isTabletView) {
            setInputType(holder.textview)
            holder.textview.setOnEditorActionListener(this)
            holder.textview.setOnFocusChangeListener(this)
            holder.textview.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // With an initial condition the done button stays enabled anyway, so typing
                    // does not need to toggle it.
                    if (isConditionExists) {
                        return
                    }
                    // While the condition has no stored value yet, the button follows whether the
                    // field has text; once a value is stored, typing leaves the button alone.
                    if ((isMultiSpaceSupported && zcCondition.values.size == 0)) {
                        updateEnableStateOfDoneBtn(if (s.length > 0) true else false)
                    } else if ((isMultiSpaceSupported.not() && TextUtils.isEmpty(zcCondition.value))) {
                        updateEnableStateOfDoneBtn(if (s.length > 0) true else false)
                    }
                }

                override fun afterTextChanged(s: Editable) { }
            })
        }

        // Date and time rows have no delete icon; their values are cleared through the picker's
        // Clear button instead.
        holder.deleteIcon.setTextColor(themeColor)
        val fieldType = zcColumn.searchFieldType
        if (ZCFieldType.isDateField(fieldType!!) || zcColumn.searchFieldType === ZCFieldType.TIME) {
            holder.deleteIcon.setVisibility(View.GONE)
        } else {
            holder.deleteIcon.setVisibility(View.VISIBLE)
        }

        view.setTag(holder)
        holder.textview.setTag(holder)
        // Tapping a date or time row opens the picker on that row's text (an empty row adds a new
        // value). On phones, tapping any other row opens the value dialog; on tablets such rows
        // are edited inline, so the tap does nothing.
        view.setOnClickListener(View.OnClickListener { view ->
            val holder = view.getTag() as ViewHolder
            val dateString: String = holder.textview.getText().toString()
            val fieldType = zcColumn.searchFieldType
            if ((ZCFieldType.isDateField(fieldType!!) && !ZCCondition.isNvalueBasedCondition(zcCondition.operator)) || fieldType === ZCFieldType.TIME) {
                createSwitchDateTimePickerDialog(dateString, false, zcColumn)
            } else if (!isTabletView) {
                getInputForSearch(false, dateString)
            }
        })
        return holder
    }

    /**
     * Only the end of the collapse matters. A cancelled animation leaves the value in place.
     */
    private fun getAnimatorListener(holder: ViewHolder): Animator.AnimatorListener {
        return object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) { }

            override fun onAnimationEnd(animation: Animator) {
                handleSearchValueDeletion(holder)
            }

            override fun onAnimationCancel(animation: Animator) { }

            override fun onAnimationRepeat(animation: Animator) { }
        }
    }

    /**
     * The bounds check skips holders whose position has gone stale since the animation began.
     */
    private fun handleSearchValueDeletion(holder: ViewHolder) {
        if (zcCondition.values.size <= holder.position) {
            return
        }
        zcCondition.values.removeAt(holder.position)
        updateEnableStateOfDoneBtn()
        // The row is removed directly so that the rebuild below reuses the remaining rows at their
        // shifted indexes.
        if (listLayout.getChildAt(holder.position) != null) {
            listLayout.removeViewAt(holder.position)
        }
        handleValuesList(false, true)
    }

    /**
     * Inline editing is limited to tablets and to fields whose values do not come from the picker
     * (date fields with non-N-value operators, and time fields).
     */
    private fun canEditSearchValueInInline(): Boolean {
        if (isTabletView) {
            val fieldType = zcColumn.searchFieldType
            return ((ZCFieldType.isDateField(fieldType!!) && !ZCCondition.isNvalueBasedCondition(zcCondition.operator)).not()) && zcColumn.searchFieldType !== ZCFieldType.TIME
        } else {
            return false
        }
    }

    /**
     * Done is enabled when an initial condition exists, when the operator takes no value, or when
     * the current values are complete.
     */
    private fun updateEnableStateOfDoneBtn() {
        updateEnableStateOfDoneBtn(isConditionExists || ZCCondition.isSearchValueBasedCondition(zcCondition.operator).not() || isSearchValueValid())
    }

    /**
     * Fires on both gaining and losing focus and commits the field's current text each time, so a
     * value is saved as soon as the user moves away from it.
     */
    override fun onFocusChange(focusedView: View?, hasFocus: Boolean) {
        if (focusedView is ZCCustomEditText) {
            setValueForTabletView(focusedView as TextView, false)
        }
    }

    /**
     * Writes the text of a tablet field into the condition. Multi-value rows use their holder's
     * position: empty text removes the entry at that position, text at a stored position replaces
     * it, and text in the adding row is appended.
     */
    private fun setValueForTabletView(view: TextView, isFromEditorAction: Boolean) {
        val searchValue = view.getText().toString()
        if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.operator)) {
            if (view.getTag() != null && view.getTag() is ViewHolder) {
                val viewHolder = view.getTag() as ViewHolder
                // Empty text in the adding row (position past the list) changes nothing and skips
                // the rebuild.
                if ((searchValue.length == 0)) {
                    if (viewHolder.position >= 0 && viewHolder.position < zcCondition.values.size) {
                        if ((searchValue.length == 0)) {
                            zcCondition.values.removeAt(viewHolder.position)
                        } else {
                            zcCondition.values.set(viewHolder.position, searchValue)
                        }
                        handleValuesList(isFromEditorAction)
                        return
                    }
                } // A non-empty value replaces the value at this position or is added as a new value.
                else if (viewHolder.position >= 0 && viewHolder.position < zcCondition.values.size) {
                    zcCondition.values.set(viewHolder.position, searchValue)
                    handleValuesList(isFromEditorAction)
                    return
                } else {
                    zcCondition.values.add(searchValue)
                    handleValuesList(isFromEditorAction)
                }
            }
            return
        }

        // A field tagged "secondary_value" writes the end of a between pair; any other field
        // writes the start. Example: start "10" with end "20", and typing "15" in the start field,
        // gives 15 and 20.
        if (58 == zcCondition.operator) {
            if (view.getTag() != null && view.getTag() == "secondary_value") {
                zcCondition.setValue(zcCondition.getStartValueForBetweenOperator()!!, searchValue)
            } else {
                zcCondition.setValue(searchValue, zcCondition.getEndValueForBetween()!!)
            }
        } else {
            zcCondition.value = searchValue
        }
    }

    /**
     * Done, next or an Enter key commits the field. For multi-value operators the event is
     * consumed so the rebuild can move focus to the adding row; otherwise, done just hides the
     * keyboard and false lets default handling continue.
     */
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (ZCCondition.isMultipleValueSupportedOperator(zcCondition.operator)) {
                setValueForTabletView(view!!, true)
                return true
            }

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboardForTabletDialog()
            }
        }
        return false
    }

    /**
     * The action number is passed through to the container helper as given, together with the
     * enabled flag.
     */
    private fun updateEnableStateOfDoneBtn(canEnableDoneBtn: Boolean) {
        if (fragmentContainerHelper != null) {
            fragmentContainerHelper!!.setPositiveButtonAction(3, canEnableDoneBtn)
        }
    }

    /**
     * Pushes the operator list over this fragment in the same container with a back-stack entry;
     * the choice comes back to onActivityResult under REQUEST_CODE_CHOOSE_OPERATOR.
     */
    private fun navigateToOperatorList() {
        val optionsListingFragment = OptionsListingFragment()
        optionsListingFragment.setZcColumn(zcColumn)
        optionsListingFragment.setZCCondition(zcCondition)
        optionsListingFragment.setTargetFragment((this@SearchConditionSelectFragment as Fragment)!!, REQUEST_CODE_CHOOSE_OPERATOR)
        val bundle = Bundle()
        bundle.putInt("Options_state", 101)
        optionsListingFragment.setArguments(bundle)
        parentFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right, R.anim.slide_in_from_right, R.anim.slide_out_to_right).add(getId(), (optionsListingFragment!! as Fragment)!!, "Options_Select_Fragment").addToBackStack("Options_Select_Fragment").commit()
    }

    override fun updateContainerConfiguration() {
        if (fragmentContainerHelper != null) {
            // The title is the parent column's display name, so it is empty for columns without a
            // parent.
            val title = zcColumn.parentZCColumn?.displayName ?: ""
            fragmentContainerHelper!!.setTitle(title)
            fragmentContainerHelper!!.setPositiveButtonAction(3, true)
            fragmentContainerHelper!!.setNegativeButtonAction(2, true)
        }
    }

    /**
     * Commits the edited condition to the column and always reports RESULT_OK when the view model
     * exists; a value-taking condition with incomplete values removes the column's condition
     * instead.
     */
    override fun onPositiveButtonClicked(): ReportActionFragmentContainerHelper.ResultHolder? {
        if (!::viewModel.isInitialized) {
            return null
        }

        // Hiding the keyboard on tablets also clears focus from the field being edited.
        if (isTabletView) {
            hideKeyboardForTabletDialog()
        }

        if (ZCCondition.isSearchValueBasedCondition(zcCondition.operator)) {
            if (!isSearchValueValid()) {
                zcColumn.condition = null
            } else {
                zcColumn.condition = zcCondition
            }
        } else {
            zcColumn.condition = zcCondition
        }
        return ReportActionFragmentContainerHelper.ResultHolder.RESULT_OK
    }

    /**
     * Only a successful result for the operator request with a non-null "SELECTED_STRING" extra
     * changes the operator.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE_OPERATOR && resultCode == Activity.RESULT_OK && data != null) {
            val selectedOperatorName = data.getStringExtra("SELECTED_STRING")
            if (selectedOperatorName != null) {
                handleOperatorSelection(selectedOperatorName!!)
            }
        }
    }

    override fun getFragmentView(): View {
        TODO("Not yet implemented")
    }

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }

    /**
     * Carries the context of one picker opening. values is the condition's own list, captured when
     * the picker opened, so edits here change the condition directly before setSearchValue stores
     * a copy.
     */
    private class DateTimeButtonClickListener(
        dialogFragment: SwitchDateTimeDialogFragment,
        private val owner: SearchConditionSelectFragment,
        private val dateString: String?,
        private val format: SimpleDateFormat,
        private val values: MutableList<String>,
        private val isSecondaryValue: Boolean
    ) : SwitchDateTimeDialogFragment.OnButtonClickListener {

        /**
         * The picked date is formatted with the same format used to parse the starting value.
         * Multi-value operators replace the entry being edited or, for a new value, append it
         * unless it is already present; other operators store it as the single value.
         */
        override fun onPositiveButtonClick(date: Date?) {
            if (date == null) {
                return
            }
            val selectedValue = format.format(date)
            if (ZCCondition.isMultipleValueSupportedOperator(owner.zcCondition.operator)) {
                if (!dateString.isNullOrEmpty()) {
                    replaceValueInList(dateString, selectedValue, values)
                } else if (!isValueAlreadyAdded(selectedValue, values)) {
                    values.add(selectedValue)
                }
                owner.setSearchValue(null, values, isSecondaryValue)
            } else {
                owner.setSearchValue(selectedValue, null, isSecondaryValue)
            }
        }

        /**
         * Clearing a multi-value entry removes its first match from the list; clearing a single
         * value stores an empty string, which leaves the condition incomplete.
         */
        override fun onNegativeButtonClick(date: Date?) {
            // The negative button clears the value only when a value was already set.
            if (dateString.isNullOrEmpty()) {
                return
            }
            if (ZCCondition.isMultipleValueSupportedOperator(owner.zcCondition.operator)) {
                removeValueFromList(dateString, values)
                owner.setSearchValue(null, values, isSecondaryValue)
            } else {
                owner.setSearchValue("", null, isSecondaryValue)
            }
        }
    }

    /**
     * Callback from a row's delete container, given the row view and its delete icon.
     */
    interface DeleteIconClickListener {
        fun onDeleteIconClick(parentView: View?, deleteView: View?)
    }

    /**
     * Holds the views of one row in listLayout. position is its index in the condition's values,
     * or the list size for the adding row.
     */
    private class ViewHolder(
        var itemView: View,
        var isTabletView: Boolean,
        listener: DeleteIconClickListener?
    ) {
        lateinit var textview: ZCCustomEditText
        var position: Int = 0
        lateinit var seperatorView: View
        lateinit var deleteIcon: ZCCustomTextView

        init {
            textview = itemView.findViewById<ZCCustomEditText>(R.id.date_value_textview)
            // Tablet rows stay on one line and scroll sideways, since they are edited inline.
            if (isTabletView) {
                textview.setMaxLines(1)
                textview.setHorizontallyScrolling(true)
            }
            seperatorView = itemView.findViewById<View>(R.id.seperatorView)
            deleteIcon = itemView.findViewById<ZCCustomTextView>(R.id.delete_Icon)

            // The click target is the whole delete-icon container, not only the icon, and the row
            // view is passed so the listener can read the holder from its tag.
            if (listener != null) {
                val container = itemView.findViewById<View>(R.id.delete_icon_container)
                container.setOnClickListener { listener.onDeleteIconClick(this.itemView, deleteIcon) }
            }
        }
    }
}
