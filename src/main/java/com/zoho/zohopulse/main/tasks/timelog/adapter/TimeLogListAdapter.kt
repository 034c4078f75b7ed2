/*
 * Feeds a RecyclerView with per-user time sheet rows and forwards row taps to an
 * OnUserTimeLogClick listener. updateList diffs the current list against the new one and
 * dispatches the changes. It then stores a Gson round-trip copy of the new list, so later changes
 * to the caller's objects do not alter what the next diff compares against. Each holder binds its
 * row from listItems by adapter position and reads the position again at click time.
 */
package com.zoho.zohopulse.main.tasks.timelog.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.databinding.TimeLogListItemLayoutBinding
import com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnUserTimeLogClick
import com.zoho.zohopulse.main.tasks.timelog.ui.TaskTimeLogListViewModel
import com.zoho.zohopulse.main.tasks.timelog.ui.UserTimeLogListFragment
import org.json.JSONArray
import org.json.JSONObject

class TimeLogListAdapter (
        var listItems: ArrayList<UserTimesheetModel>?,
        val timeLogListViewModel: TaskTimeLogListViewModel,
        var onUserTimeLogClick: OnUserTimeLogClick?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class TimeLogDiffChecker(
            private val oldItems: ArrayList<UserTimesheetModel>?,
            val newItems: ArrayList<UserTimesheetModel>?
    ) : DiffUtil.Callback() {
        /**
         * A null list counts as size 0, so diffing from or to null becomes all inserts or all
         * removals.
         */
        override fun getOldListSize() = oldItems?.size ?: 0

        override fun getNewListSize() = newItems?.size ?: 0

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows match by id alone; two rows whose ids are both null also count as the same
            // item.
            return oldItems?.get(oldItemPosition)?.id == newItems?.get(newItemPosition)?.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
           // A null old hasCustomImg always counts as changed, and a null new value is read as
           // false; for example old true and new null gives true == false, so the row is rebound.
           return oldItems?.get(oldItemPosition)?.name == newItems?.get(newItemPosition)?.name &&
                    oldItems?.get(oldItemPosition)?.id == newItems?.get(newItemPosition)?.id &&
                    oldItems?.get(oldItemPosition)?.zuid == newItems?.get(newItemPosition)?.zuid &&
                    oldItems?.get(oldItemPosition)?.formattedTimeSheet == newItems?.get(newItemPosition)?.formattedTimeSheet &&
                    oldItems?.get(oldItemPosition)?.hasCustomImg != null &&
                    oldItems?.get(oldItemPosition)?.hasCustomImg == (newItems?.get(newItemPosition)?.hasCustomImg?:false)
        }
    }

    fun updateList(newData: ArrayList<UserTimesheetModel>?) {
        val diffUtilResult = DiffUtil.calculateDiff(TimeLogDiffChecker(listItems,newData))
        diffUtilResult.dispatchUpdatesTo(this)
        // Stores new objects, not the caller's list, so the next calculateDiff sees the values as
        // they were here.
        listItems = getListValuesFromGson(newData)
    }

    private fun getListValuesFromGson(data: ArrayList<UserTimesheetModel>?): ArrayList<UserTimesheetModel> {
        val list = ArrayList<UserTimesheetModel>()
        var jsonArray = JSONArray()
        // Null or empty input skips serialisation and yields a new empty list, never null.
        if (data != null && data.isNotEmpty()) {
            val jArrayString = Gson().toJson(data)
            jsonArray = JSONArray(jArrayString)
        }
        // The TypeToken keeps the generic element type, which Gson needs to rebuild
        // UserTimesheetModel objects instead of maps.
        val type = object : TypeToken<ArrayList<UserTimesheetModel>>() {}.type
        if (jsonArray.length() > 0)
            return Gson().fromJson(jsonArray.toString(), type)
        return list
    }

    /* Returns a separate copy of the item by round-tripping it through JSON */
    private fun getItemValueFromGson(item: UserTimesheetModel?): UserTimesheetModel {
        val json = JSONObject(Gson().toJson(item))
        return Gson().fromJson(json.toString(), UserTimesheetModel::class.java)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val timeLogListItemLayoutBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context),R.layout.time_log_list_item_layout,parent,false) as TimeLogListItemLayoutBinding
        return TimeLogItemHolder(timeLogListItemLayoutBinding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TimeLogItemHolder -> {
                holder.bind()
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return listItems?.size ?: 0
    }

    inner class TimeLogItemHolder(private val timeLogListItemLayoutBinding: TimeLogListItemLayoutBinding) : RecyclerView.ViewHolder(timeLogListItemLayoutBinding.root) {

        fun bind() {
            timeLogListItemLayoutBinding.item = listItems!![bindingAdapterPosition]
            // The tag lets the shared click listener find this holder and read its position at
            // click time, not at bind time.
            timeLogListItemLayoutBinding.root.tag = this
            // The first row gets 13dp of top padding and every other row 8dp, converted to pixels
            // for the current context.
            if (bindingAdapterPosition == 0) {
                timeLogListItemLayoutBinding.parentLayout.setPaddingRelative(0, Utils.int2dp(timeLogListItemLayoutBinding.parentLayout.context, 13), 0, 0)
            } else {
                timeLogListItemLayoutBinding.parentLayout.setPaddingRelative(0, Utils.int2dp(timeLogListItemLayoutBinding.parentLayout.context, 8), 0, 0)
            }
            timeLogListItemLayoutBinding.root.setOnClickListener { v ->
                if (v.tag is TimeLogItemHolder) {
                    val holder = v.tag as TimeLogItemHolder
                    // Skips taps on rows that have no position or that lie past the end of the
                    // list after an update.
                    if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION && (listItems?.size ?: 0) > holder.bindingAdapterPosition){
                        val timeLogData = listItems!![holder.bindingAdapterPosition]
                        // The elvis check passes when either id or zuid is non-null; it fails only
                        // when both are null.
                        if ((timeLogData.id ?: timeLogData.zuid) != null && timeLogData.name != null && timeLogData.formattedTimeSheet != null && timeLogListViewModel.taskId != null) {
                            val timeLogListFragment = UserTimeLogListFragment.newInstance(timeLogListViewModel.taskId!!,timeLogData)
                            // Passes the task id, the tapped item and its current position;
                            // nothing happens when no listener is set.
                            onUserTimeLogClick?.onItemClick(timeLogListViewModel.taskId!!,timeLogData,holder.bindingAdapterPosition)
                        }
                    }
                }
            }
        }
    }
}
