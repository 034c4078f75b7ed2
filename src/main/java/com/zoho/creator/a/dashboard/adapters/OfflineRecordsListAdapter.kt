/*
 * Shows offline records in a swipeable list where each row has a title, a summary, an optional
 * checkbox and a delete swipe menu. The adapter keeps a checked flag per position in recsChecked,
 * which starts all false. While isDeleteEnabled is set, row taps flip that flag and
 * getCheckedItems gathers the marked records. Otherwise taps go to onItemClickListener. A swipe
 * that reaches state 3 reports the row's record through onDeleteAction. The record comes from the
 * menu item that each bind fills via setDataToSwipeMenuItem.
 */
package com.zoho.creator.a.dashboard.adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.zoho.creator.a.R
import com.zoho.creator.customviews.customrecyclerview.AbstractSwipeMenuBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.customviews.customrecyclerview.SwipeMenuLayout
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * Entries are read by position, so recsChecked indexes only stay in step with them while the list
 * is not changed after construction.
 */
class OfflineRecordsListAdapter(
    private val activity: ZCBaseActivity,
    private val entries: List<ZCRecord>
) : AbstractSwipeMenuBaseAdapter<CustomBaseViewHolder>(){

    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * Pixels per dp. It converts the 100 dp slide of the checkbox animation into pixels, for
     * example 300 px at a density of 3.0.
     */
    private val deviceScale: Float = activity.getResources().getDisplayMetrics().density
    var onItemClickListener: OnItemClickListener? = null
    /**
     * While true, every bound row shows its checkbox and row taps toggle selection instead of
     * reporting a click.
     */
    var isDeleteEnabled = false
    /**
     * While true, each bind slides the visible checkbox in from the right. It stays on until a
     * caller clears it.
     */
    var isAnimationRunningForOffline = false
    private val recsChecked: HashMap<Int, Boolean> = HashMap()

    /**
     * Seeds one false flag per entry so toggleChecked and getCheckedItems can unwrap every index.
     * With an empty list the range 0..-1 is empty and the map stays empty.
     */
    init {
        for (i in 0..entries.size - 1)
        {
            recsChecked[i] = false
        }
    }

    override val childAdapterItemCount: Int
        get() = entries.size

    /**
     * All rows share one layout, so a single view type is returned.
     */
    override fun getItemViewTypeForContent(position: Int): Int {
        return 0
    }

    fun getItem(position: Int): ZCRecord {
        return entries[position]
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): CustomBaseViewHolder {
        // The inflated root is used as both the item view and the swipe layout for the base
        // holder. The swipeMenuLayout field itself is set just below from a child view.
        val view = inflater.inflate(R.layout.list_item_entry_offline, parent, false) as com.zoho.creator.customviews.customrecyclerview.SwipeMenuLayout
        val viewHolder = ViewHolder(view, view)
        viewHolder.title = view.findViewById(R.id.list_item_entry_title)
        viewHolder.checkbox = view.findViewById(R.id.failedcheckbox)
        viewHolder.subtitle = view.findViewById(R.id.list_item_entry_summary)
        // These lateinit fields must be assigned before constructSwipeMenuLayout and the listener
        // below use them.
        viewHolder.swipeMenuLayout = view.findViewById(R.id.linearlayoutforlistitementry)
        viewHolder.containerLayout = view.findViewById(R.id.list_item_content_parent_layout)
        viewHolder.title.setTextSize(16f)
        viewHolder.subtitle.setTextSize(12f)
        viewHolder.title.setTextStyle(ZCCustomTextStyle.NORMAL)
        viewHolder.subtitle.setTextStyle(ZCCustomTextStyle.NORMAL)
        viewHolder.swipeMenuLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.settings_offline_records_listing_item_bg_color))
        viewHolder.containerLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.settings_offline_records_listing_item_bg_color))

        // Zero elevation keeps the card flat, so rows draw without a shadow.
        viewHolder.swipeMenuLayout.apply {
            setElevation(0.0f)
            maxCardElevation = 0.0f
        }

        viewHolder.constructSwipeMenuLayout()

        viewHolder.swipeMenuLayout.onSwipeMenuStateChangeListener = object : SwipeMenuLayout.OnSwipeMenuStateChangeListener {
            override fun onSwipeMenuStateChanged(currState: Int) {
                // State 1 gets the plain single-colour background. Every other state gets the
                // light/dark variant from setShadowAndBg(true).
                if (currState == 1) {
                    viewHolder.setShadowAndBg(false)
                } else {
                    viewHolder.setShadowAndBg(true)
                }
            }

            override fun onSwiped(currState: Int) {
                if (currState == 3) {
                    // This reads child 0 of mRightMenuLayout, the same child whose data
                    // setDataToSwipeMenuItem sets on each bind. The cast record is therefore the
                    // one last bound to this holder.
                    val menuItem = viewHolder.swipeMenuLayout.mRightMenuLayout!!.getChildAt(0) as com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuItem<*>
                    onItemClickListener?.let { clickListener ->
                        clickListener.onDeleteAction(menuItem.data as ZCRecord)
                    }
                }
            }
        }
        return viewHolder
    }

    override fun onBindViewHolderForSwipeItem(holder: CustomBaseViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val item = getItem(position)
        viewHolder.title.setText(Html.fromHtml(item.getPrimaryDisplay(null)))
        viewHolder.subtitle.setText(Html.fromHtml(item.getSecondaryDisplay(null)))
        // Rows without an entry in the map show as unchecked.
        viewHolder.checkbox.setChecked(recsChecked[position] ?: false)

        if (isDeleteEnabled) {
            viewHolder.checkbox.setVisibility(View.VISIBLE)
            if (isAnimationRunningForOffline) {
                val checkboxX = viewHolder.checkbox.x.toInt()
                val checkboxY = viewHolder.checkbox.y.toInt()
                // Moves the checkbox from deviceScale × 100 px to the right back to its own place
                // in 300 ms. With fillAfter off, nothing is held once the animation ends.
                val animation = TranslateAnimation(
                    deviceScale * 100,
                    0f,
                    0f,
                    0f
                )
                animation.setDuration(300)
                animation.setFillAfter(false)
                viewHolder.checkbox.startAnimation(animation)
            }
        } else {
            viewHolder.checkbox.setVisibility(View.GONE)
        }

        // Refreshing the menu item's data on every bind makes a swipe on a recycled holder delete
        // the record now shown, not an earlier one.
        viewHolder.setDataToSwipeMenuItem(item)

        // The position and item are captured at bind time. A click reports them as they were when
        // the row was last bound.
        viewHolder.itemView.setOnClickListener {
            if (isDeleteEnabled) {
                toggleChecked(position)
            } else {
                onItemClickListener?.let { it ->
                    it.onItemClick(position, item)
                }
            }

        }
    }

    /**
     * Flips the flag and rebinds the row so its checkbox shows the new state. The position must be
     * one seeded in init.
     */
    fun toggleChecked(position: Int) {
        recsChecked[position] = !recsChecked[position]!!
        notifyItemChanged(position)
    }

    /**
     * Walks indexes 0 to size-1 in order, so the result keeps the order of entries. For example,
     * flags {0:true, 1:false, 2:true} return entries 0 and 2.
     */
    fun getCheckedItems(): List<ZCRecord> {
        val checkedItems: MutableList<ZCRecord> = mutableListOf()
        for (i in 0..recsChecked.size - 1)
        {
            if (recsChecked[i]!!)
                checkedItems.add(entries[i])
        }
        return checkedItems
    }

    private class ViewHolder(itemView: View, swipeMenuLayout: com.zoho.creator.customviews.customrecyclerview.SwipeMenuLayout) : CustomBaseViewHolder(itemView,
        swipeMenuLayout) {
        /**
         * Rows cannot be dragged. Only the left swipe menu is reported as present.
         */
        public override val isDragEnabled: Boolean
            get() {
                return false
            }

        public override val isLeftSwipeMenuExists: Boolean
            get() {
                return true
            }

        public override val isRightSwipeMenuExists: Boolean
            get() {
                return false
            }

        lateinit var containerLayout: RelativeLayout

        lateinit var subtitle: ZCCustomTextView

        lateinit var checkbox: CheckBox

        lateinit var swipeMenuLayout: com.zoho.creator.customviews.customrecyclerview.SwipeMenuLayout

        lateinit var title: ZCCustomTextView

        /**
         * Builds the swipe menu container and one white, centred delete label. Both are 50 dp wide
         * at minimum, e.g. 100 px at density 2, with 5 dp horizontal padding.
         */
        fun constructSwipeMenuLayout() {
            val deviceScale = itemView.context.getResources().getDisplayMetrics().density
            val left = com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuViewImpl(itemView.context)
            left.setBackground(ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(itemView.context, R.color.black, R.color.fifteen_percent_white))
            left.setSwipeType(4)
            val width = (50 * deviceScale).toInt()
            left.setMinimumWidth(width)
            // -1 is MATCH_PARENT for both width and height. Index 0 places the menu before the
            // row's existing children.
            val lp = SwipeMenuLayout.LayoutParams(-1, -1)
            lp.setPositionForSwipe(3)
            swipeMenuLayout.addView(left, 0, lp)

            val deleteAction = com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuItemImpl(itemView.context)
            deleteAction.textView.setText(itemView.context.getResources().getString(R.string.ui_label_delete))
            deleteAction.textView.setTextSize(14f)
            deleteAction.textView.setMinimumWidth(width)
            deleteAction.textView.setPadding((5 * deviceScale).toInt(), 0, (5 * deviceScale).toInt(), 0)
            deleteAction.textView.setTextColor(Color.WHITE)
            deleteAction.textView.setGravity(Gravity.CENTER)

            val itemLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            itemLp.gravity = Gravity.CENTER
            left.addView(deleteAction, itemLp)
        }

        fun setDataToSwipeMenuItem(record: ZCRecord) {
            (swipeMenuLayout.mRightMenuLayout?.getChildAt(0) as com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuItemImpl).setDataObj(record)
        }

        /**
         * True uses drawables that switch colours in dark mode. False sets the same fixed list
         * colour on both layouts.
         */
        fun setShadowAndBg(isSwiping: Boolean) {
            if (isSwiping) {
                swipeMenuLayout.setBackground(ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(itemView.context, R.color.settings_offline_records_listing_item_bg_color, R.color.fifteen_percent_white))
                containerLayout.setBackground(ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(itemView.context, R.color.settings_offline_records_listing_item_bg_color, R.color.eight_percent_white))
                return
            }
            swipeMenuLayout.setBackground(ColorDrawable(ContextCompat.getColor(itemView.context, R.color.settings_offline_records_listing_item_bg_color)))
            containerLayout.setBackground(ColorDrawable(ContextCompat.getColor(itemView.context, R.color.settings_offline_records_listing_item_bg_color)))
        }
    }

    /**
     * Callbacks for a normal row tap, with its position and record, and for a completed delete
     * swipe.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, record: ZCRecord)

        fun onDeleteAction(record: ZCRecord)
    }
}
