/*
 * Shows a report's saved search history as sectioned cards. Each header string in
 * historyListHeader selects a map in historyListValueMap whose Int keys are item positions and
 * whose values are the history entries. For each entry, the companion's getSearchHistoryString
 * turns the stored criteria text into a readable sentence, using the report's column types to
 * choose the operator wording. The card subtitle comes from the entry's TIME_ZONE text. Clicking a
 * card hands that entry's map to the registered OnItemClickListener.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView

import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil

import java.util.Locale

/**
 * Every header must have an entry in historyListValueMap, and each inner map must hold keys 0 to
 * size-1; otherwise the !! lookups below throw.
 */
class SearchFilterHistoryAdapter(private val context: Context, report: ZCReport, private val historyListHeader: List<String>, private val historyListValueMap: HashMap<String, HashMap<Int, HashMap<String, String>>>) : AbstractSectionBaseAdapter<CustomBaseViewHolderWithoutSwipe, String, HashMap<String, String>>() {
    private val inflater: LayoutInflater
    /**
     * Screen density, used to turn dp margins into pixels; for example, 13 dp at density 2.0
     * becomes 26 px.
     */
    private val scale: Float
    /**
     * Copied from the report once in init and used only to look up a column's type by its display
     * name.
     */
    private val zcColumns: List<ZCColumn>?
    private var mOnItemClickListener: OnItemClickListener? = null
    fun getOnItemClickListener(): OnItemClickListener? {
        return mOnItemClickListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }

    override fun getSectionCount(): Int {
        return historyListHeader.size
    }

    override fun getItemCountForSection(section: Int): Int {
        val headerText: String = getSection(section)
        // The inner map's size is taken as the item count, so getItem will ask for positions 0 up
        // to that size minus one.
        return historyListValueMap[headerText]!!.size
    }

    override fun getSection(section: Int): String {
        return historyListHeader[section]
    }

    override fun getItem(section: Int, itemPosition: Int): HashMap<String, String> {
        val headerText: String = getSection(section)
        val headerValueMap: HashMap<Int, HashMap<String, String>> = historyListValueMap[headerText]!!
        // Throws if no entry is stored under this position.
        return headerValueMap[itemPosition]!!
    }

    override fun onCreateViewHolderForSection(parent: ViewGroup?, viewType: Int): CustomBaseViewHolderWithoutSwipe {
        val itemView = inflater.inflate(R.layout.list_header_sortsectionlist, parent, false)
        val viewHolder = SectionViewHolder(itemView)
        viewHolder.titleTextView = itemView.findViewById(R.id.list_header_title_sectionlist)
        return viewHolder
    }

    override fun onCreateViewHolderForItem(parent: ViewGroup, viewType: Int): CustomBaseViewHolderWithoutSwipe {
        val convertView = inflater.inflate(R.layout.search_filter_history_view_card, parent, false)
        val viewHolder = ItemViewHolder(convertView)
        viewHolder.sortFieldNameTextView = convertView.findViewById<ZCCustomTextView>(R.id.textViewSortFieldName)
        viewHolder.subTitleTextView = convertView.findViewById<ZCCustomTextView>(R.id.textViewSubtitleSort)
        val tableLayoutSelectionCard = convertView.findViewById<CardView>(R.id.table_layout_selection_card)
        tableLayoutSelectionCard
                .setBackground(ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(context, R.color.search_history_history_item_card_bg_color, R.color.twelve_percent_white))
        tableLayoutSelectionCard.setForeground(ZCViewUtil.getSelectorDrawableForRecordListing(null))
        return viewHolder
    }

    override fun onBindViewHolderForSection(holder: CustomBaseViewHolderWithoutSwipe, section: Int) {
        val viewHolder = holder as SectionViewHolder
        val headerText: String = getSection(section)
        val layoutParams = viewHolder.titleTextView.layoutParams as LinearLayout.LayoutParams
        // The first section gets a 13 dp top margin and later sections get 10 dp, so the list
        // starts with a little more space above it.
        if (section == 0) {
            layoutParams.setMargins((5 * scale).toInt(), (13 * scale).toInt(), (5 * scale).toInt(), (8 * scale).toInt())
        } else {
            layoutParams.setMargins((5 * scale).toInt(), (10 * scale).toInt(), (5 * scale).toInt(), (8 * scale).toInt())
        }
        viewHolder.titleTextView.layoutParams = layoutParams
        viewHolder.titleTextView.text = headerText
    }

    override fun onBindViewHolderForItem(holder: CustomBaseViewHolderWithoutSwipe, section: Int, itemPosition: Int) {
        val viewHolder = holder as ItemViewHolder
        val historyMap: HashMap<String, String> = getItem(section, itemPosition)
        val searchCriteriaFromDB = historyMap[SEARCH_CRITERIA]
        val filterCriteriaFromDB = historyMap[FILTER_CRITERIA]
        val timeZoneFromDB = historyMap[TIME_ZONE]
        // The subtitle is derived from the stored TIME_ZONE text using the two patterns; the !!
        // when it is assigned below throws if this returns null.
        val searchCriteriaUpdatedInCVFormat = ZCViewUtil.getDateFormatModifiedDateTime("dd MMM yyyy HH:mm:ss", "hh:mm a", timeZoneFromDB)
        // A null parent name means top-level column names are printed without a prefix.
        val searchHistoryString: String = getSearchHistoryString(context, zcColumns, searchCriteriaFromDB, null)
        viewHolder.sortFieldNameTextView.text = searchHistoryString
        viewHolder.subTitleTextView.text = searchCriteriaUpdatedInCVFormat!!
        // The listener is set again on every bind, so a recycled view reports its current entry;
        // the field is read at click time, so a listener set later still receives the click.
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onItemClick(historyMap)
                }
            }
        })
    }

    override fun getShouldPinHeader(): Boolean {
        return false
    }

    private class ItemViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        lateinit var sortFieldNameTextView: ZCCustomTextView
        lateinit var subTitleTextView: ZCCustomTextView
    }

    private class SectionViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        lateinit var titleTextView: ZCCustomTextView
    }

    override fun isSectionBasedAdapter(): Boolean {
        return true
    }

    fun interface OnItemClickListener {
        fun onItemClick(selectedHistory: HashMap<String, String>)
    }

    companion object {
        private const val SEARCH_CRITERIA = "SEARCH_CRITERIA"
        private const val FILTER_CRITERIA = "FILTER_CRITERIA"
        private const val TIME_ZONE = "TIME_ZONE"

        // Each line holds a column name, a tab, then the operator and quoted value;
        // sub-column criteria are nested inside <zc_subcolumns> tags.
        private fun getSearchHistoryString(context: Context, zcColumns: List<ZCColumn>?, searchCriteriaFromDB: String?, parentColumnDisplayName: String?): String {
            // A null or empty criteria text gives an empty string.
            val stringBuffer = StringBuffer()
            if (searchCriteriaFromDB == null || searchCriteriaFromDB.length <= 0) {
                return stringBuffer.toString()
            }
            // Each line of the stored text is one criterion, combined with the others by " and ".
            val recordBySplitting = searchCriteriaFromDB.split("\n".toRegex()).toTypedArray()
            for (j in recordBySplitting.indices) {
                val record = recordBySplitting[j]
                // Splitting at most once keeps any further tabs inside the value part; each line
                // must contain a tab, since element 1 is read below.
                val fieldByRecordData = record.split("\t".toRegex(), limit = 2).toTypedArray()
                val columnName = fieldByRecordData.get(0)
                val columnType = getColumnType(zcColumns, columnName)
                var searchOperatorString = ""
                var subColumnsString = ""
                var valueText = ""
                // A checkbox line such as is "true" gives the operator text true: the first "is "
                // is removed, then all quotes.
                if (ZCFieldType.DECISION_CHECK_BOX == columnType) {
                    searchOperatorString = fieldByRecordData.get(1).replaceFirst("is ".toRegex(), "").replace("\"", "")
                } else {
                    valueText = fieldByRecordData.get(1)
                    val subColumnIndex = valueText.indexOf("<zc_subcolumns>")
                    if (subColumnIndex != -1) {
                        subColumnsString = valueText.substring(subColumnIndex)
                        valueText = valueText.substring(0, subColumnIndex)
                    }
                    // For example, contains "abc" gives currentPos 9, the operator text "contains"
                    // and the value "abc"; when the text does not end with a quote, the value
                    // becomes empty.
                    if (valueText.contains(" \"")) {
                        val currentPos = valueText.indexOf("\"")
                        searchOperatorString = valueText.substring(0, currentPos - 1)
                        val lastCharString = "" + valueText[valueText.length - 1]
                        if (lastCharString == "\"") {
                            valueText = valueText.substring(currentPos + 1, valueText.length - 1)
                        } else {
                            valueText = ""
                        }
                    }
                }
                var searchOperator = -1
                // With no quoted part, the whole value text is looked up as the operator key, and
                // its localized wording later replaces valueText.
                if (searchOperatorString.length == 0) {
                    searchOperator = ZCBaseUtil.getSearchOperatorFromEnglishKey(valueText)
                } else {
                    searchOperator = ZCBaseUtil.getSearchOperatorFromEnglishKey(searchOperatorString)
                }
                // Lines whose operator is not recognised add no text of their own, but their
                // sub-column criteria are still processed below.
                if (searchOperator != -1) {
                    if (searchOperatorString.length > 0) {
                        searchOperatorString = ZCViewUtil.getSearchOperatorString(context, searchOperator, columnType)
                    } else {
                        valueText = ZCViewUtil.getSearchOperatorString(context, searchOperator, columnType)
                    }
                    var columnValueString: String
                    // Nested criteria are prefixed with the parent column, for example
                    // "Address.City ".
                    columnValueString = if (!TextUtils.isEmpty(parentColumnDisplayName)) "$parentColumnDisplayName." + "$columnName " else columnName + " "
                    if (ZCFieldType.DECISION_CHECK_BOX == columnType) {
                        columnValueString += "is $searchOperatorString"
                    } else {
                        // Non-checkbox operators are lower-cased with the device's default locale.
                        columnValueString += searchOperatorString.lowercase(Locale.getDefault())
                    }
                    if (!TextUtils.isEmpty(valueText)) {
                        // Tabs become spaces, quotes are removed, and each @zohocomma@ becomes ",
                        // ", so a@zohocomma@b is shown as "a, b".
                        val convertedString = valueText.replace("\t".toRegex(), " ")
                        val secondPart = convertedString.replace("\"", "")
                        val valueString = secondPart.replace("@zohocomma@", ", ")
                        columnValueString += " $valueString"
                    }
                    // " and " is added after any sub-column string, and skipped only after the
                    // last line of this level.
                    stringBuffer.append(columnValueString)
                }
                if (!TextUtils.isEmpty(subColumnsString)) {
                    // Each closing sub-column tag becomes a line break and the outer tags are
                    // removed, so the nested block can be parsed recursively one criterion per
                    // line, with this column as the parent name.
                    subColumnsString = subColumnsString.replace("</zc_subcolumn>".toRegex(), "\n")
                    subColumnsString = subColumnsString.replaceFirst("<zc_subcolumns>".toRegex(), "")
                    subColumnsString = subColumnsString.replaceFirst("</zc_subcolumns>".toRegex(), "").trim()
                    stringBuffer.append(getSearchHistoryString(context, zcColumns, subColumnsString, columnName))
                }
                // A separator is added only between lines, and only when this line produced text
                // or had sub-columns.
                if (j != recordBySplitting.size - 1 && (searchOperator != -1 || !TextUtils.isEmpty(subColumnsString))) {
                    stringBuffer.append(" and ")
                }
            }
            return stringBuffer.toString()
        }

        /**
         * A linear search by display name where the first match wins; it returns UNKNOWN when the
         * list or the name is null or no column matches.
         */
        private fun getColumnType(zcColumns: List<ZCColumn>?, columnName: String?): ZCFieldType {
            if (zcColumns != null && columnName != null) {
                val columnIterator: Iterator<*> = zcColumns.iterator()
                while (columnIterator.hasNext()) {
                    val zcColumn = columnIterator.next() as ZCColumn
                    if (columnName == zcColumn.displayName) {
                        return zcColumn.type
                    }
                }
            }
            return ZCFieldType.UNKNOWN
        }
    }

    /**
     * Sets up the inflater, the display density and the copied column list once, when the adapter
     * is created.
     */
    init {
        inflater = LayoutInflater.from(context)
        scale = context.resources.displayMetrics.density
        zcColumns = report.copiedColumnsList
    }
}
