/*
 * Shows dependency-task suggestions in a RecyclerView, filters them by title and toggles their
 * selection on tap. Two lists are kept: taskListValues is what is displayed, and copyListValues is
 * the unfiltered set that the filter searches. updateTaskSuggestionList diffs and replaces the
 * displayed list, and it refreshes the unfiltered set only when the update does not come from
 * filtering. Filter results go to the view model's taskLinkSuggestionList rather than straight to
 * the adapter. A tap copies the item, flips isSelected, writes the copy back into both lists and
 * the view model, and adds it to or removes it from selectedTasksList.
 */
package com.zoho.zohopulse.main.tasks.dependency

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.databinding.DependentTaskLayoutBinding
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import org.json.JSONObject

class TaskSuggestionListAdapter(
        var addTaskDependencyViewModel: AddTaskDependencyViewModel?,
        var taskListValues: ArrayList<DependencyTaskModel>?) : RecyclerView.Adapter<TaskSuggestionListAdapter.TaskSuggestionItemHolder>(), Filterable {
    /**
     * Holds Gson copies, so changing a displayed item does not also change the object held here.
     */
    var copyListValues: ArrayList<DependencyTaskModel> = ArrayList()

    init {
        copyListValues = getListValuesFromGson(taskListValues)
    }

    /**
     * The diff compares the current taskListValues with updatedList before the field is replaced.
     * With fromFilter true, copyListValues keeps the full set. For example, five tasks filtered
     * down to two still leave five here, so clearing the search can restore all five.
     */
    fun updateTaskSuggestionList(updatedList: java.util.ArrayList<DependencyTaskModel>?, fromFilter: Boolean) {
        val diffResult = DiffUtil.calculateDiff(SuggestionDiffUtil(taskListValues, updatedList))
        diffResult.dispatchUpdatesTo(this)
        this.taskListValues = getListValuesFromGson(updatedList)
        if (!fromFilter)
            this.copyListValues = getListValuesFromGson(updatedList)
    }

    // Deep copies the list through a Gson round trip.
    private fun getListValuesFromGson(updatedList: ArrayList<DependencyTaskModel>?): ArrayList<DependencyTaskModel> {
        // The TypeToken keeps the element type, so Gson builds DependencyTaskModel objects rather
        // than generic maps.
        val type = object : TypeToken<ArrayList<DependencyTaskModel?>?>(){}.type
        val list = ArrayList<DependencyTaskModel>()
        // Null or empty input gives a new empty list, so callers never receive null.
        if (updatedList != null && updatedList.size>0) {
            val `object` = JSONArray(Gson().toJson(updatedList))
            return Gson().fromJson<Any>(`object`.toString(), type) as ArrayList<DependencyTaskModel>
        }
        return list
    }

    override fun onBindViewHolder(holder: TaskSuggestionItemHolder, position: Int) {
        taskListValues?.let {
            // A null entry is skipped and the row keeps whatever it was last bound to.
            val dependencyPeopleModel: DependencyTaskModel? = it[position]
            dependencyPeopleModel?.let { model -> holder.bind(model) }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskSuggestionItemHolder {
        val mOptions = DataBindingUtil.inflate<com.zoho.zohopulse.databinding.DependentTaskLayoutBinding>(LayoutInflater.from(parent.context), R.layout.dependent_task_layout, parent, false)
        return TaskSuggestionItemHolder(mOptions!!)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return if (taskListValues == null) 0 else taskListValues!!.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {

                var results = FilterResults()
                var arrayList = ArrayList<DependencyTaskModel>()
                // A null or empty constraint skips matching and returns the whole unfiltered set.
                if (constraint !== null && constraint.isNotEmpty()) {
                    copyListValues?.let {
                        val list = copyListValues
                        if (list?.size!! > 0) {
                            val size: Int = list.size
                            for (i in 0 until size) {

                                // The match is a case-insensitive substring test on taskTitle.
                                // title is tried only when taskTitle is null or does not match, so
                                // each item is added at most once. For example, "rev" matches a
                                // taskTitle of "Review doc".
                                if (list[i].taskTitle != null && (list[i].taskTitle?.contains(constraint?: "", true)!! || list[i].taskTitle?.equals(constraint.toString(), true)!!)) {
                                    arrayList.add(list[i])

                                } else if (list[i].title != null && (list[i].title?.contains(constraint ?: "", true)!! || list[i].title?.equals(constraint.toString(), true)!!)) {
                                    arrayList.add(list[i])
                                }

                            }
                        }
                    }


                } else {
                    // The results are copied, so they share no item objects with copyListValues.
                    arrayList.addAll(getListValuesFromGson(copyListValues))


                }
                results.values = arrayList
                results.count = arrayList.size
                return results
            }

            override fun publishResults(constraint: CharSequence?,
                                        results: FilterResults?) {
                // Results reach the adapter only through the view model, which is flagged with
                // fromFilter first.
                if (addTaskDependencyViewModel != null) {
                    addTaskDependencyViewModel!!.fromFilter.value = true
                    // An empty result sets the no-results message in the view model.
                    if (results?.values == null || (results.values as ArrayList<DependencyTaskModel>).size == 0) {
                        addTaskDependencyViewModel!!.errorMsg.value = AppController.getInstance().applicationContext.getString(R.string.no_search_task)

                    }
                    addTaskDependencyViewModel!!.taskLinkSuggestionList!!.value = results?.values as ArrayList<DependencyTaskModel>

                    if (addTaskDependencyViewModel!!.taskLinkSuggestionList!!.value == null || addTaskDependencyViewModel!!.taskLinkSuggestionList!!.value!!.size == 0) {
                        addTaskDependencyViewModel!!.errorMsg.value = AppController.getInstance().applicationContext.getString(R.string.no_search_task)
                    }
                }


            }
        }
    }

    /**
     * Deep-copies one item; null input gives a default-constructed model.
     */
    fun getItemFromGson(item: DependencyTaskModel?): DependencyTaskModel {
        val model = DependencyTaskModel()
        if (item != null) {
            val obj = JSONObject(Gson().toJson(item))
            return Gson().fromJson(obj.toString(), DependencyTaskModel::class.java)
        }

        return model
    }

    inner class TaskSuggestionItemHolder(
            var binding: DependentTaskLayoutBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: DependencyTaskModel) {
            binding.dependentTaskModel = item
            // The background is reset on every bind because holders are reused for other rows.
            binding.dependentTaskParent.setBackgroundColor(ContextCompat.getColor(binding.dependentTaskParent.context, R.color.card_bg))
            binding.canSelect = true

            // The tag lets the click handler get back to this holder from the clicked view.
            binding.root.tag = this
            binding.root.setOnClickListener(View.OnClickListener {
                addTaskDependencyViewModel?.run {
                    // Selection is capped at 10 tasks; the check runs before the toggle, so an
                    // eleventh tap is refused unless it would deselect.
                    if (addTaskDependencyViewModel!!.selectedTasksList != null && addTaskDependencyViewModel!!.selectedTasksList!!.size >= 10 && this@TaskSuggestionItemHolder.binding.dependentTaskModel?.isSelected != true) {
                        CommonUtilUI.showToast(it.context.getString(R.string.dependency_add_limit_warning))
                        return@OnClickListener
                    }
                    // A view whose tag is not a holder leaves the handler with no change made.
                    if (it.tag !is TaskSuggestionItemHolder) {
                        return@run
                    }
                    if (addTaskDependencyViewModel!!.selectedTasksList == null) {
                        addTaskDependencyViewModel!!.selectedTasksList = ArrayList()
                    }

                    // Works on a copy of the item at the holder's current adapter position, so the
                    // flip does not touch the shared object before it is written back.
                    val temp = getItemFromGson(taskListValues!![(it.tag as TaskSuggestionItemHolder).bindingAdapterPosition])
                    var index = -1
                    // contains and indexOf depend on DependencyTaskModel equality. If the item is
                    // not found, index stays -1 and copyListValues is left unchanged.
                    if (copyListValues!!.contains(temp)) {
                        index = copyListValues!!.indexOf(temp)
                    }
                    // The !! means a null isSelected fails here.
                    temp!!.isSelected = !temp!!.isSelected!!
                    if (index in 0 until copyListValues!!.size) {
                        copyListValues!![index] = temp!!
                    }

                    taskListValues!![(it.tag as TaskSuggestionItemHolder).bindingAdapterPosition] = temp!!
                    // Selecting adds the copy and turns Done on. Deselecting removes the item the
                    // row was bound to, and turns Done off once the list is empty. Either way
                    // selectChanged is signalled.
                    if (temp!!.isSelected != null) {
                        if (temp!!.isSelected!!) {
                            addTaskDependencyViewModel!!.enableDone.value = true
                            addTaskDependencyViewModel!!.selectedTasksList!!.add(temp!!)
                        } else {
                            addTaskDependencyViewModel!!.selectedTasksList!!.remove((it.tag as TaskSuggestionItemHolder).binding.dependentTaskModel)
                            if (addTaskDependencyViewModel!!.selectedTasksList!!.size == 0) {
                                addTaskDependencyViewModel!!.enableDone.value = false
                            }
                        }
                        addTaskDependencyViewModel!!.selectChanged.value = true
                    }
                    (it.tag as TaskSuggestionItemHolder).binding.dependentTaskModel = temp!!
                    if (addTaskDependencyViewModel!!.taskLinkSuggestionList != null && addTaskDependencyViewModel!!.taskLinkSuggestionList!!.value != null) {
                        // Writes the copy into the view model's suggestion list at the same
                        // adapter position, so the shown list and the view model's list stay in
                        // step.
                        addTaskDependencyViewModel!!.taskLinkSuggestionList!!.value!![(it.tag as TaskSuggestionItemHolder).bindingAdapterPosition] = temp!!
                    }
                }
                        ?: CommonUtilUI.showToast(it.context.getString(R.string.dependency_add_limit_warning))
            })
            // Runs the bindings now, so the row shows its new model at once.
            binding.executePendingBindings()
        }
    }

    /**
     * Compares the displayed list with a new one, so that only the changed rows are animated.
     */
    inner class SuggestionDiffUtil(var oldItems: ArrayList<DependencyTaskModel>?, var newItems: ArrayList<DependencyTaskModel>?) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newItems?.size ?: 0
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows count as the same item when their ids are equal; two null ids also compare
            // equal.
            return oldItems?.get(oldItemPosition)?.id == newItems?.get(newItemPosition)?.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Only the fields listed here are compared. A change in any other field does not cause
            // the row to be redrawn.
            return (oldItems?.get(oldItemPosition)?.id == newItems?.get(newItemPosition)?.id
                    && oldItems?.get(oldItemPosition)?.taskId == newItems?.get(newItemPosition)?.taskId
                    && oldItems?.get(oldItemPosition)?.isCompleted == newItems?.get(newItemPosition)?.isCompleted
                    && oldItems?.get(oldItemPosition)?.isSelected == newItems?.get(newItemPosition)?.isSelected
                    && oldItems?.get(oldItemPosition)?.isViewable == newItems?.get(newItemPosition)?.isViewable
                    && oldItems?.get(oldItemPosition)?.dueDate == newItems?.get(newItemPosition)?.dueDate
                    && oldItems?.get(oldItemPosition)?.sectionName == newItems?.get(newItemPosition)?.sectionName
                    && oldItems?.get(oldItemPosition)?.taskTitle == newItems?.get(newItemPosition)?.taskTitle)
        }

    }
}
