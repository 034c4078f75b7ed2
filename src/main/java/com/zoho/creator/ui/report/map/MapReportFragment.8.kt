package com.zoho.creator.ui.report.map

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.framework.model.general.CompactAddress
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.MCLocation.MCLocationListener
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.actions.ListReportZCActionUIHolder
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.quickview.RecordListFragmentContainer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class MapReportFragment : ReportBaseFragment<MapReportCustomProperties>(),
ReportActionClientUIHelper, LocationSearchFragmentHelper, RecordListFragmentContainer {

    private var mLocation: MCLocation? = null
    private var locationListenerInterface: MCLocationListener? = null
    protected lateinit var slidingLayout: SlidingUpPanelLayout
    private var fragmentContainer: ZCFragmentContainer? = null
    private var disableCurrentLoc: Boolean = false
    private var reportActionHandler: ReportActionHandler? = null
    private var fragmentContainerUIBuilderImpl: MapReportFragmentContainerUIBuilderHelper? = null
    private lateinit var swipeMenuListView: CustomRecyclerView
    private lateinit var searchProgress: ProgressBar
    private lateinit var searchCancelTxtView: ZCCustomTextView
    private var doNotConsiderMapMovement: Boolean = false
    private var isReportFetchRequired: Boolean = false
    private var _menuEnableState: Boolean = true

    private fun showPermissionDialogIfGeolocationEnabled(reqCode: Int, isActivityOnLoad: Boolean) {
        val appPermissionRequestCallback: AppPermissionRequestCallback = object : AppPermissionRequestCallback {
            override fun onPermissionGranted() {
                if (locationListenerInterface == null) {
                    initializeLocationListener()
                }
                // Always non-null here: the check above creates the listener when it is missing,
                // so this assertion holds even on the first grant.
                val locationListener: MCLocationListener = locationListenerInterface!!
                setMLocation(getFragmentContainer()?.requestLocationUpdates(locationListener, isActivityOnLoad))
            }

            override fun onPermissionRequestDenied() {}
        }
        if (isActivityOnLoad) {
            val fragmentContainer: ZCFragmentContainer? = getFragmentContainer()
            // A container may take over the permission request on first load. When it does, it
            // owns the callback and this fragment must not ask again.
            if (fragmentContainer != null && fragmentContainer.interceptAppPermissionRequest(102, reqCode, appPermissionRequestCallback)) {
                return
            }
        }
        // A true result means the permission is already held, so the grant path runs at once.
        // Otherwise the callback fires later from the permission flow.
        if (AppPermissionsUtil.checkAppPermission(getMActivity(), this, 102, reqCode, true, false, null, appPermissionRequestCallback)) {
            appPermissionRequestCallback.onPermissionGranted()
        }
    }

    open fun goToCurrentLocation(location: Location?) {
        location?.let {
            getSearchThisArea().visibility = View.GONE
            getViewModel().setFloatingBottomUi(MapFloatingBottomUi.NONE)
            // Moving the camera to the user's position would otherwise count as a user pan. This
            // flag keeps that move from being treated as a search-area change.
            doNotConsiderMapMovement = true
            // Blocks repeated "use current location" taps until the delayed reload below clears
            // it.
            disableCurrentLoc = true
            getSearchCancelLay().visibility = View.VISIBLE
            searchProgress.visibility = View.VISIBLE
            searchCancelTxtView.visibility = View.GONE
            plotLocationOnMap(it.latitude, it.longitude, true)
            // The camera moves to zoom level 13 over 900 ms. The reload is delayed 1100 ms so it
            // runs after the animation settles.
            animateCameraToPosition(it.latitude, it.longitude, 13.0, 900)
            // Launching on lifecycleScope from a fragment that is not added would tie work to a
            // lifecycle that shows no map.
            if (isAdded) {
                lifecycleScope.launch {
                    delay(1100)
                    // based on isReportFetchRequired we are setting the markers again
                    if (isReportFetchRequired && ZCBaseUtil.isNetworkAvailable(getMActivity())) {
                        fetchReportFromNetwork()
                    } else {
                        setMapValuesAndReloadRecords()
                    }
                    // Reset after either path so that the next location jump does not fetch again
                    // unless the flag is set anew.
                    isReportFetchRequired = false
                    setDisableCurrentLoc(false)
                }
            }
        }
    }

    private fun initializeLocationListener() {
        locationListenerInterface = object : MCLocationListener {
            override fun onLocationChanged(location: Location?) {
                // Acts only while an MCLocation is held. The listener removes itself so that only
                // the first fix moves the camera.
                getMLocation()?.let {
                    getMLocation()?.removeLocationListener(this)
                    if (location != null) {
                        goToCurrentLocation(location)
                    }
                }
            }

            override fun onGPSEnableRequestCanceled() {
                getMLocation()?.removeLocationListener(this)
            }

            override fun onLocationRequestStart() {

            }

            override fun onStopLocationUpdates() {
                removeListener()
                (getMActivity() as ZCBaseActivity).destroyMCLocation(false)
            }

            override fun onConnectionFailed() {
                removeListener()
                (getMActivity() as ZCBaseActivity).destroyMCLocation(false)
            }

            override fun onMockLocationEnabled() {
                removeListener()
                MCLocation.showAlertDialogForDisablingMockLocation(getMActivity() as AppCompatActivity, -1)
            }

            override fun onLocationUnAvailable() {
                val listener: MCLocationListener = this
                // The negative-button text is not passed in. Both buttons get click listeners
                // replacing the defaults, so the dialog closes only through these handlers.
                val dialog: AlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(getFragmentContext(),
                        "", getFragmentContext().getString(R.string.mapview_message_retrylocationupdates),
                        getFragmentContext().getString(R.string.ui_label_tryagain))
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                    // Retries with the same listener. Passing false marks the request as not made
                    // on activity load.
                    getMLocation()?.startLocationUpdates(listener, false)
                    dialog.dismiss()
                }
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
                    removeListener()
                    dialog.dismiss()
                }
            }

            private fun removeListener() {
                getMLocation()?.removeLocationListener(this)
            }
        }
    }

    private fun getDefaultAsyncPropertiesForRecordsRefresh(): AsyncProperties {
        return if (isNewTheme()) {
            asyncProperties(getViewModel() as BaseViewModel) {
                // 999 and 1005 are passed through as given. Both themes share action ID 1005; only
                // the loader display differs.
                loaderType = 999
                actionID = 1005
            }
        } else {
            asyncProperties(getViewModel() as BaseViewModel) {
                showLoading = false
                actionID = 1005
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragmentContainer: ZCFragmentContainer? = getFragmentContainer()
        // The container gets the first chance at every result. A consumed result skips all
        // handling in this fragment.
        if (fragmentContainer != null && fragmentContainer.interceptOnActivityResult(requestCode, resultCode, data)) {
            return
        }
        // Once the view model is destroyed there is no report state left to refresh, so the rest
        // of the handling stops.
        val viewModelDestroyed = ReportBaseFragment.isViewModelDestroyed(getViewModel())
        if (viewModelDestroyed ||
                ZCReportUIUtil.handleScriptActionsOrPendingUrlsInReport(getMActivity(), this, requestCode, resultCode, data, getViewModel())) {
            return
        }
        // Shared default handling runs for every request code before the report-specific cases
        // below.
        ZCBaseUtilKt.executeDefaultHandlingActionsForOnActivityResult(getMActivity(), this, requestCode, resultCode, data)
        when (requestCode) {
            10 -> {
                if (resultCode == Activity.RESULT_OK) {
                    onReportDataChangeActionCompleted()
                    performActionsAfterRecordsUpdate()
                }
            }
            13 -> {
                if (resultCode == Activity.RESULT_OK) {
                    initiateRecordsRefresh(getDefaultAsyncPropertiesForRecordsRefresh())
                }
            }
            21, 25, 27 -> {
                // These codes refresh whatever the result code is. They skip only when an open-URL
                // flow reports that it was cancelled.
                if (data == null || !data.getBooleanExtra("isCancelledOpenUrl", false)) {
                    onReportDataChangeActionCompleted()
                    setMapValuesAndReloadRecords(getDefaultAsyncPropertiesForRecordsRefresh())
                }
            }
            15, 16, 54, 55 -> {
                if (resultCode == Activity.RESULT_OK) {
                    onReportDataChangeActionCompleted()
                    setMapValuesAndReloadRecords(getDefaultAsyncPropertiesForRecordsRefresh())
                }
            }
        }
    }

    private fun disableActions() {
        _menuEnableState = false
        // Rebuilds the options menu so that it picks up the new _menuEnableState.
        getMActivity().invalidateOptionsMenu()
    }

    private fun enableActions() {
        _menuEnableState = true
        getMActivity().invalidateOptionsMenu()
    }

    private fun handleActionAfterExecutingZCAction(actionUIHolder: ListReportZCActionUIHolder, isNetworkRefreshNeeded: Boolean,
                                                    asyncProperties: AsyncProperties) {
        // Requires reportActionHandler to be set before any action result arrives. A handled
        // result ends processing here.
        if (reportActionHandler!!.handleReportActionResult(actionUIHolder)) {
            return
        }
        val mapReport = getViewModel().getReportFromLiveData() as ZCMapReport
        // A single-record action passes 0, so only bulk actions report a record count. For
        // example, 3 ids give 3 and 1 id gives 0.
        val recordCount = if (actionUIHolder.getRecordIds().size > 1) actionUIHolder.getRecordIds().size else 0
        ZCReportUIUtil.handleActionResponse(getMActivity(), this, mapReport, actionUIHolder.getAction().getType(), recordCount,
            actionUIHolder.getActionResult()!!,
            object : ZCReportUIUtil.HandleActionHandlingCallback {
                override fun onSuccessBtnClick(isError: Boolean, isOpenUrlCase: Boolean) {
                    // On error the menu is enabled again and no data-change event or refresh
                    // follows.
                    if (isError) {
                        enableActions()
                        return
                    }
                    onReportDataChangeActionCompleted()
                    if (isOpenUrlCase) {
                        return
                    }
                    if (isNetworkRefreshNeeded) {
                        // This mutates the caller's AsyncProperties, overriding its action ID with
                        // 1000 and forcing the loader to be dismissed.
                        asyncProperties.actionID = 1000
                        asyncProperties.dismissLoading = true
                        getViewModel().onReportActionsExecuted(asyncProperties)
                    } else {
                        // Records are replaced only when refreshed records came back. Otherwise
                        // the current records stay, but the post-update steps still run.
                        if (actionUIHolder.getRefreshedRecords() != null) {
                            getViewModel().clearRecords()
                            mapReport.addRecords(actionUIHolder.getRefreshedRecords()!!)
                        }
                        performActionsAfterRecordsUpdate()
                    }
                }

                override fun beforeExecutingOpenUrl() {
                }

                override fun isFromHtmlView(): Boolean {
                    return false
                }
            })
    }

    override fun getCustomProperties(reportProperies: ReportProperties): MapReportCustomProperties {
        // The builder's properties win when a builder is set. Otherwise defaults are built from
        // the fragment's own report properties, not from the parameter.
        return (fragmentContainerUIBuilderImpl?.getReportCustomProperties(getReportProperties())
                ?: MapReportCustomProperties(getFragmentContext(), getReportProperties()))
    }

    protected open fun onReportDataChangeActionCompleted() {
        val report = getViewModel().getReportFromLiveData()
        if (report != null) {
            dispatchReportDataChangeActionEvent(getFragmentContext(), report)
        }
    }

    override fun provideContainerViewModel(): ZCComponentContainerViewModel {
        return ViewModelProvider(this).get(MapReportViewModel::class.java)
    }

    override fun interceptBackPressed(callback: ZCFragment.OnBackPressedInterceptCallback): Boolean {
        // The old-theme panel handling needs slidingLayout. Before it is initialised, back
        // handling goes to the base class.
        if (isNewTheme() || !this::slidingLayout.isInitialized) {
            //Doesn't have special handling of Map Sliding Panel Open and Auto Complete Panel Open
            return super.interceptBackPressed(callback)
        }
        // First back press: any expanded or anchored panel collapses before anything else is
        // closed.
        if (slidingLayout.panelState != SlidingUpPanelLayout.PanelState.COLLAPSED && slidingLayout.panelState != SlidingUpPanelLayout.PanelState.HIDDEN) {
            slidingLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        } else {
            if (getAutoCompleteListLay().visibility == View.VISIBLE) {
                // A hidden panel is restored to collapsed while the auto-complete list is
                // dismissed.
                if (slidingLayout.panelState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                    slidingLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                }
                hideKeyboard()
                // The location field returns to its tap-to-search state: not focusable, but
                // clickable.
                getLocationText().isFocusable = false
                getLocationText().isClickable = true
                getLocationText().clearFocus()
                getAutoCompleteListLay().visibility = View.GONE
                getMapViewContainer().visibility = View.VISIBLE
                animateLocationSearchBar(true)
            } else {
                return super.interceptBackPressed(callback)
            }
        }
        // True tells the caller that this fragment consumed the back press.
        return true
    }

    override fun reloadComponent() {
        setMapValuesAndReloadRecords()
    }

    override fun getViewToBeFrontForPrint(): View {
        return swipeMenuListView
    }

    override fun handleScriptRefresh(openUrlList: List<ZCOpenUrl>): Boolean {
        val zcComponent = getViewModel().getZcComponent()
        // The URLs are queued on the component before reloading, so the reload can act on them.
        // Returns true even when no component exists.
        zcComponent?.addOpenUrlList(openUrlList)
        reloadComponent()
        return true
    }

    override fun onUseCurrentLocationSelected() {
        // Ignored while the map is hidden or while a jump to the current location is still in
        // progress.
        if (getMapViewContainer().visibility == View.VISIBLE && !disableCurrentLoc) {
            // 211 identifies this request as user-triggered. False means it was not made on
            // activity load, so the container intercept is not consulted.
            showPermissionDialogIfGeolocationEnabled(211, false)
        }
    }

    override fun onLocationSelected(location: CompactAddress) {
        showSelectedLocation(location)
    }
}
