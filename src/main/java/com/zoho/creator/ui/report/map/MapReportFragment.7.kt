package com.zoho.creator.ui.report.map

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.general.CompactAddress
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.DetailViewFragment
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.base.listview.ListViewImplHelperForRecyclerView
import com.zoho.creator.ui.report.base.quickview.RecordListFragmentContainer
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

abstract class MapReportFragment: ReportBaseFragment<MapReportCustomProperties>(),
    ReportActionClientUIHelper, LocationSearchFragmentHelper, RecordListFragmentContainer {

    protected lateinit var viewModel: MapReportViewModel

    //Variables used to maintain the context of the class
    protected lateinit var fragmentContext: Context
        private set
    private var screenWidth = 0

    //Context variables used to maintain app state
    private var selectedMarkerLoc: String? = null

    // Set when the camera is moved for a marker tap, so the next idle event is ignored
    private var doNotConsiderMapMovement = false

    //Variables used to show the slide up panel
    private var zcRecords: List<ZCRecord>? = null

    //UI variables
    private lateinit var recordsFoundTextView: ZCCustomTextView
    private var listViewImplHelperForRecyclerView: ListViewImplHelperForRecyclerView? = null
    private var reportActionHandler: ReportActionHandler? = null
    private lateinit var swipeMenuListView: CustomRecyclerView
    private lateinit var cacheRefreshView: View

    protected open fun hideKeyboard() {
        if (mActivity.currentFocus != null) {
            val manager = mActivity.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(mActivity.currentFocus!!.windowToken, 0)
        }
    }

    protected open fun setRecordsFoundText() {
        val report = viewModel.reportFromLiveData
        report?.records?.apply {
            val markersSize = markersSize
            val size = size
            if (size == 0) {
                recordsFoundTextView.text =
                    fragmentContext.resources.getString(R.string.mapview_message_noresults)
            } else if (selectedMarkerLoc == null) {
                if (size == 1) {
                    recordsFoundTextView.text =
                        fragmentContext.resources.getString(R.string.mapview_message_resultfound, "" + size)
                } else if (markersSize == size) {
                    recordsFoundTextView.text =
                        fragmentContext.resources.getString(R.string.mapview_message_results, "" + size)
                } else if (markersSize == 1) {
                    recordsFoundTextView.text =
                        fragmentContext.resources.getString(R.string.mapview_message_resultsfoundinlocation, "" + size, "" + markersSize)
                } else {
                    recordsFoundTextView.text =
                        fragmentContext.resources.getString(R.string.mapview_message_resultsfoundinlocations, "" + size, "" + markersSize)
                }
            } else {
                val recordsSize = zcRecords!!.size
                if (recordsSize == 1) {
                    recordsFoundTextView.text =
                        fragmentContext.resources.getString(R.string.mapview_message_resultfoundinthislocation, recordsSize.toString())
                } else {
                    recordsFoundTextView.text =
                        fragmentContext.resources.getString(R.string.mapview_message_resultsfoundinthislocation, recordsSize.toString())
                }
            }
        }
    }

    private fun showRecordsAfterFetch() {
        zcRecords?.let {
            // Nothing is measured for an empty list, because row 0 would not exist.
            if (zcRecords!!.isNotEmpty()) {
                val adapter = listViewImplHelperForRecyclerView!!.adapter
                val viewHolderType = adapter!!.getItemViewType(0)
                val viewHolder = adapter.onCreateViewHolder(swipeMenuListView, viewHolderType)
                adapter.onBindViewHolder(viewHolder, 0)
                // Measuring with 0, 0 (UNSPECIFIED) lets the first row take its natural height,
                // used as the unit size for the panel height below.
                viewHolder.itemView.measure(0, 0)
                var height = viewHolder.itemView.measuredHeight
                var anchorHeight: Int
                // More than two records show two and a half rows so a partly visible row hints
                // that the list scrolls. Example: a 120px row gives a 300px panel; two records
                // give 240px.
                if (zcRecords!!.size > 2) {
                    height = (height * 2.5).toInt()
                } else if (zcRecords!!.size == 2) {
                    height *= 2
                }
                if (viewContainer.type === ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER) {
                    // In the default activity container the panel may not rise above the space
                    // left after a square map area (screenWidth tall) and the collapsed panel
                    // strip.
                    anchorHeight = mapViewContainer.bottom - screenWidth - slidingLayout.panelHeight
                    if (height > anchorHeight) {
                        height = anchorHeight
                    }
                } else {
                    // In other containers the panel holds exactly one row plus the panel strip,
                    // and the anchor matches that height.
                    height = viewHolder.itemView.measuredHeight + slidingLayout.panelHeight
                    anchorHeight = height
                }
                slidingLayout.setParallaxOffset(mapViewContainer.bottom / 2 + slidingLayout.panelHeight * 2)
                slidingLayout.moveSlideUpLayout(mapViewContainer.bottom, height)
                // The anchor point is a fraction of the slidable range. Example: anchorHeight 600
                // over a bottom of 1600 minus a 100px panel gives 0.4.
                slidingLayout.anchorPoint = (anchorHeight / (mapViewContainer.bottom - slidingLayout.panelHeight).toFloat())
            }
        }
    }

    private fun loadSummaryIfRequired() {
        // The detail view opens by itself only when the tapped location holds exactly one record
        // and a tap is set to view the record.
        if (zcRecords != null && zcRecords?.size == 1 && isTapActionIsViewRecord()) {
            val currentRecord = zcRecords!![0]
            val detailViewFragment = DetailViewFragment(
                viewModel,
                viewModel.requireReportFromLiveData() as ZCReport,
                null,
                currentRecord,
                reportActionHandler!!,
                LayoutBuilderHelper(mActivity, this)
            )

            val fragmentTransaction = mActivity.supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.summary_fragment_layout, detailViewFragment as Fragment)
            // This commit allows state loss because it runs from a delayed post and may land after
            // the state is saved.
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    @SuppressLint("CheckResult")
    private fun initiateBackgroundRefresh() {
        viewModel.updatedReport.observerEvent(this) {
            val asyncProperties = asyncProperties(viewModel) {
                setShowLoading(false)
            }
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    // The result may arrive after the fragment is detached, so the UI is updated
                    // only while it is attached to an activity.
                    if (activity != null) {
                        val report = it.data
                        ZCViewUtil.dismissRefreshBar(fragmentContext, cacheRefreshView)
                        if (report != null && isAdded) {
                            // Posting the fresh report through reportLiveData lets the same
                            // observers that handle the first load redraw the map.
                            viewModel.reportLiveData.value = Resource.success(
                                ReportBaseViewModel.ReportObjectHolder(report, false),
                                asyncProperties
                            )
                            ZCViewUtil.notifyReportUpdateObservers(report as ZCReport)
                        }
                    }
                }
                ResourceStatus.ERROR -> {
                    ZCViewUtil.dismissRefreshBar(fragmentContext, cacheRefreshView)
                    // it.zcException is expected to be set whenever the status is ERROR.
                    viewModel.reportLiveData.value = Resource.failure(it.zcException!!, asyncProperties)
                }
                ResourceStatus.LOADING -> {
                    cacheRefreshView.visibility = View.VISIBLE
                }
            }
        }
        // The observer is registered before the fetch starts so the LOADING event is not missed.
        viewModel.executeReportFetchTask()
    }

    protected open fun updateAdapter(records: List<ZCRecord>?) {
            listViewImplHelperForRecyclerView?.apply {
                updateRecordsInAdapter()
                adapter?.let {
                    it.notifyDataSetChanged()
                }
                // An empty or null record list collapses the panel so no blank list stays open.
                if (records == null || records.isEmpty()) {
                    slidingLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                }
                // The delay gives the adapter and panel time to settle before the summary fragment
                // is swapped in.
                Handler().postDelayed(Runnable { loadSummaryIfRequired() }, 400)
            }

    }

    protected open fun cameraIdleListenerAction() {
        // This consumes the flag set by a marker tap, so only the next idle event after the tap is
        // ignored.
        if (doNotConsiderMapMovement) {
            doNotConsiderMapMovement = false
        } else {
            if (isNewTheme()) {
                // Area search replaces the record count only. Any other floating UI state is left
                // alone.
                if (viewModel.floatingBottomUi.value === MapFloatingBottomUi.RECORD_COUNT) {
                    viewModel.setFloatingBottomUi(MapFloatingBottomUi.AREA_SEARCH)
                }
            } else {
                searchThisArea.visibility = View.VISIBLE
            }
        }
    }

    protected open fun markerClickAction(records: List<ZCRecord>?) {
        val report = viewModel.reportFromLiveData
        records?.let {
            if (report != null && records.isNotEmpty()) {
                val currentRecord = records[0]
                // The camera animation below fires a camera-idle event; this flag makes
                // cameraIdleListenerAction skip that one event so the area search option does not
                // appear for a marker tap.
                doNotConsiderMapMovement = true
                animateCameraToPosition(currentRecord.latitude, currentRecord.longitude!!, zoomForSelectedMarker.toDouble(), 500)
                report.latitude = currentRecord.latitude
                report.longitude = currentRecord.longitude!!
                // The report is narrowed to the tapped location before its records are read, so
                // zcRecords holds only that marker's records.
                report.setRecInSpecificLocOFMap(true)
                zcRecords = ZCViewUtil.getRecords(report)
                if (isNewTheme()) {
                    val recordListBottomSheetFragment = MapRecordListBottomSheetFragment.getInstance(
                        ZCComponentUtil.createSessionInfoBundle(mActivity, this),
                        CompactAddress(latitude = currentRecord.latitude, longitude = currentRecord.longitude!!)
                    )
                    recordListBottomSheetFragment.show(childFragmentManager, "RecordListBottomSheetFragment")
                } else {
                    updateAdapter(zcRecords)
                    setRecordsFoundText()
                    // The state is set only when it differs, so an anchored panel is not set
                    // again.
                    if (slidingLayout.panelState != SlidingUpPanelLayout.PanelState.ANCHORED) {
                        slidingLayout.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
                    }
                    changeRecordsFoundLayoutVisibility(false)
                }
            }
        }
    }

    override fun executeReportActionAsync(action: ZCAction) {
        viewModel.executeAction(action, getAsyncPropertiesForActionExecution(action), ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
        viewModel.executeAction(action, records, getAsyncPropertiesForActionExecution(action), ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    private fun getAsyncPropertiesForActionExecution(action: ZCAction) = asyncProperties(viewModel as BaseViewModel) {
        // Loader type 999 is passed as it stands to the async properties.
        setLoaderType(999)
        setLoaderText(
            ZCReportUIUtil.getLoaderMessageForAction(
                fragmentContext,
                viewModel.requireReportFromLiveData() as ZCBaseReport,
                action.type
            )
        )
        setShowAlertDialogForErrorOccurredCase(true)
    }

    override fun showOptionForBulkSelection(action: ZCAction) {
        // Map reports have no bulk selection, so reaching this is a usage error.
        throw UnsupportedOperationException("Bulk Action is not supported for Map Report")
    }

    override val listViewModelHelperClass: String?
        get() = ListViewModelImplForMapReport::class.qualifiedName
}
