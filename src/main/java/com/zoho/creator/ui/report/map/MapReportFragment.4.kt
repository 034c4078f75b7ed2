package com.zoho.creator.ui.report.map

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.listview.ListViewImplHelperForRecyclerView
import com.zoho.creator.ui.report.base.quickview.RecordListFragmentContainer
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import kotlinx.coroutines.launch

abstract class MapReportFragment : ReportBaseFragment<MapReportCustomProperties>(),
    ReportActionClientUIHelper, LocationSearchFragmentHelper, RecordListFragmentContainer {

    protected lateinit var viewModel: MapReportViewModel

    private var fragmentContext: Context? = null

    private var listViewImplHelperForRecyclerView: ListViewImplHelperForRecyclerView? = null

    private var callAfterHidden: Boolean = false
    private var isReportFetchRequired: Boolean = false

    private var fragmentHelper = MapReportFragmentHelperImpl()

    private var fragmentContainerUIBuilderImpl: MapReportFragmentContainerUIBuilderHelper? = null
    private var _menuEnableState = true

    // Shows the recent location searches, then hides the sliding panel before expanding the search bar.
    private fun showRecentLocationSearches(
        searchMessageTextView: ZCCustomTextView,
        searchResultsListView: ListView,
        recentSearchesAdapter: AdapterForMapViewRecentSearches,
        recentSearchesListView: ListView,
        recentSearchesLayout: LinearLayout
    ) {
        searchMessageTextView.visibility = View.VISIBLE
        searchResultsListView.visibility = View.GONE
        recentSearchesAdapter.updateSearchedAddressList(viewModel.recentLocationSearches)
        if (recentSearchesAdapter.count == 0) {
            recentSearchesListView.visibility = View.GONE
            searchMessageTextView.setText(R.string.mapview_message_norecentsearch)
            recentSearchesLayout.visibility = View.GONE
        } else {
            recentSearchesLayout.visibility = View.VISIBLE
            searchMessageTextView.setText(R.string.mapview_message_recentsearch)
            recentSearchesListView.visibility = View.VISIBLE
        }
        // An already hidden panel fires no new state change, so the search bar is expanded here
        // directly.
        if (getSlidingLayout().panelState == SlidingUpPanelLayout.PanelState.HIDDEN) {
            expandLocSearchBar()
            return
        }
        // Raising the flag before hiding the panel lets the hidden-state callback expand the
        // search bar afterwards; expanding right away would open it over the still-visible panel.
        callAfterHidden = true
        getSlidingLayout().panelState = SlidingUpPanelLayout.PanelState.HIDDEN
    }

    /**
     * The view model and the stored user preference are updated only when the map accepted the
     * type; returns whether it did.
     */
    private fun setMapTypeAndUpdatePreference(mapType: Int): Boolean {
        if (setMapType(mapType)) {
            viewModel.setMapType(mapType)
            ZCViewUtil.updateUserSpecificReportPreference(getFragmentContext(), "MapType", mapType)
            return true
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val zcReport = viewModel.getReportFromLiveData()
        val zcApp = viewModel.zcApp
        val zcComponent = viewModel.zcComponent
        // The container adds its menu items only once the report, app and component are all
        // loaded; until then the menu stays as the base class left it.
        if (zcReport != null && zcApp != null && zcComponent != null) {
            fragmentContainerUIBuilderImpl?.onCreateOptionsMenu(
                menu,
                inflater,
                zcApp,
                zcComponent,
                zcReport as ZCReport,
                requireView(),
                fragmentHelper
            )
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Enabling and disabling menu items applies only in the default activity container; action
        // views are toggled too, since their own clicks bypass the item's enabled state.
        if (viewContainer.type == ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER) {
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                item.isEnabled = _menuEnableState
                if (item.actionView != null) {
                    item.actionView!!.isEnabled = _menuEnableState
                }
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    protected open fun provideFragmentContainerImpl(): MapReportFragmentContainerUIBuilderHelper? {
        var fragmentContainerUIBuilderImpl: MapReportFragmentContainerUIBuilderHelper? = null
        // The activity container builder is used for a default activity container or when the
        // arguments ask for it; embed containers get their own builder, and any other type gets
        // none.
        if (viewContainer.type == ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER
            || arguments != null && requireArguments().getBoolean("IS_ACTIVITY_CONTAINER", false)
        ) {
            fragmentContainerUIBuilderImpl = MapReportActivityContainerUIBuilder(mActivity, this)
            return fragmentContainerUIBuilderImpl
        }
        if (viewContainer.type == ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER) {
            return MapReportEmbedContainerUIBuilderImpl(
                getFragmentContext(),
                this as ZCFragment,
                getZcComponent()!!
            )
        }
        return null
    }

    protected fun getZcComponent(): ZCComponent? {
        // Returns null until the view model is assigned, so callers that run before setup do not
        // throw.
        return if (this::viewModel.isInitialized) viewModel.zcComponent else null
    }

    private fun doInitialHandling() {
        val arguments = arguments
        if (arguments != null) {
            val isFetchedFromCache =
                arguments.getBoolean("IS_FETCHED_VIEW_FROM_CACHE", false)
            val isCurrentLocationConfiguredForMapReport =
                arguments.getBoolean("IS_CURRENT_LOCATION_CONFIGURED_FOR_MAP_REPORT", false)
            val asyncProperties =
                viewModel.asyncProperties {
                    showLoading = false
                }
            if (isFetchedFromCache) {
                asyncProperties.actionID = 1003
            }
            // The report passed in to load is preferred; the view model's holder is the fallback.
            var zcReport = reportToLoad as ZCReport?
            if (zcReport == null) {
                zcReport = viewModel.componentUIModelHolder?.report
            }
            // A cached map report is posted straight to the live data, skipping the fetch; the
            // same observer then handles it like any other success.
            if (isFetchedFromCache && zcReport is ZCMapReport) {
                viewModel.reportLiveData.postValue(
                    Resource.success(
                        ReportBaseViewModel.ReportObjectHolder(zcReport as ZCBaseReport, false, false),
                        asyncProperties
                    )
                )
                return
            }
            // When the current location is set up for this report, the fetch waits on the
            // permission dialog instead of the cache lookup below.
            if (isCurrentLocationConfiguredForMapReport) {
                showPermissionDialogIfGeolocationEnabled(
                    211,
                    true
                )
                return
            }

            // The cache fetch is told whether the network is up, so it can go on to a network load
            // when one is possible.
            viewModel.fetchReportFromCache(
                viewModel.zcComponent!!,
                ZCBaseUtil.isNetworkAvailable(getFragmentContext()),
                asyncProperties
            )
        }
    }

    private fun addObservers(rootView: View) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Every map type the view model emits is applied to the map while the view is alive.
            viewModel.mapType.collect { mapType ->
                setMapType(mapType)
            }
        }
        viewModel.reportLiveData.observe(viewLifecycleOwner) { resource ->
            val isAutoRefresh = resource.asyncProperties.actionID == 1003
                || resource.data?.isFetchedFromCache == true
            if (resource.status === ResourceStatus.SUCCESS) {
                listViewImplHelperForRecyclerView?.updateReportAsync(resource.data!!) {
                        performOnReportUpdate()
                        // Pending open-URL entries on the component are opened in a new window
                        // once the report has been drawn.
                        if (viewModel.zcComponent != null && (!viewModel.zcComponent!!.openUrlList.isEmpty()
                            )
                        ) {
                            ZCBaseUtil.openUrl(
                                "",
                                mActivity as AppCompatActivity,
                                this@MapReportFragment,
                                null,
                                ZCOpenUrl.WindowType.NEW_WINDOW,
                                "",
                                25,
                                viewModel.zcComponent!!.openUrlList
                            )
                        }
                        // Cached data is shown at once and then refreshed, so the user sees
                        // content before the network reply.
                        if (isAutoRefresh) {
                            initiateBackgroundRefresh()
                        }
                        // The initial-load flag passed here is true only on the first load that is
                        // neither from cache nor an auto refresh.
                        dispatchReportLoadedState(getFragmentContext(), viewModel.getReportFromLiveData(), null, !isAutoRefresh && !viewModel.isInitialFetchCompleted)
                        // Only a non-auto-refresh load marks the first fetch as done, so a cached
                        // result shown first still lets the later network result count as the
                        // initial load.
                        viewModel.isInitialFetchCompleted = !isAutoRefresh
                    }

            } else if (resource.status === ResourceStatus.ERROR) {
                val exception = resource.zcException
                // Error type 3300 leads to turning off the custom location and asking for the
                // location permission instead of showing the default error screen.
                if (exception != null && exception.type == 3300) {
                    if (viewModel.zcComponent != null) {
                        viewModel.zcComponent!!.isCustomLocation = false
                    }
                    // The report must be fetched again once the permission flow finishes, since
                    // this attempt failed.
                    isReportFetchRequired = true
                    showPermissionDialogIfGeolocationEnabled(
                        211,
                        true
                    )
                } else {
                    ZCBaseUtilKt.doDefaultHandlingForError(
                        mActivity,
                        this@MapReportFragment,
                        rootView,
                        resource.zcException!!,
                        rootView.findViewById(R.id.networkerrorlayout),
                        resource.asyncProperties
                    )
                    dispatchReportLoadedState(
                        getFragmentContext(),
                        null,
                        resource.zcException,
                        !isAutoRefresh && !viewModel.isInitialFetchCompleted
                    )
                    viewModel.isInitialFetchCompleted = !isAutoRefresh
                }
            }
        }

        viewModel.recordsUpdated.observerEvent(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity, this@MapReportFragment, rootView, resource)
            val records = resource.data
            handleRecordsRefreshUILogic(resource)
            // Records are added to the report only when the update succeeds and carries data; the
            // refresh UI is updated in either case.
            if (resource.status == ResourceStatus.SUCCESS && records != null) {
                viewModel.requireReportFromLiveData().addRecords(records)
                performActionsAfterRecordsUpdate()
            }
        }

        viewModel.actionResultLiveData.observerEvent(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity, this@MapReportFragment, rootView, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                val actionUIHolder = resource.data!!
                handleActionAfterExecutingZCAction(actionUIHolder, isNetworkRefreshNeeded = false, asyncProperties = resource.asyncProperties)
            }
        }
    }
}
