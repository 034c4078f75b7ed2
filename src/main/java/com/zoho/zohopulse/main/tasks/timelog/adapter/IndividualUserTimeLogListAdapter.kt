/*
 * Shows one user's timesheet entries in a RecyclerView, each row showing its logged duration with
 * edit and delete buttons. updateList diffs the current list against the new data with DiffUtil,
 * then keeps a Gson-made copy of the new list. Edit and delete store the tapped position and a
 * copy of that entry in TimeSheetViewModel before calling OnTimeLogChangeListener, so the listener
 * can read both. Delete only goes ahead after the user confirms in a dialog.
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
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.databinding.UserTimeLogItemLayoutBinding
import com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogChangeListener
import com.zoho.zohopulse.main.tasks.timelog.viewmodel.TimeSheetViewModel
import com.zoho.zohopulse.viewutils.alertdialog.ConnectSimpleAlertDialog
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

/**
 * listItems is what rows read by position, and canEdit is passed unchanged to every row's binding.
 */
class IndividualUserTimeLogListAdapter(
    var listItems: ArrayList<TimesheetModel>?,
    var canEdit: Boolean? = false,
    var timeSheetViewModel: TimeSheetViewModel,
    val onTimeLogChangeListener: OnTimeLogChangeListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun updateList(newData: ArrayList<TimesheetModel>?) {
        // The diff compares the list being shown with newData: entries match by id and count as
        // unchanged when six time fields agree.
        val diff = IndividualTimeLogDiffChecker(listItems, newData)
        val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(diff)
        result.dispatchUpdatesTo(this)
        // The adapter keeps a copy, not newData itself, so later changes to the caller's list
        // don't alter what rows read.
        listItems = getListValuesFromGson(newData)
    }

    // Deep copy through a JSON round trip so later edits don't touch the caller's items
    private fun getListValuesFromGson(list: ArrayList<TimesheetModel>?): ArrayList<TimesheetModel> {
        var data = ArrayList<TimesheetModel>()
        var dataJsonArray = JSONArray()
        // A null or empty list skips serialising and falls through to return a new empty list.
        if (list != null && list.size > 0) {
            val dataJsonStringValue = Gson()
            dataJsonArray = JSONArray(dataJsonStringValue.toJson(list))
        }
        val type = object : TypeToken<ArrayList<TimesheetModel>>() {}.type
        if (dataJsonArray.length() > 0) {
            data = Gson().fromJson(dataJsonArray.toString(), type)
        }
        return data
    }

    /**
     * Copies a single entry through the same JSON round trip.
     */
    private fun getItemValueFromGson(item: TimesheetModel?): TimesheetModel {
        val dataJsonValue =
            JSONObject(Gson().toJson(item))
        return Gson().fromJson(dataJsonValue.toString(), TimesheetModel::class.java)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so bind is never reached while listItems is null.
        return listItems?.size ?: 0

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: UserTimeLogItemLayoutBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.user_time_log_item_layout,
            parent,
            false
        )

        return IndividualUserTimeLogItemHolder(binding)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is IndividualUserTimeLogItemHolder -> {
                holder.bind()
            }
        }
    }

    inner class IndividualUserTimeLogItemHolder(val userTimeLogListItemLayoutBinding: UserTimeLogItemLayoutBinding) :
        RecyclerView.ViewHolder(userTimeLogListItemLayoutBinding.root) {
        fun bind() {
            userTimeLogListItemLayoutBinding.item = listItems!![bindingAdapterPosition]
            userTimeLogListItemLayoutBinding.canEdit = canEdit
            // The holder is stored as the button tag so a click reads bindingAdapterPosition at
            // click time, not the position from when the row was bound.
            userTimeLogListItemLayoutBinding.editBtn.setTag(this)
            userTimeLogListItemLayoutBinding.deleteBtn.setTag(this)
            // When timeDiff is null or not positive, logTime is cleared so a recycled row does not
            // keep the text it last showed.
            if (listItems!![bindingAdapterPosition].timeDiff != null && listItems!![bindingAdapterPosition].timeDiff!! > 0) {
                // For timeDiff = 3,725,000 ms: hours = 1, minutes = 62 % 60 = 2, seconds = 3725 %
                // 60 = 5.
                val hour: Int =
                    TimeUnit.HOURS.convert(
                        listItems!![bindingAdapterPosition].timeDiff!!,
                        TimeUnit.MILLISECONDS
                    ).toInt()

                val minute =
                    (TimeUnit.MINUTES.convert(
                        listItems!![bindingAdapterPosition].timeDiff!!,
                        TimeUnit.MILLISECONDS
                    ) % 60).toInt()

                val second =
                    (TimeUnit.SECONDS.convert(
                        listItems!![bindingAdapterPosition].timeDiff!!,
                        TimeUnit.MILLISECONDS
                    ) % 60).toInt()

                // The example gives "01:02:05"; hours are not wrapped, so 90,000,000 ms shows
                // "25:00:00".
                userTimeLogListItemLayoutBinding.logTime.text =
                    "${String.format("%02d", hour)}:${String.format("%02d",minute)}:${String.format("%02d",second)}"
            } else {
                userTimeLogListItemLayoutBinding.logTime.text = ""
            }


            userTimeLogListItemLayoutBinding.editBtn.setOnClickListener {
                // NO_POSITION means the row is being removed or the adapter is updating, so the
                // click is ignored.
                if (it.tag is IndividualUserTimeLogItemHolder && (it.tag as IndividualUserTimeLogItemHolder).bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    timeSheetViewModel.position = (it.tag as IndividualUserTimeLogItemHolder).bindingAdapterPosition
                    // The entry is copied through Gson so edits made through the view model leave
                    // the adapter's own item as it is.
                    timeSheetViewModel.timeSheetModel.value = Gson().fromJson(Gson().toJson(listItems?.get((it.tag as IndividualUserTimeLogItemHolder).bindingAdapterPosition)).toString(), TimesheetModel::class.java)

                    onTimeLogChangeListener?.onEditTimeLog((it.tag as IndividualUserTimeLogItemHolder).bindingAdapterPosition)
                }
            }

            userTimeLogListItemLayoutBinding.deleteBtn.setOnClickListener {
                if (it.tag is IndividualUserTimeLogItemHolder) {
                    // Cancel does nothing; the confirm label joins the "yes" text with the
                    // lowercased "delete" text.
                    ConnectSimpleAlertDialog.showDialog(
                        it.context,
                        false,
                        it.context.getString(R.string.delete_time_log_warning),
                        it.context.getString(R.string.dialog_button_cancel),
                        { _, _ ->

                        },
                        it.context.getString(R.string.yes)+", "+it.context.getString(R.string.delete).lowercase(Locale.ROOT),
                        { _, _ ->
                            if ((it.tag as IndividualUserTimeLogItemHolder).bindingAdapterPosition != RecyclerView.NO_POSITION) {
                            // The position is checked again at confirm time because the list may
                            // have changed while the dialog was open.
                            timeSheetViewModel.position = (it.tag as IndividualUserTimeLogItemHolder).bindingAdapterPosition
                            timeSheetViewModel.timeSheetModel.value = Gson().fromJson(Gson().toJson(listItems?.get((it.tag as IndividualUserTimeLogItemHolder).bindingAdapterPosition)).toString(), TimesheetModel::class.java)
                            onTimeLogChangeListener?.onDeleteTimeLog((it.tag as IndividualUserTimeLogItemHolder).bindingAdapterPosition)
                            }
                        },
                        null
                    )

                }
            }
        }


    }

    /**
     * Either list may be null, and a null list counts as zero entries.
     */
    inner class IndividualTimeLogDiffChecker(
        private val oldItems: ArrayList<TimesheetModel>?,
        val newItems: ArrayList<TimesheetModel>?
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldItems?.size ?: 0

        override fun getNewListSize(): Int = newItems?.size ?: 0

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Entries match by id alone, so two entries whose ids are both null also count as the
            // same item.
            return oldItems?.get(oldItemPosition)?.id == newItems?.get(newItemPosition)?.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

          // Used only in the log line below; the return value compares timeDiff again itself.
          var  timeDiffEqual =oldItems?.get(oldItemPosition)?.timeDiff == newItems?.get(newItemPosition)?.timeDiff
            LoggerUtil.largeLogger(
              "chk_timediff",
              "${oldItems?.get(oldItemPosition)?.timeDiff}---${newItems?.get(newItemPosition)?.timeDiff}---$timeDiffEqual"
          )

            // Kotlin's equals on nullable strings is true when both are null, so entries missing
            // the same formatted fields still count as unchanged.
            return oldItems?.get(oldItemPosition)?.formattedStartTime.equals(newItems?.get(newItemPosition)?.formattedStartTime)
                    && oldItems?.get(oldItemPosition)?.formattedEndTime.equals(newItems?.get(newItemPosition)?.formattedEndTime)
                    && oldItems?.get(oldItemPosition)?.formattedLabelDate.equals(newItems?.get(newItemPosition)?.formattedLabelDate)
                    && oldItems?.get(oldItemPosition)?.timeDiff == newItems?.get(newItemPosition)?.timeDiff
                    && oldItems?.get(oldItemPosition)?.endTime == newItems?.get(newItemPosition)?.endTime
                    && oldItems?.get(oldItemPosition)?.startTime == newItems?.get(newItemPosition)?.startTime
        }
    }
}
