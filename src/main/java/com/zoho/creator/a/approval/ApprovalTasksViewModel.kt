/*
 * Loads approval task lists page by page and publishes them through approvalTasksListViewModel as
 * a Resource. Callers first set the application and status through init, then start a full load, a
 * single-form load or a load-more call. Each call goes through one private fetch that calls
 * ZOHOCreator off the main flow and counts records into cachedRecords. A load-more page is merged
 * into the list already posted rather than replacing it.
 */
package com.zoho.creator.a.approval

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCApprovalTaskList
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel

import kotlinx.coroutines.launch

class ApprovalTasksViewModel(applicationInstance: Application) : BaseViewModel(applicationInstance) {

    companion object{
        const val LOAD_INIT = 2000
        const val LOAD_MORE = 2001
        const val LOAD_INITIAL = 2002

        const val STATUS_DEFAULT = 0
        const val STATUS_RUNNING = 1
        const val STATUS_COMPLETED = 2
    }

    private var status: String? = null
    lateinit var zcApplication: ZCApplication
    val approvalTasksListViewModel = MutableLiveData<Resource<ApprovalTaskListModel>>()

    var initCompletedLoad = false
    /**
     * Read by the load calls as the form filter, and a null value also turns off paging inside the
     * fetch.
     */
    var currentFormLinkName: String? = null
    var singleFormCase = false
    var currentFormFilter = 0

    /**
     * Must run before any load, because the fetch reads zcApplication and status with no fallback.
     */
    fun init(zcApplication: ZCApplication, status: String) {
        this.zcApplication = zcApplication
        this.status = status
    }

    fun getStatus(): String? {
        return status
    }

    fun fetchApprovalTasksList(asyncProperties: AsyncProperties){
        fetchApprovalTasksList(asyncProperties, null, -1, -1)
    }

    fun loadApprovalTaskListForForm(asyncProperties: AsyncProperties) {
        fetchApprovalTasksList(asyncProperties, currentFormLinkName, 1, 1)
    }

    /**
     * Needs a posted value with data, and its cachedRecords serves as both the start index and the
     * record count for the next page.
     */
    fun loadMoreApprovalTaskList(asyncProperties: AsyncProperties){
        val approvalTaskListModel = approvalTasksListViewModel.value!!.data
        fetchApprovalTasksList(asyncProperties, currentFormLinkName, approvalTaskListModel!!.cachedRecords, approvalTaskListModel!!.cachedRecords)
    }

    private fun fetchApprovalTasksList(asyncProperties: AsyncProperties, formLinkName: String?, fromId: Int, cachedRecords: Int) {
        viewModelScope.launch {
            var previousList = approvalTasksListViewModel.value?.data
            // Only load-more calls pass a start above 1; a full load passes -1 and a form load
            // passes 1. A load-more with cachedRecords of 1 therefore replaces the list.
            val isLoadMoreCase = fromId > 1
            var approvalTaskListModel = executeAsync(getApplication(), asyncProperties, approvalTasksListViewModel){
                val taskList =  ZOHOCreator.getApprovalTaskList(zcApplication, status!!, formLinkName, fromId, cachedRecords) as HashMap<Any, Any>
                val listOfApprovalTaskList =  (taskList["tasklists"] as? MutableList<ZCApprovalTaskList>)
                val formDisplayNames =  (taskList["formdisplaynames"] as? MutableList<String>)
                val formLinkNames =  (taskList["formlinknames"] as? MutableList<String>)
                var loadMore = taskList["loadmore"] as Boolean
                // The field is tested, not the formLinkName argument, so with no form selected
                // every result counts as the last page.
                if (currentFormLinkName == null) {
                    loadMore = false;
                }

                // First page: groups of 10 and 5 tasks give 1 + 15 = 16. A load-more from 16 that
                // adds 8 tasks gives 24, which becomes the next start.
                var totalRecords = 0
                if (isLoadMoreCase) {
                    totalRecords = cachedRecords
                }else {
                    totalRecords = 1
                }
                if (listOfApprovalTaskList != null) {
                    for (approvalTasks in listOfApprovalTaskList!!) {
                        totalRecords = totalRecords + approvalTasks.tasks.size
                    }
                }
                ApprovalTaskListModel(listOfApprovalTaskList, formDisplayNames, formLinkNames, !loadMore, totalRecords)
            }
            // A null result from executeAsync posts nothing from here.
            if(approvalTaskListModel != null) {
                if(isLoadMoreCase) {
                    val previousTaskList = previousList!!.approvalTaskList!!
                    val newTaskList = approvalTaskListModel.approvalTaskList
                    if (!newTaskList.isNullOrEmpty()) {
                        val previousGroupedTaskList = previousTaskList.last()
                        val newCollectionFormTaskList = newTaskList.first()
                        val approvalTaskTitle = previousGroupedTaskList.timeStamp
                        val newModuleTaskTitle = newCollectionFormTaskList.timeStamp
                        // When the new page starts on the same timeStamp as the old last group,
                        // its tasks join that group and the duplicate group is dropped, so one
                        // heading is not split.
                        if (approvalTaskTitle == newModuleTaskTitle) {
                            (previousGroupedTaskList.tasks).addAll(newCollectionFormTaskList.getTasks())
                            newTaskList.removeAt(0)
                        }
                        previousTaskList.addAll(newTaskList)
                    }
                    // Paging state is updated even for an empty page, and the mutated earlier
                    // model is posted again in place of the new one.
                    previousList.isLastReached = approvalTaskListModel.isLastReached
                    previousList.cachedRecords = approvalTaskListModel.cachedRecords
                    approvalTaskListModel = previousList
                }
                approvalTasksListViewModel.postValue(Resource.success(approvalTaskListModel, asyncProperties))
            }
        }
    }

    // One page of grouped approval tasks plus the form filter names and paging state
    class ApprovalTaskListModel(val approvalTaskList: MutableList<ZCApprovalTaskList>?,
                                val formDisplayNames: MutableList<String>?,
                                val formLinkNames: MutableList<String>?,
                                var isLastReached: Boolean,
                                var cachedRecords: Int
    )
}
