/*
 * Shows a two-section list of columns for building a sort order. Columns already arranged come
 * from sortListValueList[0], followed by a single header row, then the remaining columns from
 * sortListValueList[1]. arrangedColumnsListSize marks where the header sits and drives view types,
 * getItem, row margins and each item holder's sectionPosition, so it is recomputed whenever the
 * lists are replaced. Item rows are swipe-menu layouts; under the new theme, arranged rows get a
 * "remove" swipe item. Clicks, drags, deletes and ascending/descending toggles are forwarded to
 * OnItemTouchListener, which owns every change to the data.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.customviews.customrecyclerview.AbstractSwipeMenuBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.customviews.customrecyclerview.SwipeMenuLayout
import com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuItemImpl
import com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuViewImpl
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuItem
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.util.newtheme.NewThemeTypographyAndroidViewUtil
import com.zoho.creator.ui.report.base.ItemTouchHelperCallback
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil

/**
 * sortListValueList must hold at least two lists: index 0 for arranged columns and index 1 for the
 * rest. Both init and getItem read those indices directly.
 */
class GroupSortAdapter(private val context: Context, private val themeColor: Int, private val supportColumnsList: List<ZCColumn>, private var sortListValueList: MutableList<List<ZCColumn>>) : AbstractSwipeMenuBaseAdapter<CustomBaseViewHolder>(), ItemTouchHelperCallback.ItemTouchHelperAdapter {
    private val layoutInflater: LayoutInflater
    /**
     * The index of the header row, which is also the count of arranged columns. It must match
     * sortListValueList[0].size, so toggleChecked and setChangedData reassign it together with the
     * lists.
     */
    var arrangedColumnsListSize: Int = 0
    /**
     * Null when no new theme is configured. Each styling branch below checks this and falls back
     * to the legacy layout values.
     */
    private val newThemeConfig: ZCNewTheme?
    var onItemTouchListener: OnItemTouchListener? = null

    init {
        layoutInflater = LayoutInflater.from(context)
        // Throws if sortListValueList is empty, because index 0 is read without a check.
        arrangedColumnsListSize = sortListValueList[0].size
        newThemeConfig = context.getZCNewThemeConfig()
    }

    /**
     * With 2 arranged columns, positions 0 and 1 are items, position 2 is the header, and
     * positions 3 and up are unsorted items. When the unsorted list is empty, the item count
     * equals arrangedColumnsListSize, so no position reaches the header index.
     */
    override fun getItemViewTypeForContent(position: Int): Int {
        return when (arrangedColumnsListSize) {
            position -> VIEW_TYPE_HEADER
            else -> VIEW_TYPE_ITEM
        }
    }

    /**
     * With no unsorted columns, only the arranged rows are shown and the header is dropped.
     * Otherwise every supported column gets a row, plus one row for the header. For example, 5
     * supported columns give 6 rows.
     */
    override fun getChildAdapterItemCount(): Int = when {
        sortListValueList[1].isEmpty() -> sortListValueList[0].size
        else -> supportColumnsList.size + 1
    }

    /**
     * With 2 arranged columns, position 4 maps to index 4 - 2 - 1 = 1 of the unsorted list.
     * Position 2 is the header and is never passed here by onBindViewHolderForSwipeItem.
     */
    fun getItem(position: Int): ZCColumn {
        return if (position < arrangedColumnsListSize) {
            sortListValueList[0][position]
        } else {
            // Rows after the header are offset by one
            sortListValueList[1][position - arrangedColumnsListSize - 1]
        }
    }

    /**
     * The header is a plain text view built in code. Item rows are inflated, and the layout's root
     * must be a SwipeMenuLayout for the cast below to succeed.
     */
    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): CustomBaseViewHolder {
        if (viewType == VIEW_TYPE_HEADER) {
            val sectionHeaderTextView = ZCCustomTextView(context)
            sectionHeaderTextView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            sectionHeaderTextView.setTextColor(ContextCompat.getColor(context, R.color.multi_search_header_text_color))
            newThemeConfig?.let {
                sectionHeaderTextView.setTextStyleForNewTheme(it.typography.bodySmall.medium)
                sectionHeaderTextView.setTextColor(it.neutralColor.text.boldLite)
            }
            return HeaderViewHolder(sectionHeaderTextView)
        }
        val itemView = layoutInflater.inflate(R.layout.tablet_actions_listing_layout, parent, false) as SwipeMenuLayout
        itemView.setForeground(ZCViewUtil.getSelectorDrawableForRecordListing(null))
        // The same view is passed both as the item view and as its swipe layout.
        var itemViewHolder = ItemViewHolder(itemView, itemView, newThemeConfig)
        itemViewHolder.secondaryTextView.textSize = 14f
        itemViewHolder.actionIcon.text = context.resources.getString(R.string.icon_delete)
        itemViewHolder.actionIcon.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))

        // New-theme rows switch from font icons to image icons, use a flat card, and gain a swipe
        // menu.
        newThemeConfig?.let {
            val mSwipeMenuLayout = itemViewHolder.mSwipeMenuLayout!!
            itemViewHolder.contentLayout.setBackgroundColor(it.neutralColor.surface.light)
            itemView.setCardBackgroundColor(it.warningColor.surface.subtle)
            itemView.setCardElevation(0.0f)
            itemView.maxCardElevation = 0.0f
            itemView.radius = ZCBaseUtil.dp2pxFloat(newThemeConfig.cornerRadiusTokens.lg_12, context).toFloat()
            // Adds the remove item to the swipe menu view. This step runs only here, so rows built
            // without a theme have no menu item.
            itemViewHolder.bindSwipeMenuLayout()

            itemViewHolder.dragIcon.visibility = View.GONE
            itemViewHolder.dragIconImageView.visibility = View.VISIBLE
            itemViewHolder.dragIconImageView.setImageResource(R.drawable.zc_icon_menu)
            itemViewHolder.dragIconContainer.setPadding(ZCBaseUtil.dp2px(newThemeConfig.spacingTokens.xl_16, context))
            itemViewHolder.textContainer.setPadding(ZCBaseUtil.dp2px(newThemeConfig.spacingTokens.xl_16, context))

            itemViewHolder.primaryTextview.setTextStyleForNewTheme(newThemeConfig.typography.bodySmall.bold)
            itemViewHolder.primaryTextview.setTextColor(newThemeConfig.neutralColor.text.bold)

            itemViewHolder.actionIcon.visibility = View.GONE
            itemViewHolder.actionIconImageView.visibility = View.VISIBLE
            itemViewHolder.actionIconContainer.setPadding(ZCBaseUtil.dp2px(newThemeConfig.spacingTokens.xl_16, context))
            itemViewHolder.actionIconContainer.background = ZCBaseUtil.getRippleDrawable(itemViewHolder.actionIconContainer.background)
            // Status 1 restores the flat content colour. Any other status switches to the rounded
            // swipe background.
            mSwipeMenuLayout.onSwipeMenuStateChangeListener = (object : SwipeMenuLayout.OnSwipeMenuStateChangeListener {
                override fun onSwipeMenuStateChanged(status: Int) {
                    if (status == 1) {
                        itemViewHolder.setShadowAndBg(false)
                    } else {
                        itemViewHolder.setShadowAndBg(true)
                    }
                }

                override fun onSwiped(status: Int) {
                    // On status 3 the row reads the Pair stored by setDataToSwipeMenuItem during
                    // the last bind. The position is therefore the bind-time position, not the
                    // current adapter position. After reporting the delete, the menu is closed.
                    if (status == 3) {
                        val pair = (mSwipeMenuLayout.mRightMenuLayout!!.getChildAt(0) as SwipeMenuItem<*>).data as Pair<Int, ZCColumn>
                        onItemTouchListener?.onDeleteIconClick(pair.second, pair.first)
                        closeSwipeMenu()
                    }
                }
            })
        }
        return itemViewHolder
    }

    override fun onBindViewHolderForSwipeItem(holder: CustomBaseViewHolder, position: Int) {
        // Header top padding is zero when there are no arranged rows above it. Otherwise it is
        // spaced away from them.
        if (holder is HeaderViewHolder) {
            (holder.itemView as TextView).text = context.getString(R.string.multisearch_label_chooseafield)
            newThemeConfig?.let {
                if (arrangedColumnsListSize > 0) {
                    holder.itemView.setPadding(ZCBaseUtil.dp2px(30, context), ZCBaseUtil.dp2px(20, context), ZCBaseUtil.dp2px(30, context), ZCBaseUtil.dp2px(8, context))
                } else {
                    holder.itemView.setPadding(ZCBaseUtil.dp2px(30, context), ZCBaseUtil.dp2px(0, context), ZCBaseUtil.dp2px(30, context), ZCBaseUtil.dp2px(8, context))
                }
            } ?: kotlin.run {
                if (arrangedColumnsListSize > 0) {
                    holder.itemView.setPadding(ZCBaseUtil.dp2px(20, context), ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(20, context), ZCBaseUtil.dp2px(4, context));
                } else {
                    holder.itemView.setPadding(ZCBaseUtil.dp2px(20, context), ZCBaseUtil.dp2px(0, context), ZCBaseUtil.dp2px(20, context), ZCBaseUtil.dp2px(10, context));
                }
            }
        } else if (holder is ItemViewHolder) {
            // Lets the holder tell arranged rows from unsorted ones, for drop targets and for the
            // left swipe menu.
            holder.sectionPosition = arrangedColumnsListSize
            holder.onItemTouchListener = onItemTouchListener
            val column = getItem(position)
            holder.primaryTextview.text = column.displayName
            // Refreshes the Pair that the swipe-delete callback reads. Without this, a recycled
            // row would report its previous column.
            holder.setDataToSwipeMenuItem(position, column)
            newThemeConfig?.let {
                // This branch only fires when the arranged list has one entry. Position 0 with
                // zero arranged columns is the header and never reaches this item branch, so the
                // else-if below effectively covers two or more arranged columns.
                if (position == 0 && arrangedColumnsListSize == 1) {
                    (holder.itemView.layoutParams as (RecyclerView.LayoutParams)).let {
                        it.topMargin = ZCBaseUtil.dp2px(0, context)
                        it.bottomMargin = ZCBaseUtil.dp2px(3, context)
                    }
                } else if (position == 0 && arrangedColumnsListSize >= 1) {
                    (holder.itemView.layoutParams as (RecyclerView.LayoutParams)).let {
                        it.topMargin = ZCBaseUtil.dp2px(0, context)
                        it.bottomMargin = ZCBaseUtil.dp2px(4, context)
                    }
                } else {
                    (holder.itemView.layoutParams as (RecyclerView.LayoutParams)).let {
                        // Half of 8dp goes on each side, so two neighbouring rows are separated by
                        // the full 8dp.
                        it.topMargin = ZCBaseUtil.dp2px(8,context) / 2
                        it.bottomMargin = it.topMargin
                    }
                }
            } ?: kotlin.run {
                if (position == 0 && arrangedColumnsListSize == 1) {
                    (holder.itemView.layoutParams as (RecyclerView.LayoutParams)).let {
                        it.topMargin = ZCBaseUtil.dp2px(0, context)
                        it.bottomMargin = ZCBaseUtil.dp2px(3, context)
                    }
                } else if (position == 0 && arrangedColumnsListSize >= 1) {
                    (holder.itemView.layoutParams as (RecyclerView.LayoutParams)).let {
                        it.topMargin = ZCBaseUtil.dp2px(0, context)
                        it.bottomMargin = ZCBaseUtil.dp2px(6, context)
                    }
                } else {
                    (holder.itemView.layoutParams as (RecyclerView.LayoutParams)).let {
                        // The legacy layout uses the same half-gap rule with a 12dp spacing.
                        it.topMargin = ZCBaseUtil.dp2px(12,context) / 2
                        it.bottomMargin = it.topMargin
                    }
                }
            }

            // A single arranged column has nothing to reorder, so only the action icon stays
            // visible.
            if (arrangedColumnsListSize == 1) {
                holder.actionIconContainer.visibility = View.VISIBLE
                holder.dragIconContainer.visibility = View.GONE
                newThemeConfig?.let {
                    holder.textContainer.setPadding(ZCBaseUtil.dp2px(it.spacingTokens.xl_16, context), holder.textContainer.paddingTop, ZCBaseUtil.dp2px(it.spacingTokens.xl_16 - it.spacingTokens.md_8,context), holder.textContainer.paddingBottom)
                } ?: kotlin.run {
                    holder.textContainer.setPadding(ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(4, context), ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(4, context))
                }
            } else {
                // Icons are switched on only for arranged rows. Unsorted rows have them hidden by
                // the sortValue else-branch below.
                if (position < arrangedColumnsListSize) {
                    holder.actionIconContainer.visibility = View.VISIBLE
                    holder.dragIconContainer.visibility = View.VISIBLE
                }
                newThemeConfig?.let {
                    // When arranged rows exist, the trailing action icon supplies the end spacing,
                    // so the text padding drops to 0.
                    val paddingEnd = if (arrangedColumnsListSize > 0) {0} else {ZCBaseUtil.dp2px(it.spacingTokens.xl_16, context)}
                    holder.textContainer.setPadding(ZCBaseUtil.dp2px(it.spacingTokens.lg_12 - it.spacingTokens.xs_4, context), holder.textContainer.paddingTop, paddingEnd, holder.textContainer.paddingBottom)
                } ?: kotlin.run {
                    holder.textContainer.setPadding(ZCBaseUtil.dp2px(0, context), ZCBaseUtil.dp2px(4, context), ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(4, context))
                }
            }

            // sortValue 1 is shown as ascending and 2 as descending. Any other value is treated as
            // unsorted: subtitle and both icons are hidden, and the padding becomes symmetric.
            when (column.sortValue) {
                1 -> {
                    holder.secondaryTextView.text = context.resources.getString(R.string.recordlisting_label_ascending)
                    holder.secondaryTextView.visibility = View.VISIBLE
                    holder.actionIconImageView.setImageResource(R.drawable.zc_icon_sort_ascending)
                }

                2 -> {
                    holder.secondaryTextView.text = context.resources.getString(R.string.recordlisting_label_descending)
                    holder.secondaryTextView.visibility = View.VISIBLE
                    holder.actionIconImageView.setImageResource(R.drawable.zc_icon_sort_descending)
                }

                else -> {
                    holder.secondaryTextView.visibility = View.GONE
                    holder.dragIconContainer.visibility = View.GONE
                    holder.actionIconContainer.visibility = View.GONE
                    newThemeConfig?.let {
                        holder.textContainer.setPadding(ZCBaseUtil.dp2px(it.spacingTokens.xl_16, context))
                    } ?: kotlin.run {
                        holder.textContainer.setPadding(ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(11, context), ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(11, context))
                    }
                }
            }
            // Under the new theme, the direction is shown only by the icon set above.
            newThemeConfig?.let {
                holder.secondaryTextView.visibility = View.GONE
            }
            // The same icon means toggle order under the new theme and delete in the legacy
            // layout. The position passed is the one captured at bind time.
            holder.actionIconContainer.setOnClickListener {
                newThemeConfig?.let {
                    onItemTouchListener?.onToggleAscDescOrder(column, position)
                } ?: kotlin.run {
                    onItemTouchListener?.onDeleteIconClick(column, position)
                }
            }
        }
    }

    /**
     * The adapter neither reorders its lists nor calls notifyItemMoved. The listener is expected
     * to update the data. Returning true tells the touch helper the move was accepted.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        onItemTouchListener?.onItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * Rebinding all rows after a drag refreshes the positions captured in click listeners and
     * swipe items.
     */
    override fun onItemTouchFinished() {
        notifyDataSetChanged()
    }

    /**
     * Replaces the list reference and recomputes the header index before the full rebind, so every
     * position lookup uses the new split.
     */
    fun toggleChecked(sortListValueList: MutableList<List<ZCColumn>>) {
        this.sortListValueList = sortListValueList
        this.arrangedColumnsListSize = sortListValueList[0].size
        notifyDataSetChanged()
    }

    /**
     * Headers cannot be swiped, and the view must be a ZCCustomTextView, as created in
     * onCreateContentViewHolder.
     */
    private class HeaderViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        var sectionHeaderTextView: ZCCustomTextView

        init {
            this.sectionHeaderTextView = itemView as ZCCustomTextView
        }
    }

    /**
     * Overwrites slots 0 and 1 of the stored list in place, so a caller holding the same list sees
     * the change. No notify call is made here, so rows update only after a later rebind, such as
     * the one in onItemTouchFinished.
     */
    fun setChangedData(sortedList: List<ZCColumn>, unsortedList: List<ZCColumn>) {
        this.sortListValueList.set(0, sortedList)
        this.sortListValueList.set(1, unsortedList)
        this.arrangedColumnsListSize = sortListValueList[0].size
    }

    /**
     * Receives every user action from the list. The adapter never changes its own data in
     * response.
     */
    interface OnItemTouchListener {
        fun onItemClick(position: Int, view: View)
        fun onItemMoved(fromPosition: Int, toPosition: Int)
        fun onDeleteIconClick(zcColumn: ZCColumn, zcColumnPosition: Int)
        fun onToggleAscDescOrder(zcColumn: ZCColumn, zcColumnPosition: Int)
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
    }

    /**
     * Binds one column row, tracks whether it belongs to the arranged section, and forwards clicks
     * and drag-handle touches to the listener.
     */
    class ItemViewHolder(itemView: View, private val swipeMenuLayout: SwipeMenuLayout, private val newThemeConfig: ZCNewTheme?) : CustomBaseViewHolder(itemView, swipeMenuLayout), View.OnClickListener, ItemTouchHelperCallback.ItemTouchHelperViewHolder {
        val contentLayout: RelativeLayout
        val primaryTextview: ZCCustomTextView
        val secondaryTextView: ZCCustomTextView
        val dragIconContainer: FrameLayout
        val dragIcon: ZCCustomTextView
        val dragIconImageView: ImageView
        val textContainer: LinearLayout
        val actionIconContainer: FrameLayout
        val actionIcon: ZCCustomTextView
        val actionIconImageView: ImageView
        /**
         * Stays -1 until the first bind. Until then every adapterPosition compares as not below
         * it.
         */
        var sectionPosition = -1
        var onItemTouchListener: OnItemTouchListener? = null

        /**
         * Drag is not started by the helper's own gesture. It begins from the drag-handle touch
         * listener in init.
         */
        override val isDragEnabled: Boolean = false
        /**
         * Only rows above the header, the arranged columns, accept a dragged row.
         */
        override fun canDropOver(): Boolean {
            if (adapterPosition < sectionPosition) return true
            return false
        }

        /**
         * The top-right and bottom-right corners are rounded, following GradientDrawable's corner
         * order: top-left, top-right, bottom-right, bottom-left.
         */
        private val contentSwipeBg = GradientDrawable()
        override val isLeftSwipeMenuExists: Boolean
            get() = newThemeConfig != null && adapterPosition < sectionPosition
        override val isRightSwipeMenuExists: Boolean = false

        init {
            contentLayout = itemView.findViewById<View>(R.id.actions_listing_layout_content_layout) as RelativeLayout
            primaryTextview = itemView.findViewById<View>(R.id.primaryTextView) as ZCCustomTextView
            secondaryTextView = itemView.findViewById<View>(R.id.secondayTextView) as ZCCustomTextView
            dragIconContainer = itemView.findViewById<View>(R.id.drag_icon_container) as FrameLayout
            dragIcon = itemView.findViewById<View>(R.id.action_drag_icon) as ZCCustomTextView
            dragIconImageView = itemView.findViewById<View>(R.id.action_drag_icon_imageview) as ImageView
            textContainer = itemView.findViewById<View>(R.id.text_container) as LinearLayout
            actionIconContainer = itemView.findViewById<View>(R.id.action_icon_container) as FrameLayout
            actionIcon = itemView.findViewById<View>(R.id.action_icon) as ZCCustomTextView
            actionIconImageView = itemView.findViewById<View>(R.id.action_icon_imageview) as ImageView
            itemView.setOnClickListener(this)
            // Returns true for every event, so the handle consumes its touches. A drag starts on
            // ACTION_DOWN without any long press.
            itemView.findViewById<FrameLayout>(R.id.drag_icon_container).setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    onItemTouchListener?.onStartDrag(this)
                }
                true
            }
            newThemeConfig?.let {
                // The corner radius comes from a spacing token, while the card radius uses the
                // corner-radius token.
                val cornerRadius = ZCBaseUtil.dp2pxFloat(it.spacingTokens.lg_12, itemView.context)
                contentSwipeBg.setColor(it.neutralColor.surface.light)

                contentSwipeBg.cornerRadii = floatArrayOf(
                    0f,
                    0f,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    0f,
                    0f
                )
            }
        }

        override fun onItemSelected() {

        }

        override fun onClick(v: View) {
            onItemTouchListener?.onItemClick(adapterPosition, v)
        }

        /**
         * Requires newThemeConfig to be non-null because of the !! below.
         * onCreateContentViewHolder calls it only inside its theme check. Each call appends one
         * more menu item, so it should run once per holder.
         */
        fun bindSwipeMenuLayout() {
            swipeMenuLayout.swipeType = 4
            val rightLayout = swipeMenuLayout.findViewById<SwipeMenuViewImpl>(R.id.actions_listing_left_swipe_menu_view)
            rightLayout.swipeType = 4
            newThemeConfig!!.let {
                rightLayout.setBackgroundColor(it.warningColor.surface.subtle)
                val menuItemView = SwipeMenuItemImpl(itemView.context)
                NewThemeTypographyAndroidViewUtil.applyToTextView(
                    menuItemView.textView,
                    it.typography.bodyExtraSmall.semiBold
                )
                menuItemView.textView.setTextColor(it.warningColor.surface.default)
                menuItemView.textView.text = itemView.resources.getString(R.string.ui_label_remove)
                menuItemView.textView.ellipsize = null
                menuItemView.textView.setSingleLine()
                rightLayout.addView(menuItemView)
            }
        }

        /**
         * If the menu layout is null or has no child, nothing is stored, and a later swipe has no
         * data to report.
         */
        fun setDataToSwipeMenuItem(position: Int, zcColumn: ZCColumn) {
            val leftLayout = mSwipeMenuLayout!!.mRightMenuLayout
            val menuItemView = leftLayout?.getChildAt(0) as SwipeMenuItemImpl?
            menuItemView?.dataObj = Pair(position, zcColumn)
        }

        /**
         * Without a theme, the swipe background is left unchanged.
         */
        fun setShadowAndBg(isSwiping: Boolean) {
            newThemeConfig ?: return
            if (isSwiping) {
                contentLayout.background = contentSwipeBg
            } else {
                contentLayout.setBackgroundColor(newThemeConfig.neutralColor.surface.light)
            }
        }
    }

    companion object {
        private val ISCARDVIEW = true
        /**
         * Public because callers outside the adapter may compare view types against it.
         */
        const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_ITEM = 2
    }
}
