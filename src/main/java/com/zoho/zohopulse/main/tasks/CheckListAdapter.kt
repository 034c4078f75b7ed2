/*
 * Holds the checklist rows shown under a task and runs the actions of each row's options menu.
 * Each row's binding gets SingleTaskVM, the item and the row's own view holder. showOptions stores
 * the tapped index in currentItem, and clearDueDate and convertToTask later act on that index, so
 * they must follow an options menu opened on the same list. Due-date changes stay in memory while
 * the task is being created; otherwise they, and deletions, are sent through the Retrofit
 * ApiInterface.
 */
package com.zoho.zohopulse.main.tasks

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.databinding.TaskChecklistItemBinding
import com.zoho.zohopulse.main.model.tasks.CheckListModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import java.util.Calendar
import java.util.Date

/**
 * The checklist rows of the task screen. Each row is bound to the task's view model, which handles
 * the edits; the adapter keeps the shown list, the row whose options are open (currentItem) and the
 * due date being picked for it.
 */
class CheckListAdapter(val taskVM: SingleTaskVM) : RecyclerView.Adapter<CheckListAdapter.CheckListViewHolder>() {

    class CheckListViewHolder(val binding: TaskChecklistItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Replaced as a whole by updateChecklistItems; convertToTask hands this same list object to
     * the view model, so later edits made here are seen there too.
     */
    var checkListItems: ArrayList<CheckListModel> = ArrayList()
    var parentView: View? = null
    /**
     * -1 until a row's options are first opened; it is set only in showOptions, and the index
     * checks in clearDueDate and convertToTask make an out-of-range value a no-op.
     */
    var currentItem: Int = -1
    /**
     * One Calendar shared by every row: openDueDatePicker writes the picked day into it before the
     * time picker opens, so the time callback, which gets the adapter, can find the day here.
     */
    var selectedDate: Calendar = Calendar.getInstance()
    /**
     * Set by the owning screen; while it is null the convert option does nothing, because launch
     * is reached through a safe call.
     */
    var convertToTaskResultLauncher: ActivityResultLauncher<Intent>? = null
    val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        parentView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckListViewHolder {
        return CheckListViewHolder(TaskChecklistItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: CheckListViewHolder, position: Int) {
        val item = checkListItems[position]
        holder.binding.viewmodel = taskVM
        holder.binding.subTaskListItem = item
        holder.binding.viewHolder = holder
        holder.binding.canEdit = item.canEdit
        // The position is read when the button is tapped, not when the row is bound, so a row
        // moved by moveItem opens the options of its current index.
        holder.binding.moreOption.setOnClickListener { showOptions(it, holder.bindingAdapterPosition) }
        holder.binding.dueDateText.text = item.formattedDueDateTime
        // A null or empty formatted date hides the text, so rows without a due date take no space
        // for it.
        holder.binding.dueDateText.visibility = if (item.formattedDueDateTime.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Applies the bindings now instead of on the next frame, so a recycled row never shows the
        // previous item's values.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = checkListItems.size

    /**
     * Shows a new list; null entries are dropped.
     */
    fun updateChecklistItems(list: List<CheckListModel?>?) {
        // A null list gives an empty one; e.g. [a, null, b] becomes [a, b]. The copy keeps later
        // changes to the caller's list from reaching the adapter.
        checkListItems = ArrayList(list?.filterNotNull() ?: emptyList())
        notifyDataSetChanged()
    }

    /**
     * A deep copy of the list (through Gson), so callers can edit it before handing it back.
     */
    fun getListValuesFromGson(list: ArrayList<CheckListModel>?): ArrayList<CheckListModel?>? {
        if (list == null) return null
        val gson = Gson()
        return ArrayList(list.map { gson.fromJson(gson.toJson(it), CheckListModel::class.java) })
    }

    fun moveItem(from: Int, to: Int) {
        // An out-of-range index on either side is ignored. Moving from 0 to 2 in [a, b, c]:
        // removeAt gives [b, c] and add(2, a) gives [b, c, a], the order notifyItemMoved expects.
        if (from !in checkListItems.indices || to !in checkListItems.indices) return
        val item = checkListItems.removeAt(from)
        checkListItems.add(to, item)
        notifyItemMoved(from, to)
    }

    /**
     * Marks the row view as the selected one (the screen scrolls to it when opened for a checklist
     * item).
     */
    fun selectedItem(view: View?) {
        view?.isSelected = true
    }

    /**
     * Removes the due date of the row whose options are open.
     */
    fun clearDueDate() {
        if (currentItem !in checkListItems.indices) return
        val model = taskVM.taskSingleStreamModel.value
        // A missing task model is handled like create mode. For an existing task the true flag
        // sits in the same argument slot that SingleTaskVM.onDateCleared uses to clear a task's
        // due date, and UpdateTaskCallback receives the adapter.
        if (model != null && !model.createMode) {
            apiInterface.updateTaskApi(
                AppController.getInstance().getCurrentScopeId(), checkListItems[currentItem].id,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                true, null, null, null
            ).enqueue(UpdateTaskCallback(this))
        } else {
            checkListItems[currentItem].formattedDueDateTime = null
            checkListItems[currentItem].endDataLong = null
            notifyItemChanged(currentItem)
        }
    }

    /**
     * A checklist item turned into a task leaves the checklist.
     */
    fun convertToTask(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && currentItem in checkListItems.indices) {
            checkListItems.removeAt(currentItem)
            // The view model's checklist, the task's subTasks and its count are all set from the
            // adapter's list after the removal, so the three agree.
            taskVM.checklistItems.value = checkListItems
            taskVM.taskSingleStreamModel.value?.task?.subTasks = checkListItems
            taskVM.taskSingleStreamModel.value?.task?.subTaskCount = checkListItems.size
            notifyItemRemoved(currentItem)
        }
    }

    private fun showOptions(view: View, position: Int) {
        if (position !in checkListItems.indices) return
        currentItem = position
        val popup = PopupMenu(view.context, view)
        // The item ids 1, 2 and 3 are the ones matched in the click listener below; the third
        // argument sets their order in the menu.
        popup.menu.add(0, 1, 0, R.string.convert_to_task)
        popup.menu.add(0, 2, 1, R.string.delete)
        popup.menu.add(0, 3, 2, R.string.due_date)
        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                1 -> {
                    val intent = Intent(view.context, ConnectSingleTaskActivity::class.java)
                    intent.putExtra("createMode", true)
                    intent.putExtra("checklistId", checkListItems[position].id)
                    convertToTaskResultLauncher?.launch(intent)
                }
                // The position captured when the menu opened is passed to DeleteChecklistCallback
                // together with the adapter.
                2 -> apiInterface.deleteTask(AppController.getInstance().getCurrentScopeId(), checkListItems[position].id)
                    .enqueue(DeleteChecklistCallback(position, this))
                // The row's context must be an AppCompatActivity, as the pickers are shown through
                // its fragment manager.
                3 -> openDueDatePicker(view.context as AppCompatActivity, position)
            }
            true
        }
        popup.show()
    }

    /**
     * The row's due date: its day, then its time, which DueDateDialogCallback sends (or keeps in
     * selectedDate while the task is created); the day picker's Clear removes it.
     */
    private fun openDueDatePicker(activity: AppCompatActivity, position: Int) {
        val datePicker = DatePickerDialogFragment()
        datePicker.setCurrentDate(checkListItems[position].endDataLong)
        datePicker.setClear(!checkListItems[position].formattedDueDateTime.isNullOrEmpty())
        datePicker.setDatePickerCallBack(object : DateDialogCallBack {
            override fun onFinishDialog(date: Date?) {
                if (date == null) return
                // The time picker is not given the day; selectedDate carries it across to the time
                // callback.
                selectedDate.time = date
                val timePicker = TimePickerDialogFragment()
                timePicker.setTimePickerCallBack(DueDateDialogCallback(this@CheckListAdapter))
                timePicker.show(activity.supportFragmentManager, "checklistDueTime")
            }

            override fun onClearDialog() {
                // The day picker is dismissed before DueDateDialogCallback handles the clear,
                // which happens without any time being picked.
                datePicker.dismiss()
                DueDateDialogCallback(this@CheckListAdapter).onClearDialog()
            }
        })
        datePicker.show(activity.supportFragmentManager, "checklistDueDate")
    }
}
