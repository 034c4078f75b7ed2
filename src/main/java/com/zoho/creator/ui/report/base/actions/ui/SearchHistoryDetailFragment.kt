/*
 * Shows one saved search-history entry as a two-column table of field names and readable
 * conditions inside a report sub-screen container, and lets the user reapply it. onCreate takes
 * the history map from the fragment arguments and the report; onViewCreated then hides the
 * layout's own toolbar, sets the container's buttons and title, and builds the table. Each line of
 * the map's SEARCH_CRITERIA text is matched to a report column, its English operator is swapped
 * for a localized one, and any embedded sub-column conditions become extra lines under the same
 * field. The positive button writes the map back into the report's search fields and saves the
 * history.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerFragment

/**
 * Reads selectedHistory, zcReport and mActivity, all set in onCreate, so table building and both
 * apply paths depend on onCreate having run first.
 */
class SearchHistoryDetailFragment()
    : ReportSubScreenContainerFragment(),ReportActionFragmentContainerHelper.ActionFragmentListener{

    private var selectedHistory: HashMap<String, String>? = null
    private lateinit var mActivity : Activity
    private var zcReport: ZCReport? = null
    override var fragmentContainerHelper: ReportActionFragmentContainerHelper? = null
    private var activityFontScale: Float = 1f



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity()
        // The fragment must be created with arguments holding a serializable String map under
        // "selectedHistory"; without arguments the not-null assertion throws.
        val arguments = this.arguments!!
        selectedHistory = arguments.getSerializable("selectedHistory") as HashMap<String, String>
        zcReport = getZCReport()
        activityFontScale = Settings.System.getFloat(mActivity.contentResolver, Settings.System.FONT_SCALE, 1f)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_search_history,parent,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.toolBar).visibility = View.GONE
        // An empty listener makes the root clickable, so taps on blank areas are consumed here
        // instead of reaching views underneath.
        view.setOnClickListener {  }
        updateContainerConfiguration()
        setAdapterForDownloads()
    }

    /**
     * onCreate reassigns selectedHistory from the arguments, so a map set before onCreate is
     * replaced; only a call after onCreate sticks.
     */
    fun setSelectedHistory(hashMap: HashMap<String,String>?){
        selectedHistory = hashMap
    }

    /**
     * Adds one TableRow per criteria line whose field name matches a report column; when
     * SEARCH_CRITERIA is missing or empty the table is left with no rows and no background.
     */
    private fun setAdapterForDownloads(){
        val tableLayout = view!!.findViewById<View>(R.id.tablelayoutSearchHistory) as TableLayout
        val scale = resources.displayMetrics.density
        val searchCriteria = selectedHistory!!["SEARCH_CRITERIA"]
        if(searchCriteria != null && searchCriteria.isNotEmpty()) {
            // Criteria text holds one condition per line, each written as the field display name,
            // a tab, then the condition.
            val splits = searchCriteria.split("\n").toTypedArray()
            tableLayout.setBackgroundResource(R.drawable.bg_single_line_edittext_round_corner)
            ZCViewUtil.setElevation(2,tableLayout,mActivity)
            val width = mActivity.windowManager.defaultDisplay.width.toFloat()
            val corresponding_margin_left_right = 2f
            // Field name column takes two fifths of the usable width, field value column three fifths
            val actualLayoutWidth = width - ZCTheme.recordSummaryLeftAndRightPaddingWidth * scale * (corresponding_margin_left_right)
            // For example, if the padding and density give actualLayoutWidth 1027.5, the name
            // column gets 411 px and the value column 1027 * 3 / 5 = 616 px, since the width is
            // truncated before multiplying.
            val fieldNamelayoutParam = TableRow.LayoutParams((actualLayoutWidth * (corresponding_margin_left_right) / 5).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
            val fieldValuelayoutParams = TableRow.LayoutParams(actualLayoutWidth.toInt() * 3 / 5, ViewGroup.LayoutParams.MATCH_PARENT)

            for(aSingleSplit in splits){
                // limit = 2 keeps any later tabs inside the condition part instead of splitting it
                // further.
                val splitsWithTabs = aSingleSplit.split("\t", limit = 2).toTypedArray()
                val fieldName = splitsWithTabs[0]
                // Lines naming a field the report does not have are skipped, so no row is drawn
                // for them.
                val zcColumn = getColumnFromColumnDisplayName(zcReport!!.columns,fieldName) ?: continue

                var searchCondition = splitsWithTabs[1]
                // Sub-column conditions are appended after the main condition, starting at the
                // <zc_subcolumns> tag; everything from the tag on is cut off and handled
                // separately below.
                val subColumnRegexStartIndex = searchCondition.indexOf("<zc_subcolumns>")
                var sub_columns_search_conditions: String? = null
                if (subColumnRegexStartIndex != -1) {
                    sub_columns_search_conditions = searchCondition.substring(subColumnRegexStartIndex)
                    searchCondition = searchCondition.substring(0, subColumnRegexStartIndex)
                }
                searchCondition = processSearchConditionWithValue(zcColumn.type, searchCondition)
                searchCondition = searchCondition.replace("\"","")
                // Commas are spaced before the placeholder is expanded; the other way round, the
                // ", " produced from the placeholder would be spaced a second time.
                searchCondition = searchCondition.replace(",", ", ")
                searchCondition = searchCondition.replace("@zohocomma@",", ")

                val fieldValueLinearLayout = LinearLayout(mActivity)
                fieldValueLinearLayout.orientation = LinearLayout.VERTICAL

                // Trim whitespace to check whether the condition is blank
                var start = 0
                var end = searchCondition.length - 1
                var startedWorking = false
                // Moves start forward over leading whitespace, then end backward over trailing
                // whitespace (any char up to ' '). For "  ab ", start stops at 2 and end at 3,
                // leaving "ab"; an all-blank string ends with start past end and an empty range.
                while(start <= end){
                    val index = if (!startedWorking) start else end
                    
                    val currentChar: Char = searchCondition[index]

                    val isWhiteSpace: Boolean = currentChar <= ' '

                    if (!startedWorking) {
                        if (!isWhiteSpace) {
                            startedWorking = true
                        } else {
                            start++
                        }
                    } else {
                        if (isWhiteSpace) {
                            end--
                        } else {
                            break
                        }
                    }
                }

                // The trimmed range only decides whether a condition line is shown; the text
                // placed in the view is the untrimmed condition.
                if(!TextUtils.isEmpty(searchCondition.subSequence(start, end + 1).toString())) {
                    val conditionTextView = newConditionTextView()
                    conditionTextView.text = searchCondition
                    fieldValueLinearLayout.addView(conditionTextView)
                }

                if(sub_columns_search_conditions != null && !TextUtils.isEmpty(sub_columns_search_conditions)) {
                    val sub_columns_search_conditions_stringbuilder = SpannableStringBuilder()
                    // For "<zc_subcolumns>First Name\tcontains "a"</zc_subcolumn></zc_subcolumns>"
                    // this yields "First Name\tcontains "a"\n"; the trailing empty entry after the
                    // split has no tab and is skipped by the size check.
                    sub_columns_search_conditions = sub_columns_search_conditions.replace("</zc_subcolumn>", "\n")
                    sub_columns_search_conditions = sub_columns_search_conditions.replaceFirst("<zc_subcolumns>".toRegex(), "")
                    sub_columns_search_conditions = sub_columns_search_conditions.replaceFirst("</zc_subcolumns>".toRegex(), "")
                    val sub_conditions_array = sub_columns_search_conditions.split("\n").toTypedArray()
                    for (subCondition in sub_conditions_array) {
                        // One builder is reused for every sub-condition; clearing it first keeps
                        // the previous sub-condition's text out of the new line.
                        sub_columns_search_conditions_stringbuilder.clear()
                        val actual_sub_columns_search_conditions = subCondition.split("\t", limit = 2).toTypedArray()
                        if (actual_sub_columns_search_conditions.size < 2) continue
                        // Sub-conditions are dropped when the column has no sub-columns or when
                        // the named sub-column is not found among them.
                        val subColumns = zcColumn.subColumns ?: continue
                        val zcSubColumn
                                = getColumnFromColumnDisplayName(
                            subColumns,actual_sub_columns_search_conditions[0]) ?: continue

                        sub_columns_search_conditions_stringbuilder.append(actual_sub_columns_search_conditions[0])
                        sub_columns_search_conditions_stringbuilder.append(" ")

                        var subColumnSearchCondition = actual_sub_columns_search_conditions[1]
                        subColumnSearchCondition = processSearchConditionWithValue(zcSubColumn.type, subColumnSearchCondition)
                        subColumnSearchCondition = subColumnSearchCondition.replace("\"","")
                        subColumnSearchCondition = subColumnSearchCondition.replace(",", ", ")
                        subColumnSearchCondition = subColumnSearchCondition.replace("@zohocomma@",", ")

                        // Lowercasing the first letter lets the condition read on after the
                        // sub-column name, as in "First Name contains a"; one-character conditions
                        // are left as they are.
                        if(subColumnSearchCondition.length> 1) {
                            val zchar = subColumnSearchCondition[0]
                            subColumnSearchCondition = (Character.toLowerCase(zchar).toString() + subColumnSearchCondition.substring(1))
                        }

                        sub_columns_search_conditions_stringbuilder.append(subColumnSearchCondition)
                        val subColumnConditionTextView = newConditionTextView()
                        subColumnConditionTextView.text = sub_columns_search_conditions_stringbuilder

                        // The top margin is added only when a line is already above, so the first
                        // line sits flush with the padding. The cast works because
                        // newConditionTextView always sets LinearLayout.LayoutParams.
                        if(fieldValueLinearLayout.childCount > 0) {
                            val conditionTextViewLayoutParams = subColumnConditionTextView.layoutParams as LinearLayout.LayoutParams
                            conditionTextViewLayoutParams.topMargin = ZCBaseUtil.dp2px(3,mActivity)
                        }

                        fieldValueLinearLayout.addView(subColumnConditionTextView)
                    }
                }

                val tableRow = TableRow(mActivity)
                val fieldNameTextView = ZCCustomTextView(mActivity,null)
                fieldNameTextView.setLayoutParams(fieldNamelayoutParam)
                fieldValueLinearLayout.setLayoutParams(fieldValuelayoutParams)
                fieldNameTextView.background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(mActivity, R.drawable.search_history_field_name_layout_bg, R.color.nine_percent_white)
                fieldValueLinearLayout.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(mActivity, R.color.search_history_detail_field_value_bg_color, R.color.twelve_percent_white)
                fieldNameTextView.setPadding(ZCBaseUtil.dp2px(15, mActivity),  ZCBaseUtil.dp2px(14,mActivity), ZCBaseUtil.dp2px(15, mActivity), ZCBaseUtil.dp2px(15,mActivity))
                fieldValueLinearLayout.setPadding(ZCBaseUtil.dp2px(15, mActivity),  ZCBaseUtil.dp2px(14,mActivity), ZCBaseUtil.dp2px(15, mActivity), ZCBaseUtil.dp2px(15,mActivity))
                fieldNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                fieldNameTextView.text = fieldName
                fieldNameTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.search_history_detail_field_name_text_color))
                fieldNameTextView.gravity = Gravity.RIGHT
                tableRow.addView(fieldNameTextView)
                tableRow.addView(fieldValueLinearLayout)
                tableLayout.addView(tableRow)
            }
        }
    }

    /**
     * Takes the text before the first double quote, trimmed, as the English operator; with no
     * quote the whole condition is the operator. For 'contains "abc"' the operator is "contains",
     * and its first occurrence is replaced by the localized label for that operator and field
     * type. Unknown operators, where the lookup returns -1, leave the condition unchanged.
     */
    private fun processSearchConditionWithValue(
        fieldType: ZCFieldType,
        searchCondition: String
    ): String {
        var searchConditionActual = searchCondition
        val valueRegexStartIndex = searchCondition.indexOf("\"")
        var englishSearchOperator: String? = null
        if (valueRegexStartIndex != -1) {
            englishSearchOperator = searchCondition.substring(0, valueRegexStartIndex)
            englishSearchOperator = englishSearchOperator.trim()
        } else {
            englishSearchOperator = searchCondition
        }
        val integerSearchOperator = ZCBaseUtil.getSearchOperatorFromEnglishKey(englishSearchOperator)
        if (integerSearchOperator == -1) {
            return searchCondition
        }
        val localeSearchOperator = ZCViewUtil.getSearchOperatorString(mActivity, integerSearchOperator, fieldType)
        searchConditionActual = searchConditionActual.replaceFirst(englishSearchOperator, localeSearchOperator!!)
        return searchConditionActual
    }

    /**
     * Linear scan with an exact display-name match; when names repeat the first column wins, and
     * null means no match.
     */
    private fun getColumnFromColumnDisplayName(columns: List<ZCColumn>, columnDisplayName: String): ZCColumn? {
        for (zcColumn in columns) {
            val displayName = zcColumn.displayName
            if (displayName == columnDisplayName) {
                return zcColumn
            }
        }
        return null
    }

    /**
     * Every condition line gets the same 16sp size and value colour; the LinearLayout params set
     * here are what the top-margin code above relies on.
     */
    private fun newConditionTextView(): TextView {
        val textView = ZCCustomTextView(mActivity, null)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        textView.textSize = 16f
        textView.setTextColor(ContextCompat.getColor(mActivity, R.color.search_history_detail_field_value_text_color))
        textView.layoutParams = layoutParams
        return textView
    }

    override fun onResume() {
        super.onResume()
        // When the app's configuration differs from the system's, the system configuration is
        // passed to onConfigurationChanged on every resume.
        if(ZCBaseUtil.isAppConfigurationDifferentFromSystem(mActivity)) onConfigurationChanged(Resources.getSystem().configuration)
    }


    /**
     * Does nothing until a container helper has been assigned; once one is set, it configures both
     * dialog buttons and shows the history title.
     */
    override fun updateContainerConfiguration() {
        fragmentContainerHelper?.let {
            it.setPositiveButtonAction(1,true)
            it.setNegativeButtonAction(2,true)
            val title = getString(R.string.ui_label_history)
            it.setTitle(title)
        }
    }

    /**
     * Copies the saved criteria into the report's search fields, then ends the host activity with
     * RESULT_OK so the caller can reload; a null map leaves the activity open.
     */
    fun applySearchHistory() {
        if (selectedHistory != null) {
            ZCViewUtil.setSearchAndFilterFields(zcReport,selectedHistory)
            mActivity.setResult(Activity.RESULT_OK)
            mActivity.finish()
        }
    }

    /**
     * Unlike applySearchHistory, this also saves the search from the report's temporary columns to
     * history and leaves it to the container helper to act on the returned result. With no report
     * it returns RESULT_OK without changing anything.
     */
    override fun onPositiveButtonClicked(): ReportActionFragmentContainerHelper.ResultHolder {
        zcReport?.let {
            ZCViewUtil.setSearchAndFilterFields(it,selectedHistory)
            ZCViewUtil.setSearchConditionToZCColumnsAndSaveHistory(it.zcColumnsTemp,it, mActivity.applicationContext)
        }
        return ReportActionFragmentContainerHelper.ResultHolder.RESULT_OK
    }

    override fun getFragmentView(): View {
        TODO("Not yet implemented")
    }

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }
}
