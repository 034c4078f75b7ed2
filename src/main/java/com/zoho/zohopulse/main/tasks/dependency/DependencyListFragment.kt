/*
 * Shows a searchable list of predecessor or successor dependency tasks for one task, with a child
 * screen for adding more. newInstance fills the list, list type and task id, and onViewCreated
 * copies them into TaskDependencyViewModel, whose observed tasksList feeds the data-binding list.
 * Tasks picked in the child screen come back through setTaskList, which appends them and pops the
 * child. Leaving goes through onBackPress and setDependentDetails, which either close an open
 * child or hand the current list to a parent TaskDependencyFragment or to
 * ConnectSingleTaskActivity.
 */
package com.zoho.zohopulse.main.tasks.dependency

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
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
import com.zoho.zohopulse.databinding.DependencyListFragmentBinding
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.viewutils.CustomEditText

class DependencyListFragment : Fragment() {

    lateinit var binding: DependencyListFragmentBinding
    lateinit var viewModel: TaskDependencyViewModel
    lateinit var tasksList: ArrayList<DependencyTaskModel>
    var listType: String = ""
    var taskId: String = ""

    companion object {
        /**
         * Values go into plain fields, not fragment arguments, so tasksList, which is lateinit,
         * must be set here before onViewCreated reads it.
         */
        fun newInstance( tasksList: ArrayList<DependencyTaskModel>,listType:String ,taskId: String): DependencyListFragment {
            val dependencyListFragment = DependencyListFragment()
            dependencyListFragment.listType = listType
            dependencyListFragment.tasksList = tasksList
            dependencyListFragment.taskId = taskId
            return dependencyListFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.dependency_list_fragment, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment, so its list lives only as long as this
        // fragment does.
        viewModel = ViewModelProvider(this).get(TaskDependencyViewModel::class.java)

        binding.backBtn.setOnClickListener { onBackPress() }
        binding.parentLayout.setOnClickListener(::onTouchOutside)
        // The keyboard is hidden and focus cleared before the add screen opens over the list.
        binding.addTaskBtn.setOnClickListener {
            onTouchOutside(it)
            onAddTask(it, taskId)
        }

        binding.searchView.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The close icon is shown only while there is text, and the touch listener below
                // checks for that end drawable before clearing.
                if (s != null && s.isNotEmpty()) {
                    context?.let {
                        binding.searchView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(it, R.drawable.ic_appbar_search), null, ContextCompat.getDrawable(it, R.drawable.ic_close_small), null)
                    }
                }
                else context?.let {
                    binding.searchView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.ic_appbar_search), null, null, null)
                }
                // Filtering happens only when the adapter is a DependencyListAdapter; with any
                // other adapter, typing changes only the icons.
                if(binding.dependencyListRecyclerview.adapter is DependencyListAdapter) {
                    (binding.dependencyListRecyclerview.adapter as DependencyListAdapter).filter.filter(s)
                }
            }

        })

        // Clears the search text when the close icon at the end of the field is tapped
        binding.searchView.setOnTouchListener { v, event ->
            try {
                // location[0] is the left screen x of the field, which is compared with the raw
                // tap x.
                val location = IntArray(2)
                v.getLocationOnScreen(location)
                if (event.action == MotionEvent.ACTION_UP) {
                    if ((v as CustomEditText).compoundDrawablesRelative[2] != null) {
                        // In right-to-left layouts the end icon sits on the left, so a tap within
                        // padding, icon width and Utils.int2dp(v.context, 16) of the left edge
                        // clears the text.
                        if (CommonUtils.isRTLLanguage()) {
                            if (event.rawX <= location[0] + v.getPaddingEnd() + v.getCompoundDrawablesRelative()[2].bounds.width() + Utils.int2dp(v.context, 16))
                                binding.searchView.setText("")
                        } else
                            if (event.rawX >= location[0] + v.width - v.compoundDrawablesRelative[2].bounds.width())
                                binding.searchView.setText("")
                    }
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            // Returning false lets the edit text still handle the touch for focus and cursor
            // placement.
            false
        }

        viewModel.tasksList.value = tasksList

        // Any type containing "predecessor", in any case, maps to PREDECESSOR; every other value,
        // including an empty one, maps to SUCCESSOR.
        viewModel.listType.value = if(listType.contains("predecessor",true) || listType.equals("predecessor",true))
            TaskDependencyViewModel.DependantType.PREDECESSOR
        else
            TaskDependencyViewModel.DependantType.SUCCESSOR

        // The observer keeps the tasksList field and the bound list in step whenever setTaskList
        // or other code replaces the value.
        viewModel.tasksList.observe(viewLifecycleOwner, Observer {
            tasksList = it
            binding.list = it
        })
        binding.taskId = taskId
        binding.viewmodel = viewModel
        binding.list = tasksList
    }

    private fun onTouchOutside(view: View) {
        activity?.currentFocus?.clearFocus()
        CommonUtilUI.hideKeyboardUsingView(activity, binding.searchView)
    }

    private fun onAddTask(view: View,taskId : String) {

        // The add screen opens only when the tapped view's context is an AppCompatActivity.
        if (view.context is AppCompatActivity) {
            val transaction = childFragmentManager.beginTransaction()

            binding.childFragment.visibility = View.VISIBLE
            // The added fragment goes on the child back stack so popBackStack and the
            // backStackEntryCount checks can find it later. It gets PREDECESSOR when the view's
            // tag is PREDECESSOR or its id is predecessor_add_tasks.
            transaction.add(
                binding.childFragment.id,
                AddTaskDependencyFragment.newInstance(taskId,
                    if((view.tag != null && view.tag == TaskDependencyViewModel.DependantType.PREDECESSOR) || view.id == R.id.predecessor_add_tasks)
                        TaskDependencyViewModel.DependantType.PREDECESSOR
                    else
                        TaskDependencyViewModel.DependantType.SUCCESSOR)
            )
                .addToBackStack(null)
                .commit()
        }
    }

    /**
     * Picked tasks are appended in place to the current list, or copied into a new one when there
     * is none. For example, three existing tasks plus two picked ones give five. The value is then
     * reassigned so that observers run.
     */
    fun setTaskList(list: java.util.ArrayList<DependencyTaskModel>) {
        viewModel?.let { viewmodel ->
            var value = viewmodel.tasksList.value
            value?.let {
                it.addAll(list)
            }?:run {
                value = ArrayList(list)
            }
            viewmodel.tasksList.value = value
        }

        // Hides the child container and removes the add screen after the tasks are merged.
        binding.childFragment.visibility = View.GONE
        childFragmentManager.popBackStack()
    }

    fun setDependentDetails() {
        // Under a TaskDependencyFragment parent, the list and its type are always handed back with
        // false, even if a child is open.
        if(parentFragment != null){
            if(parentFragment is TaskDependencyFragment)
                (parentFragment as TaskDependencyFragment).setList(viewModel.tasksList.value ?:ArrayList() ,viewModel.listType.value!!,false)
        }else{
            // With no parent and the add screen open, only that child is told to go back, and
            // nothing is reported.
            if(childFragmentManager.backStackEntryCount > 0){
                if(childFragmentManager.findFragmentById(binding.childFragment.id) is AddTaskDependencyFragment) {

                    (childFragmentManager.findFragmentById(binding.childFragment.id) as AddTaskDependencyFragment).onBackPress()
                }
            }else{

                // Otherwise the list goes to ConnectSingleTaskActivity, and whatever fragment is
                // in R.id.content is removed. The !! calls throw if the list or that fragment is
                // null.
                if(activity is ConnectSingleTaskActivity) {
                    (activity as ConnectSingleTaskActivity).setDependentDetails(
                        viewModel.tasksList.value!!,
                        viewModel.listType.value!!,
                        false
                    )

                    (activity as ConnectSingleTaskActivity).run {

                        supportFragmentManager.beginTransaction().remove(
                            supportFragmentManager.findFragmentById(R.id.content)!!
                        ).commit()

                    }
                }
            }
        }
    }


    fun onBackPress(){
        // This is read before setDependentDetails, because that call may close the child and
        // change the count.
        val childOpen = childFragmentManager.backStackEntryCount > 0
        setDependentDetails()
        // Under a TaskDependencyFragment parent, handing the list back is all that back does here.
        if(parentFragment != null && parentFragment is TaskDependencyFragment) return
        // With the add screen open, only that child was closed, so this fragment stays.
        if(childOpen) return
        // Removal happens only when the host is ConnectSingleTaskActivity and no child screen was
        // open.
        if(activity is ConnectSingleTaskActivity)
            (activity as ConnectSingleTaskActivity).run {
                        supportFragmentManager.beginTransaction().remove(
                            supportFragmentManager.findFragmentById(R.id.content)!!
                        ).commit()
                    }
    }

}
