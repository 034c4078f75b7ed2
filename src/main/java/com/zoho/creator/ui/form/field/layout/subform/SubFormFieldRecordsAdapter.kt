/*
 * Shows subform records as rows of a RecyclerView, limited to five until show more is toggled, and
 * passes row clicks, swipes and drags to an OnItemListener. Each ViewHolder styles its row from
 * the theme config and starts a drag through itemTouchHelper when its rearrange handle is pressed.
 * The ItemTouchHelperAdapter calls onItemSwipe and onItemMoved become onItemDelete and
 * onItemRearranged. The adapter only reads recordsList, so removing or reordering records happens
 * in the listener's handling.
 */
package com.zoho.creator.ui.form.field.layout.subform

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.subform.util.SubFormUtil

class SubFormFieldRecordsAdapter(
    private val context: Context,
    private val baseSubFormField: ZCField,
    private val recordsList: List<ZCRecordForm>
) : RecyclerView.Adapter<SubFormFieldRecordsAdapter.ViewHolder>(),
    ItemTouchHelperAdapter {

    interface OnItemListener {
        fun onItemClick(position: Int, view: View)
        fun onItemDelete(position: Int)
        fun onItemRearranged(fromPosition: Int, toPosition: Int)
    }

    /**
     * Copied into each holder on bind, so a new listener reaches only rows bound after it is set.
     */
    var onItemListener: OnItemListener? = null
    /**
     * When false, getItemCount shows at most five rows.
     */
    var isShowMoreEnabled = false
    /**
     * Must be set for the rearrange handle to start drags; when null, touches on the handle are
     * consumed and nothing happens.
     */
    var itemTouchHelper: ItemTouchHelper? = null

    init {
        // Ids come from getItemId, which uses each record's hashCode.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemHolder = LayoutInflater.from(context)
            .inflate(R.layout.subform_record_item_new_theme, parent, false)
        return ViewHolder(itemHolder)
    }

    override fun getItemCount(): Int {
        return if (isShowMoreEnabled) {
            recordsList.size
        } else {
            // For example, 8 records give 5 rows and 3 records give 3 rows.
            recordsList.size.coerceAtMost(5)
        }
    }

    override fun getItemId(position: Int): Long {
        // The id stays stable only while the record's hashCode does not change.
        return recordsList[position].hashCode().toLong()
    }


    override fun onBindViewHolder(holder: ViewHolder, it: Int) {
        val record = recordsList[it]
        SubFormUtil.setRecordValue(
            record,
            holder.recordValueContainer
        )
        record.isRecordError

        // The drag handle is shown only when the field allows custom sorting.
        if (baseSubFormField.isCustomSortingEnabled()) {
            holder.rearrangeIcon.visibility = View.VISIBLE
        } else {
            holder.rearrangeIcon.visibility = View.GONE
        }

        // Rebinding refreshes the holder's listener, which is the one its click handler reads.
        holder.onItemListener = onItemListener
    }

    /**
     * Only reports the position; the list and row count are not changed here.
     */
    override fun onItemSwipe(position: Int) {
        onItemListener?.onItemDelete(position)
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        onItemListener?.onItemRearranged(fromPosition, toPosition)
    }

    /**
     * Lets code that holds only an ItemTouchHelperAdapter rebind a single row.
     */
    override fun notifyAdapterItemChanged(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * Inner, so it can reach the adapter's context and itemTouchHelper.
     */
    inner class ViewHolder(itemHolder: View) : RecyclerView.ViewHolder(itemHolder) {
        val viewBackground: View = itemHolder.findViewById<View>(R.id.viewBackground)
        val recordValueContainer: LinearLayout =
            itemHolder.findViewById<LinearLayout>(R.id.recordValuesContainer)
        val rearrangeIcon: View = itemHolder.findViewById<View>(R.id.rearrangeIconContainer)
        val viewForeground: View = itemHolder.findViewById<View>(R.id.viewForeground)
        val defaultBackground: Drawable
        init {
            val recordValueTV = itemHolder.findViewById<ZCCustomTextView>(R.id.recordValuesTextView)
            // The non-null assertion throws if the context has no theme config.
            recordValueTV.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBoldLite)
            recordValueTV.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)

            val colorDrawable = ColorDrawable(context.getZCNewThemeConfig()!!.neutralColor.card.light)
            // Attribute for selectableItemBackground
            val ATTRS = intArrayOf(android.R.attr.selectableItemBackground)

            val array: TypedArray = context.obtainStyledAttributes(ATTRS)

            // Resolve the selectable item background drawable
            val ripple = array.getDrawable(0)
            // The TypedArray is recycled once the ripple drawable has been read from it.
            array.recycle()
            // The card colour is the bottom layer and the selectable ripple is drawn over it.
            defaultBackground = LayerDrawable(arrayOf(colorDrawable, ripple))
            viewForeground.background = defaultBackground
            viewBackground.setBackgroundColor(context.getZCNewThemeConfig()!!.neutralColor.card.light)
            viewForeground.setOnClickListener {
                // adapterPosition is RecyclerView.NO_POSITION (-1) when the row is no longer in
                // the adapter.
                onItemListener?.onItemClick(adapterPosition, it)
            }

            // Returning true consumes every touch on the handle. The drag starts on ACTION_DOWN,
            // without waiting for a long press.
            rearrangeIcon.setOnTouchListener { v, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper?.startDrag(this)
                }
                true
            }
        }

        var onItemListener: OnItemListener? = null
    }

    /**
     * Switches between the five-row limit and the full list, then rebinds every row because the
     * item count changes.
     */
    fun toggleShowMore() {
        isShowMoreEnabled = !isShowMoreEnabled
        notifyDataSetChanged()
    }
}
