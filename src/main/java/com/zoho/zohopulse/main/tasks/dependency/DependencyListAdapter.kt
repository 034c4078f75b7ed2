/*
 * Shows a task's dependency links in a RecyclerView, lets the user filter them by title, remove a
 * link (updating the view model and calling the server), and open a linked task by tapping it. The
 * adapter keeps two lists: dependencyTaskModelList is what is shown now, and copyListValues is the
 * unfiltered list the filter searches. Both are always set through Gson round-trip copies. Filter
 * results and deletions both go through updateDependencyList, which dispatches a DiffUtil result
 * and then replaces the shown list. Item count and row padding depend on the id of the
 * RecyclerView the adapter is attached to, so getItemCount and bind require
 * onAttachedToRecyclerView to have run first.
 */
package com.zoho.zohopulse.main.tasks.dependency

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.databinding.DependentTaskLayoutBinding
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel.DependantType
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.volley.AppController
import java.lang.reflect.Type
import org.json.JSONArray

/**
 * taskId is the task whose links are listed; listType decides the argument order of the delete
 * call and which view-model list a deletion updates.
 */
class DependencyListAdapter(
    var viewModel: TaskDependencyViewModel,
    var taskId: String,
    var dependencyTaskModelList: ArrayList<DependencyTaskModel>?,
    var listType: DependantType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Lateinit, set on attach; reading it earlier throws. Its id chooses full-list mode
     * (dependency_list_recyclerview) or preview mode (any other list).
     */
    lateinit var currentRecyclerview: RecyclerView
    /**
     * Unfiltered source for getFilter; replaced by non-filter updates and after deletions, never
     * by filter results.
     */
    var copyListValues: ArrayList<DependencyTaskModel> = arrayListOf()

    init {
        // A copy, so the filter source shares no model objects with the list passed in.
        this.copyListValues = getListValuesFromGson(this.dependencyTaskModelList)
    }

    /**
     * Copies by serializing to JSON and parsing back into new DependencyTaskModel objects; null or
     * empty input returns a new empty list. The JSONArray step only re-serializes the same text.
     */
    private fun getListValuesFromGson(updatedList: ArrayList<DependencyTaskModel>?): ArrayList<DependencyTaskModel> {
        val type: Type = object : TypeToken<ArrayList<DependencyTaskModel>>() {}.type
        val localList: ArrayList<DependencyTaskModel> = arrayListOf()
        if (updatedList != null && updatedList.isNotEmpty()) {
            val jsonArray = JSONArray(Gson().toJson(updatedList))
            return Gson().fromJson(jsonArray.toString(), type)
        }
        return localList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val binding: DependentTaskLayoutBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.dependent_task_layout, parent, false
        )
        return DependencyTaskHolder(binding)
    }

    /**
     * The diff compares the still-current shown list with updatedList, so it must run before the
     * field is replaced. With fromFilter true, copyListValues is kept so clearing the filter can
     * restore every item.
     */
    fun updateDependencyList(updatedList: ArrayList<DependencyTaskModel>?, fromFilter: Boolean) {
        val diffCallback = DependencyListDiffUtil(this.dependencyTaskModelList, updatedList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
        this.dependencyTaskModelList = getListValuesFromGson(updatedList)
        if (!fromFilter) this.copyListValues = getListValuesFromGson(updatedList)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DependencyTaskHolder -> {
                // The shown list is assumed non-null and to hold position; otherwise this throws.
                holder.bind(this.dependencyTaskModelList?.get(position)!!, position)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        currentRecyclerview = recyclerView
    }

    /**
     * In preview mode the count is capped: five items give 3, two give 2, a null list gives 0.
     */
    override fun getItemCount(): Int {
        return if (currentRecyclerview.id == R.id.dependency_list_recyclerview) {
            this.dependencyTaskModelList?.size ?: 0
        } else {
            // Outside the full dependency list only the first three items are shown
            if ((this.dependencyTaskModelList ?: return 0).size > 3) 3 else (this.dependencyTaskModelList
                ?: return 0).size
        }

    }

    override fun getFilter(): Filter {

        return object : Filter() {
            /**
             * Each item is matched on title when that is non-empty, otherwise on taskTitle,
             * case-insensitively by substring, so "dep" matches "Dependency". Items with neither
             * are skipped. The search always runs over copyListValues, not the currently shown
             * list, so typing fewer letters widens the result again.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val returnFilterResult: FilterResults = FilterResults()
                val localList: ArrayList<DependencyTaskModel> = arrayListOf()
                if (copyListValues != null) {
                    for (i in 0 until copyListValues.size) {
                        if (!StringUtils.isEmpty(copyListValues[i].title)) {
                            if (copyListValues[i].title!!.contains(constraint!!, ignoreCase = true)) {
                                localList.add(copyListValues[i])
                            } else if (copyListValues[i].title!!.equals(constraint.toString(), ignoreCase = true)) {
                                localList.add(copyListValues[i])
                            }
                        } else if (!StringUtils.isEmpty(copyListValues[i].taskTitle)) {
                            if (copyListValues[i].taskTitle!!.contains(
                                    constraint!!,
                                    ignoreCase = true
                                )
                            ) {
                                localList.add(copyListValues[i])
                            } else if (copyListValues[i].taskTitle!!.equals(constraint.toString(),
                                    ignoreCase = true
                                )
                            ) {
                                localList.add(copyListValues[i])
                            }
                        }
                    }

                    returnFilterResult.values = localList
                    returnFilterResult.count = localList.size
                }
                return returnFilterResult
            }

            /**
             * A null or empty constraint restores the full copy; a constraint with no matches
             * shows an empty list. fromFilter is true on every path, so filtering never changes
             * copyListValues.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (constraint != null && constraint.isNotEmpty()) {
                    if (results != null && results.count > 0 && results.values != null) {
                        updateDependencyList(
                            (results.values as ArrayList<DependencyTaskModel>),
                            fromFilter = true
                        )
                    } else
                        updateDependencyList(arrayListOf(), fromFilter = true)
                }
                else
                    updateDependencyList((copyListValues), fromFilter = true)
            }

        }
    }

    /**
     * Compares the old shown list with the new one; a null list counts as size zero.
     */
    inner class DependencyListDiffUtil(var oldItems: ArrayList<DependencyTaskModel>?, var newItems: ArrayList<DependencyTaskModel>?) : DiffUtil.Callback()  {

        override fun getOldListSize(): Int {
            return if (this.oldItems == null) 0 else this.oldItems?.size!!
        }

        override fun getNewListSize(): Int {
            return if (this.newItems == null) 0 else this.newItems?.size!!
        }


        /**
         * Rows count as the same item only when id and taskId both match and the two lists differ
         * in size. With equal sizes this returns false for every pair, so DiffUtil reports
         * removals and insertions instead of changes.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems?.size != newItems?.size &&
                    (oldItems?.get(oldItemPosition)?.id == newItems?.get(newItemPosition)?.id) &&
                    oldItems?.get(oldItemPosition)?.taskId == newItems?.get(newItemPosition)?.taskId

        }

        /**
         * Only the displayed fields and the two ids are compared; isCompleted and streamId are
         * not, so a change in those alone dispatches no change for that row.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems?.get(oldItemPosition)?.id == newItems?.get(newItemPosition)?.id &&
                    oldItems?.get(oldItemPosition)?.taskId == newItems?.get(newItemPosition)?.taskId &&
                    oldItems?.get(oldItemPosition)?.title == newItems?.get(newItemPosition)?.title &&
                    oldItems?.get(oldItemPosition)?.taskTitle == newItems?.get(newItemPosition)?.taskTitle &&
                    oldItems?.get(oldItemPosition)?.sectionName == newItems?.get(newItemPosition)?.sectionName &&
                    oldItems?.get(oldItemPosition)?.dueDate == newItems?.get(newItemPosition)?.dueDate
        }
    }


    /**
     * Each bind also sets the row's tags and click listeners, since these read data at click time.
     */
    inner class DependencyTaskHolder(var binding: DependentTaskLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(dependencyTaskModel: DependencyTaskModel, position: Int) {
            binding.dependentTaskModel = dependencyTaskModel
            // Full-list rows get a 24dp start inset; preview rows get none. Both use 8dp top and
            // bottom.
            if (currentRecyclerview.id == R.id.dependency_list_recyclerview) {
                binding.root.setPaddingRelative(
                    Utils.int2dp(binding.root.context, 24),
                    Utils.int2dp(binding.root.context, 8),
                    Utils.int2dp(binding.root.context, 0),
                    Utils.int2dp(binding.root.context, 8)
                )
            } else {
                binding.root.setPaddingRelative(
                    0,
                    Utils.int2dp(binding.root.context, 8),
                    0,
                    Utils.int2dp(binding.root.context, 8)
                )
            }

            // Completed tasks are struck through; otherwise the flag is cleared. The section and
            // due-date flags are derived from taskTitle's flags as just updated.
            if (dependencyTaskModel.isCompleted == true) {
                binding.taskTitle.paintFlags = binding.taskTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                binding.taskSectionDetail.paintFlags = binding.taskTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                binding.taskDuedate.paintFlags = binding.taskTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                binding.taskTitle.paintFlags = binding.taskTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                binding.taskSectionDetail.paintFlags = binding.taskTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                binding.taskDuedate.paintFlags = binding.taskTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
            // The plain tag carries the linked taskId, tag1 carries listType, and position carries
            // this holder, so the delete and row click handlers can read the current adapter
            // position instead of the bind-time one.
            binding.root.tag = dependencyTaskModel.taskId
            binding.itemDelete.tag = dependencyTaskModel.taskId
            binding.itemDelete.setTag(R.id.tag1, listType)
            binding.itemDelete.setTag(R.id.position, this)
            binding.root.setTag(R.id.position, this)


            binding.itemDelete.setOnClickListener { view->
                val currentFocusView: View? =
                    if (view.context is Activity) (view.context as Activity).currentFocus else null
                // Hides the keyboard and drops focus from an edited field before the row goes
                // away.
                if (currentFocusView is CustomEditText) {
                    CommonUtilUI.hideKeyboardUsingView(
                        view.context as Activity,
                        currentFocusView
                    )
                    (view.context as Activity).currentFocus?.clearFocus()
                }
                // Offline clicks remove nothing and only show a toast.
                if (NetworkUtil.isInternetavailable(view.context)) {
                    // Falls back to PREDECESSOR when the tag is missing or of another type.
                    var dependantType: DependantType? = DependantType.PREDECESSOR
                    if (view.getTag(R.id.tag1) != null && view.getTag(R.id.tag1) is DependantType) {
                        dependantType = view.getTag(R.id.tag1) as DependantType
                    }
                    val id = view.getTag()
                    // Requires a non-empty taskId tag and a holder tag; otherwise the click does
                    // nothing.
                    if (id is String && id.isNotEmpty() && view.getTag(R.id.position) != null) {
                        val holder: DependencyTaskHolder =
                            view.getTag(R.id.position) as DependencyTaskHolder
                        val position = holder.bindingAdapterPosition
                        if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                        // Captured before any list is changed so the same link can be found in the
                        // unfiltered list below.
                        val removedItem = dependencyTaskModelList?.getOrNull(position)
                        // Builds a separate copy of the shown list so the removal does not touch
                        // the list the diff will compare against.
                        val gsonString: String? = Gson().toJson(dependencyTaskModelList)
                        val updatedJson: JSONArray = if (gsonString != null) JSONArray(gsonString) else JSONArray()
                        val type: Type =
                            object : TypeToken<ArrayList<DependencyTaskModel>>() {}.type
                        val updatedList: ArrayList<DependencyTaskModel>? =
                            Gson().fromJson(updatedJson.toString(), type)
                        if (updatedList != null && updatedList.size > 0) {
                            // The position comes from the holder at click time, not the bind-time
                            // position, so it stays right after earlier removals shifted rows. A
                            // row with no position is ignored above.
                            updatedList.removeAt(position)
                        }
                        // When a filter is active, the shown positions differ from those in the
                        // full list, so removal there matches by id and taskId. Example: two of
                        // six links shown, row 1 deleted: updatedList drops index 1 and the full
                        // list drops its matching entry, leaving five.
                        val fullList = getListValuesFromGson(copyListValues)
                        if (removedItem != null) {
                            fullList.removeAll { it.id == removedItem.id && it.taskId == removedItem.taskId }
                        }
                        // Passed with fromFilter true, so copyListValues is set explicitly from
                        // fullList on the next line instead of from the filtered list.
                        updateDependencyList(updatedList, true)
                        copyListValues = getListValuesFromGson(fullList)
                        // The view model receives the full list, not the filtered one, in
                        // tasksList and in parentList or childList chosen by the row's tag.
                        viewModel.tasksList.value = fullList

                        if (dependantType != null) {
                            if (dependantType == DependantType.PREDECESSOR) {
                                viewModel.parentList.value = fullList
                            } else {
                                viewModel.childList.value = fullList
                            }
                        }
                        // The row is removed locally before the server answers; a failure result
                        // only shows an error message and does not restore the row.
                        val apiService = APIClient.getRetrofit().create(ApiInterface::class.java)
                        var scopeId = AppController.getInstance().currentScopeId
                        // For predecessor lists the row's taskId comes first and this adapter's
                        // taskId second; for other lists the order is swapped.
                        val observable = apiService.deleteTaskLinkApi(
                            scopeId,
                            if (listType == DependantType.PREDECESSOR) id else taskId,
                            if (listType == DependantType.PREDECESSOR) taskId else id
                        )
                        // Errors are logged here; the subscribe call below passes no error
                        // handler.
                        val observable1 = observable?.doOnError { e -> PrintStackTrack.printStackTrack(e) }
                        observable1
                            ?.doOnNext { model ->
                                if (model?.deleteTaskLink?.result == "failure") {
                                    val apiErrorHandler = APIErrorHandler(view.context)
                                    apiErrorHandler.handleErrorAndShowMessage(
                                        UtilityFunctions.convertModelJsonObject(
                                            model?.deleteTaskLink
                                        )
                                    )
                                }
                            }?.subscribe()
                    }
                } else {
                    CommonUtilUI.showToast(view.context.getString(R.string.network_not_available))
                }
            }

            // Tapping a row opens that task only when its streamId is non-empty.
            binding.root.setOnClickListener { view ->
                if (view.getTag(R.id.position) != null) {
                    if (view.getTag(R.id.position) is DependencyTaskHolder) {
                        val holder: DependencyTaskHolder =
                            view.getTag(R.id.position) as DependencyTaskHolder
                        // A row with no adapter position, such as one being removed, ignores the
                        // tap.
                        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener

                        if (!dependencyTaskModelList!![holder.bindingAdapterPosition].streamId.isNullOrEmpty()) {
                            val i = Intent(view.context, ConnectSingleTaskActivity::class.java)
                            i.putExtra("from", "fragment")
                            i.putExtra("createMode", false)
                            i.putExtra(
                                "streamId",
                                dependencyTaskModelList!![holder.bindingAdapterPosition].streamId
                            )
                            i.putExtra("position", holder.bindingAdapterPosition)
                            // The dependency type extra is only added in preview mode.
                            if (currentRecyclerview.id != R.id.dependency_list_recyclerview) {
                                i.putExtra("dependentType", listType.name)
                            }
                            // Started for a result only when the context is an Activity, so the
                            // result goes to that Activity's onActivityResult.
                            if (view.context is Activity) {
                                (view.context as Activity).startActivityForResult(
                                    i,
                                    108
                                )
                            }
                        }
                    }
                }
            }

        }
    }


}
