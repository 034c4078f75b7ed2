/*
 * Shows one Kanban column's records in a RecyclerView, with progress, empty and drag-target views
 * that subclasses bind. The parent fragment supplies both the shared KanbanReportViewModel and the
 * KanbanColumnHelper, so onCreate needs such a parent. Records flow from zcKanbanColumn.records,
 * copied into `records` on each refresh, into a RecordListAdapter whose footer shows a load-more
 * row or a network-error row. Scrolling near the end or tapping the footer asks the view model for
 * more records, and the result returns through recordsUpdateEvent to refresh the list. Drag and
 * drop keeps source and target positions so a drop can move a record between columns and a failed
 * drop can undo that move.
 */
package com.zoho.creator.ui.report.kanban

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.base.quickview.RecordListAdapterHeaderFooterImpl
import java.util.Collections

abstract class KanbanColumnBaseFragment: ZCFragment(), RecordListAdapter.AdapterItemLongClickListener {
    protected lateinit var mActivity: ZCBaseActivity
    protected lateinit var viewModel: KanbanReportViewModel
    protected lateinit var kanbanColumnHelper: KanbanColumnHelper

    protected lateinit var fragmentContext: Context

    /**
     * Must be set through setKanbanColumnData before any list building;
     * isZcKanbanColumnInitialized lets callers check this first.
     */
    lateinit var zcKanbanColumn: ZCKanbanColumn
        protected set

    protected var mAdapter: RecordListAdapter? = null

    protected var headerFooterImpl: CustomRecyclerViewHeaderFooterHelper? = null

    /**
     * Reused backing list for the adapter, refilled by updatedRecords, so the adapter and the
     * scroll listener always read the same instance.
     */
    protected val records = ArrayList<ZCRecord>()

    var draggedRecord: ZCRecord? = null
    /**
     * Index in zcKanbanColumn.records of the long-pressed record, or -1 when no drag has started.
     */
    var draggedRecordPositon : Int = -1
        protected set
    /**
     * Index where a record from another column was inserted here, kept so updateStateOnDropFailed
     * can remove it again.
     */
    var droppedRecordPosition : Int = -1
    /**
     * Index among the RecyclerView's current child views, not an adapter position, used to hide
     * and later re-show the dragged row's view.
     */
    protected var dragChildPositionForRestoreState : Int = -1
    /**
     * True only while the last load-more status was LOADING; the scroll listener skips fetching
     * while it is set.
     */
    protected var isLoadMoreFetchInProgress = false

    var columnPosition = -1
        protected set
    /**
     * Deferred-rebuild flag set by setUpdatedZCKanbanColumn and cleared in onViewStateRestored
     * after one rebuild.
     */
    protected var isNeedToUpdate = false

    @JvmField
    protected var fragmentView: FrameLayout? = null

    override fun getFragmentView(): View? = fragmentView

    lateinit var listContainer: View
        protected set
    lateinit var progressView: View
        protected set
    lateinit var noRecordsView: TextView
        protected set
    lateinit var recyclerView: RecyclerView
        protected set

    lateinit var dragHereTextView: ZCCustomTextView
        protected set
    lateinit var dragLayerChild: View
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity as ZCBaseActivity
        // Using the parent fragment as the store owner gives every column the same view model
        // instance as the parent.
        viewModel = ViewModelProvider(requireParentFragment() as ViewModelStoreOwner).get(KanbanReportViewModel::class.java)
        // The cast throws ClassCastException if the parent does not implement KanbanColumnHelper.
        kanbanColumnHelper = requireParentFragment() as KanbanColumnHelper
        fragmentContext = requireContext()
    }

    override fun isContextConfigurationOverrideSupported(): Boolean {
        return true
    }
    override fun reloadComponent() {

    }
    abstract fun resetToOldState()

    fun isZcKanbanColumnInitialized(): Boolean {
        return ::zcKanbanColumn.isInitialized
    }

    protected val recordsUpdateEvent = MutableLiveData<ViewModelEvent<Resource<Boolean>>>()

    /**
     * Every status updates the load-more flag and re-evaluates the footer against current
     * connectivity; only SUCCESS also rebuilds the list.
     */
    fun registerObservers() {
        recordsUpdateEvent.observerEvent(this){
            isLoadMoreFetchInProgress = it.status == ResourceStatus.LOADING
            if (it.status == ResourceStatus.SUCCESS) {
                refreshListview()
            }
            updateLoadMoreFooter(isNetworkAvailable)
        }
    }

    /**
     * Starts a fetch and shows progress only when the column has never been fetched; returns
     * whether a fetch was started.
     */
    private fun checkForLoadMoreKanbanColumns(): Boolean {
        if (zcKanbanColumn.columnFetchState == ZCKanbanColumn.COLUMN_FETCH_NOT_INITIATED) {
            progressView.visibility = View.VISIBLE
            kanbanColumnHelper.loadMoreKanbanColumns(zcKanbanColumn)
            return true
        }
        return false
    }

    /**
     * Always returns true to consume the long press; drag state is recorded only when editing is
     * allowed and the helper lets a drag start.
     */
    override fun onItemLongClicked(view: View): Boolean {
        if (!viewModel.zcReport.isEditAllowed) {
            return true
        }
        return if (kanbanColumnHelper.canStartDrag()) {
            dragChildPositionForRestoreState = recyclerView.indexOfChild(view)
            // The child's adapter position goes through getModifiedAdapterPosition before indexing
            // records; a missing adapter gives -1.
            draggedRecordPositon = mAdapter?.getModifiedAdapterPosition(recyclerView.getChildAdapterPosition(view)) ?: -1
            draggedRecord = zcKanbanColumn.getRecordAt(draggedRecordPositon)
            true
        }else{
            true
        }
    }

    /**
     * For a move from column A index 3 to column B index 0, A's fragment (isFromFragment true)
     * removes index 3, and B's inserts the record at 0 and remembers 0 as droppedRecordPosition. A
     * drop within the same column changes no records and only re-shows the hidden row.
     */
    fun updateRecordOnDrop(isFromFragment: Boolean, isFromToColumnsSame: Boolean, draggedRecord: ZCRecord?, position: Int){
        if(!isFromToColumnsSame) {
            if(isFromFragment) {
                zcKanbanColumn.records.removeAt(draggedRecordPositon)
                dragChildPositionForRestoreState = -1
            } else
            {
                droppedRecordPosition = position
                if (draggedRecord != null) {
                    zcKanbanColumn.records.add(position, draggedRecord)
                }
            }
        } else{
            if(dragChildPositionForRestoreState != -1 && recyclerView.getChildAt(dragChildPositionForRestoreState) != null) {
                recyclerView.getChildAt(dragChildPositionForRestoreState).visibility = View.VISIBLE
                dragChildPositionForRestoreState = -1
            }
        }
        resetTranslation()
        refreshListview()
    }

    /**
     * Reverses updateRecordOnDrop: the target removes the record at droppedRecordPosition and the
     * source re-inserts it at draggedRecordPositon, so both positions must still hold the values
     * set during the drag.
     */
    fun updateStateOnDropFailed(isTargetFragment: Boolean, draggedRecord: ZCRecord?){
        if(isTargetFragment) {
            zcKanbanColumn.records.removeAt(droppedRecordPosition)!!
        } else{
            zcKanbanColumn.records.add(draggedRecordPositon, draggedRecord!!)
        }
        resetTranslation()
        refreshListview()
    }

    /**
     * Always 0.
     */
    val dividerHeight : Int
        get() {
            return 0
        }

    /**
     * Clears the vertical offsets given to rows during a drag so the rebuilt list lays out
     * normally.
     */
    fun resetTranslation() {
        for (i in 0 until recyclerView.childCount) {
            recyclerView.getChildAt(i).translationY = 0f
        }
    }

    /**
     * Reads records at draggedRecordPositon, so it throws if no drag was recorded (position -1).
     */
    fun getSelectedRecordForDrag(): ZCRecord {
        return zcKanbanColumn.records[draggedRecordPositon]
    }

    fun updateFragmentStateOnReload() {
        retainInstance = false
        buildListView()
    }

    /**
     * Passed as the group list to setRecords, so the adapter receives no groups, only the flat
     * record list.
     */
    protected val emptyGroup = Collections.emptyList<ZCGroup>()

    /**
     * Chooses between three states. With no fetched records and a fetch state other than INITIATED
     * or NOT_INITIATED, the empty view shows. With no records and either of those two states,
     * progress shows, and a fetch starts only for NOT_INITIATED. With records, the adapter is
     * created on the first call and refreshed on later calls.
     */
    open fun buildListView(){
        if(zcKanbanColumn.fetchedColumnRecordsCount < 1){
            if((zcKanbanColumn.columnFetchState != ZCKanbanColumn.COLUMN_FETCH_INITIATED) && (zcKanbanColumn.columnFetchState != ZCKanbanColumn.COLUMN_FETCH_NOT_INITIATED)) {
                noRecordsView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                progressView.visibility = View.GONE
            } else{
                checkForLoadMoreKanbanColumns()
                noRecordsView.visibility = View.GONE
                recyclerView.visibility = View.GONE
                progressView.visibility = View.VISIBLE
            }
        } else{
            recyclerView.visibility = View.VISIBLE
            noRecordsView.visibility = View.GONE
            progressView.visibility = View.GONE

            if(mAdapter == null) {
                // The adapter is created once, with this fragment as long-click listener and both
                // swipe menus turned off.
                mAdapter = RecordListAdapter(mActivity, kanbanColumnHelper.getContainerFragment(),
                        viewModel.zcReport as ZCReport, updatedRecords, kanbanColumnHelper.getRecordItemLayoutBuilder(), null, kanbanColumnHelper.getReportActionHandler())
                headerFooterImpl = getHeaderFooterImpl(viewModel.zcReport as ZCReport)

                mAdapter?.headerFooterHelper = headerFooterImpl
                mAdapter?.setAdapterItemLongClickListener(this)
                mAdapter?.leftSwipeMenuAllowed = false
                mAdapter?.rightSwipeMenuAllowed = false
                recyclerView.adapter = mAdapter
            }else{
                mAdapter?.setRecords(emptyGroup, updatedRecords)
                mAdapter?.notifyDataSetChanged()
            }
        }
        // Re-hides the dragged row after a rebuild so a refresh during a drag does not show it
        // again.
        if(dragChildPositionForRestoreState != -1 && recyclerView.getChildAt(dragChildPositionForRestoreState) != null) {
            recyclerView.getChildAt(dragChildPositionForRestoreState).visibility = View.INVISIBLE
        }
    }

    /**
     * Each read clears `records` and copies in the column's current records before returning it.
     */
    private val updatedRecords: ArrayList<ZCRecord>
        get() {
            records.clear()
            records.addAll(zcKanbanColumn.records)
            return records
        }

    /**
     * Rebuilds only while the progress view is still showing, meaning the first records were being
     * waited on.
     */
    fun onInitialRecordsFetchFinished() {
        if(progressView.visibility == View.VISIBLE){
            buildListView()
        }
    }

    fun setKanbanColumnData(zcKanbanColumn: ZCKanbanColumn, columnPosition: Int) {
        this.zcKanbanColumn = zcKanbanColumn
        this.columnPosition = columnPosition
    }

    /**
     * Replaces the column and its position, re-tags the root view with the new position and
     * refreshes the adapter. The full rebuild runs now only when the fragment is added; otherwise
     * the isNeedToUpdate flag can trigger it in onViewStateRestored.
     */
    fun setUpdatedZCKanbanColumn(zcKanbanColumn: ZCKanbanColumn, isNeedToUpdate : Boolean, newColumnPosition: Int) {
        this.zcKanbanColumn = zcKanbanColumn
        this.isNeedToUpdate = isNeedToUpdate
        this.columnPosition = newColumnPosition
        fragmentView?.tag = newColumnPosition
        mAdapter?.setRecords(emptyGroup, updatedRecords)
        mAdapter?.notifyDataSetChanged()
        if(isAdded){
            buildListView()
            updateLoadMoreFooter(isNetworkAvailable)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if(isNeedToUpdate){
            updateFragmentStateOnReload()
            isNeedToUpdate = false
        }
    }

    /**
     * Requests the next page of this column with the loading indicator off; the result is posted
     * to recordsUpdateEvent, which registerObservers handles.
     */
    open fun initiateLoadMore() {
        viewModel.loadMoreRecordsInColumn(
            zcKanbanColumn, isNetworkAvailable,false,
            viewModel.asyncProperties {
                actionID = 8001
                showLoading = false
            },
            recordsUpdateEvent)
    }

    /**
     * Checked fresh on every read.
     */
    private val isNetworkAvailable: Boolean
        get(){
            return ZCBaseUtil.isNetworkAvailable(fragmentContext)
        }

    /**
     * Builds the footer helper with the Zia search footer off. A load-more tap always fetches; a
     * retry tap fetches only when the network is available and otherwise shows a no-network toast.
     */
    private fun getHeaderFooterImpl(report: ZCReport): CustomRecyclerViewHeaderFooterHelper {
        val impl = RecordListAdapterHeaderFooterImpl(fragmentContext, report)
        impl.isZiaSearchBtnFooterEnabled = false
        impl.callback = (object : RecordListAdapterHeaderFooterImpl.Callback {
            override fun onLoadMoreLayoutClicked() {
                initiateLoadMore()
            }

            override fun onRetryLayoutClicked() {
                if (isNetworkAvailable) {
                    initiateLoadMore()
                } else {
                    ZCToast.makeText(fragmentContext, fragmentContext.resources.getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show(true)
                }
            }
        })
        return impl
    }

    /**
     * Fetches more when the last fully visible position reaches itemCount - 2; with 22 adapter
     * items, position 20 or 21 triggers it. It also requires no fetch in progress, a loaded
     * report, a non-empty list, the column's end not reached and no network-error footer showing.
     * A subclass must attach it to the RecyclerView.
     */
    val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val adapter = recyclerView.adapter as RecordListAdapter
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager

            val report = viewModel.getReportFromLiveData()
            val recordCount = records.size
            val headerFooterImpl = headerFooterImpl
            if (!isLoadMoreFetchInProgress && report != null && recordCount > 0) {
                if (!zcKanbanColumn.isLastReached && headerFooterImpl is RecordListAdapterHeaderFooterImpl && !headerFooterImpl.isNetworkErrorFooterEnabled) {
                    val lastCompletelyVisibleItemPos = layoutManager.findLastCompletelyVisibleItemPosition()
                    if (lastCompletelyVisibleItemPos >= adapter.itemCount - 2) {
                        initiateLoadMore()
                    }
                }
            }
        }
    }

    /**
     * Until the column's end is reached, exactly one of the load-more and network-error footers is
     * on, chosen by connectivity; after the end, both are off. The adapter is notified only when
     * one of those two flags changed.
     */
    protected fun updateLoadMoreFooter(isNetworkAvailable: Boolean) {
        val headerFooterImpl = headerFooterImpl
        if (headerFooterImpl is RecordListAdapterHeaderFooterImpl) {
            val isOldLoadMoreEnabled = headerFooterImpl.isLoadMoreFooterEnabled
            val isOldNetworkErrorEnabled = headerFooterImpl.isNetworkErrorFooterEnabled
            if (!zcKanbanColumn.isLastReached) {
                if (isNetworkAvailable) {
                    headerFooterImpl.isLoadMoreFooterEnabled = true
                    headerFooterImpl.isNetworkErrorFooterEnabled = false
                } else {
                    headerFooterImpl.isLoadMoreFooterEnabled = false
                    headerFooterImpl.isNetworkErrorFooterEnabled = true
                }
                headerFooterImpl.isZiaSearchBtnFooterEnabled = false
            } else {
                headerFooterImpl.isLoadMoreFooterEnabled = false
                headerFooterImpl.isNetworkErrorFooterEnabled = false
                headerFooterImpl.isZiaSearchBtnFooterEnabled = false
            }

            if (isOldLoadMoreEnabled != headerFooterImpl.isLoadMoreFooterEnabled || isOldNetworkErrorEnabled != headerFooterImpl.isNetworkErrorFooterEnabled) {
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Without an adapter it falls back to a full buildListView. Otherwise it only switches between
     * the empty and list views and re-copies the records, and unlike buildListView it never starts
     * a fetch or shows progress.
     */
    open fun refreshListview() {
        if (isAdded) {
            if (mAdapter == null) {
                buildListView()
                return
            }

            if(zcKanbanColumn.fetchedColumnRecordsCount < 1) {
                noRecordsView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                progressView.visibility = View.GONE
            } else{
                noRecordsView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                progressView.visibility = View.GONE
            }
            mAdapter?.setRecords(emptyGroup, updatedRecords)
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The root view's tag follows the column position, matching setUpdatedZCKanbanColumn.
     */
    fun onKanbanColumnPositionChanged(newPosition: Int) {
        this.columnPosition = newPosition
        fragmentView?.tag = newPosition
    }

    /**
     * Returns true when anything needed is missing: the column is unset, the report live data is
     * null, or zcComponent is null.
     */
    fun validateInitialization(): Boolean {
        return !isZcKanbanColumnInitialized() || viewModel.getReportFromLiveData() == null || viewModel.zcComponent == null
    }
}
