/*
 * Shows the workspaces in a RecyclerView, with a radio button marking the row whose workspace
 * matches currentWorkSpace. At construction the adapter finds the super-admin workspace. Binding
 * then moves that workspace to row 0 and shifts the entries before it down one row. Tapping a row
 * passes its workspace to onItemClickListener and then rebinds every row, so the radio states
 * follow whatever currentWorkSpace holds after the callback.
 */
package com.zoho.creator.a.dashboard.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.a.R
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * The activity context is used for inflation and for the display density. currentWorkSpace is
 * public and is compared by workSpaceId to decide which radio button is checked.
 */
class WorkSpaceListAdapter(private val activity: Context,
                           private val workSpaceList: List<ZCWorkSpace>,
                           var currentWorkSpace: ZCWorkSpace? = null) : AbstractBaseAdapter<RecyclerView.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null
    private val layoutInflater = LayoutInflater.from(activity)

    /**
     * Holds the index in workSpaceList of the super-admin workspace, or -1 when there is none. It
     * is computed only in init.
     */
    var initialDefaultorkSpacePosition: Int = -1

    init {
        setDefaultWorkSpacePosition()
    }

    /**
     * Resets the index to -1, then scans the whole list without stopping, so when several
     * workspaces are super admin the last one's index wins.
     */
    private fun setDefaultWorkSpacePosition() {
        initialDefaultorkSpacePosition = -1
        for (index in workSpaceList.indices) {
            val workSpace = workSpaceList[index]
            if (workSpace.isSuperAdmin) {
                initialDefaultorkSpacePosition = index
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(R.layout.default_workspace_list_item_layout, parent, false)
        val itemHolder = ItemHolder(view)

        itemHolder.itemView.background = ZCBaseUtil.getRippleDrawable(null)
        // The radio button is made non-clickable so taps reach the row's click listener, and its
        // checked state is set only by binding.
        itemHolder.selectionRadioButton.isClickable = false
        return itemHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemviewholder = holder as ItemHolder
        val workSpace: ZCWorkSpace
        // The default (super admin) workspace is listed first; the items before it shift down by one.
        if (initialDefaultorkSpacePosition != -1) {
            workSpace = if (position == 0) {
                workSpaceList[initialDefaultorkSpacePosition]
            } else {
                if (position <= initialDefaultorkSpacePosition) {
                    workSpaceList[position - 1]
                } else {
                    workSpaceList[position]
                }
            }
        } else {
            workSpace = workSpaceList[position]
        }

        itemviewholder.textView.text = workSpace.name
        val personalWorkspace = itemviewholder.myWorkSpaceTextView
        personalWorkspace.visibility =
                if (workSpace.isSuperAdmin) View.VISIBLE else View.GONE

        // The divider appears only under the pinned default row. Both branches set visibility
        // because holders are recycled.
        if (position == 0 && initialDefaultorkSpacePosition != -1) {
            itemviewholder.dividerView.visibility = View.VISIBLE
        } else {
            itemviewholder.dividerView.visibility = View.GONE
        }

        var marginInDP = 0

        val marginLayoutParams = itemviewholder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Row 0 gets an 8dp top and bottom margin converted with the screen density, so a density
        // of 2.0 gives 16px. Other rows are reset to 0 so a recycled holder loses that margin.
        if (position == 0) {
            marginInDP = (8 * activity.resources.displayMetrics.density).toInt()
        }
        marginLayoutParams.topMargin = marginInDP
        marginLayoutParams.bottomMargin = marginInDP

        itemviewholder.selectionRadioButton.isChecked = workSpace.workSpaceId == currentWorkSpace?.workSpaceId

        // The listener receives the workspace captured at bind time. notifyDataSetChanged runs
        // after the callback, so every radio button re-reads currentWorkSpace, which the listener
        // can update first.
        itemviewholder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(workSpace)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return workSpaceList.size
    }

    /**
     * Looks up the child views once per holder, so binding only sets their content and visibility.
     */
    private class ItemHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        val selectionRadioButton: RadioButton = itemView
                .findViewById(R.id.settings_screen_default_workspace_layout_radio_button)

        val textView: ZCCustomTextView = itemView
                .findViewById(R.id.settings_screen_default_workspace_layout_textView)

        val myWorkSpaceTextView: ZCCustomTextView = itemView
                .findViewById(R.id.settings_screen_default_workspace_layout_my_workspace_notify_textView)

        val dividerView: View = itemView
                .findViewById(R.id.settings_screen_default_workspace_layout_divider_view)
    }

    interface OnItemClickListener {
        fun onItemClick(workSpace: ZCWorkSpace)
    }
}
