/*
 * Keeps the records in one of two shapes: a flat list for reports shown ungrouped and a list of
 * groups for grouped ones. Which shape is read depends on isSectionBasedAdapter, and the section
 * index -1 stands for the flat list. setRecords replaces the contents; the caller or the diff path
 * then refreshes the view. Bulk selection is stored on each record's isSelected flag. The adapter
 * only reads and changes that flag, checked against currentBulkAction, and redraws the marks from
 * isBulkActionMode.
 */
package com.zoho.creator.ui.report.base.quickview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.customviews.customrecyclerview.SwipeMenuLayout
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuItem
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuView
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.layoutbuilder.QuickViewZmlLayoutBuilder

/**
 * The adapter of a report's record listing (list, calendar and kanban reports): one card per
 * record, built from the report's quick view layout and filled with the record's values, under
 * group headers when the report is grouped. A tap runs the record's tap action (or goes to the
 * item listener when one is set), swipe menus run the swipe actions, and in bulk action mode taps
 * select records.
 */
class RecordListAdapter(
    private val context: Context,
    private val zcFragment: ZCFragment?,
    private val report: ZCReport,
    records: List<ZCRecord>,
    private val recordItemLayoutBuilder: RecordItemLayoutBuilder,
    private var listener: AdapterItemLongClickListener?,
    private val actionHandler: ReportActionHandler
) : AbstractSectionBaseAdapter<CustomBaseViewHolder, ZCGroup, ZCRecord>() {

    /**
     * When set, this listener takes over plain taps completely, so neither bulk selection nor the
     * record's tap action runs; it also hears every long press.
     */
    interface AdapterItemListener {
        fun onItemClick(position: Int, record: ZCRecord?)
        fun onItemLongClick(position: Int, record: ZCRecord?)
    }

    /**
     * The Boolean this returns is ignored, because the adapter's long click handler always
     * consumes the press.
     */
    interface AdapterItemLongClickListener {
        fun onItemLongClicked(view: View): Boolean
    }

    var adapterItemListener: AdapterItemListener? = null
    var isLeftPanelEnabled = false
    /**
     * Both swipe flags are read only when a view holder is created, so changing them later affects
     * only holders made afterwards.
     */
    var leftSwipeMenuAllowed = true
    var rightSwipeMenuAllowed = true
    /**
     * When true, binding animates the selection mark open or closed instead of just setting its
     * visibility.
     */
    var runAnimationForBulkSelection = false
    var isBulkActionMode = false
        private set
    var currentBulkAction: ZCAction? = null
        private set

    /**
     * Only one of these two lists is read at a time, chosen by isSectionBasedAdapter. The
     * constructor fills only the flat list, so a grouped report shows no records until setRecords
     * supplies the groups.
     */
    private val zcGroups = ArrayList<ZCGroup>()
    private val zcRecords = ArrayList<ZCRecord>(records)
    private var customValueForIsGrouped: Boolean? = null
    private val valuesBuilder = QuickViewZmlLayoutBuilder(context, report, actionHandler, recordItemLayoutBuilder)

    override fun getShouldPinHeader(): Boolean = true

    /**
     * An override set through setCustomValueForIsGrouped wins over the report's own isGrouped
     * flag.
     */
    override fun isSectionBasedAdapter(): Boolean = customValueForIsGrouped ?: report.isGrouped

    /** Shows the records grouped (true) or flat (false) whatever the report says; null goes back to the report's own setting. */
    fun setCustomValueForIsGrouped(isGrouped: Boolean?) {
        customValueForIsGrouped = isGrouped
    }

    fun overrideGrouping(isGrouped: Boolean) {
        setCustomValueForIsGrouped(isGrouped)
        notifyDataSetChanged()
    }

    fun setAdapterItemLongClickListener(listener: AdapterItemLongClickListener?) {
        this.listener = listener
    }

    /**
     * Clears both lists in place and does not notify the view, so callers must refresh it. A null
     * argument leaves that list empty.
     */
    fun setRecords(groups: List<ZCGroup>?, records: List<ZCRecord>?) {
        zcGroups.clear()
        zcRecords.clear()
        groups?.let { zcGroups.addAll(it) }
        records?.let { zcRecords.addAll(it) }
    }

    /**
     * The old contents are copied first because setRecords clears the same lists in place; without
     * the copies DiffUtil would compare the new data with itself and find no changes.
     */
    fun setRecords(groups: List<ZCGroup>?, records: List<ZCRecord>?, isToUseDiffUtil: Boolean) {
        if (!isToUseDiffUtil) {
            setRecords(groups, records)
            notifyDataSetChanged()
            return
        }
        val oldRecords = ArrayList(zcRecords)
        val oldGroups = ArrayList(zcGroups)
        setRecords(groups, records)
        androidx.recyclerview.widget.DiffUtil.calculateDiff(RecordListingDiffUtilCallback(report, oldRecords, zcRecords, oldGroups, zcGroups)).dispatchUpdatesTo(this)
    }

    override fun getSectionCount(): Int = zcGroups.size

    override fun getSection(section: Int): ZCGroup = zcGroups[section]

    /**
     * Section -1 asks for the flat list, whatever groups are held.
     */
    override fun getItemCountForSection(section: Int): Int {
        return if (section == -1) zcRecords.size else zcGroups[section].groupRecords.size
    }

    override fun getItem(section: Int, itemPosition: Int): ZCRecord {
        return if (section == -1) zcRecords[itemPosition] else zcGroups[section].groupRecords[itemPosition]
    }

    override fun onCreateViewHolderForSection(parent: ViewGroup?, viewType: Int): CustomBaseViewHolder {
        val sectionLayout = LayoutInflater.from(context).inflate(R.layout.group_by_title_layout, parent, false)
        val holder = RecordListAdapterHeaderViewHolder(sectionLayout)
        // The header text view is looked up once here; it is not looked up again on each bind.
        holder.groupHeaderTextView = sectionLayout.findViewById<View>(R.id.groupby_header_title) as ZCCustomTextView
        return holder
    }

    override fun onBindViewHolderForSection(holder: CustomBaseViewHolder, section: Int) {
        (holder as RecordListAdapterHeaderViewHolder).groupHeaderTextView?.text = ZCViewUtil.getTitle(context, report, zcGroups, section, true, false)
    }

    /**
     * Each card is a SwipeMenuLayout that wraps a RecordListingItemView, which holds the quick
     * view layout built by recordItemLayoutBuilder. The selection mark is added on top of that
     * layout.
     */
    override fun onCreateViewHolderForItem(parent: ViewGroup, viewType: Int): CustomBaseViewHolder {
        val swipeMenuLayout = SwipeMenuLayout(context)
        // The kanban board's long press looks the card up by this id to start dragging it
        swipeMenuLayout.id = R.id.swipemenu_parent
        swipeMenuLayout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val itemContentView = RecordListingItemView(context)
        itemContentView.addRecordItemView(recordItemLayoutBuilder.getItemLayout())
        swipeMenuLayout.addView(itemContentView, SwipeMenuLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val holder = RecordListAdapterViewHolder(swipeMenuLayout, swipeMenuLayout, report.isPadding(), leftSwipeMenuAllowed, rightSwipeMenuAllowed)
        holder.swipeMenuLayout = swipeMenuLayout
        holder.itemContentView = itemContentView
        // The bulk selection mark: a box in the new look, the card's corner in the old look (none for plain rows)
        val bulkContainer = LayoutInflater.from(context).inflate(R.layout.record_list_bulk_selection_layout, itemContentView, false) as FrameLayout
        // Under the new theme the box drawable is mutated so that setSelection can tint one card
        // without changing the others. In the old look, only padded card reports keep and mutate
        // the layout's own background.
        bulkContainer.background = if (context.getZCNewThemeConfig() != null) ContextCompat.getDrawable(context, R.drawable.record_list_bulk_selection_bg)!!.mutate() else if (report.isPadding()) bulkContainer.background.mutate() else null
        itemContentView.addView(bulkContainer)
        // Padded reports get bordered cards and store the mark in the card fields; other reports
        // store it in the plain row fields. Exactly one pair is filled, which the non-null
        // assertion in onBindViewHolderForItem relies on.
        if (report.isPadding()) {
            itemContentView.setBorderEnabled(true)
            holder.cardLayoutBulkScreenCheckBoxContainer = bulkContainer
            holder.cardLayoutBulkScreenCheckBoxView = bulkContainer.findViewById(R.id.bulk_selection_checkbox)
        } else {
            holder.bulkSelectionCheckboxContainer = bulkContainer
            holder.bulkSelectionCheckboxView = bulkContainer.findViewById(R.id.bulk_selection_checkbox)
        }
        return holder
    }

    override fun onBindViewHolderForItem(holder: CustomBaseViewHolder, section: Int, itemPosition: Int) {
        val viewHolder = holder as RecordListAdapterViewHolder
        val record = getItem(section, itemPosition)
        viewHolder.setZCRecord(record)
        viewHolder.itemContentView?.recordItemView?.let { valuesBuilder.setRecordValuesForViews(it, record, null, null) }
        val bulkContainer = viewHolder.cardLayoutBulkScreenCheckBoxContainer ?: viewHolder.bulkSelectionCheckboxContainer!!
        // Without animation the mark is just shown or hidden to match the mode; with animation it
        // is opened or closed on every bind.
        if (!runAnimationForBulkSelection) {
            bulkContainer.visibility = if (isBulkActionMode) View.VISIBLE else View.GONE
        } else if (isBulkActionMode) {
            ZCViewUtil.runAnimationForRecordListBulkSelection(context, bulkContainer)
        } else {
            ZCViewUtil.runCloseAnimationForRecordListBulkSelection(context, bulkContainer)
        }
        // A record's selected flag is shown only while bulk mode is on, so leftover flags do not
        // tint cards outside bulk mode.
        viewHolder.setSelection(isBulkActionMode && record.isSelected, ZCBaseUtil.getThemeColor(context))
        // The swipe listener is replaced on every bind so it captures the record currently bound
        // to this recycled holder.
        viewHolder.swipeMenuLayout?.onItemClickListener = object : SwipeMenuLayout.OnSwipeMenuItemClickListener {
            override fun onLeftMenuItemClick(swipeMenuView: SwipeMenuView, swipeMenuItem: SwipeMenuItem<*>) {
                (swipeMenuItem.data as? ZCAction)?.let { actionHandler.executeAction(it, record) }
            }

            override fun onRightMenuItemClick(swipeMenuView: SwipeMenuView, swipeMenuItem: SwipeMenuItem<*>) {
                (swipeMenuItem.data as? ZCAction)?.let { actionHandler.executeAction(it, record) }
            }
        }
        viewHolder.itemView.setOnClickListener {
            val itemListener = adapterItemListener
            if (itemListener != null) {
                itemListener.onItemClick(viewHolder.bindingAdapterPosition, record)
            } else if (isBulkActionMode) {
                updateRecordSelectionState(record)
                // Only this card is redrawn, at its current adapter position, to update its
                // selection tint.
                notifyItemChanged(viewHolder.bindingAdapterPosition)
            } else {
                val tapAction = record.onTapRecordAction
                if (tapAction != null && tapAction.recordActionType !== ZCRecordActionType.DO_NOTHING && tapAction.actions.isNotEmpty()) {
                    // Examples: one action runs directly. Three actions under
                    // SHOW_HEADER_OR_PERFORM_ACTION also run only the first one. Three actions
                    // under any other non-DO_NOTHING type open the more actions dialog.
                    if (tapAction.recordActionType !== ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION && tapAction.actions.size != 1) {
                        ZCReportUIUtil.setMoreActionsDialog(context, report, actionHandler, tapAction, record, 0)
                    } else {
                        actionHandler.executeAction(tapAction.actions[0], record)
                    }
                }
            }
        }
        // Both long press listeners are called when set, and returning true stops the press from
        // also counting as a tap.
        viewHolder.itemView.setOnLongClickListener { view ->
            listener?.onItemLongClicked(view)
            adapterItemListener?.onItemLongClick(viewHolder.bindingAdapterPosition, record)
            true
        }
    }

    /**
     * Turning the mode off clears every selection, which also refreshes the list. Turning it on
     * does not refresh the view, so the caller must redraw it to show the marks.
     */
    fun setBulkActionMode(isBulkActionMode: Boolean, action: ZCAction? = null) {
        this.isBulkActionMode = isBulkActionMode
        currentBulkAction = if (isBulkActionMode) action else null
        if (!isBulkActionMode) {
            toggleSelectionForAllRecords(false)
        }
    }

    /** Selects a record the bulk action can run on, or deselects it. */
    fun updateRecordSelectionState(record: ZCRecord) {
        val action = currentBulkAction
        // Deselecting is always allowed. Selecting needs either no current bulk action or one that
        // actionHandler says can run on this record. Example: with no action set, an unselected
        // record becomes selected.
        if (record.isSelected || action == null || actionHandler.canExecuteActionForRecord(action, record)) {
            record.isSelected = !record.isSelected
        }
    }

    fun toggleSelectionForAllRecords(isSelected: Boolean) {
        val action = currentBulkAction
        for (record in getAllRecords()) {
            // With a bulk action set, selecting all still leaves out records the action cannot run
            // on, and those records end up unselected.
            record.isSelected = isSelected && (action == null || actionHandler.canExecuteActionForRecord(action, record))
        }
        notifyDataSetChanged()
    }

    /**
     * Reads the flags across whichever list is active, so records held only in the inactive shape
     * are not counted.
     */
    fun getSelectedRecords(): List<ZCRecord> = getAllRecords().filter { it.isSelected }

    fun getSelectedRecordsCount(): Int = getSelectedRecords().size

    val isAllRecordsSelected: Boolean
        get() {
            val records = getAllRecords()
            // An empty listing counts as not all selected.
            return records.isNotEmpty() && records.all { it.isSelected }
        }

    fun getAdapterPositionOfZCRecord(record: ZCRecord): Int {
        val headerCount = headerFooterHelper?.getHeaderCount() ?: 0
        if (!isSectionBasedAdapter()) {
            val index = zcRecords.indexOf(record)
            return if (index == -1) -1 else index + headerCount
        }
        // Each group adds one position for its header row before its records. Example: with 1 list
        // header and groups of sizes 2 and 3, the second record of the second group gives 1, then
        // 2 after the first group's header, 4 after its records, 5 after the second header, and 5
        // + 1 = 6.
        var position = headerCount
        for (group in zcGroups) {
            position += 1
            val index = group.groupRecords.indexOf(record)
            if (index != -1) {
                return position + index
            }
            position += group.groupRecords.size
        }
        // Also returned when the record is in no group; indexOf matches records by equals.
        return -1
    }

    private fun getAllRecords(): List<ZCRecord> {
        // In grouped mode a new flattened list is built on every call, so each selection query
        // walks all groups.
        return if (isSectionBasedAdapter()) zcGroups.flatMap { it.groupRecords } else zcRecords
    }
}
