package com.zoho.creator.a.approval.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zoho.creator.a.R
import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.components.ZCApprovalTask
import com.zoho.creator.framework.model.components.ZCApprovalTaskList
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import java.text.SimpleDateFormat
import java.util.Locale

class ApprovalTasksListAdapter(private val context:Context, private var taskList: List<ZCApprovalTaskList>)
    : AbstractSectionBaseAdapter<CustomBaseViewHolderWithoutSwipe, ZCApprovalTaskList, ZCApprovalTask>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private val dip: Float = context.getResources().getDisplayMetrics().density
    private val df: SimpleDateFormat = SimpleDateFormat("EEEE, MMM dd yyyy", Locale.getDefault())
    var onItemClickListener: OnItemClickListener? = null

    fun setItems(taskList: List<ZCApprovalTaskList>) {
        this.taskList = taskList
        notifyDataSetChanged()
    }

    override fun getSectionCount(): Int = taskList.size

    override fun getItemCountForSection(section: Int): Int = taskList[section].getTasks().size

    override fun getSection(section: Int): ZCApprovalTaskList = taskList[section]

    override fun getItem(section: Int, itemPosition: Int): ZCApprovalTask = taskList[section].getTasks()[itemPosition];

    override fun onCreateViewHolderForSection(parent: ViewGroup?, viewType: Int): CustomBaseViewHolderWithoutSwipe {
        val itemView = layoutInflater.inflate(R.layout.list_header_approvaltasklist, parent, false)
        itemView.isClickable = false
        itemView.isEnabled = false
        return SectionViewHolder(itemView)
    }

    override fun onCreateViewHolderForItem(parent: ViewGroup, viewType: Int): CustomBaseViewHolderWithoutSwipe {
        val itemView = layoutInflater.inflate(R.layout.approval_tasks_row_layout, parent, false)
        val viewHolder = ItemViewHolder(itemView)
        viewHolder.parentLayout.background = ZCBaseUtil.getRippleDrawableWithThemeColor(context, null, 0.3F)
        viewHolder.statusView.visibility = View.VISIBLE
        viewHolder.submitter.setPaddingRelative((42f*dip).toInt(), 0, (16f*dip).toInt(), 0)
        viewHolder.values.setPaddingRelative((42f*dip).toInt(), 0, (16f*dip).toInt(), 0)
        return viewHolder
    }

    override fun getShouldPinHeader(): Boolean = false

    override fun isSectionBasedAdapter(): Boolean = true

    override fun onBindViewHolderForSection(holder: CustomBaseViewHolderWithoutSwipe, section: Int) {
        (holder as SectionViewHolder).txtView.text = df.format(getSection(section).getTimeStamp())
    }

    override fun onBindViewHolderForItem(holder: CustomBaseViewHolderWithoutSwipe, section: Int, itemPosition: Int) {
        val viewHolder = holder as ItemViewHolder
        val task = getItem(section, itemPosition)
        viewHolder.submitter.text = task.getSubmitter()
        viewHolder.displayName.text = task.getDisplayName()
        viewHolder.hours.text = get12Hours(context, task.getHours())
        if(task.getFieldValues().isNotEmpty()){
            when(task.getFieldValues().size){
                1 -> {
                    viewHolder.values.text = getTextForValues(task.getFieldValues()[0])
                }
                2 -> {
                    viewHolder.values.text = getTextForValues(task.getFieldValues()[0]) + ", " + getTextForValues(task.getFieldValues()[1])
                }
                3 -> {
                    viewHolder.values.text = getTextForValues(task.getFieldValues()[0]) + ", " + getTextForValues(task.getFieldValues()[1])+", " +getTextForValues(task.getFieldValues()[2])
                }
            }
        }
        else{
            viewHolder.values.text = ""
        }

        viewHolder.statusView.visibility = View.VISIBLE
        viewHolder.submitter.setPaddingRelative((42f * dip).toInt(), 0, (16f * dip).toInt(), 0)
        viewHolder.values.setPaddingRelative((42f * dip).toInt(), 0, (16f * dip).toInt(), 0)
        when(task.getStatus()) {
            1 -> {
                viewHolder.statusView.visibility = View.GONE
                viewHolder.submitter.setPaddingRelative((16f * dip).toInt(), 0, (16f * dip).toInt(), 0)
                viewHolder.values.setPaddingRelative((16f * dip).toInt(), 0, (16f * dip).toInt(), 0)
            }
            4 -> {
                (viewHolder.statusView.background as GradientDrawable).setColor(Color.parseColor("#3BC953"))
            }
            5 -> {
                (viewHolder.statusView.background as GradientDrawable).setColor(Color.parseColor("#FF5A5A"))
            }
            6,3,7 -> {
                (viewHolder.statusView.background as GradientDrawable).setColor(Color.parseColor("#7C8290"))
            }
            else -> {
                (viewHolder.statusView.background as GradientDrawable).setColor(Color.parseColor("#7C8290"))
            }
        }

        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(task)
        }
    }

    private class SectionViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        val txtView: ZCCustomTextView = itemView.findViewById(R.id.list_header_title_sectionlist)
    }

    private class ItemViewHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        val parentLayout: LinearLayout = itemView.findViewById(R.id.parent_layout)
        val submitter: ZCCustomTextView = itemView.findViewById(R.id.submitter_textview)
        val displayName: ZCCustomTextView = itemView.findViewById(R.id.form_name_textview)
        val hours: ZCCustomTextView= itemView.findViewById(R.id.hours_textview)
        val values: ZCCustomTextView = itemView.findViewById(R.id.values_textview)
        val statusView: View = itemView.findViewById(R.id.approval_status_indicator)
    }

    interface OnItemClickListener {
        fun onItemClick(task:ZCApprovalTask)
    }

    companion object {
        private fun get12Hours(context:Context, hours:String):String{
            val hour = Integer.parseInt(hours.substring(0,2))
            val hoursText:String = when {
                hour > 12 -> {
                    (hour - 12).toString() + hours.substring(2, 5) + " " + context.getString(R.string.calendar_label_pm)
                }
                hour == 0 -> {
                    "12" + hours.substring(2, 5) + " " + context.getString(R.string.calendar_label_am)
                }
                hour == 12 -> {
                    "12" + hours.substring(2, 5) + " " + context.getString(R.string.calendar_label_pm)
                }
                else ->{
                    hours.substring(0, 5)+" "+context.getString(R.string.calendar_label_am)
                }
            }
            return hoursText
        }

        // The displayed value follows the "$$zcsep$$" separator
        private fun getTextForValues(namevalue:String):String{
            return namevalue.substring(namevalue.indexOf("\$\$zcsep\$\$")+9)
        }
    }
}
