/*
 * Shows a paged list of approval tasks, either pending or completed, for the current app, with the
 * data held in ApprovalTasksViewModel. onCreate maps the component argument to a status string and
 * initializes the view model and title view. onViewCreated then wires the list, the observer and
 * the first fetch. Each successful resource update rebuilds the adapter and the form filter in the
 * title. Reaching the last row loads more, while picking a filter or returning with RESULT_OK from
 * the summary screen reloads for the selected form, using filter state that lives on the view
 * model.
 */
package com.zoho.creator.a.approval

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.R
import com.zoho.creator.a.approval.ApprovalTasksViewModel.ApprovalTaskListModel
import com.zoho.creator.a.approval.adapters.ApprovalTasksListAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.appmenu.components.types.SystemComponent
import com.zoho.creator.framework.model.components.ZCApprovalTask
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerFragment

class ApprovalTasksListFragment : ZCAppBasedUIContainerFragment() {

    companion object {
        /**
         * Request code for the summary screen; it is checked in onActivityResult and lives apart
         * from the action id below even though both equal 1000.
         */
        private const val APPROVAL_REQUEST = 1000
        /**
         * Set only on the first fetch, so the observer can tell the initial load from load-more
         * and per-form reloads.
         */
        private const val ACTION_ID_INITIAL_LOAD = 1000
    }

    private lateinit var viewModel: ApprovalTasksViewModel
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var noRecordsView: ZCCustomTextView
    private lateinit var mActivity: ZCBaseActivity
    private lateinit var containerUIBuilderHelper: ApprovalContainerUIBuilderHelper

    override fun reloadComponent() {
        // no implementation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must be a ZCBaseActivity, otherwise this cast throws.
        mActivity = requireActivity() as ZCBaseActivity
        containerUIBuilderHelper = ApprovalContainerUIBuilderHelper(mActivity)
        val zcApp = getZCApplication()
        if (zcApp != null) {
            val component = arguments?.getParcelable<SystemComponent>("COMPONENT")
            if (component != null) {
                // The view model is assigned only when both the app and the COMPONENT argument
                // exist; onViewCreated checks isInitialized before using it.
                viewModel = ViewModelProvider(this)[ApprovalTasksViewModel::class.java]
                when (component.type) {
                    ZCComponentType.APPROVALS_PENDING, ZCComponentType.APPROVALS_COMPLETED -> {
                        val status = if (component.type == ZCComponentType.APPROVALS_PENDING) {
                            "zc_pending"
                        } else {
                            "zc_completed"
                        }
                        viewModel.init(zcApp, status)
                        if (component.type == ZCComponentType.APPROVALS_COMPLETED) {
                            // Makes the first successful load of the completed list switch
                            // straight to the first form (see
                            // performActionAfterApprovalTaskListModelUpdate).
                            viewModel.initCompletedLoad = true
                        }
                        containerUIBuilderHelper.initializeTitleView(zcApp, component)
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_approval_tasks_list, container, false)
    }

    override fun getFragmentView(): View? {
        // Returns null; the fragment's view comes from onCreateView instead.
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If onCreate did not set up the view model or a status, the inflated layout is left
        // without a list, observer or fetch.
        if (::viewModel.isInitialized && viewModel.getStatus() != null) {
            recyclerView = view.findViewById(R.id.recyclerView)
            noRecordsView = view.findViewById(R.id.norecordsTextView)
            recyclerView.layoutManager = LinearLayoutManager(
                mActivity,
                LinearLayoutManager.VERTICAL,
                false
            )
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val adapter = recyclerView.adapter as ApprovalTasksListAdapter
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    // Loads more only when isLastReached is exactly false, the last visible row is
                    // the adapter's last item, and nothing is loading. For example, with 20 items
                    // and position 19 visible, one request starts. A null value means no data yet,
                    // so nothing happens.
                    if (viewModel.approvalTasksListViewModel.value?.data?.isLastReached == false) {
                        if (lastVisibleItemPosition == adapter.itemCount - 1) {
                            if (viewModel.approvalTasksListViewModel.value?.status != ResourceStatus.LOADING) {
                                initiateLoadMore()
                            }
                        }
                    }
                }
            })
            addObservers(view)
            val asyncProperties = asyncProperties(viewModel) {
                networkErrorId = R.id.networkerrorlayout
                progressbarId = R.id.relativelayout_progressbar
                loaderType = 998
                actionID = ACTION_ID_INITIAL_LOAD
            }
            viewModel.fetchApprovalTasksList(asyncProperties)
        }
    }

    private fun addObservers(rootView: View) {
        viewModel.approvalTasksListViewModel.observe(viewLifecycleOwner) {
            // Lets the shared helper handle progress and error views for every status; only
            // SUCCESS goes on to update the list.
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(
                mActivity as AppCompatActivity,
                this,
                rootView,
                it,
                null
            )
            if (it.status == ResourceStatus.SUCCESS) {
                // A SUCCESS resource is assumed to carry data.
                performActionAfterApprovalTaskListModelUpdate(it.data!!, it.asyncProperties.actionID)
            }
        }
    }

    private fun initiateLoadMore() {
        val asyncProperties = asyncProperties(viewModel) {
            networkErrorId = R.id.networkerrorlayout
            progressbarId = R.id.relativelayout_progressbar
            loaderType = 998
            // Unlike the initial and per-form loads, load-more turns showLoading off.
            showLoading = false
        }
        viewModel.loadMoreApprovalTaskList(asyncProperties)
    }

    private fun performActionAfterApprovalTaskListModelUpdate(
        approvalTaskListModel: ApprovalTaskListModel,
        actionId: Int
    ) {
        setAdapter(approvalTaskListModel)
        /*
         Form Filter setup...
        */
        val filterList = ArrayList<String>()
        // The filter entries are the "all forms" label followed by each form's display name; an
        // empty task list leaves the filter empty.
        if (!approvalTaskListModel.approvalTaskList.isNullOrEmpty()) {
            filterList.add(getString(R.string.approval_message_allforms))
            filterList.addAll(approvalTaskListModel.formDisplayNames!!)
        }
        // A size of two means exactly one form. For example, ["All forms", "Leave"] gives
        // singleFormCase = true.
        viewModel.singleFormCase = filterList.size == 2
        // Only on the initial load, a completed list or a single-form list jumps to filter index
        // 1, the first form, and reloads. Both flags are cleared first, so the reload, which
        // carries no initial-load action id, does not repeat this.
        if (actionId == ACTION_ID_INITIAL_LOAD && (viewModel.initCompletedLoad ||
                    viewModel.singleFormCase)
        ) {
            viewModel.initCompletedLoad = false
            viewModel.singleFormCase = false
            viewModel.currentFormFilter = 1
            viewModel.currentFormLinkName = approvalTaskListModel.formLinkNames?.first()
            initiateLoadApprovalTaskListForForm()
        }
        // Shows the filter with the current index selected; the callback stores the new index and
        // form link name on the view model before reloading.
        containerUIBuilderHelper.configureTitleView(
            filterList,
            viewModel.currentFormFilter
        ) { position ->
            viewModel.currentFormFilter = position
            // position zero is "all forms", which has no form link name
            if (viewModel.currentFormFilter == 0) {
                viewModel.currentFormLinkName = null
            } else {
                // Filter positions are shifted by one from formLinkNames. For example, position 2
                // picks formLinkNames[1].
                viewModel.currentFormLinkName = approvalTaskListModel.formLinkNames!![
                        position - 1
                ]
            }
            initiateLoadApprovalTaskListForForm()
        }
    }

    private fun setAdapter(approvalTaskListModel: ApprovalTaskListModel) {
        val approvalTaskList = approvalTaskListModel.approvalTaskList
        // An empty or null task list hides the RecyclerView and shows the no-records text instead.
        if (approvalTaskList.isNullOrEmpty()) {
            recyclerView.visibility = View.GONE
            noRecordsView.visibility = View.VISIBLE
            if (viewModel.getStatus() == "zc_pending") {
                noRecordsView.setText(R.string.approval_message_noapprovaltask)
            } else {
                noRecordsView.setText(R.string.approval_message_noapprovaltask)
            }
            return
        }
        recyclerView.visibility = View.VISIBLE
        noRecordsView.visibility = View.GONE
        // The adapter is created once and reused afterwards. Later updates replace its items and
        // the model held by the header/footer helper, so the header and footer match the latest
        // data.
        var adapter = recyclerView.adapter as ApprovalTasksListAdapter?
        if (adapter == null) {
            adapter = ApprovalTasksListAdapter(mActivity, approvalTaskList)
            adapter.onItemClickListener = object : ApprovalTasksListAdapter.OnItemClickListener {
                override fun onItemClick(approvalTask: ZCApprovalTask) {
                    performListViewOnItemClick(approvalTask)
                }
            }
            adapter.headerFooterHelper = 
                ApprovalTasksListHeaderFooterImpl(mActivity, approvalTaskListModel)
            
            recyclerView.adapter = adapter
        } else {
            adapter.setItems(approvalTaskList)
            (adapter.headerFooterHelper as
                    ApprovalTasksListHeaderFooterImpl).approvalTaskListModel = approvalTaskListModel
        }
    }

    private fun performListViewOnItemClick(approvalTask: ZCApprovalTask) {
        // Passes the session id and the task's identifying fields so the summary screen can open
        // that approval record.
        val intent = Intent(mActivity, ApprovalSummaryActivity::class.java)
        addZCAppSessionId(intent)
        intent.putExtra("appOwnerName", approvalTask.appOwnerName)
        intent.putExtra("appLinkName", approvalTask.appLinkName)
        intent.putExtra("formLinkName", approvalTask.formLinkName)
        intent.putExtra("approval_recordId", approvalTask.recordId)
        intent.putExtra("approvalId", approvalTask.approvalId)
        intent.putExtra("IS_FROM_APPROVAL_SECTION", true)
        // The result comes back through onActivityResult with this request code.
        startActivityForResult(intent, APPROVAL_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After an approval action returns OK, the list reloads for whatever form filter the view
        // model currently holds.
        if (requestCode == APPROVAL_REQUEST && resultCode == Activity.RESULT_OK) {
            // reload the list after returning from the summary page
            initiateLoadApprovalTaskListForForm()
        }
    }

    /**
     * Takes no form argument. Callers set currentFormFilter and currentFormLinkName on the view
     * model before calling.
     */
    private fun initiateLoadApprovalTaskListForForm() {
        val asyncProperties = asyncProperties(viewModel) {
            networkErrorId = R.id.networkerrorlayout
            progressbarId = R.id.relativelayout_progressbar
            loaderType = 998
        }
        viewModel.loadApprovalTaskListForForm(asyncProperties)
    }

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }
}
