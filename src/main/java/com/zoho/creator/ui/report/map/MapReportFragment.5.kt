package com.zoho.creator.ui.report.map

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.general.CompactAddress
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.getColorDrawableWithDarkModeSupport
import com.zoho.creator.ui.base.getColorDrawableWithDarkModeSupportUsingColorInt
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.actions.ui.QuickFilterListComposeUIBuilder
import com.zoho.creator.ui.report.base.quickview.RecordListFragmentContainer
import com.zoho.creator.ui.report.base.quickview.RecordListFragmentHelper

abstract class MapReportFragment : ReportBaseFragment<MapReportCustomProperties>(),
    ReportActionClientUIHelper,
    LocationSearchFragmentHelper,
    RecordListFragmentContainer {

    private lateinit var recordListHeaderDividerView: View
    private lateinit var quickFilterComposeView: ComposeView

    private lateinit var searchCancelTxtView: ZCCustomTextView
    private lateinit var searchProgress: ProgressBar

    private lateinit var recordsListLayout: LinearLayout

    private var reportActionHandler: ReportActionHandler? = null
    private var zcRecords: List<ZCRecord>? = null
    private var fragmentContainerUIBuilderImpl: MapReportFragmentContainerUIBuilderHelper? = null
    private var searchThisAreaVisibility: Int = View.GONE
    protected lateinit var viewModel: MapReportViewModel

    private var fragmentContext : Context? = null
    private var doNotConsiderMapMovement: Boolean = false

    private var quickFilterUiBuilder: QuickFilterListComposeUIBuilder? = null

    private fun performOnReportUpdate() {
        doNotConsiderMapMovement = false

        val report = viewModel.requireReportFromLiveData()

        // The title is set to the component name only when no custom filter is selected.
        if (report.selectedCustomFilter == null) {
            fragmentContainerUIBuilderImpl?.configureTitleView(report.componentName)
        }

        // The quick filter builder exists only with a new theme config. It needs
        // reportActionHandler to be set already, or the !! throws.
        quickFilterUiBuilder = if (getZcNewThemeConfig() != null) {
            QuickFilterListComposeUIBuilder(fragmentContext = getFragmentContext(),
                reportInfo = report as ZCReport,
                reportActionHandler = reportActionHandler!!,
                quickFilterComposeView = quickFilterComposeView,
                quickFilterStyle = getQuickFilterUiStyle())
        } else {
            null
        }

        val zcComponent = viewModel.zcComponent

        // The component's coordinates replace the report's only when no custom location is set.
        if (zcComponent != null && !zcComponent.isCustomLocation) {
            report.latitude = zcComponent.latitude
            report.longitude = zcComponent.longitude
        }

        zcRecords = report.getRecords()
        if (!isNewTheme()) {
            getSlidingLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
            getSearchCancelLay().visibility = View.GONE
            searchProgress.visibility = View.GONE
            searchCancelTxtView.visibility = View.VISIBLE
            if (report.isPadding) {
                recordListHeaderDividerView.visibility = View.GONE
                recordsListLayout.background = ContextCompat.getColor(
                    getFragmentContext(),
                    R.color.map_report_recordlisting_cardview_bgcolor
                ).getColorDrawableWithDarkModeSupportUsingColorInt(
                    ContextCompat.getColor(
                        getFragmentContext(),
                        R.color.five_percent_white
                    )
                )
            } else {
                recordListHeaderDividerView.visibility = View.VISIBLE
                recordsListLayout.background = getFragmentContext().getColorDrawableWithDarkModeSupport(
                    R.color.map_report_bottom_records_container_bg_for_list_type,
                    R.color.five_percent_white
                )
            }
        }
        // The second argument is true only for the old theme.
        filterUnSupportedNavigationActions(report as ZCReport, isNewTheme().not())


        // An empty customFilters list removes the filter view. Otherwise, picking a filter stores
        // its id on the report and reloads the records.
        if (report.customFilters.isEmpty()) {
            fragmentContainerUIBuilderImpl?.removeCustomFilterView(report)
        } else {
            fragmentContainerUIBuilderImpl?.setCustomFilterView(report) { customFilterId ->
                report.selectedCustomFilter = customFilterId
                initiateRecordsRefresh(asyncProperties = getDefaultAsyncPropertiesForRecordsRefresh())
            }
        }
        // After the camera animation ends, markers and the record UI are rebuilt from the report.
        loadMapNew() {
            performActionsAfterRecordsUpdate()
        }
    }

    private fun handleRecordsRefreshUILogic(status: Resource<ReportDataParsedModel>) {
        val asyncProperties = status.getAsyncProperties()
        when (status.getStatus()) {
            ResourceStatus.LOADING -> {
                if (isNewTheme()) {
                    // In the new theme, a LOADING status with action 1004 shows the area-search
                    // loader and 1006 shows the record-count loader. Other action IDs leave the
                    // floating bottom UI unchanged.
                    if (asyncProperties.actionID == 1004) {
                        viewModel.setFloatingBottomUi(MapFloatingBottomUi.AREA_SEARCH_LOADER)
                    } else if (asyncProperties.actionID == 1006) {
                        viewModel.setFloatingBottomUi(MapFloatingBottomUi.RECORD_COUNT_LOADER)
                    }

                } else {
                    // In the old theme, the sliding panel is hidden for every load and collapsed
                    // again once the load ends. Action 1005 switches the cancel row to its
                    // spinner, and 1004 plays the searching animation.
                    getSlidingLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN)
                    if (asyncProperties.actionID == 1005) {
                        getSearchCancelLay().visibility = View.VISIBLE
                        searchProgress.visibility = View.VISIBLE
                        searchCancelTxtView.visibility = View.GONE
                    } else if (asyncProperties.actionID == 1004) {
                        searchingTextAnim()
                    }
                }


            }

            else -> {
                if (isNewTheme()) {
                    when (asyncProperties.actionID) {
                        1004 -> {
                            // For action 1004, the search-this-area control comes back only on
                            // ERROR. On success the UI is updated through
                            // performActionsAfterRecordsUpdate instead.
                            if (status.getStatus() == ResourceStatus.ERROR) {
                                viewModel.setFloatingBottomUi(MapFloatingBottomUi.AREA_SEARCH)
                            }
                        }

                        1006 -> {
                            viewModel.setFloatingBottomUi(MapFloatingBottomUi.RECORD_COUNT)
                        }
                    }
                } else {
                    getSlidingLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
                    if (asyncProperties.actionID == 1005) {
                        getSearchCancelLay().visibility = View.GONE
                        searchProgress.visibility = View.GONE
                        searchCancelTxtView.visibility = View.VISIBLE
                    } else if (asyncProperties.actionID == 1004) {
                        searchingFadeOutAnim()
                    }
                }

            }
        }
    }

    private fun performActionsAfterRecordsUpdate() {
        val report = viewModel.requireReportFromLiveData()
        removeMarkers()
        // Markers are built from all records; the location-only flag is restored afterwards
        val isGetRecordsInLocation = report.isGetRecInSpecificLocOFMap
        report.setRecInSpecificLocOFMap(false)
        // The cast matters because ZCViewUtil.getRecords takes a ZCReport.
        zcRecords = ZCViewUtil.getRecords(report as ZCReport)
        report.setRecInSpecificLocOFMap(isGetRecordsInLocation)
        addMarkers()
        if (isGetRecordsInLocation) {
            zcRecords = ZCViewUtil.getRecords(report as ZCReport)
        }


        if (!isNewTheme()) {
            updateAdapter(zcRecords)
            setRecordsFoundText()
            showRecordsAfterFetch()
            setSlidingLayoutTouch()
            loadSummaryIfRequired()
            ZCReportUIUtil.handleUIRelatedActionForReportDataModel(mActivity as Context, report as ZCReport)
        } else {

            // A null record list counts as zero records.
            viewModel.setCurrentRecordsCount(zcRecords?.size ?: 0)
            viewModel.setFloatingBottomUi(MapFloatingBottomUi.RECORD_COUNT)

            // childFragmentManager throws when the fragment is not added, so the child record
            // lists are told to refresh only while it is attached.
            if (isAdded) {
                childFragmentManager.fragments.forEach { fragment ->
                    if (fragment is RecordListFragmentHelper) {
                        fragment.requestRecordsUpdateInAdapter()
                    }

                }
            }

        }

        // The menu is rebuilt so its items match the new records.
        mActivity.invalidateOptionsMenu()
        quickFilterUiBuilder?.also {
            it.updateUI()
        }
    }

    private fun fetchReportFromNetwork() {
        viewModel.setMapValuesAndFetchReportFromNetwork(
            radius = getRadius(),
            latitude = mapLatitude,
            longitude = mapLongitude,
            asyncProperties = asyncProperties(viewModel) {
                // This fetch has no actionID, so handleRecordsRefreshUILogic changes nothing
                // action-specific for it.
                showLoading = false
            }
        )
    }

    private fun setMapValuesAndReloadRecords(asyncProperties: AsyncProperties? = null) {
        viewModel.setMapValuesAndReload(
            radius = getRadius(),
            latitude = mapLatitude,
            longitude = mapLongitude,
            asyncProperties = asyncProperties ?: asyncProperties(viewModel) {
                showLoading = false
                actionID = 1005
            }
        )
    }

    private fun initiateRecordsRefresh(asyncProperties: AsyncProperties? = null) {
        viewModel.reloadRecords(
            asyncProperties = asyncProperties ?: asyncProperties(viewModel) {
                showLoading = false
                actionID = 1005
            }
        )
    }

    private fun loadMapNew(onEnd : (() -> Unit)? = null) {

        val zcComponent = viewModel.zcComponent!!
        // mapRadius is read as miles when distanceUnit is 1 and as kilometres for any other value.
        // It is converted to metres before the zoom level is worked out, so a radius of 2 gives
        // 3218.69 m in miles and 2000 m in km.
        var mapZoomLevel = 0F
        val DISTANCE_UNIT_MILES = 1
        if (zcComponent.distanceUnit == DISTANCE_UNIT_MILES) {
            mapZoomLevel = getZoomLevel(convertMilesToMeters(zcComponent.mapRadius))
        } else {
            mapZoomLevel = getZoomLevel(convertKmsToMeters(zcComponent.mapRadius))
        }

        // With a custom location the marker is not plotted, but the camera still moves to the
        // component's coordinates.
        if (!zcComponent.isCustomLocation) {
            plotLocationOnMap(zcComponent.latitude, zcComponent.longitude, true)
        }
        // 1500 is the animation length. loadMap waits the same 1500 before reading the cache, so
        // the fetch starts after the camera has settled.
        animateCameraToPosition(zcComponent.latitude, zcComponent.longitude, mapZoomLevel.toDouble(), 1500, onEnd)

        if (isNewTheme()) {
            // In the new theme, the camera animation above would otherwise count as user map
            // movement.
            doNotConsiderMapMovement = true
        }
        setMapListeners()
    }

    fun loadMap() {
        loadMapNew()

        val zcComponent = viewModel.zcComponent!!

        // The cached report is only fetched when no report is held yet. This keeps a reload from
        // replacing live data.
        if (viewModel.reportFromLiveData == null) {

            Handler().postDelayed({
                val asyncPropertiesForCache = asyncProperties(viewModel) {
                    showLoading = false
                    actionID = 1005
                }
                viewModel.fetchReportFromCache(zcComponent, ZCBaseUtil.isNetworkAvailable(getFragmentContext()), asyncPropertiesForCache)
            }, 1500)
        }
    }

    private fun showSelectedLocation(address: CompactAddress) {

        viewModel.updateRecentLocationSearch(address)

        // Moving to a chosen address hides "search this area" until the map is moved again.
        searchThisAreaVisibility = View.GONE

        animateLocationSearchBar(true)
        hideKeyboard()

        getAutoCompleteListLay().visibility = View.GONE
        getMapViewContainer().visibility = View.VISIBLE
        getLocationText().setFocusable(false)
        getLocationText().setClickable(true)
        getLocationText().clearFocus()
        // This camera move comes from a picked address, not from the user panning, so it must not
        // bring up "search this area".
        doNotConsiderMapMovement = true

        // Map values and the refresh only change once a report is loaded. Before that, only the
        // search UI and the address text are updated.
        if (viewModel.getReportFromLiveData() != null) {
            viewModel.setMapValues(getRadius(), address.latitude, address.longitude)
            animateCameraToPosition(address.latitude, address.longitude, -1.0, 1500)
            initiateRecordsRefresh(null)
        }

        getLocationText().setText(address.displayAddress)
    }

}
