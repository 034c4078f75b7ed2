/*
 * Lets the user pick tasks to link to a given task, using AddTaskDependencyViewModel for the
 * search request, the suggestion list and the current selection. onViewCreated binds the layout to
 * the view model's LiveData, starts the search for taskId and observes two response streams:
 * addDependencyResponse for several links and addTaskLinkResponse for a single link. On a
 * "failure" or a missing result, visible selected rows are unmarked, the selection is cleared and
 * a toast is shown. On "success", the selected models get their ids rewritten and closeFragment
 * hands them to the parent fragment or to ConnectSingleTaskActivity. Instances must come from
 * newInstance, because onViewCreated reads taskId and dependantType, which only newInstance
 * assigns.
 */
package com.zoho.zohopulse.main.tasks.dependency

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.databinding.FragmentAddTaskDependencyBinding
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.viewutils.CustomEditText

class AddTaskDependencyFragment : Fragment() {

    /**
     * Kept in a plain field rather than in the arguments Bundle, so it holds a value only when the
     * fragment was built by newInstance; onViewCreated dereferences it with !!.
     */
    private var taskId: String? = null
    /**
     * Reading this before newInstance assigns it throws UninitializedPropertyAccessException; it
     * is copied to the view model and passed to ConnectSingleTaskActivity in closeFragment.
     */
    private lateinit var dependantType: TaskDependencyViewModel.DependantType
    private lateinit var viewmodel: AddTaskDependencyViewModel
    /**
     * Replaced on every emission of taskLinkSuggestionList, falling back to an empty list when the
     * emission is null.
     */
    private lateinit var dependecyListValues: ArrayList<DependencyTaskModels.DependencyTaskModel>
    private lateinit var addTaskDependencyBinding: FragmentAddTaskDependencyBinding

    init {
        dependecyListValues = ArrayList()
    }

    companion object {

    @JvmStatic
    fun newInstance(taskId: String,dependantType: TaskDependencyViewModel.DependantType): AddTaskDependencyFragment {
        val fragment = AddTaskDependencyFragment()
        fragment.taskId = taskId
        fragment.dependantType = dependantType
        return fragment
    }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The binding is kept in a field because every observer and listener in onViewCreated
        // writes to it.
        addTaskDependencyBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_task_dependency,container,false)

        return addTaskDependencyBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both flags start true so the layout shows its loading state; the isLoading observer
        // later turns them off.
        addTaskDependencyBinding.isLoading = true
        addTaskDependencyBinding.notYetLoaded = true
        // Gives the binding a non-null empty selection until selectChanged first fires.
        addTaskDependencyBinding.selectedList = ArrayList<DependencyTaskModels.DependencyTaskModel>()
        viewmodel = ViewModelProvider(this).get(AddTaskDependencyViewModel::class.java)

        addTaskDependencyBinding.backBtn.setOnClickListener {
            onBackPress()
        }
        // Pushes the current value once, because the observer below only runs once the LiveData
        // has a value.
        addTaskDependencyBinding.enableDone = viewmodel.enableDone.value

        viewmodel.enableDone.observe(viewLifecycleOwner, Observer {
            addTaskDependencyBinding.enableDone = it
        })

        viewmodel.dependantType = dependantType

        // The emitted value is ignored; selectChanged only signals that the binding should re-read
        // the view model's selectedTasksList.
        viewmodel.selectChanged.observe(viewLifecycleOwner, Observer {
            addTaskDependencyBinding.selectedList = viewmodel.selectedTasksList
        })

        // Handles three cases: result "failure", result "success" (both case-insensitive) and a
        // null result. Any other non-null result does nothing.
        viewmodel.addDependencyResponse.observe(viewLifecycleOwner, Observer {
            if (it.result != null) {
                if (it.result != null && it.result.equals("failure",ignoreCase = true)) {
                    // For each selected task in the suggestion list, its index there is used as
                    // the adapter position. Only an on-screen row yields a
                    // TaskSuggestionItemHolder, so off-screen rows are skipped. With rows 0 to 2
                    // visible, a task at index 3 stays marked in its model.
                    viewmodel.selectedTasksList?.let {
                        for (task in it) {
                            if (viewmodel.taskLinkSuggestionList!!.value != null) {
                                if (viewmodel.taskLinkSuggestionList!!.value?.contains(task) == true) {
                                    if (addTaskDependencyBinding.dependencyListRecyclerview.findViewHolderForAdapterPosition(viewmodel.taskLinkSuggestionList!!.value!!.indexOf(task)) is TaskSuggestionListAdapter.TaskSuggestionItemHolder) {
                                        addTaskDependencyBinding.dependencyListRecyclerview.findViewHolderForAdapterPosition(viewmodel.taskLinkSuggestionList!!.value!!.indexOf(task)).let {
                                            (it as TaskSuggestionListAdapter.TaskSuggestionItemHolder).binding.dependentTaskModel?.isSelected = false
                                            // Re-assigning the model to the holder's binding makes
                                            // the row redraw with isSelected now false.
                                            it.binding.dependentTaskModel = addTaskDependencyBinding.dependencyListRecyclerview.findViewHolderForAdapterPosition(viewmodel.taskLinkSuggestionList!!.value!!.indexOf(task))
                                                .let {
                                                    (it as TaskSuggestionListAdapter.TaskSuggestionItemHolder).binding.dependentTaskModel
                                                }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Cleared only after the loop, because the loop iterates this same list.
                    viewmodel.selectedTasksList.clear()
                    // Fires the selectChanged observer so the binding's selectedList shows the
                    // now-empty selection.
                    viewmodel.selectChanged.value = true
                    CommonUtilUI
                            .showToast(it.reason ?: getString(R.string.something_went_wrong))
                } else if (it.result != null && it.result.equals("success",ignoreCase = true)){
                    // Maps link ids by position: the i-th entry of taskLinkIds goes to
                    // selectedTasksList[i], and its old id moves into taskId. Given selected
                    // [A(id=t1), B(id=t2)] and ids [L1, L2], A ends with taskId=t1 and id=L1. The
                    // loop runs over taskLinkIds, so the selection needs at least that many
                    // entries.
                    if (it.taskLinkIds != null && !it.taskLinkIds!!.isEmpty()) {
                        val size = it.taskLinkIds!!.size
                        for (index in 0..size - 1) {
                            viewmodel.selectedTasksList[index].taskId = viewmodel.selectedTasksList[index].id
                            viewmodel.selectedTasksList[index].id = it.taskLinkIds!![index]
                        }
                    }
                    // closeFragment forwards the selection with the rewritten ids.
                    closeFragment()
                }
            } else {
                viewmodel.selectedTasksList?.let {
                    for (task in it) {
                        if (viewmodel.taskLinkSuggestionList != null) {
                            if (viewmodel.taskLinkSuggestionList!!.value != null) {
                                if (viewmodel.taskLinkSuggestionList!!.value?.contains(task) == true) {
                                    if (addTaskDependencyBinding.dependencyListRecyclerview.findViewHolderForAdapterPosition(viewmodel.taskLinkSuggestionList!!.value!!.indexOf(task)) is TaskSuggestionListAdapter.TaskSuggestionItemHolder) {
                                        addTaskDependencyBinding.dependencyListRecyclerview.findViewHolderForAdapterPosition(viewmodel.taskLinkSuggestionList!!.value!!.indexOf(task)).let {
                                            (it as TaskSuggestionListAdapter.TaskSuggestionItemHolder).binding.dependentTaskModel?.isSelected = false
                                            it.binding.dependentTaskModel = addTaskDependencyBinding.dependencyListRecyclerview.findViewHolderForAdapterPosition(viewmodel.taskLinkSuggestionList!!.value!!.indexOf(task))
                                                .let {
                                                    (it as TaskSuggestionListAdapter.TaskSuggestionItemHolder).binding.dependentTaskModel
                                                }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
                viewmodel.selectedTasksList.clear()
                viewmodel.selectChanged.value = true
                CommonUtilUI
                        .showToast(it.reason ?: getString(R.string.something_went_wrong))
            }
        })

        // Same handling as addDependencyResponse, but a success carries one taskLinkId that is
        // applied only to the first selected entry.
        viewmodel.addTaskLinkResponse.observe(viewLifecycleOwner, Observer {
            if (it.result != null) {
                if (it.result != null && it.result.equals("failure",ignoreCase = true)) {
                    viewmodel.selectedTasksList?.let {
                        for (task in it) {
                            if (viewmodel.taskLinkSuggestionList != null) {
                                if (viewmodel.taskLinkSuggestionList!!.value != null) {
                                    if (viewmodel.taskLinkSuggestionList!!.value?.contains(task) == true) {
                                        if (addTaskDependencyBinding.dependencyListRecyclerview.findViewHolderForAdapterPosition(viewmodel.taskLinkSuggestionList!!.value!!.indexOf(task)) is TaskSuggestionListAdapter.TaskSuggestionItemHolder) {
                                            addTaskDependencyBinding.dependencyListRecyclerview.findViewHolderForAdapterPosition(viewmodel.taskLinkSuggestionList!!.value!!.indexOf(task)).let {
                                                (it as TaskSuggestionListAdapter.TaskSuggestionItemHolder).binding.dependentTaskModel?.isSelected = false
                                                it.binding.dependentTaskModel = addTaskDependencyBinding.dependencyListRecyclerview.findViewHolderForAdapterPosition(viewmodel.taskLinkSuggestionList!!.value!!.indexOf(task))
                                                    .let {
                                                        (it as TaskSuggestionListAdapter.TaskSuggestionItemHolder).binding.dependentTaskModel
                                                    }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    viewmodel.selectedTasksList.clear()
                    viewmodel.selectChanged.value = true
                    CommonUtilUI
                            .showToast(it.reason ?: getString(R.string.something_went_wrong))
                } else if (it.result != null && it.result.equals("success",ignoreCase = true)){
                    // Needs at least one selected entry with a non-null id, or this line throws.
                    viewmodel.selectedTasksList[0].taskId = viewmodel.selectedTasksList[0].id!!
                    viewmodel.selectedTasksList[0].id = it.taskLinkId
                    closeFragment()
            }
            } else {
                // Same row reset as in the other null-result branch, then the selection is cleared
                // and a toast is shown.
                viewmodel.selectedTasksList?.let {
                    for (task in it) {
                        if (viewmodel.taskLinkSuggestionList!!.value!!.contains(task)) {
                            if (addTaskDependencyBinding.dependencyListRecyclerview.findViewHolderForAdapterPosition(viewmodel.taskLinkSuggestionList!!.value!!.indexOf(task)) is TaskSuggestionListAdapter.TaskSuggestionItemHolder) {
                                addTaskDependencyBinding.dependencyListRecyclerview.findViewHolderForAdapterPosition(viewmodel.taskLinkSuggestionList!!.value!!.indexOf(task)).let {
                                    (it as TaskSuggestionListAdapter.TaskSuggestionItemHolder).binding.dependentTaskModel?.isSelected = false
                                    it.binding.dependentTaskModel = addTaskDependencyBinding.dependencyListRecyclerview.findViewHolderForAdapterPosition(viewmodel.taskLinkSuggestionList!!.value!!.indexOf(task))
                                        .let {
                                            (it as TaskSuggestionListAdapter.TaskSuggestionItemHolder).binding.dependentTaskModel
                                        }
                                }
                            }
                        }

                    }
                }
                viewmodel.selectedTasksList.clear()
                viewmodel.selectChanged.value = true
                CommonUtilUI
                        .showToast(it.reason ?: getString(R.string.something_went_wrong))
            }
        })

        // The search field and the divider above the list start hidden.
        addTaskDependencyBinding.searchView.visibility = View.GONE
        addTaskDependencyBinding.listStartLine.visibility = View.GONE

        addTaskDependencyBinding.viewmodel = viewmodel
        // Starts the initial load with a null third argument; results arrive through
        // taskLinkSuggestionList.
        viewmodel.callSearchTaskLinkApi(requireContext(),taskId!!,null)
        addTaskDependencyBinding.taskId = taskId

        // A null or empty message falls back to the no_task_found text.
        viewmodel.errorMsg.observe(viewLifecycleOwner, Observer {
            if (it != null && it.length > 0){
                addTaskDependencyBinding.errorMsg = it
            } else {
                addTaskDependencyBinding.errorMsg = getString(R.string.no_task_found)
            }
        })

        if (viewmodel.taskLinkSuggestionList != null) {
            viewmodel.taskLinkSuggestionList?.observe(viewLifecycleOwner, Observer {
                addTaskDependencyBinding.list = it
                dependecyListValues = it ?: ArrayList()
                // The adapter is only refreshed for non-empty lists; an empty emission leaves the
                // adapter's rows unchanged while the binding's list becomes empty.
                if (it != null && it.size > 0) {
                    viewmodel.dependencyListAdapter.updateTaskSuggestionList(it,viewmodel.fromFilter.value ?: false)
                }
                // Any non-null emission ends loading, including an empty one; a null emission
                // leaves the spinner as it is.
                if (it != null) {
                    viewmodel.isLoading.value = false
                }
            })
        }

        // notYetLoaded only ever moves from true to false here, so it stays false after the first
        // load even if isLoading turns true again.
        viewmodel.isLoading.observe(viewLifecycleOwner, Observer {
            addTaskDependencyBinding.isLoading = it
            if (!it) {
                addTaskDependencyBinding.notYetLoaded = it
            }
        })

        addTaskDependencyBinding.searchView.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every edit sets fromSearch and re-runs the adapter filter. Non-empty text shows the
            // close icon as the end drawable, while empty text removes it and filters with "".
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length > 0) {
                    addTaskDependencyBinding.fromSearch = true
                    viewmodel.dependencyListAdapter.filter.filter(s.toString())
                    // The context is checked because the watcher can fire while the fragment is
                    // not attached.
                    if (context != null) {
                        addTaskDependencyBinding
                                .searchView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.ic_appbar_search),null, ContextCompat.getDrawable(context!!, R.drawable.ic_close_small),null)
                    }
                } else {
                    if (context != null) {
                        addTaskDependencyBinding
                                .searchView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.ic_appbar_search),null,null,null)
                    }
                    addTaskDependencyBinding.fromSearch = true
                    viewmodel.dependencyListAdapter.filter.filter("")
                }
            }
        })

        // Clears the search text when the trailing (end) drawable is tapped
        addTaskDependencyBinding.searchView.setOnTouchListener { v, event ->
            try {
                // location[0] is the view's left edge in screen coordinates, matching event.rawX,
                // which is also measured on the screen.
                val location = IntArray(2)
                v.getLocationOnScreen(location)
                // Index 2 of compoundDrawablesRelative is the end drawable, which is set only
                // while text is present. Taps can therefore clear the field only while the close
                // icon shows.
                if (event.action == MotionEvent.ACTION_UP && (v as CustomEditText).compoundDrawablesRelative[2] != null) {
                    // In RTL layouts the end drawable is on the left, so the tap is measured from
                    // the view's left screen edge, with 16dp of slack. In LTR it is compared
                    // against the view's right screen edge.
                    val isRTL = CommonUtils.isRTLLanguage()
                    if (isRTL) {
                        // RTL case: the tap counts when rawX is at most the left edge plus
                        // paddingEnd, the drawable width and Utils.int2dp(16) of slack.
                        if (event.rawX <= location[0] + v.paddingEnd + (v as CustomEditText).compoundDrawablesRelative[2].bounds.width() + Utils.int2dp(v.context, 16)) {
                            // Setting empty text triggers afterTextChanged, which resets the
                            // filter and removes the close icon.
                            addTaskDependencyBinding.searchView.setText("")
                        }
                    } else {
                        // LTR example: left edge 100, width 600, drawable width 48 and paddingEnd
                        // 24 give a threshold of 100+600-48-24=628, so a tap at rawX 628 or more
                        // clears the field.
                        if (event.rawX >= location[0] + v.width - (v as CustomEditText).compoundDrawablesRelative[2].bounds.width() - v.paddingEnd) {
                            addTaskDependencyBinding.searchView.setText("")
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception is only logged, and the touch still goes on to the EditText.
                PrintStackTrack.printStackTrack(e)
            }
            // Returning false leaves the touch unconsumed, so the EditText still handles focus and
            // cursor placement.
            false
        }

    }

    /**
     * The parent fragment is checked first. DependencyListFragment gets only the list, while
     * TaskDependencyFragment also gets dependantType and true. With no parent, only
     * ConnectSingleTaskActivity is handled, and any other host gets nothing.
     */
    fun closeFragment() {
        if (parentFragment != null) {
            if (parentFragment is DependencyListFragment) {
                (parentFragment as DependencyListFragment).setTaskList(viewmodel.selectedTasksList)
            } else if (parentFragment is TaskDependencyFragment) {
                (parentFragment as TaskDependencyFragment).setList(viewmodel.selectedTasksList,viewmodel.dependantType,true)
            }
        } else {
            // Besides receiving the selection, the activity is sent back with onBackPressed.
            if (activity is ConnectSingleTaskActivity) {
                (activity as ConnectSingleTaskActivity).setDependentDetails(viewmodel.selectedTasksList,dependantType,true)
                (activity as ConnectSingleTaskActivity).onBackPressed()
            }
        }
    }

    /**
     * The selection is cleared before closeFragment runs, so the receiving screen is handed an
     * empty list rather than the current picks.
     */
    fun onBackPress() {
        if (viewmodel.selectedTasksList != null) {
            viewmodel.selectedTasksList.clear()
        }

        closeFragment()
    }

}
