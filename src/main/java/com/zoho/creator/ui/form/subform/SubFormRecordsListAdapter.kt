/*
 * Shows each subform record as a row in a RecyclerView, filling the row through
 * SubFormUtil.setRecordValue and setting its drag handle, delete icon and error background on
 * every bind. Row clicks, drag starts and delete taps go from each ViewHolder to the one
 * OnItemTouchListener, which the adapter copies onto the holder at bind time. Drag moves are
 * passed on through onItemMoved, and all rows are rebound in onItemTouchFinished. A one-time
 * stroke highlight is armed by setAnimationRequiredStatusForRecord and used up by the next bind of
 * that position.
 */
package com.zoho.creator.ui.form.subform

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.form.ItemTouchHelperAdapter
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.subform.util.SubFormUtil

class SubFormRecordsListAdapter(private val mActivity:ZCBaseActivity,private val baseSubFormField:ZCField,private val recordsList:List<ZCRecordForm>):RecyclerView.Adapter<SubFormRecordsListAdapter.ViewHolder>(),
    ItemTouchHelperAdapter {
    private val layoutInflater: LayoutInflater
    var isDeleteOptionEnabled = false
    private var isNeedToAnimateNewlyAddedRecordFlag = false
    var onItemTouchListener: OnItemTouchListener? = null
    /**
     * -1 means no row is waiting for a highlight; it goes back to -1 once the highlight plays, so
     * later rebinds of that row don't flash again.
     */
    private var subformRecordPositionToAddAnimation = -1
    class ViewHolder(itemHolder: View) : RecyclerView.ViewHolder(itemHolder){
        val recordLayoutContainer: ConstraintLayout
        val recordValueContainer: LinearLayout
        val rearrangeIcon: View
        val deleteIcon: View
        /**
         * Assigned on every bind, so a listener set on the adapter reaches a row only after that
         * row is bound again.
         */
        var onItemTouchListener: OnItemTouchListener? = null

        init {
            recordLayoutContainer = itemHolder.findViewById<View>(R.id.recordLayoutContainer) as ConstraintLayout
            recordValueContainer = itemHolder.findViewById<View>(R.id.recordsValueLayout) as LinearLayout
            rearrangeIcon = itemHolder.findViewById<View>(R.id.rearrangeIconContainer)
            deleteIcon = itemHolder.findViewById<View>(R.id.deleteIconContainer)
            // adapterPosition is read when the click happens, so it reflects the row's place after
            // any earlier moves.
            recordValueContainer.setOnClickListener { view ->
                onItemTouchListener?.onItemClick(
                    adapterPosition, view
                )
            }
            // Returning true consumes the whole gesture on the handle, and dragging starts only on
            // the first ACTION_DOWN.
            rearrangeIcon.setOnTouchListener { view, motionEvent ->
                if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
                    onItemTouchListener?.onStartDrag(this)
                }
                true
            }
            deleteIcon.setOnClickListener { onItemTouchListener?.onDeleteIconClick(adapterPosition) }
        }
    }

    init {
        layoutInflater = LayoutInflater.from(mActivity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemHolder = layoutInflater.inflate(R.layout.subform_record_list_layout, parent, false)
        // When custom sorting is on, the value layout loses its padding, because the drag handle
        // is shown in that mode.
        if (baseSubFormField.isCustomSortingEnabled() == true) {
            itemHolder.findViewById<View>(R.id.recordsValueLayout).setPadding(0,0,0,0)
        }
        return ViewHolder(itemHolder)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val recordForm = recordsList[position]
        SubFormUtil.setRecordValue(recordForm, holder.recordValueContainer)
        // Both the flag and the matching position are needed. If the flag is set but the position
        // has not been bound yet, the highlight waits for that bind.
        if (position == subformRecordPositionToAddAnimation && isNeedToAnimateNewlyAddedRecordFlag) {
            animateStrokeColor(holder.recordLayoutContainer, mActivity)
            isNeedToAnimateNewlyAddedRecordFlag = false
            subformRecordPositionToAddAnimation = -1
        }
        // Visibility is set in both branches because recycled holders keep their state from a
        // previous row.
        if (baseSubFormField.isCustomSortingEnabled() == true) {
            holder.rearrangeIcon.visibility = View.VISIBLE
        }
        else {
            holder.rearrangeIcon.visibility = View.GONE
        }
        if (recordForm.isRecordError) {
            holder.recordLayoutContainer.setBackgroundResource(R.drawable.subform_entry_error_bg)
        }
        else {
            holder.recordLayoutContainer.setBackgroundResource(R.drawable.subform_entry_bg)
        }
        if (this.isDeleteOptionEnabled) {
            holder.deleteIcon.visibility = View.VISIBLE
            // A disabled view doesn't deliver touches to its touch listener, so dragging can't
            // start while delete mode is on.
            holder.rearrangeIcon.isEnabled=false
        }
        else {
            holder.deleteIcon.visibility = View.GONE
            holder.rearrangeIcon.isEnabled=true
        }
        holder.onItemTouchListener = onItemTouchListener
    }

    private fun animateStrokeColor(layout: ConstraintLayout, mContext:Context) {
        val colorGradientDrawable = GradientDrawable()
        var strokeColor = ZCBaseUtil.getThemeColor(mContext)
        // Theme color at half opacity
        strokeColor = strokeColor and 0x80ffffff.toInt()
        colorGradientDrawable.setStroke(ZCBaseUtil.dp2px(2,mContext), strokeColor)
        colorGradientDrawable.cornerRadius = ZCBaseUtil.dp2pxFloat(3,mContext)
        // The overlay is inserted at index 0 so it draws under the row's other children. Size 0x0
        // with all four edges bound to the parent stretches it over the whole row.
        val dummyView = View(mContext)
        dummyView.background = colorGradientDrawable
        val dummyViewParams = ConstraintLayout.LayoutParams(0, 0)
        dummyViewParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        dummyViewParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        dummyViewParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        dummyViewParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        layout.addView(dummyView,0,dummyViewParams)
        // Alpha rises 0→255→0 over 650 ms, and repeatCount 1 plays it twice (about 1300 ms) before
        // the overlay is removed.
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(colorGradientDrawable,
            PropertyValuesHolder.ofInt("alpha", 0, 255, 0))
        objectAnimator.target = colorGradientDrawable
        objectAnimator.duration = 650
        objectAnimator.repeatCount = 1
        objectAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                layout.removeView(dummyView)
            }
        })
        objectAnimator.start()
    }

    /**
     * Only arms the highlight; it appears when the caller makes that position rebind.
     */
    fun setAnimationRequiredStatusForRecord(
        subformRecordIndexToAddAnimation: Int
    ) {
        isNeedToAnimateNewlyAddedRecordFlag = true
        subformRecordPositionToAddAnimation = subformRecordIndexToAddAnimation
    }

    override fun getItemCount(): Int {
        return recordsList.size
    }

    /**
     * recordsList is not reordered here, so the listener must move the record and notify the
     * adapter.
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        onItemTouchListener?.onItemMove(fromPosition, toPosition)
    }

    override fun onItemTouchFinished() {
        // Rebinds every row once a drag ends, so handles, delete icons and error backgrounds match
        // the new order.
        notifyDataSetChanged()
    }

    /**
     * The receiver of row clicks, drag starts, drag moves and delete taps. Positions are adapter
     * positions.
     */
    interface OnItemTouchListener {
        fun onItemMove(fromPosition: Int, toPosition: Int)
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
        fun onDeleteIconClick(position: Int)
        fun onItemClick(position: Int, view: View)
    }

}
