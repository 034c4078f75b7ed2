/*
 * Shows a task's predecessor and successor dependency lists and lets the user open child screens
 * that add tasks or show a full list. The model and taskId live in fields, are saved to the bundle
 * as JSON and are restored in onCreate. onViewCreated binds them to the layout and observes the
 * ViewModel's lists, keeping binding and model in step. Child screens are pushed onto the
 * childFragment container's back stack, and setList merges a returned list and pops it. On back,
 * both lists go to ConnectSingleTaskActivity before the activity handles the press.
 */
package com.zoho.zohopulse.main.tasks.dependency

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.databinding.TaskDependencyFragmentBinding
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.TaskDependencyLinkModel
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel.DependantType
import com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel.DependantType.PREDECESSOR
import com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel.DependantType.SUCCESSOR
import org.json.JSONArray

class TaskDependencyFragment : Fragment() {
    /**
     * Holds parent (predecessor) and child (successor) lists; it may be null, in which case
     * setList creates an empty one.
     */
    var dependencyLinkModel: TaskDependencyLinkModel? = null
    lateinit var taskDependencyFragmentBinding: TaskDependencyFragmentBinding
    lateinit var viewModel: TaskDependencyViewModel
    /**
     * Stays empty until newInstance or the restored bundle sets it.
     */
    var taskId: String = ""

    companion object {
        /**
         * Fills the fields directly, so after recreation the values come back only through
         * onSaveInstanceState and onCreate.
         */
        fun newInstance(
            taskDependencyLinkModel: TaskDependencyLinkModel?,
            taskId: String
        ): TaskDependencyFragment {
            val taskDependencyFragment = TaskDependencyFragment()
            taskDependencyFragment.dependencyLinkModel = taskDependencyLinkModel
            taskDependencyFragment.taskId = taskId
            return taskDependencyFragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            taskId = savedInstanceState.getString("taskId") ?: ""
            // With no saved model string, Gson returns null and the model stays null.
            dependencyLinkModel = Gson().fromJson(
                savedInstanceState.getString("dependencyLinkModel"),
                TaskDependencyLinkModel::class.java
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("taskId", taskId)
        // A null model is written as the JSON text "null", which restores to null.
        outState.putString("dependencyLinkModel", Gson().toJson(dependencyLinkModel))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        taskDependencyFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.task_dependency_fragment, container, false)

        return taskDependencyFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment, so it lives as long as the fragment.
        viewModel = ViewModelProvider(this).get(TaskDependencyViewModel::class.java)

        taskDependencyFragmentBinding.apply {
            predecessorAddTasks.setOnClickListener {
                onAddTask(it, this@TaskDependencyFragment.taskId)
            }

            successorAddTasks.setOnClickListener {
                onAddTask(it, this@TaskDependencyFragment.taskId)
            }

            predecessorMoreList.setOnClickListener {
                onSeeMoreTask(it, this@TaskDependencyFragment.taskId)
            }

            successorMoreList.setOnClickListener {
                onSeeMoreTask(it, this@TaskDependencyFragment.taskId)
            }

            viewmodel = viewModel
            // These are only the starting values; the observers below replace them whenever the
            // ViewModel posts a list.
            parentList = dependencyLinkModel?.parent
            childList = dependencyLinkModel?.child
            taskId = this@TaskDependencyFragment.taskId

            backBtn.setOnClickListener {
                onBackpress()
            }
        }

        // Writes to both binding and model so that saved state and setDependentDetails see the
        // newest list; with a null model only the binding changes.
        viewModel.parentList.observe(viewLifecycleOwner, Observer {
            taskDependencyFragmentBinding.parentList = it
            dependencyLinkModel?.parent = it
        })

        viewModel.childList.observe(viewLifecycleOwner, Observer {
            taskDependencyFragmentBinding.childList = it
            dependencyLinkModel?.child = it
        })

    }

    /**
     * Add Task from child Fragment
     * @param view Add Task view
     */
    private fun onAddTask(view: View, taskId: String) {
        if (view.context is AppCompatActivity) {
            val transaction = childFragmentManager.beginTransaction()
            taskDependencyFragmentBinding.childFragment.visibility = View.VISIBLE

            val dependantType =
                if (view.tag != null && view.tag == DependantType.PREDECESSOR || view.id == R.id.predecessor_add_tasks) {
                    DependantType.PREDECESSOR
                } else {
                    DependantType.SUCCESSOR
                }

            transaction.add(
                taskDependencyFragmentBinding.childFragment.id,
                AddTaskDependencyFragment.newInstance(taskId, dependantType)
            )
                .addToBackStack(null).commit()
        }
    }

    /**
     * See more Task List Fragment
     * @param view more list view
     */
    private fun onSeeMoreTask(view: View, taskId: String) {
        if (view.context is AppCompatActivity) {
            val transaction = childFragmentManager.beginTransaction()
            taskDependencyFragmentBinding.childFragment.visibility = View.VISIBLE

            // The clicked view picks the list: predecessor_more_list uses parent, any other view
            // uses child.
            val taskList = if (view.id == R.id.predecessor_more_list) {
                // Needs the model and the chosen list to be non-null.
                dependencyLinkModel?.parent!!
            } else {
                dependencyLinkModel?.child!!
            }
            transaction.add(
                taskDependencyFragmentBinding.childFragment.id,
                DependencyListFragment.newInstance(
                    tasksList = getListValuesFromGson(taskList),
                    listType = if (view.id == R.id.predecessor_more_list) "predecessor" else "successor",
                    taskId = taskId
                )
            )
                .addToBackStack(null).commit()
        }
    }

    /**
     * Get ArrayList Values from ListModel
     */
    fun getListValuesFromGson(updatedList: ArrayList<DependencyTaskModel>?): ArrayList<DependencyTaskModel> {
        // Converts the list to JSON and back, giving new list and item objects; for null or an
        // empty list it returns a new empty list.
        val citiesType = object : TypeToken<ArrayList<DependencyTaskModel>>() {}.type
        var returnMomentModels: ArrayList<DependencyTaskModel> = ArrayList()
        if (updatedList != null && updatedList.size > 0) {
            val cities = JSONArray(Gson().toJson(updatedList))
            val citiesString = cities.toString()
            returnMomentModels = Gson().fromJson(citiesString, citiesType)
        }
        return returnMomentModels
    }

    /**
     * Set Added Task List
     */
    fun setList(
        list: ArrayList<DependencyTaskModel>,
        dependantType: DependantType,
        shouldAdd: Boolean
    ) {
        if (dependencyLinkModel == null) {
            dependencyLinkModel = TaskDependencyLinkModel()
        }

        // Starts empty; when adding, it is seeded with a copy of the current list so that new
        // items are appended after the existing ones.
        var listTobeChecked = ArrayList<DependencyTaskModel>()

        if (dependantType == PREDECESSOR) {
            if (shouldAdd) {

                if (dependencyLinkModel?.parent != null) {
                    listTobeChecked = getListValuesFromGson(dependencyLinkModel?.parent!!)
                }
            }

            val taskList = getListValuesFromGson(dependencyLinkModel?.parent)
            // taskList is a copy, and retainAll returns true only if it dropped something, so the
            // last test holds when every current item is in list. Example: current [A,B],
            // replacing with [A,B]: sizes match and nothing is dropped, so isModified is true,
            // list size equals parent size, and the current list is kept. Replacing with [A]:
            // sizes differ, so isModified is true, but the size check below fails and parent
            // becomes [A]. Adding [B] to current [A]: A is dropped, so isModified is false and
            // parent becomes [A,B].
            val isModified = (taskList.isNotEmpty() && ((shouldAdd && list.isEmpty()) ||
                    (!shouldAdd && list.size != taskList.size) ||
                    !taskList.retainAll(list.toSet())))

            // For an empty list listTobeChecked is left as it is, so the list may end up as the
            // seeded copy or as an empty list.
            if (list.size > 0) {
                listTobeChecked.addAll(list)
            }

            // Keeps the current list when the change is judged not to be a real modification;
            // otherwise the merged list goes to both model and binding.
            if ((shouldAdd || list.size == dependencyLinkModel?.parent?.size) && isModified) {
                // Keep the current list
            } else {
                dependencyLinkModel?.parent = listTobeChecked
                taskDependencyFragmentBinding.parentList = listTobeChecked
            }

        } else if (dependantType == SUCCESSOR) {
            if (shouldAdd) {
                if (dependencyLinkModel?.child != null) {
                    listTobeChecked = getListValuesFromGson(dependencyLinkModel?.child!!)
                }
            }
            val taskList = getListValuesFromGson(dependencyLinkModel?.child)
            // Unlike the predecessor branch, there is no size test here: only adding an empty
            // list, or a list that holds every current item, counts.
            val isModified = (taskList.isNotEmpty() && ((shouldAdd && list.isEmpty()) ||
                    !taskList.retainAll(list.toSet())))

            if (list.size > 0) {
                listTobeChecked.addAll(list)
            }

            if ((shouldAdd || list.size == dependencyLinkModel?.child?.size) && isModified) {
                // Keep the current list
            } else {
                dependencyLinkModel?.child = listTobeChecked
                taskDependencyFragmentBinding.childList = listTobeChecked
            }
        }
        // Runs for both types, hiding the container and popping the child screen that returned the
        // list.
        taskDependencyFragmentBinding.childFragment.visibility = View.GONE
        childFragmentManager.popBackStack()
    }

    /**
     * Sends both lists to the activity with shouldAdd false and substitutes empty lists for null
     * ones; it does nothing when the host is any other activity.
     */
    fun setDependentDetails() {
        if (activity is ConnectSingleTaskActivity) {
            (activity as ConnectSingleTaskActivity).setDependentDetails(
                dependencyLinkModel?.parent ?: ArrayList(),
                PREDECESSOR,
                false
            )
            (activity as ConnectSingleTaskActivity).setDependentDetails(
                dependencyLinkModel?.child ?: ArrayList(),
                SUCCESSOR,
                false
            )

        }
    }

    /**
     * Back handle of Task Dependency
     */
    private fun onBackpress() {
        if (activity is ConnectSingleTaskActivity) {
            // The lists are handed over before the activity processes back, so it has the latest
            // state.
            setDependentDetails()
            (activity as ConnectSingleTaskActivity).onBackPressed()
        }
    }

    /**
     * Passes the back press on to the fragment shown in the child container
     */
    fun backFromChildFragment() {
        // Forwards back to the fragment currently in the child container; nothing happens when the
        // back stack is empty or the fragment is of another type.
        if (childFragmentManager != null && childFragmentManager.backStackEntryCount > 0) {
            when {
                childFragmentManager.findFragmentById(taskDependencyFragmentBinding.childFragment.id) is DependencyListFragment -> {
                    val fragment =
                        childFragmentManager.findFragmentById(taskDependencyFragmentBinding.childFragment.id) as DependencyListFragment
                    fragment.onBackPress()
                }

                childFragmentManager.findFragmentById(taskDependencyFragmentBinding.childFragment.id) is AddTaskDependencyFragment -> {
                    val fragment =
                        childFragmentManager.findFragmentById(taskDependencyFragmentBinding.childFragment.id) as AddTaskDependencyFragment
                    fragment.onBackPress()
                }
            }
        }
    }
}
