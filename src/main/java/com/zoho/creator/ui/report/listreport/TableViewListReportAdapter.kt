/*
 * Adapts a report's groups and records to a table-style RecyclerView list, using the section
 * support of AbstractSectionBaseAdapter and building row views through
 * TableViewListReportItemViewBuilderHelper. A grouped report shows each ZCGroup as a header
 * followed by its records. If the first group carries aggregate data, every group also gets one
 * extra summary row. An ungrouped report shows the flat zcRecords list, addressed as section -1.
 * Taps and long presses either run the record's configured actions through ReportActionHandler or,
 * in bulk action mode, toggle selection. Selection lives in each ZCRecord's isSelected flag, with
 * selectedRecordsCount, the selection cap and maxRecordCountForBulkAction kept beside it, and
 * setBulkActionMode must set a non-null action before records are selected, because the selection
 * paths dereference currentBulkAction.
 */
package com.zoho.creator.ui.report.listreport

import android.content.Context
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ViewSwitcher

import androidx.core.content.ContextCompat

import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler

/**
 * adapterColumns holds ZCAction and ZCColumn entries in display order, and widthList and
 * totalWidth are passed unchanged to the item view builder for every row it inflates. The incoming
 * group and record lists are copied with toMutableList in init, so later setRecords calls clear
 * and refill these copies rather than the caller's lists.
 */
class TableViewListReportAdapter(
    private val context: Context, zcFragment: ZCFragment, private val report: ZCReport,
    zcGroups: List<ZCGroup>, zcRecords: List<ZCRecord>, private val adapterColumns: List<Any>,
    private val actionHandler: ReportActionHandler, private val widthList: List<Int>, private val totalWidth: Int
) : AbstractSectionBaseAdapter<CustomBaseViewHolder, ZCGroup, ZCRecord>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Holds the action passed to setBulkActionMode while bulk mode is on, and is reset to null
     * when bulk mode is turned off.
     */
    var currentBulkAction: ZCAction? = null
        private set
    var adapterItemListener: AdapterItemListener? = null
    private val itemViewBuilder: TableViewListReportItemViewBuilderHelper = TableViewListReportItemViewBuilderHelper(context, zcFragment, this.report, this.adapterColumns, this.actionHandler)
    private val display: Display
    var isBulkActionMode: Boolean = false
        private set
    /**
     * Kept in step with the isSelected flags by tap toggling, toggleSelectionForAllRecords and
     * reCalculateSelectionCount, and compared against the cap to refuse further selections.
     */
    var selectedRecordsCount: Int = 0
        private set
    /**
     * Set from outside the adapter; while true, binding a record row animates its checkbox in or
     * out according to isBulkActionMode.
     */
    var isRunAnimationForBulkSelection: Boolean = false
    /**
     * Cap from ZCReport for the current bulk action's type, or for a null type outside bulk mode.
     */
    private var maxAllowedSelectionCountForBulkAction: Int
    private var zcGroups: MutableList<ZCGroup>
    private var zcRecords: MutableList<ZCRecord>
    /**
     * Number of loaded records the current bulk action can run on, first set by
     * toggleSelectionForAllRecords(true) and cleared to null by deselect-all; its nullness decides
     * whether setRecords recounts it.
     */
    private var maxRecordCountForBulkAction: Int? = null

    /**
     * onItemClicked follows a tap that changed a selection or ran a tap action, and
     * onMaximumNoOfRecordsSelected follows a selection that the cap blocked or cut short.
     */
    interface AdapterItemListener {
        fun onItemClicked()
        fun onMaximumNoOfRecordsSelected(maxCount: Int)
    }
    override fun getShouldPinHeader(): Boolean = true

    /**
     * display is assigned here, falling back to the WINDOW_SERVICE WindowManager when the fragment
     * has no activity, so header creation always has a display width to use.
     */
    init {
        this.zcGroups = zcGroups.toMutableList()
        this.zcRecords = zcRecords.toMutableList()
        maxAllowedSelectionCountForBulkAction = ZCReport.getMaxRecordSelectionForAction(null)
        val activity = zcFragment.activity
        val activityDisplay = activity?.windowManager?.defaultDisplay
        if (activityDisplay != null) {
            display = activityDisplay
        } else {
            val wMgr = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            display = wMgr.defaultDisplay
        }
    }

    /**
     * When this is false, item methods use the flat zcRecords list as section -1.
     */
    override fun isSectionBasedAdapter(): Boolean {
        return report.isGrouped
    }

    override fun getSectionCount(): Int {
        return zcGroups.size
    }

    /**
     * With summaries on, the last position of every group is the summary row; for example, a group
     * of 3 records spans positions 0 to 3 and position 3 gets ITEM_VIEW_TYPE__AGGREGATE.
     */
    override fun getItemViewType(section: Int, itemPosition: Int): Int {
        return if (isAggregateSummaryEnabled() && itemPosition + 1 == getItemCountForSection(section)) ITEM_VIEW_TYPE__AGGREGATE else super.getItemViewType(section, itemPosition)
    }

    /**
     * Group counts come from recordsCount rather than groupRecords.size, plus one for the summary
     * row when summaries are enabled.
     */
    override fun getItemCountForSection(section: Int): Int {
        return when (section) {
            -1 -> zcRecords.size
            else -> if (isAggregateSummaryEnabled()) zcGroups[section].recordsCount + 1 else zcGroups[section].recordsCount
        }
    }

    override fun getSection(section: Int): ZCGroup {
        return zcGroups[section]
    }

    /**
     * onBindViewHolderForItem calls this only for ItemViewHolder rows, so the summary position,
     * which lies past groupRecords, is never looked up here.
     */
    override fun getItem(section: Int, itemPosition: Int): ZCRecord {
        return if (section == -1) zcRecords[itemPosition] else getSection(section).groupRecords[itemPosition]
    }

    /**
     * Only the first group is checked, so summaries are on or off for all groups together, and an
     * empty group list means off.
     */
    private fun isAggregateSummaryEnabled(): Boolean {
        return !zcGroups.isEmpty() && !zcGroups[0].aggregateDataList.isNullOrEmpty()
    }

    /**
     * The header text is stretched to at least the display width and, when recyclerView is
     * non-null, limited to its measured width; clearing the click listener leaves header rows with
     * no click handler.
     */
    override fun onCreateViewHolderForSection(viewGroup: ViewGroup?, viewType: Int): CustomBaseViewHolder {
        val sectionLayout = inflater.inflate(R.layout.group_by_title_layout, viewGroup, false)
        sectionLayout.tag = 1
        sectionLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.table_report_section_header_color))
        val headerViewHolder = HeaderViewHolder(sectionLayout)
        headerViewHolder.groupbyHeaderTextView.setTextColor(ContextCompat.getColor(context, R.color.table_report_section_header_textcolor))
        headerViewHolder.groupbyHeaderTextView.minimumWidth = display.width
        if (recyclerView != null) {
            headerViewHolder.groupbyHeaderTextView.maxWidth = recyclerView!!.measuredWidth
        }
        headerViewHolder.itemView.setOnClickListener(null)
        return headerViewHolder as CustomBaseViewHolder
    }

    /**
     * The boolean passed to getContentView chooses between the summary layout and the record
     * layout. viewsList is then filled in adapterColumns order by tag: a ZCAction by the action
     * object itself, a ZCColumn by its fieldName, and a summary cell by "zcAggregateData_" plus
     * the fieldName, with ZCAction entries getting no summary cell.
     */
    override fun onCreateViewHolderForItem(viewGroup: ViewGroup, viewType: Int): CustomBaseViewHolder {
        val viewHolder: CustomBaseViewHolderWithoutSwipe = if (viewType == ITEM_VIEW_TYPE__AGGREGATE) AggregateDataViewHolder(itemViewBuilder.getContentView(viewGroup, true, widthList, this.totalWidth)) else ItemViewHolder(itemViewBuilder.getContentView(viewGroup, false, widthList, this.totalWidth))
        if (viewHolder.itemView is FrameLayout && ZCViewUtil.IS_ABOVE_LOLLIPOP) {
            (viewHolder.itemView as FrameLayout).foreground = ZCViewUtil.getSelectorDrawableForRecordListing(null)
        } else {
            viewHolder.itemView.foreground = ZCViewUtil.getSelectorDrawableForRecordListing(null)
        }

        if (viewHolder is ItemViewHolder) {
            for (adapterColumn in this.adapterColumns) {
                if (adapterColumn is ZCAction) {
                    viewHolder.viewsList.add(viewHolder.itemView.findViewWithTag(adapterColumn))
                } else if (adapterColumn is ZCColumn) {
                    viewHolder.viewsList.add(viewHolder.itemView.findViewWithTag<View>(adapterColumn.fieldName))
                }
            }
        } else if (viewHolder is AggregateDataViewHolder) {
            for (adapterColumn in this.adapterColumns) {
                if (adapterColumn is ZCColumn) {
                    viewHolder.viewsList.add(viewHolder.itemView.findViewWithTag<View>("zcAggregateData_" + adapterColumn.fieldName))
                }
            }
        }
        return viewHolder as CustomBaseViewHolder
    }

    /**
     * The header text comes from ZCViewUtil.getTitle for the group at this section index.
     */
    override fun onBindViewHolderForSection(baseViewHolder: CustomBaseViewHolder, section: Int) {
        (baseViewHolder as HeaderViewHolder).groupbyHeaderTextView.text = ZCViewUtil.getTitle(context, report, zcGroups, section, true, false)
    }

    /**
     * Summary rows set the menu container to INVISIBLE, which keeps its layout space, and fill
     * their cells from that group's aggregate data. Record rows are filled from the record by the
     * builder.
     */
    override fun onBindViewHolderForItem(baseViewHolder: CustomBaseViewHolder, section: Int, itemPosition: Int) {
        if (baseViewHolder is AggregateDataViewHolder) {
            val aggregateDataList: List<ZCColumnAggregateData>? = zcGroups[section].aggregateDataList
            baseViewHolder.menuContainer?.visibility = View.INVISIBLE
            if (aggregateDataList != null) {
                itemViewBuilder.setAggregateDataListInView(baseViewHolder, adapterColumns, aggregateDataList)
            }
        } else if (baseViewHolder is ItemViewHolder) {
            val record = getItem(section, itemPosition)
            itemViewBuilder.setFieldValuesInView(baseViewHolder, record, isBulkActionMode)
            // Before the animation runs, the checkbox is put in the visibility opposite to its
            // target. The animation only runs while isRunAnimationForBulkSelection is set, so
            // ordinary rebinds do not replay it.
            if (isBulkActionMode) {
                if (isRunAnimationForBulkSelection) {
                    baseViewHolder.tableCheckBox.visibility = View.GONE
                    ZCViewUtil.runAnimationForRecordListBulkSelection(context, baseViewHolder.tableCheckBox as View, true)
                }
            } else {
                if (isRunAnimationForBulkSelection) {
                    baseViewHolder.tableCheckBox.visibility = View.VISIBLE
                    ZCViewUtil.runCloseAnimationForRecordListBulkSelection(context, baseViewHolder.tableCheckBox as View, true)
                }
            }

            // The record menu is updated only outside bulk mode; in bulk mode its visibility and
            // listener are not touched here.
            if (!isBulkActionMode) {
                val recordMenuAction = record.recordMenuAction
                if (recordMenuAction != null && recordMenuAction.actions.size > 0) {
                    baseViewHolder.recordMenuLayout.visibility = View.VISIBLE
                    baseViewHolder.recordMenuLayout.setOnClickListener { ZCReportUIUtil.setMoreActionsDialog(context, report, actionHandler, recordMenuAction, record, 0) }
                } else {
                    baseViewHolder.recordMenuLayout.visibility = View.INVISIBLE
                }
            }

            // Clicks are ignored while the RecyclerView's layout is suppressed. Listeners are
            // attached again on every bind, so each one captures the record currently bound to the
            // holder.
            baseViewHolder.itemView.setOnClickListener(View.OnClickListener {
                val tableRecyclerView = recyclerView
                if (tableRecyclerView != null && tableRecyclerView.isLayoutSuppressed) {
                    return@OnClickListener
                }
                performOnClickOperations(baseViewHolder, record)
            })

            // Returning true consumes the long press even when it is ignored, so Android does not
            // also deliver a normal click for it.
            baseViewHolder.itemView.setOnLongClickListener {
                val tableRecyclerView = recyclerView
                if (tableRecyclerView != null && tableRecyclerView.isLayoutSuppressed) {
                    return@setOnLongClickListener true
                }
                performOnLongClickOperations(record)
                true
            }
        }
    }

    /**
     * In bulk mode a tap toggles the record only if the current action can run on it, and
     * selecting a new record at the cap is refused and reported. For example, with a cap of 100
     * and 100 records selected, tapping a selected record drops the count to 99, while tapping an
     * unselected one calls onMaximumNoOfRecordsSelected(100) and changes nothing.
     */
    private fun performOnClickOperations(zcListViewHolder: ItemViewHolder, zcRecord: ZCRecord) {
        if (isBulkActionMode) {
            if (actionHandler.canExecuteActionForRecord(currentBulkAction!!, zcRecord)) {
                if (!zcRecord.isSelected && selectedRecordsCount == maxAllowedSelectionCountForBulkAction) {
                    val currentCount = maxAllowedSelectionCountForBulkAction
                    if (adapterItemListener != null) {
                        adapterItemListener!!.onMaximumNoOfRecordsSelected(currentCount)
                    }
                    return
                }
                // The flag, background, checkbox and counter are updated together so that
                // selectedRecordsCount keeps matching the isSelected flags.
                zcRecord.isSelected = !zcRecord.isSelected
                itemViewBuilder.updateItemBackgroundForRecord(zcRecord, zcListViewHolder)
                zcListViewHolder.tableCheckBox.isChecked = zcRecord.isSelected
                if (zcRecord.isSelected) {
                    selectedRecordsCount += 1
                } else {
                    selectedRecordsCount -= 1
                }
                if (adapterItemListener != null) {
                    adapterItemListener!!.onItemClicked()
                }
            }
        } else {
            // Nothing happens for a missing action, for DO_NOTHING or for an empty action list. A
            // single action, or the SHOW_HEADER_OR_PERFORM_ACTION type, runs actions[0] directly;
            // otherwise the more-actions dialog opens, so another type with 3 actions shows the
            // dialog, while with 1 action it runs that action.
            val zcRecordAction = zcRecord.onTapRecordAction
            if (zcRecordAction != null && zcRecordAction.recordActionType !== ZCRecordActionType.DO_NOTHING && !zcRecordAction.actions.isEmpty()) {
                if (zcRecordAction.recordActionType !== ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION && zcRecordAction.actions.size != 1) {
                    ZCReportUIUtil.setMoreActionsDialog(context, report, actionHandler, zcRecordAction, zcRecord, 0)
                } else {
                    actionHandler.executeAction(zcRecordAction.actions[0], zcRecord)
                }
                if (adapterItemListener != null) {
                    adapterItemListener!!.onItemClicked()
                }
            }
        }
    }

    /**
     * Long presses are ignored in bulk mode. Unlike a tap, only the SHOW_HEADER_OR_PERFORM_ACTION
     * type runs actions[0] directly, and every other type with actions opens the dialog, even when
     * it has a single action.
     */
    private fun performOnLongClickOperations(zcRecord: ZCRecord) {
        if (!isBulkActionMode) {
            val zcRecordAction = zcRecord.onLongPressRecordAction
            if (zcRecordAction != null && zcRecordAction.recordActionType !== ZCRecordActionType.DO_NOTHING && !zcRecordAction.actions.isEmpty()) {
                if (zcRecordAction.recordActionType === ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION) {
                    actionHandler.executeAction(zcRecordAction.actions[0], zcRecord)
                } else {
                    ZCReportUIUtil.setMoreActionsDialog(context, report, actionHandler, zcRecordAction, zcRecord, 0)
                }
            }
        }
    }

    /**
     * Replaces the content in place and keeps the same list objects; a null argument leaves that
     * list empty. The bulk-action record count is recomputed only after a select-all has set it,
     * the selection count is rebuilt from the new records' flags, and the builder's clearCache is
     * called. No change notification is sent from here.
     */
    fun setRecords(groups: List<ZCGroup>?, records: List<ZCRecord>?) {
        zcGroups.clear()
        zcRecords.clear()
        if (groups != null) {
            zcGroups.addAll(groups)
        }
        if (records != null) {
            zcRecords.addAll(records)
        }
        if (maxRecordCountForBulkAction != null) {
            reCalculateMaxRecordCountForBulkAction()
        }
        reCalculateSelectionCount()
        itemViewBuilder.clearCache()
    }

    /**
     * Entering bulk mode stores the action and takes the cap for its type. Leaving bulk mode
     * clears the action, restores the default cap and deselects every flat record, which also
     * zeroes selectedRecordsCount and nulls maxRecordCountForBulkAction.
     */
    fun setBulkActionMode(isBulkActionMode: Boolean, action: ZCAction? = null) {
        this.isBulkActionMode = isBulkActionMode
        if (this.isBulkActionMode) {
            currentBulkAction = action
            maxAllowedSelectionCountForBulkAction = ZCReport.getMaxRecordSelectionForAction(action?.type)
        } else {
            currentBulkAction = null
            maxAllowedSelectionCountForBulkAction = ZCReport.getMaxRecordSelectionForAction(null)
            clearSelection()
        }
    }

    /**
     * Collects records by their isSelected flag, reading each group's groupRecords when the report
     * is grouped and zcRecords otherwise.
     */
    fun getSelectedRecords(): List<ZCRecord> {
        val selectedRecords: MutableList<ZCRecord> = ArrayList<ZCRecord>()
        if (report.isGrouped) {
            for (group in zcGroups) {
                for (record in group.groupRecords) {
                    if (record.isSelected) {
                        selectedRecords.add(record)
                    }
                }
            }
        } else {
            for (record in zcRecords) {
                if (record.isSelected) {
                    selectedRecords.add(record)
                }
            }
        }
        return selectedRecords
    }

    /**
     * Counts only the flat zcRecords list.
     */
    private fun reCalculateSelectionCount() {
        selectedRecordsCount = 0
        for (zcRecord in zcRecords) {
            if (zcRecord.isSelected) {
                selectedRecordsCount += 1
            }
        }
    }

    fun clearSelection() {
        toggleSelectionForAllRecords(false)
    }

    fun getAdapterPositionOfZCRecord(record: ZCRecord): Int {
        // Walks the groups, adding each group's header row until the group holding the record is
        // reached, then adds one aggregate row per passed group when summaries are enabled.
        if (isSectionBasedAdapter()) {
            // recordIndex starts as the record's flat position. Each pass adds one header to index
            // and subtracts the passed group's size until the remainder fits inside a group. For
            // example, with groups of 2 and 3 and flat index 3, the first pass leaves remainder 1
            // and index 4. The second pass breaks with index 5 and groupIndex 1, so with summaries
            // the result is 6.
            var recordIndex = zcRecords.indexOf(record)
            var index = recordIndex
            var groupIndex = -1
            // Adds each visited group's header row to the record's index
            for (tempGroup in zcGroups) {
                val groupRecordsCount = tempGroup.groupRecords.size
                groupIndex += 1
                val previousIndex = recordIndex
                index += 1
                if (groupRecordsCount > previousIndex) {
                    break
                }
                recordIndex = previousIndex - groupRecordsCount
            }
            return if (isAggregateSummaryEnabled()) index + groupIndex else index
        }
        // Ungrouped lists have no header rows, so the flat index is the adapter position, and it
        // is -1 when the record is absent.
        return zcRecords.indexOf(record)
    }

    /**
     * When the action has criteria, only records it can run on are counted; otherwise every loaded
     * record counts. currentBulkAction must be non-null.
     */
    private fun reCalculateMaxRecordCountForBulkAction() {
        maxRecordCountForBulkAction = if (currentBulkAction!!.isCriteriaSet) {
            var count = 0
            for (record in zcRecords) {
                if (actionHandler.canExecuteActionForRecord(currentBulkAction!!, record)) {
                    count += 1
                }
            }
            count
        } else {
            zcRecords.size
        }
    }

    /**
     * Resets the counter, then either selects or clears every record. For example, with a cap of 2
     * and records A (runnable), B (not runnable), C (runnable) and D (runnable), A and C get
     * selected and the loop stops at index 2. D is deselected but still counted, giving 2
     * selected, maxRecordCountForBulkAction 3, and a cap notice.
     */
    fun toggleSelectionForAllRecords(isSelected: Boolean) {
        selectedRecordsCount = 0
        if (isSelected) {
            var bulkActionRecordCount = 0
            var lastCheckedRecordIndex = -1
            // Selects up to the allowed maximum, then deselects the rest while still counting actionable records
            for ((index, zcRecord) in zcRecords.withIndex()) {
                if (actionHandler.canExecuteActionForRecord(currentBulkAction!!, zcRecord)) {
                    zcRecord.isSelected = isSelected
                    selectedRecordsCount += 1
                    bulkActionRecordCount += 1
                } else {
                    zcRecord.isSelected = false
                }
                if (selectedRecordsCount == maxAllowedSelectionCountForBulkAction) {
                    lastCheckedRecordIndex = index
                    break
                }
            }
            // If the cap is never reached, this stays -1 and the loop above has already visited
            // every record, so bulkActionRecordCount is complete.
            if (lastCheckedRecordIndex != -1) {
                for (index in lastCheckedRecordIndex + 1 until zcRecords.size) {
                    val zcRecord = zcRecords[index]
                    if (actionHandler.canExecuteActionForRecord(currentBulkAction!!, zcRecord)) {
                        bulkActionRecordCount += 1
                    }
                    zcRecord.isSelected = false
                }
                // Notifies only when records after the cap were cut off; reaching the cap on the
                // last record gives no notice.
                if (selectedRecordsCount == maxAllowedSelectionCountForBulkAction && zcRecords.size > lastCheckedRecordIndex + 1) {
                    if (adapterItemListener != null) {
                        adapterItemListener!!.onMaximumNoOfRecordsSelected(maxAllowedSelectionCountForBulkAction)
                    }
                }
            }
            maxRecordCountForBulkAction = bulkActionRecordCount
        } else {
            // Deselect-all clears every flag and drops the action count, so setRecords stops
            // recomputing it.
            for (zcRecord in zcRecords) {
                zcRecord.isSelected = false
            }
            maxRecordCountForBulkAction = null
        }
    }

    val isAllRecordsSelected: Boolean
        get() {
            // Any of four conditions counts as all selected: every record in the report, the
            // selection limit, every loaded record, or every record the action can run on.
            if (selectedRecordsCount == report.totalNoOfRecords) {
                return true
            }
            // For example, with 40 records loaded out of 500 and a cap of 100, selecting all 40
            // loaded records makes this true through the zcRecords.size check.
            return if (selectedRecordsCount == maxAllowedSelectionCountForBulkAction) {
                true
            } else selectedRecordsCount == zcRecords.size || selectedRecordsCount == maxRecordCountForBulkAction
        }

    /**
     * The title's text style is set once here, and its text is set on each bind.
     */
    class HeaderViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        var groupbyHeaderTextView: ZCCustomTextView

        init {
            groupbyHeaderTextView = itemView.findViewById<View>(R.id.groupby_header_title) as ZCCustomTextView
            groupbyHeaderTextView.setTextStyle(ZCCustomTextStyle.NORMAL)
        }
    }

    /**
     * Views are looked up once at creation, and onCreateViewHolderForItem fills viewsList with one
     * view per adapterColumns entry.
     */
    class ItemViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        val viewsList: MutableList<View> = ArrayList()
        val tableCheckBox: CheckBox = itemView.findViewById<View>(R.id.table_report_bulkaction_checkbox) as CheckBox
        val checkBoxContainer: ViewSwitcher = itemView.findViewById<View>(R.id.checkbox_container) as ViewSwitcher
        val recordMenuLayout: View = itemView.findViewById(R.id.tablet_record_menu_view)

    }

    /**
     * menuContainer is declared nullable, and the bind step hides it through a safe call.
     */
    class AggregateDataViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        var viewsList: MutableList<View> = ArrayList()
        val menuContainer: View?

        init {
            menuContainer = itemView.findViewById(R.id.checkbox_container)
        }
    }

    companion object {
        /**
         * Used only for the last position of a group when summaries are on; every other row takes
         * super.getItemViewType.
         */
        private const val ITEM_VIEW_TYPE__AGGREGATE = 1
    }

}
