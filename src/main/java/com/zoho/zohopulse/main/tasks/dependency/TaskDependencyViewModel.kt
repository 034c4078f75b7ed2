/*
 * Keeps three lists of dependency tasks (a general list, predecessors and successors) in LiveData,
 * plus a list type that a binding adapter reads when it attaches a DependencyListAdapter to a
 * RecyclerView. Deletes and edits never change the current list in place. Each one copies the
 * chosen list through Gson, changes the copy and assigns it back, so observers get a new list
 * instance. A null dependency type sends the operation to tasksList, PREDECESSOR to parentList,
 * and SUCCESSOR to childList.
 */
package com.zoho.zohopulse.main.tasks.dependency

import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel
import com.zoho.zohopulse.main.tasks.TaskSingleStreamModel
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration
import com.zoho.zohopulse.viewutils.richtexteditor.RichEditorParser
import org.json.JSONArray
import java.lang.reflect.Type

class TaskDependencyViewModel : ViewModel() {
	var tasksList: MutableLiveData<ArrayList<DependencyTaskModel>> = MutableLiveData()
	var parentList: MutableLiveData<ArrayList<DependencyTaskModel>> = MutableLiveData()
	var childList: MutableLiveData<ArrayList<DependencyTaskModel>> = MutableLiveData()
	var listType: MutableLiveData<DependantType> = MutableLiveData()

	enum class DependantType {
		SUCCESSOR, PREDECESSOR
	}

	companion object {
		/**
		 * Only the first bind sets the divider, the vertical layout manager and the adapter. Later
		 * binds just pass the new list to the existing adapter, so the list type chosen on the
		 * first bind stays fixed for that RecyclerView.
		 */
		@BindingAdapter(value = ["taskList", "taskId", "viewModel"], requireAll = true)
		@JvmStatic
		fun setTaskList(recyclerview: RecyclerView, arrayList: ArrayList<DependencyTaskModel>?, taskId: String, viewModel: TaskDependencyViewModel) {
			if (recyclerview.adapter == null) {
				// The last argument is true for every RecyclerView except
				// dependency_list_recyclerview.
				val decoration = SimpleDividerItemDecoration(
					recyclerview.context.resources,
					0,
					false, recyclerview.id != R.id.dependency_list_recyclerview
				)
				decoration.setmDivider(ContextCompat.getDrawable(recyclerview.context, R.drawable.added_task_dependency_divider))
				recyclerview.addItemDecoration(decoration)
				recyclerview.layoutManager = LinearLayoutManager(recyclerview.context, RecyclerView.VERTICAL, false)
				// The adapter takes listType when it is set. Otherwise the predecessor_list id
				// selects PREDECESSOR and any other id selects SUCCESSOR.
				recyclerview.adapter = DependencyListAdapter(
					viewModel,
					taskId,
					arrayList,
					viewModel.listType.value?: if (recyclerview.id == R.id.predecessor_list) DependantType.PREDECESSOR
					else DependantType.SUCCESSOR
				)
			}else{
				// If the existing adapter is of another type, the new list is not applied.
				if (recyclerview.adapter is DependencyListAdapter){
					(recyclerview.adapter as DependencyListAdapter).updateDependencyList(arrayList,false)

				}

			}
		}
	}

	// Copies the list through JSON so edits don't touch the items held by the LiveData
	private fun getListValuesFromGson(updatedList: ArrayList<DependencyTaskModel>?): ArrayList<DependencyTaskModel> {
		// The TypeToken keeps the element type, so Gson builds DependencyTaskModel objects instead
		// of generic maps.
		var classType: Type = object : TypeToken<ArrayList<DependencyTaskModel?>?>() {}.type
		val list: ArrayList<DependencyTaskModel> = ArrayList()
		// Null or empty input returns a new empty list, so callers always get a list they can
		// change and assign back.
		if (updatedList != null && updatedList.size > 0) {
			val contentArray = JSONArray(Gson().toJson(updatedList))
			val objectsLists = Gson().fromJson<ArrayList<DependencyTaskModel>>(contentArray.toString(), classType)
			return objectsLists
		}
		return list
	}

	/**
	 * The position indexes the list selected by dependentType, in the same way the adapter shows
	 * it.
	 */
	fun deleteTaskItem(position: Int, dependentType: DependantType?) {
		if (dependentType != null) {
			if (dependentType == DependantType.PREDECESSOR) {
				var updatedList = getListValuesFromGson(parentList.value)
				// An index past the end is skipped, but the copy is still assigned. For example,
				// position 3 on a list of size 3 removes nothing, yet observers still fire.
				if (updatedList.size > position) {
					updatedList.removeAt(position)
				}
				// Assigning a new list through value needs the main thread, because it uses
				// LiveData's setValue.
				parentList.value = updatedList
			} else {
				var updatedList = getListValuesFromGson(childList.value)
				if (updatedList.size > position) {
					updatedList.removeAt(position)
				}
				childList.value = updatedList
			}

		} else {
			var updatedList = getListValuesFromGson(tasksList.value)
			if (updatedList.size > position) {
				updatedList.removeAt(position)
			}
			tasksList.value = updatedList
		}
	}

	/**
	 * Copies the title, formatted due date and section name from a TaskSingleStreamModel into the
	 * item at the given position. It uses the same list selection and bounds check as
	 * deleteTaskItem.
	 */
	fun updateTaskItem(connectSingleStreamModel: TaskSingleStreamModel, position: Int, dependentType: DependantType?) {
		if (dependentType != null) {
			if (dependentType == DependantType.PREDECESSOR) {
				var updatedList = getListValuesFromGson(parentList.value)
				if (updatedList.size > position) {
					// The title is serialized to JSON and turned into HTML by RichEditorParser.
					// The same result is stored in both taskTitle and title.
					updatedList.get(position).taskTitle = RichEditorParser.getRichEditorHtmlContent(JSONArray(Gson().toJson(connectSingleStreamModel.title)), false, false)
					updatedList.get(position).dueDate = connectSingleStreamModel.formattedDueDate
					// A missing section leaves sectionName null.
					updatedList.get(position).sectionName = connectSingleStreamModel.section?.name
					updatedList.get(position).title = RichEditorParser.getRichEditorHtmlContent(JSONArray(Gson().toJson(connectSingleStreamModel.title)), false, false)
				}
				parentList.value = updatedList
			} else {
				var updatedList = getListValuesFromGson(childList.value)
				if (updatedList.size > position) {
					updatedList.get(position).taskTitle = RichEditorParser.getRichEditorHtmlContent(JSONArray(Gson().toJson(connectSingleStreamModel.title)), false, false)
					updatedList.get(position).dueDate = connectSingleStreamModel.formattedDueDate
					updatedList.get(position).sectionName = connectSingleStreamModel.section?.name
					updatedList.get(position).title = RichEditorParser.getRichEditorHtmlContent(JSONArray(Gson().toJson(connectSingleStreamModel.title)), false, false)
				}
				childList.value = updatedList
			}

		} else {
			var updatedList = getListValuesFromGson(tasksList.value)
			if (updatedList.size > position) {
				updatedList.get(position).taskTitle = RichEditorParser.getRichEditorHtmlContent(JSONArray(Gson().toJson(connectSingleStreamModel.title)), false, false)
				updatedList.get(position).dueDate = connectSingleStreamModel.formattedDueDate
				updatedList.get(position).sectionName = connectSingleStreamModel.section?.name
				updatedList.get(position).title = RichEditorParser.getRichEditorHtmlContent(JSONArray(Gson().toJson(connectSingleStreamModel.title)), false, false)
			}
			tasksList.value = updatedList
		}
	}
}
