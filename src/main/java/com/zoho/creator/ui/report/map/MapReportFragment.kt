/*
 * Base fragment for a map report that lists records as map markers; a subclass supplies the map
 * engine through the abstract methods at the end (map view, markers, camera, radius, map type).
 * onCreate binds the MapReportViewModel. onCreateView checks map permissions and Play Services,
 * then inserts the subclass's map view. onViewCreated waits for initializeMap before building
 * either the Compose overlay (new theme) or the classic sliding-panel UI, registering observers
 * and starting the first load. A successful report runs performOnReportUpdate, which moves the
 * camera and then calls performActionsAfterRecordsUpdate to rebuild markers, list and counts.
 * Record reloads, marker taps and camera-idle events share zcRecords, the location-only flag on
 * the report and the one-shot doNotConsiderMapMovement flag. The actionID in each request's async
 * properties decides which loader UI is shown.
 */
package com.zoho.creator.ui.report.map

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.motion.widget.MotionLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.views.ZCBottomSheetFragment
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.actions.ui.QuickFilterListComposeUIBuilder
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper
import com.zoho.creator.ui.report.base.listview.ListViewImplHelperForRecyclerView
import com.zoho.creator.ui.report.base.quickview.RecordListFragmentContainer
import com.zoho.creator.ui.report.base.quickview.RecordListFragmentHelper
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.zoho.creator.framework.model.general.CompactAddress
import com.zoho.creator.ui.base.OutsideTouchTarget
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCToast
import android.view.Menu
import android.view.MenuInflater
import androidx.lifecycle.lifecycleScope
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCMapReport
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import kotlinx.coroutines.launch
import android.os.Handler
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.zoho.creator.framework.model.components.report.ZCActionType
import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.report.base.detailview.DetailViewFragment
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.MCLocation.MCLocationListener
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.base.actions.ListReportZCActionUIHolder
import kotlinx.coroutines.delay
import android.graphics.Point
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.ui.base.analytics.customscreentracker.CreatorAnalyticsScreenNameUtil
import com.zoho.creator.ui.base.analytics.customscreentracker.constants.ContextSpecificScreenConstants
import com.zoho.creator.ui.base.common.PaddingValues
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.report.base.actions.ui.QuickFilterItemStyle
import com.zoho.creator.ui.report.base.actions.ui.QuickFilterStyle
import com.zoho.creator.ui.report.base.detailview.ListViewModelHelper
import com.zoho.creator.ui.report.map.staterestoration.MapReportStateRestorationModuleHelperImpl
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Abstract so that a map engine subclass can implement the marker, camera and radius primitives.
 * Everything else (panel layout, search, actions, permissions, results) is handled here against
 * those primitives.
 */
abstract class MapReportFragment : ReportBaseFragment<MapReportCustomProperties>(),
    ReportActionClientUIHelper,
    LocationSearchFragmentHelper, RecordListFragmentContainer {

    /**
     * Menu items built by the container UI builder call back through this helper. A null action,
     * or a reportActionHandler that clientHelper has not created yet, makes the click do nothing.
     */
    private inner class MapReportFragmentHelperImpl : ReportFragmentHelper {
        override fun onClickForActionExecution(zcAction: ZCAction?) {
            zcAction?.let { reportActionHandler?.executeAction(it) }
        }
    }

    /**
     * Records that the list and the count show right now. These are all report records, or only
     * the records at the selected marker's location while the report's location-only flag is on.
     * Reassigned on report load, after every records update, on marker tap and on marker revert.
     */
    protected var zcRecords: List<ZCRecord>? = null

    /**
     * A non-null value means a marker is selected. revertSelectedMarker then restores the full
     * record set, and setRecordsFoundText switches to the per-location wording that uses
     * zcRecords' size.
     */
    protected var selectedMarkerLoc: String? = null

    internal lateinit var locationText: ZCCustomEditText
    internal lateinit var searchCancelLay: LinearLayout
    internal lateinit var autoCompleteListLay: LinearLayout
    protected lateinit var slideupLayout: LinearLayout
    internal lateinit var mapTypeLayout: MotionLayout
    internal lateinit var mapViewContainer: LinearLayout
    protected lateinit var slidingLayout: SlidingUpPanelLayout
    protected lateinit var searchThisArea: LinearLayout
    protected lateinit var viewModel: MapReportViewModel
    /**
     * Holds the "search this area" button's visibility while the search bar is expanded and the
     * button is forced INVISIBLE. Shrinking the bar restores it. showSelectedLocation sets it to
     * GONE so the button stays hidden after an address is picked.
     */
    protected var searchThisAreaVisibility = View.GONE
    private lateinit var locationSearchLayout: RelativeLayout

    private lateinit var recordsFoundLay: LinearLayout
    private lateinit var recordsListLayout: LinearLayout
    private lateinit var currentLocationLay: LinearLayout
    private lateinit var searchCancelTxtView: ZCCustomTextView
    private lateinit var searchProgress: ProgressBar
    /**
     * Built once in onViewCreated and kept across view recreation. It stays null when the view
     * container is neither the activity nor the embed type, and then title, menu and custom-filter
     * calls are skipped through the safe calls.
     */
    private var fragmentContainerUIBuilderImpl: MapReportFragmentContainerUIBuilderHelper? = null
    private lateinit var listViewImplHelperForRecyclerView: ListViewImplHelperForRecyclerView
    private lateinit var searchIconImg: ZCCustomTextView
    private lateinit var recordsFoundTextView: ZCCustomTextView
    private lateinit var searchIconLay: LinearLayout
    private lateinit var searchThisAreaTextView: ZCCustomTextView
    private lateinit var newThemeActionsComposeContainerView: ComposeView
    private lateinit var recordListHeaderDividerView: View
    private lateinit var mapHeaderLayout: RelativeLayout
    private lateinit var slidingAnimLayout: LinearLayout
    private lateinit var quickFilterComposeView: ComposeView
    private var quickFilterUiBuilder: QuickFilterListComposeUIBuilder? = null
    private lateinit var swipeMenuListView: com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
    private lateinit var cacheRefreshView: View

    override var fragmentContainer: ZCFragmentContainer? = null

    /**
     * True once the records-found bar has slid up out of view. It blocks a second hide or show
     * animation, and it turns on the drag-driven translation in the panel slide listener.
     */
    private var isRecordsFoundLayoutHided: Boolean = false
    /**
     * Assigned in onAttach and again in onCreate. Reading it before onAttach throws, because it is
     * lateinit.
     */
    internal lateinit var fragmentContext: Context
        private set
    /**
     * Returned by the fragment container when location updates are requested. The location
     * listener only acts while this is non-null.
     */
    var mLocation: MCLocation? = null
    /**
     * Device width in pixels, read in onCreate. showRecordsAfterFetch subtracts it from the map
     * height to work out how far the panel may anchor.
     */
    var screenWidth: Int = 0
    /**
     * Height of the records-found bar, captured lazily on the first hide or show animation. It is
     * zero until then, and it bounds the bar's translation to the range [-height, 0].
     */
    var recordsCountLayoutheight: Int = 0
    /**
     * Full expanded width of the search bar, taken from mapHeaderLayout. It is the target width
     * when the bar grows. While the header is not yet laid out it is zero, and
     * animateLocationSearchBar reads it again.
     */
    var locationSearchLayoutWidth: Int = 0
    private var locationListenerInterface: MCLocation.MCLocationListener? = null
    /**
     * True during the wait after a current-location jump. onUseCurrentLocationSelected ignores
     * taps until the delayed reload clears it.
     */
    var disableCurrentLoc: Boolean = false
    var islocationTextvisible: Boolean = false
    /**
     * When true, anchoring the panel does not zoom out to show all markers.
     */
    var markerClicked: Boolean = false
    /**
     * Set when the search bar must expand only after the sliding panel has finished hiding. The
     * HIDDEN branch of the panel listener consumes it, and expandLocSearchBar clears it.
     */
    private var callAfterHidden: Boolean = false
    /**
     * Marks that the panel was anchored by tapping the records-found bar. That tap already called
     * showAllMarkersInScreen, so the ANCHORED callback skips doing it again and resets this flag.
     */
    private var dragViewclicked: Boolean = false
    /**
     * One-shot flag: the next camera-idle event is swallowed and the flag is cleared. This stops
     * programmatic camera moves (load, marker tap, address pick, current location) from offering
     * "search this area".
     */
    var doNotConsiderMapMovement: Boolean = false
    /**
     * Set when the report fetch fails with exception type 3300. The next current-location result
     * then fetches the whole report from the network instead of only reloading records, and the
     * flag is cleared after that attempt.
     */
    private var isReportFetchRequired: Boolean = false
    private var reportActionHandler: ReportActionHandler? = null
    /**
     * Applied to every menu item and its action view in onPrepareOptionsMenu, only when the
     * fragment sits in the default activity container.
     */
    private var _menuEnableState: Boolean = true
    /**
     * Attached to the view model in onCreate. The same instance is passed to the recycler list
     * helper and returned by getListViewModelHelper, so the list and this fragment see one record
     * source.
     */
    private val listViewModelHelperImpl = ListViewModelImplForMapReport()
    /**
     * Each call builds a new ReportActionHandler and keeps the latest one in reportActionHandler.
     * performOnReportUpdate, loadSummaryIfRequired and action-result handling dereference it with
     * !!, so they depend on the list helper having asked for a handler first.
     */
    private var clientHelper = object : ListViewImplHelperForRecyclerView.ClientHelper {
        override fun provideActionHandler(report: ZCReport): ReportActionHandler {
            reportActionHandler = ReportActionHandler(
                mActivity,
                this@MapReportFragment,
                viewModel.zcComponent,
                report,
                this@MapReportFragment,
                getCustomProperties(reportProperties)
            )
            return reportActionHandler!!
        }
    }

    /**
     * Always true, so this fragment's state is kept for restoration through
     * stateRestorationModuleHelper.
     */
    override val shouldSaveStateForRestoration: Boolean
        get() = true

    private var fragmentHelper = MapReportFragmentHelperImpl()

    /**
     * A null theme config means the classic layout. isNewTheme is the branch test used throughout
     * for classic versus Compose behaviour.
     */
    protected val zcNewThemeConfig: ZCNewTheme?
        get() = fragmentContext.getZCNewThemeConfig()

    protected fun isNewTheme(): Boolean = zcNewThemeConfig != null

    /**
     * Context is captured as early as possible so that callers running before onCreate can use
     * fragmentContext.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentContext = requireContext()
    }

    /**
     * The order matters here. super.onCreate prepares containerViewModel, which must be a
     * MapReportViewModel (see provideContainerViewModel) for the cast below. The app, component
     * and location query helper are set on it before any view code reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fragmentContext = requireContext()
        setHasOptionsMenu(true)

        viewModel = containerViewModel as MapReportViewModel
        viewModel.zcApp = getZCApplication()
        viewModel.zcComponent = getZCComponent()
        viewModel.locationQueryHelper = LocationQueryImpl(fragmentContext, 10)

        // Must happen before onViewCreated builds the recycler helper, which reads records through
        // this helper.
        listViewModelHelperImpl.attachToViewModelReport(viewModel)

        // Only the x component (width) of the device size is kept.
        screenWidth = ZCBaseUtil.getDeviceSize(fragmentContext).x

        initializeOpenUrlInterceptor(viewModel)
        // Child record lists report back to this fragment; closing a bottom sheet clears the marker selection
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is RecordListFragmentHelper) {
                fragment.recordListFragmentContainer = this@MapReportFragment
            }
            if (fragment is ZCBottomSheetFragment) {
                fragment.dismissListener = DialogInterface.OnDismissListener {
                    revertSelectedMarker()
                }
            }
        }
        // Children restored after recreation attached in super.onCreate, before the listener.
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is RecordListFragmentHelper) {
                fragment.recordListFragmentContainer = this@MapReportFragment
            }
        }
    }

    /**
     * Returns null in two cases: the map permissions are missing, or Play Services is unavailable.
     * Android then never calls onViewCreated, so none of the lateinit views are bound in that
     * case.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        if (!ZCBaseUtil.isRequiredPermissionsForMapAvailable(mActivity as AppCompatActivity)) {
            // The neutral button closes the hosting activity unless that activity is the app
            // dashboard class. The dialog is dismissed either way.
            val dialog = ZCBaseUtil.showAlertDialog(
                fragmentContext,
                fragmentContext.getResources().getString(R.string.mapview_message_gpserror), ""
            )
            ZCBaseUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL)
                .setOnClickListener { v: View? ->
                    if (ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java).getAppDashboardClass() != mActivity.javaClass) {
                        mActivity.finish()
                    }
                    dialog.dismiss()
                }
            return null
        }
        // The error message is handed to the check itself. A false result leaves the fragment
        // without a view.
        if (!ZCBaseUtil.isGooglePlayServicesAvailable(
                fragmentContext,
                fragmentContext.getResources()
                    .getString(R.string.mapview_message_unabletoload)
            )
        ) return null
        val mapViewContainerView =
            inflater.inflate(R.layout.activity_map_report_fragment, container, false)
        mapViewContainer =
            mapViewContainerView.findViewById<View>(R.id.mapViewContainer) as LinearLayout
        // The subclass's map view goes into the inflated container. It is created with the same
        // inflater, parent and saved state as the fragment view.
        mapViewContainer.addView(getMapView(inflater, container, savedInstanceState))
        return mapViewContainerView
    }

    companion object {
        /**
         * These constants share their values with the literal action IDs and the 1500 ms timing
         * used in the methods below.
         */
        private const val ACTION_ID__REPORT_ACTION_CACHE_LOADING = 1003
        private const val ACTION_ID__REPORT_ACTION_RELOAD_RECORDS = 1005
        private const val ACTION_ID__REPORT_ACTION_UPDATE = 1000
        private const val ACTION_ID__USER_ACTION_CURRENT_LOCATION_FETCH = 1006
        private const val ACTION_ID__USER_ACTION_REFRESH_RECORDS = 1006
        private const val ACTION_ID__USER_ACTION_SEARCH_RECORDS = 1004
        private const val INITIAL_CAMERA_ANIMATION_TIME = 1500
        private const val TAG = "Map Report"

        fun convertKmsToMeters(radius: String): Double {
            return 1000 * radius.toDouble()
        }

        /**
         * One mile is 1609.344 m, so "3" gives 4828.032.
         */
        fun convertMilesToMeters(radius: String): Double {
            return radius.toDouble() * 1609.344
        }

        /**
         * Each doubling of the radius lowers the zoom by one level. It is anchored so that 500 m
         * gives 17. Example: 1000 m gives 16 - log2(2) + 1 = 16; 5000 m gives 16 - log2(10) + 1 ≈
         * 13.68. Radii below 500 m give zooms above 17.
         */
        fun getZoomLevel(radius: Double): Float {
            return (16 - Math.log(radius / 500) / Math.log(2.0)).toFloat() + 1.0f
        }
        /**
         * Haversine great-circle distance on a sphere of radius 6371 km; the result is in
         * kilometres. Example: points one degree of latitude apart on the same meridian give about
         * 111.2 km.
         */
        fun CalculationByDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val Radius = 6371 //radius of earth in Km
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = sin(dLat / 2) * sin(dLat / 2) +
                    cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                    sin(dLon / 2) * sin(dLon / 2)
            val c = 2 * asin(sqrt(a))
            return Radius * c
        }

        /**
         * Mutates the report in place. Every navigation-menu action whose type is not ADD is
         * removed. When filterPresent is true, the report has filters and the header menu has
         * actions, each FILTER action from the header is inserted at index 0 of the navigation
         * menu. Inserting at the front reverses their order when there are several. No filter
         * action is copied when the navigation menu is null.
         */
        private fun filterUnSupportedNavigationActions(
            reportDetails: ZCReport,
            filterPresent: Boolean,
        ) {
            var navigationMenuAction: ZCRecordAction? = reportDetails.navigationMenuAction
            if (navigationMenuAction != null && !navigationMenuAction.actions.isEmpty()) {
                val iterator = navigationMenuAction.actions.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().type != ZCActionType.ADD) {
                        iterator.remove()
                    }
                }
            }
            navigationMenuAction = reportDetails.headerMenuAction
            if (filterPresent) {
                if (!reportDetails.filters.isEmpty() && navigationMenuAction != null && !navigationMenuAction.actions.isEmpty()) {
                    for (zcAction in navigationMenuAction.actions) {
                        if (zcAction.type == ZCActionType.FILTER && reportDetails.navigationMenuAction != null && reportDetails.navigationMenuAction!!
                                .actions != null
                        ) {
                            reportDetails.navigationMenuAction!!.actions.add(0, zcAction)
                        }
                    }
                    return
                }
                return
            }
        }
    }


    // ---- from MapReportFragment.2.kt


    /**
     * View Elements
     */










    // Location Search UI Components






    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The whole setup is skipped when the view model has no component. The views are then
        // never bound, and later code that touches them must not run.
        super.onViewCreated(view, savedInstanceState)
        if (viewModel.zcComponent != null) {
            // The builder survives view recreation because it is only created when still null.
            fragmentContainerUIBuilderImpl = fragmentContainerUIBuilderImpl
                ?: provideFragmentContainerImpl()


            // Recomputed on every view creation so that it reflects the current builder, or the
            // default properties when there is no builder.
            customProperties = getCustomProperties(reportProperties)
            cacheRefreshView = view.findViewById(R.id.reportcache_refreshnow_layout)
            // Made clickable and enabled up front. The background-refresh flow shows and dismisses
            // this bar.
            cacheRefreshView.isClickable = true
            cacheRefreshView.isEnabled = true

            slidingLayout = view.findViewById(R.id.sliding_layout)

            quickFilterComposeView = view.findViewById(R.id.quick_filter_compose_view_header)
            newThemeActionsComposeContainerView = view.findViewById(R.id.new_theme_compose_view_container)

            locationSearchLayout = view.findViewById(R.id.locationSearchLayout)

            locationText = view.findViewById(R.id.location_text)
            currentLocationLay = view.findViewById(R.id.linlayout2) as LinearLayout
            autoCompleteListLay = view.findViewById(R.id.autoCompleteListLay)
            searchIconLay = view.findViewById(R.id.searchIconLay)
            searchCancelLay = view.findViewById(R.id.searchCancelLay)
            searchIconImg = view.findViewById(R.id.searchIconImg)
            recordsFoundTextView = view.findViewById(R.id.recordsFoundTextView)
            searchProgress = view.findViewById(R.id.search_progress)
            recordsFoundLay = view.findViewById(R.id.recordsFoundLay)
            recordsListLayout = view.findViewById(R.id.recordsListLayout)
            slidingAnimLayout = view.findViewById(R.id.slidingAnimLayout)
            searchCancelTxtView = view.findViewById(R.id.searchCancelTxtView)
            searchThisAreaTextView = view.findViewById(R.id.searchThisAreaTextView)
            searchThisArea = view.findViewById(R.id.searchThisArea)
            slideupLayout = view.findViewById(R.id.slideupLayout)
            recordListHeaderDividerView = view.findViewById(R.id.recordlist_header_divider_view)
            swipeMenuListView = view.findViewById(R.id.listview_slideupLayout)
            mapHeaderLayout = view.findViewById(R.id.mapHeaderLayout)
            mapTypeLayout = view.findViewById(R.id.maptype_options_layout)
            // The list helper drives the recycler inside the sliding panel. It gets record data
            // from listViewModelHelperImpl and the action handler from clientHelper.
            listViewImplHelperForRecyclerView = ListViewImplHelperForRecyclerView(
                mActivity,
                this,
                viewLifecycleOwner,
                swipeMenuListView,
                listViewModelHelperImpl,
                clientHelper)

            // Restores the user's saved map type, falling back to 100 (basic, per the codes
            // below). It is applied to the map right away, and the flow collector in addObservers
            // applies it again on later changes.
            viewModel.setMapType(ZCViewUtil.getMapTypePreference(fragmentContext, 100))
            setMapType(viewModel.mapType.value!!)

            // UI wiring, observers and the first load all wait until the subclass reports that the
            // map is ready. Report results cannot then try to draw markers on a map that does not
            // exist yet; LiveData hands the latest value to the observer once it is registered.
            initializeMap {
                if (isNewTheme()) {
                    setupComposeUI()
                } else {
                    setupViews(view)
                }
                addObservers(view)
                doInitialHandling()
            }

            // The container builder sees the fragment view and sets the component name as the
            // title right away. performOnReportUpdate may later set the report's own name.
            fragmentContainerUIBuilderImpl?.onFragmentViewCreated(view, view.parent as? ViewGroup)
            fragmentContainerUIBuilderImpl?.configureTitleView(viewModel.zcComponent!!.componentName)
        }
    }

    /**
     * In the new theme the sliding panel is switched off completely (no touch, no height, no
     * shadow) and the classic header, search overlay and records bar are hidden. The Compose
     * overlay takes over. Its callbacks reuse the same handlers as the classic views. Search opens
     * a bottom sheet that reports back through onLocationSelected.
     */
    private fun setupComposeUI() {

        slidingLayout.setTouchEnabled(false)
        slidingLayout.setShadowHeight(0)
        slidingLayout.panelHeight = 0
        slidingLayout.isEnabled = false


        slidingAnimLayout.visibility = View.GONE
        mapHeaderLayout.visibility = View.GONE
        autoCompleteListLay.visibility = View.GONE

        newThemeActionsComposeContainerView.setContent {
            ZCThemeUtil.ZCComposeTheme(viewModel.requireZCApplication()) {
                MapOverlayActionsComposeUI(
                    viewModel = viewModel,
                    onSearchClicked = {
                        LocationSearchBottomSheet.getInstance(this).show(childFragmentManager, null)
                    },
                    onCurrentLocationClicked = {
                       onUseCurrentLocationSelected()
                    },
                    onAreaSearchClicked = {
                        fetchRecordsInCurrentArea()
                    },
                    onRefreshClicked = {
                        fetchRecordsInCurrentArea(1006)
                    },
                    onMapTypeIconClicked = {
                        viewModel.setIsMapTypeOptionsShowing(!viewModel.isMapTypeShowing.value)
                    },
                    onMapTypeSelected = {
                        viewModel.setIsMapTypeOptionsShowing(false)
                        setMapTypeAndUpdatePreference(it)
                    }
                )
            }
        }
    }

    // ---- from MapReportFragment.3.kt

	private fun setupViews(myFragmentView: View) {
		// Wires the classic UI: the search bar with its autocomplete and recent-search lists, the
		// sliding record panel and its records-found bar, the current-location button and the map
		// type picker. Everything is looked up from the fragment view once and captured by the
		// listeners below.
		val autoCompleteContainerLay = myFragmentView.findViewById<LinearLayout>(R.id.history_and_search_layout)
		val searchList = myFragmentView.findViewById<ListView>(R.id.lstview_location)
		val recentSearchList = myFragmentView.findViewById<ListView>(R.id.lstview_recent_searches)
		val recentSearchHeaderText = myFragmentView.findViewById<ZCCustomTextView>(R.id.recent_searches)
		val fullScreenLay = myFragmentView.findViewById<LinearLayout>(R.id.summary_fragment_layout)
		val locText = myFragmentView.findViewById<TextView>(R.id.currentLocation)
		val mHeaderLayout = myFragmentView.findViewById<RelativeLayout>(R.id.headerLayout)
		val mapTypeOptionsIcon = myFragmentView.findViewById<ZCCustomTextView>(R.id.maptype_icon)
		val iconColor = ZCBaseUtilKt.getThemeTextColor(fragmentContext)

		// Autocomplete results are filtered as the user types in locationText (see the TextWatcher
		// below).
		val adapterForLocation = AddressAutoCompleteAdapter(context, 10, false, locationText)

		searchList.adapter = adapterForLocation

		// The recent-search list starts from the view model's stored searches. The adapter is
		// refreshed when the query text becomes empty again.
		val searchLocationRecentAdapter = AdapterForMapViewRecentSearches(fragmentContext, viewModel.getRecentLocationSearches() as MutableList<CompactAddress>, true)

		recentSearchList.adapter = searchLocationRecentAdapter

		searchIconImg.setTextColor(iconColor)

		locText.setTextColor(iconColor)

		mHeaderLayout.bringToFront()

		slidingLayout.setTouchEnabled(true)

		// The panel starts hidden. performOnReportUpdate collapses it once the first records
		// arrive.
		slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN)

		locationText.isEnabled = true

		// The field is not focusable until tapped. The click handler grants focus only when the
		// network is available, so the keyboard and autocomplete overlay never open offline.
		locationText.isFocusable = false

		locationText.imeOptions = 3

		// May read 0 if the header has not been laid out. animateLocationSearchBar reads the width
		// again in that case.
		locationSearchLayoutWidth = mapHeaderLayout.width

		recordsFoundLay.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(fragmentContext,
			R.color.map_report_bottom_records_found_container_bg, R.color.nine_percent_white)

		recordListHeaderDividerView.visibility = View.GONE

		recordListHeaderDividerView.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(fragmentContext,
			R.color.map_report_bottom_records_header_divider_color, R.color.twelve_percent_white)

		// Tapping the bar while collapsed first zooms out to every marker and sets dragViewclicked
		// so the ANCHORED callback does not repeat it. Then, if dragging is allowed, it toggles
		// between ANCHORED and COLLAPSED; from EXPANDED it also goes to COLLAPSED.
		recordsFoundLay.setOnClickListener {
			if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
				dragViewclicked = true
				showAllMarkersInScreen()
			}
			if (slidingLayout.isTouchEnabled) slidingLayout.panelState = if (slidingLayout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED || slidingLayout.panelState == SlidingUpPanelLayout.PanelState.ANCHORED) SlidingUpPanelLayout.PanelState.COLLAPSED else SlidingUpPanelLayout.PanelState.ANCHORED
		}

		// previousSlideOffset keeps the last offset so each callback can work out the change since
		// the previous frame. previousSlideState keeps the last settled state before a drag.
		slidingLayout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
			var previousSlideOffset: Float = 0.0f
			var previousSlideState: SlidingUpPanelLayout.PanelState? = null
			override fun onPanelSlide(panel: View, slideOffset: Float) {

				// Above the anchor, a list of exactly one record whose tap action is a record
				// summary is swapped for the full-screen summary container, which
				// loadSummaryIfRequired fills. The panel then scrolls that container instead of
				// the list.
				if (slideOffset > slidingLayout.getAnchorPoint() && swipeMenuListView.childCount == 1
					&& isTapActionIsViewRecord()) {
					swipeMenuListView.visibility = View.GONE
					fullScreenLay.visibility = View.VISIBLE
					slidingLayout.setScrollableView(fullScreenLay)
				} else {
					swipeMenuListView.visibility = View.VISIBLE
					fullScreenLay.visibility = View.GONE
					slidingLayout.setScrollableView(swipeMenuListView)
				}

				// While the records bar is hidden and the panel moves between closed and anchored,
				// the bar follows the drag. Example: the offset goes from 0.5 to 0.4, so the
				// change of 0.1 is passed on and becomes 0.1 × the map container's bottom in
				// pixels.
				if (slideOffset < slidingLayout.getAnchorPoint() && slideOffset > 0.0f && isRecordsFoundLayoutHided) {
					val slideProgress = previousSlideOffset - slideOffset
					changeTranslationYofSlidingLayout(slideProgress)
				}
				previousSlideOffset = slideOffset

			}

			override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
				slidingLayout.setTouchEnabled(true)
				// Anchoring fades the map header out over 150 ms and then removes it from layout.
				// Every other state brings it back.
				if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
					mapHeaderLayout.animate().alpha(0.0f)
						.setDuration(150).withEndAction {
							mapHeaderLayout.visibility = View.GONE
						}.start()
					// Only an anchor reached by dragging zooms out to all markers. A bar tap, a
					// marker tap, or a drop from EXPANDED down to ANCHORED keeps the current
					// camera.
					if (!dragViewclicked && !markerClicked && previousSlideState != SlidingUpPanelLayout.PanelState.EXPANDED) {
						if (!markerClicked) {
							showAllMarkersInScreen()
						} else {
							markerClicked = false
						}

					}
					if (dragViewclicked) dragViewclicked = false
				} else {

					mapHeaderLayout.visibility = View.VISIBLE

					mapHeaderLayout.animate().alpha(1.0f)
						.setDuration(150).start()
				}

				// Collapsing drops any marker selection, so the list and count go back to all
				// records.
				if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
					revertSelectedMarker()
					isRecordsFoundLayoutHided = false
				}
				setSlidingLayoutTouch()
				// Once hidden, the records bar is reset to fully shown. A search-bar expansion
				// queued by showRecentLocationSearches runs now.
				if (newState == SlidingUpPanelLayout.PanelState.HIDDEN) {

					if (isRecordsFoundLayoutHided) {
						recordsFoundLay.visibility = View.VISIBLE
						slidingAnimLayout.translationY = 0.0f
					}

					if (callAfterHidden == true) {
						expandLocSearchBar()
					}

				}
				// DRAGGING is skipped so that previousSlideState holds the last resting state,
				// which is what the ANCHORED check above compares against.
				if (previousState != SlidingUpPanelLayout.PanelState.DRAGGING) {
					previousSlideState = previousState
				}

				// Reaching EXPANDED with the bar hidden takes the bar out of layout and resets its
				// translation.
				if (newState == SlidingUpPanelLayout.PanelState.EXPANDED && isRecordsFoundLayoutHided) {
					recordsFoundLay.visibility = View.GONE
					slidingAnimLayout.translationY = 0.0f
				}
			}
		})

		searchThisAreaTextView.setOnClickListener {

			fetchRecordsInCurrentArea()

		}

		currentLocationLay.setOnClickListener {

			onUseCurrentLocationSelected()

		}

		// Only the first tap with network turns the field into a focusable input. Focus then
		// triggers the overlay, and the field stops being clickable until the search closes.
		locationText.setOnClickListener {

			if (ZCBaseUtil.isNetworkAvailable(fragmentContext))
			{

				locationText.isFocusableInTouchMode = true
				locationText.requestFocus()
				locationText.isClickable = false
			}
			else
			{
				ZCToast.makeText(fragmentContext, fragmentContext.resources.getString(R.string.mapview_message_networkunavailable), Toast.LENGTH_SHORT).show()
			}
		}

		// Focus hides the map with INVISIBLE, which keeps its layout size, and opens the
		// autocomplete overlay with the soft keyboard.
		locationText.setOnFocusChangeListener { _, hasFocus ->
			if (hasFocus) {

				autoCompleteListLay.visibility = View.VISIBLE
				mapViewContainer.visibility = View.INVISIBLE
				val `in` = fragmentContext.getSystemService(
					Context.INPUT_METHOD_SERVICE) as InputMethodManager
				`in`.showSoftInput(locationText, InputMethodManager.SHOW_IMPLICIT)

			}
		}

		// Empty text switches to the recent-searches list and hides the clear button. Any other
		// text filters the address adapter and shows the results list.
		locationText.addTextChangedListener(object : TextWatcher {
			override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
				if(text!!.isEmpty())
				{
					searchList.visibility = View.GONE
					recentSearchList.visibility = View.VISIBLE
					autoCompleteContainerLay.visibility = View.INVISIBLE
					recentSearchHeaderText.visibility = View.VISIBLE
					searchLocationRecentAdapter.notifyDataSetChanged()
					searchCancelLay.visibility = View.INVISIBLE
				}
				else
				{
					recentSearchList.visibility = View.GONE
					searchList.visibility = View.VISIBLE
					autoCompleteContainerLay.visibility = View.VISIBLE
					searchCancelLay.visibility = View.VISIBLE
					adapterForLocation.filter(text)
					adapterForLocation.notifyDataSetChanged()
				}
			}

			override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun afterTextChanged(editable: Editable?) {
			}

		})

		searchCancelLay.setOnClickListener {
			locationText.setText("")
		}

		// Both lists hold CompactAddress items. Picking one from either list moves the map there
		// through showSelectedLocation.
		val selectListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
			val selectedAddress = parent.getItemAtPosition(position) as CompactAddress
			showSelectedLocation(selectedAddress)
		}

		searchList.onItemClickListener = selectListener

		recentSearchList.onItemClickListener = selectListener

		autoCompleteListLay.setOnClickListener {
			hideKeyboard()
		}

		// With an empty query (the recent list is visible) the icon closes the search overlay and
		// shows the map again. Otherwise it clears the query and returns to the recent list.
		searchIconLay.setOnClickListener {


			if (recentSearchList.visibility == View.VISIBLE) {

				locationText.isFocusableInTouchMode = true
				locationText.requestFocus()
				autoCompleteListLay.visibility = View.GONE
				mapViewContainer.visibility = View.VISIBLE
				hideKeyboard()
			} else {
				searchList.visibility = View.GONE
				recentSearchList.visibility = View.VISIBLE
				recentSearchHeaderText.visibility = View.VISIBLE
				searchCancelLay.visibility = View.INVISIBLE
				locationText.setText("")
				hideKeyboard()
			}


		}

		mapTypeOptionsIcon.setTextColor(iconColor)

		mapTypeOptionsIcon.background = ZCViewUtil.getRoundedSelector(
			fragmentContext.resources.getColor(com.zoho.creator.ui.report.base.R.color.black_ripple_color),
			fragmentContext.resources.getDimension(R.dimen.map_actions_btncorner).toInt(),
			mapTypeOptionsIcon.background
		)

		val mapTypeOptionsContainer = mapTypeLayout.findViewById<ViewGroup>(R.id.maptype_options_container)

		// Maps the tapped option's view ID to a map type code. Nothing changes when the code
		// equals the current type or when the subclass rejects it. On success only the tapped
		// child stays selected, and the motion layout returns to its start state.
		val mapTypeOptionSelectListener = View.OnClickListener {

			var newSelectedMapType = viewModel.mapType.value
			// Map type codes: basic, satellite, terrain
			when(it.id)
			{
				R.id.maptype_option_basicview -> {
					newSelectedMapType = 100
				}
				R.id.maptype_option_satelliteview -> {
					newSelectedMapType = 101
				}
				R.id.maptype_option_terrainview -> {
					newSelectedMapType = 103
				}
			}

			if(newSelectedMapType != viewModel.mapType.value)
			{
				if (setMapTypeAndUpdatePreference(newSelectedMapType))
				{
					for (index in 0 until mapTypeOptionsContainer.childCount)
					{
						val child = mapTypeOptionsContainer.getChildAt(index)
						child.isSelected = (child.id == it.id)
					}

					mapTypeLayout.transitionToStart()
				}
			}
		}

		// getSelectedMapTypeViewId returns -1 for an unknown code, which leaves every option
		// unselected.
		val selectedMapTypeId = getSelectedMapTypeViewId()
		for (index in 0 until mapTypeOptionsContainer.childCount)
		{
			val child = mapTypeOptionsContainer.getChildAt(index)
			child.setOnClickListener(mapTypeOptionSelectListener)
			child.background = getMapTypeOptionsSelectorDrawable()
			child.isSelected = child.id == selectedMapTypeId
		}

		// Registers the options container with the activity so that touches outside it can be
		// handled by MapTypeOptionsTouchTarget.
		mActivity.addOutsideTouchTarget(MapTypeOptionsTouchTarget(mapTypeOptionsContainer, this))
	}

    // ---- from MapReportFragment.4.kt







    // Shows the recent location searches, then hides the sliding panel before expanding the search bar.
    private fun showRecentLocationSearches(
        searchMessageTextView: ZCCustomTextView,
        searchResultsListView: ListView,
        recentSearchesAdapter: AdapterForMapViewRecentSearches,
        recentSearchesListView: ListView,
        recentSearchesLayout: LinearLayout
    ) {
        // The adapter reloads its data from the view model each time. With zero recent searches
        // the list and its container are hidden and a "no recent search" message is shown instead.
        searchMessageTextView.visibility = View.VISIBLE
        searchResultsListView.visibility = View.GONE
        recentSearchesAdapter.updateSearchedAddressList(viewModel.getRecentLocationSearches() as MutableList<CompactAddress>)
        if (recentSearchesAdapter.count == 0) {
            recentSearchesListView.visibility = View.GONE
            searchMessageTextView.setText(R.string.mapview_message_norecentsearch)
            recentSearchesLayout.visibility = View.GONE
        } else {
            recentSearchesLayout.visibility = View.VISIBLE
            searchMessageTextView.setText(R.string.mapview_message_recentsearch)
            recentSearchesListView.visibility = View.VISIBLE
        }
        if (slidingLayout.panelState == SlidingUpPanelLayout.PanelState.HIDDEN) {
            expandLocSearchBar()
            return
        }
        // The panel is still visible, so the expansion is deferred. The flag is consumed by the
        // HIDDEN branch of the panel state listener.
        callAfterHidden = true
        slidingLayout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
    }

    /**
     * Saves the type to the view model and to the user's report preference only when the
     * subclass's setMapType accepts it. The result tells the caller whether to update the
     * selection.
     */
    private fun setMapTypeAndUpdatePreference(mapType: Int): Boolean {
        if (setMapType(mapType)) {
            viewModel.setMapType(mapType)
            ZCViewUtil.updateUserSpecificReportPreference(fragmentContext, "MapType", mapType)
            return true
        }
        return false
    }

    /**
     * The menu is only built once a report, an app and a component are all present.
     * performActionsAfterRecordsUpdate invalidates the menu, which rebuilds it after each load.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val zcReport = viewModel.getReportFromLiveData()
        val zcApp = viewModel.zcApp
        val zcComponent = viewModel.zcComponent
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

    /**
     * In the activity container every item (and its action view) follows _menuEnableState, which
     * action execution toggles through disableActions and enableActions. Other containers are left
     * as they are.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (viewContainer?.type == ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER) {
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

    /**
     * Activity containers, or the IS_ACTIVITY_CONTAINER argument, get the activity builder. Embed
     * containers get the embed builder, which needs a non-null component. Any other container
     * returns null, and the fragment then has no title, menu or custom-filter UI.
     */
    protected open fun provideFragmentContainerImpl(): MapReportFragmentContainerUIBuilderHelper? {
        var fragmentContainerUIBuilderImpl: MapReportFragmentContainerUIBuilderHelper? = null
        if (viewContainer?.type == ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER
            || arguments != null && requireArguments().getBoolean("IS_ACTIVITY_CONTAINER", false)
        ) {
            fragmentContainerUIBuilderImpl = MapReportActivityContainerUIBuilder(mActivity, this)
            return fragmentContainerUIBuilderImpl
        }
        if (viewContainer?.type == ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER) {
            return MapReportEmbedContainerUIBuilderImpl(
                fragmentContext,
                this as ZCFragment,
                getZcComponent()!!
            )
        }
        return null
    }

    /**
     * Returns null instead of throwing when called before onCreate has assigned viewModel.
     */
    protected fun getZcComponent(): ZCComponent? {
        return if (this::viewModel.isInitialized) viewModel.zcComponent else null
    }

    /**
     * Picks the first load path from the arguments. A cached map report is posted straight to the
     * observer. A report configured for current location asks for location first, and the fetch
     * follows the location fix. Otherwise the component is loaded from cache with the network
     * state. Nothing happens without arguments.
     */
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
                // 1003 marks the result as cache-loaded. The report observer then treats it as an
                // auto refresh and starts a network refresh in the background.
                asyncProperties.actionID = 1003
            }
            var zcReport = reportToLoad as ZCReport?
            if (zcReport == null) {
                zcReport = viewModel.getComponentUIModelHolder()?.report
            }
            // Posting the holder to reportLiveData reuses the normal success path in addObservers,
            // so cached and fetched reports render the same way.
            if (isFetchedFromCache && zcReport is ZCMapReport) {
                viewModel.reportLiveData.postValue(
                    Resource.success(
                        ReportBaseViewModel.ReportObjectHolder(zcReport as ZCMapReport, false, false),
                        asyncProperties
                    )
                )
                return
            }
            if (isCurrentLocationConfiguredForMapReport) {
                showPermissionDialogIfGeolocationEnabled(
                    211,
                    true
                )
                return
            }

            viewModel.fetchReportFromCache(
                viewModel.zcComponent!!,
                ZCBaseUtil.isNetworkAvailable(fragmentContext),
                asyncProperties
            )
        }
    }

    private fun addObservers(rootView: View) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view lifecycle scope, so map type changes from the Compose picker
            // or the view model reach the subclass map while the view exists.
            viewModel.mapType.collect { mapType ->
                setMapType(mapType)
            }
        }
        // isAutoRefresh is true for results loaded from cache, by action ID 1003 or by the
        // holder's own flag. Those results start a background network refresh and do not count as
        // the initial fetch.
        viewModel.reportLiveData.observe(viewLifecycleOwner) { resource ->
            val isAutoRefresh = resource.asyncProperties.actionID == 1003
                || resource.data?.isFetchedFromCache == true
            if (resource.status === ResourceStatus.SUCCESS) {
                // The list helper applies the report first. Only then do the map, the pending
                // open-URLs, the refresh and the load event run, so they see the new records.
                listViewImplHelperForRecyclerView?.updateReportAsync(resource.data!!) {
                        performOnReportUpdate()
                        // Any open-URL entries stored on the component are opened once the report
                        // is shown.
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
                        if (isAutoRefresh) {
                            initiateBackgroundRefresh()
                        }
                        // The load event counts as initial only for a non-cached result before any
                        // earlier completion. Example: a cached load passes false and sets
                        // completion to false, so the later network result still reports as the
                        // initial load.
                        dispatchReportLoadedState(fragmentContext, viewModel.getReportFromLiveData(), null, !isAutoRefresh && !viewModel.isInitialFetchCompleted())
                        viewModel.setInitialFetchCompleted(!isAutoRefresh)
                    }

            } else if (resource.status === ResourceStatus.ERROR) {
                val exception = resource.zcException
                // Exception type 3300 turns off the component's custom location, marks that the
                // full report must be fetched, and requests the device location.
                // goToCurrentLocation then fetches around the user's position.
                if (exception != null && exception.type == 3300) {
                    if (viewModel.zcComponent != null) {
                        viewModel.zcComponent!!.isCustomLocation = false
                    }
                    isReportFetchRequired = true
                    showPermissionDialogIfGeolocationEnabled(
                        211,
                        true
                    )
                } else {
                    // Any other error gets the shared error screen inside networkerrorlayout and
                    // is reported as a failed load event.
                    ZCBaseUtilKt.doDefaultHandlingForError(
                        mActivity,
                        this@MapReportFragment,
                        rootView,
                        resource.zcException!!,
                        rootView.findViewById(R.id.networkerrorlayout),
                        resource.asyncProperties
                    )
                    dispatchReportLoadedState(
                        fragmentContext,
                        null,
                        resource.zcException,
                        !isAutoRefresh && !viewModel.isInitialFetchCompleted()
                    )
                    viewModel.setInitialFetchCompleted(!isAutoRefresh)
                }
            }
        }

        // Every status goes through the default screen handling and the loader UI for its action
        // ID. Only a successful, non-null result adds the records to the report and rebuilds
        // markers and list.
        viewModel.recordsUpdated.observerEvent(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@MapReportFragment, rootView, resource)
            val records = resource.data
            handleRecordsRefreshUILogic(resource)
            if (resource.status == ResourceStatus.SUCCESS && records != null) {
                viewModel.requireReportFromLiveData().addRecords(records)
                performActionsAfterRecordsUpdate()
            }
        }

        // Results of executed report actions are handled with isNetworkRefreshNeeded false, so the
        // refreshed records carried in the result replace the report's records locally.
        viewModel.actionResultLiveData.observerEvent(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@MapReportFragment, rootView, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                val actionUIHolder = resource.data!!
                handleActionAfterExecutingZCAction(actionUIHolder, isNetworkRefreshNeeded = false, asyncProperties = resource.asyncProperties)
            }
        }
    }

    // ---- from MapReportFragment.5.kt







    private fun performOnReportUpdate() {
        // Runs after each successful report load. It re-allows camera-idle handling, sets the
        // title and quick filters, syncs the report centre with the component when the location is
        // not custom, resets the classic panel, trims the navigation actions and the custom-filter
        // view, then moves the camera. Markers are rebuilt only after the camera animation ends.
        doNotConsiderMapMovement = false

        val report = viewModel.requireReportFromLiveData()

        // The component name is used as the title only while no custom filter is selected.
        if (report.selectedCustomFilter == null) {
            fragmentContainerUIBuilderImpl?.configureTitleView(report.componentName)
        }

        // Quick filters exist only in the new theme. They use the action handler that clientHelper
        // created while the list helper applied the report.
        quickFilterUiBuilder = if (zcNewThemeConfig != null) {
            QuickFilterListComposeUIBuilder(context = fragmentContext,
                report = report as ZCReport,
                actionHandler = reportActionHandler!!,
                composeView = quickFilterComposeView,
                style = getQuickFilterUiStyle())
        } else {
            null
        }

        val zcComponent = viewModel.zcComponent

        // Without a custom location the report is centred on the component's stored coordinates,
        // so later reloads start from there.
        if (zcComponent != null && !zcComponent.isCustomLocation) {
            report.latitude = zcComponent.latitude
            report.longitude = zcComponent.longitude
        }

        zcRecords = report.records
        // Classic theme: the panel is collapsed to show the records bar, and the search spinner is
        // replaced by the cancel text again.
        if (!isNewTheme()) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
            searchCancelLay.visibility = View.GONE
            searchProgress.visibility = View.GONE
            searchCancelTxtView.visibility = View.VISIBLE
            // Padded (card) layouts get the card background without the header divider. List
            // layouts get a list background with the divider shown.
            if (report.isPadding()) {
                recordListHeaderDividerView.visibility = View.GONE
                recordsListLayout.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupportUsingColorInt(ContextCompat.getColor(
                    fragmentContext,
                    R.color.map_report_recordlisting_cardview_bgcolor
                ),
                    ContextCompat.getColor(
                        fragmentContext,
                        R.color.five_percent_white
                    )
                )
            } else {
                recordListHeaderDividerView.visibility = View.VISIBLE
                recordsListLayout.background = ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(fragmentContext,
                    R.color.map_report_bottom_records_container_bg_for_list_type,
                    R.color.five_percent_white
                )
            }
        }
        // Passing true copies FILTER header actions into the navigation menu only in the classic
        // theme.
        filterUnSupportedNavigationActions(report as ZCReport, isNewTheme().not())


        // Choosing a custom filter stores its ID on the report and reloads records with the
        // default refresh properties, which use action ID 1005.
        if (report.customFilters.isEmpty()) {
            fragmentContainerUIBuilderImpl?.removeCustomFilterView(report)
        } else {
            fragmentContainerUIBuilderImpl?.setCustomFilterView(report) { customFilterId ->
                report.selectedCustomFilter = customFilterId
                initiateRecordsRefresh(asyncProperties = getDefaultAsyncPropertiesForRecordsRefresh())
            }
        }
        loadMapNew() {
            performActionsAfterRecordsUpdate()
        }
    }

    /**
     * Maps each request's action ID to loader UI. New theme: while loading, 1004 shows the
     * area-search loader and 1006 the record-count loader. Afterwards, 1004 returns to area search
     * only on error (on success the rebuild sets the record count) and 1006 returns to the record
     * count. Classic: loading hides the panel; 1005 shows the spinner in the search bar and 1004
     * animates the "searching" text. The finish collapses the panel and reverses this.
     */
    private fun handleRecordsRefreshUILogic(status: Resource<ReportDataParsedModel>) {
        val asyncProperties = status.asyncProperties
        when (status.status) {
            ResourceStatus.LOADING -> {
                if (isNewTheme()) {
                    if (asyncProperties.actionID == 1004) {
                        viewModel.setFloatingBottomUi(MapFloatingBottomUi.AREA_SEARCH_LOADER)
                    } else if (asyncProperties.actionID == 1006) {
                        viewModel.setFloatingBottomUi(MapFloatingBottomUi.RECORD_COUNT_LOADER)
                    }

                } else {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN)
                    if (asyncProperties.actionID == 1005) {
                        searchCancelLay.visibility = View.VISIBLE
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
                            if (status.status == ResourceStatus.ERROR) {
                                viewModel.setFloatingBottomUi(MapFloatingBottomUi.AREA_SEARCH)
                            }
                        }

                        1006 -> {
                            viewModel.setFloatingBottomUi(MapFloatingBottomUi.RECORD_COUNT)
                        }
                    }
                } else {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
                    if (asyncProperties.actionID == 1005) {
                        searchCancelLay.visibility = View.GONE
                        searchProgress.visibility = View.GONE
                        searchCancelTxtView.visibility = View.VISIBLE
                    } else if (asyncProperties.actionID == 1004) {
                        searchingFadeOutAnim()
                    }
                }

            }
        }
    }

    /**
     * Rebuilds everything from the report's current records: markers always come from the full
     * set, while the list, the count and the bottom sheets follow zcRecords. The menu and quick
     * filters are refreshed on every call.
     */
    private fun performActionsAfterRecordsUpdate() {
        val report = viewModel.requireReportFromLiveData()
        removeMarkers()
        // Markers are built from all records; the location-only flag is restored afterwards
        val isGetRecordsInLocation = report.isGetRecInSpecificLocOFMap()
        report.setRecInSpecificLocOFMap(false)
        zcRecords = ZCViewUtil.getRecords(report as ZCReport)
        report.setRecInSpecificLocOFMap(isGetRecordsInLocation)
        addMarkers()
        // With a marker location active, zcRecords is narrowed again to that location after the
        // markers are drawn from the full set.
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

            // New theme: the count feeds the Compose overlay, and any open record-list bottom
            // sheet is asked to refresh from the updated report.
            viewModel.setCurrentRecordsCount(zcRecords?.size ?: 0)
            viewModel.setFloatingBottomUi(MapFloatingBottomUi.RECORD_COUNT)

            if (isAdded) {
                childFragmentManager.fragments.forEach { fragment ->
                    if (fragment is RecordListFragmentHelper) {
                        fragment.requestRecordsUpdateInAdapter()
                    }

                }
            }

        }

        mActivity.invalidateOptionsMenu()
        quickFilterUiBuilder?.also {
            it.updateUI()
        }
    }

    /**
     * Uses the current camera centre and visible radius. The view model stores these before
     * fetching the whole report, without a loader.
     */
    private fun fetchReportFromNetwork() {
        viewModel.setMapValuesAndFetchReportFromNetwork(
            radius = getRadius(),
            latitude = getMapLatitude(),
            longitude = getMapLongitude(),
            asyncProperties = asyncProperties(viewModel) {
                showLoading = false
            }
        )
    }

    /**
     * Captures the camera centre and visible radius, then reloads only the records. Without
     * explicit properties the action ID is 1005, which the classic UI shows as the spinner in the
     * search bar.
     */
    private fun setMapValuesAndReloadRecords(asyncProperties: AsyncProperties? = null) {
        viewModel.setMapValuesAndReload(
            radius = getRadius(),
            latitude = getMapLatitude(),
            longitude = getMapLongitude(),
            asyncProperties = asyncProperties ?: asyncProperties(viewModel) {
                showLoading = false
                actionID = 1005
            }
        )
    }

    /**
     * Reloads with the map values already stored in the view model. Callers that moved the map,
     * such as showSelectedLocation, store the new values first.
     */
    private fun initiateRecordsRefresh(asyncProperties: AsyncProperties? = null) {
        viewModel.reloadRecords(
            asyncProperties = asyncProperties ?: asyncProperties(viewModel) {
                showLoading = false
                actionID = 1005
            }
        )
    }

    /**
     * Zoom comes from the component's radius and distance unit (1 means miles, anything else
     * kilometres). Example: radius "5" in km is 5000 m, giving zoom ≈ 13.68. The device position
     * is plotted only without a custom location. The camera animates for 1500 ms before onEnd
     * runs. Map listeners are attached last.
     */
    private fun loadMapNew(onEnd : (() -> Unit)? = null) {

        val zcComponent = viewModel.zcComponent!!
        var mapZoomLevel = 0F
        val DISTANCE_UNIT_MILES = 1
        if (zcComponent.distanceUnit == DISTANCE_UNIT_MILES) {
            mapZoomLevel = getZoomLevel(convertMilesToMeters(zcComponent.mapRadius))
        } else {
            mapZoomLevel = getZoomLevel(convertKmsToMeters(zcComponent.mapRadius))
        }

        if (!zcComponent.isCustomLocation) {
            plotLocationOnMap(zcComponent.latitude, zcComponent.longitude, true)
        }
        animateCameraToPosition(zcComponent.latitude, zcComponent.longitude, mapZoomLevel.toDouble(), 1500, onEnd)

        if (isNewTheme()) {
            // In the new theme the camera-idle event caused by this animation is ignored, so the
            // overlay keeps showing the record count.
            doNotConsiderMapMovement = true
        }
        setMapListeners()
    }

    /**
     * Moves the camera as loadMapNew does. When no report is loaded yet, it also schedules a cache
     * fetch 1500 ms later, the same length as the camera animation, with action ID 1005.
     */
    fun loadMap() {
        loadMapNew()

        val zcComponent = viewModel.zcComponent!!

        if (viewModel.getReportFromLiveData() == null) {

            Handler().postDelayed({
                val asyncPropertiesForCache = asyncProperties(viewModel) {
                    showLoading = false
                    actionID = 1005
                }
                viewModel.fetchReportFromCache(zcComponent, ZCBaseUtil.isNetworkAvailable(fragmentContext), asyncPropertiesForCache)
            }, 1500)
        }
    }

    /**
     * Saves the pick as a recent search, closes the search UI and flags the coming camera move to
     * be ignored. When a report exists, it stores the address with the current radius, animates
     * the camera there and reloads records. Without a report, only the UI and the text change.
     */
    private fun showSelectedLocation(address: CompactAddress) {

        viewModel.updateRecentLocationSearch(address)

        searchThisAreaVisibility = View.GONE

        animateLocationSearchBar(true)
        hideKeyboard()

        autoCompleteListLay.visibility = View.GONE
        mapViewContainer.visibility = View.VISIBLE
        locationText.setFocusable(false)
        locationText.setClickable(true)
        locationText.clearFocus()
        doNotConsiderMapMovement = true

        if (viewModel.getReportFromLiveData() != null) {
            viewModel.setMapValues(getRadius(), address.latitude, address.longitude)
            animateCameraToPosition(address.latitude, address.longitude, -1.0, 1500)
            initiateRecordsRefresh(null)
        }

        // Shrinking the search bar clears the text when its animation ends. When that animation
        // runs, this address text is therefore removed again about 300 ms later.
        locationText.setText(address.displayAddress)
    }


    // ---- from MapReportFragment.6.kt






    private fun objectAnimateRecordsFoundLayout(isVisible: Boolean) {
        // Slides slidingAnimLayout by the bar's height over 300 ms: hiding goes from 0 to -height,
        // showing goes back to 0. Example: a 120 px bar moves from 0 to -120 px.
        // isRecordsFoundLayoutHided changes only when the animation ends, and it guards against
        // repeating the current state.
        if (recordsCountLayoutheight == 0) {
            recordsCountLayoutheight = recordsFoundLay.height
        }
        if (isVisible) {
            if (isRecordsFoundLayoutHided) {
                val objectAnimator: ObjectAnimator = ObjectAnimator.ofFloat(slidingAnimLayout, "translationY", -recordsCountLayoutheight.toFloat(), 0f)
                val animatorSet = AnimatorSet()
                animatorSet.play(objectAnimator)
                animatorSet.setDuration(300)
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        recordsFoundLay.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        isRecordsFoundLayoutHided = false
                    }

                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                })
                objectAnimator.start()
                animatorSet.start()
            }

        } else {
            if (!isRecordsFoundLayoutHided) {
                val objectAnimator: ObjectAnimator = ObjectAnimator.ofFloat(slidingAnimLayout, "translationY", 0f, -recordsCountLayoutheight.toFloat())
                val animatorSet = AnimatorSet()
                animatorSet.play(objectAnimator)
                animatorSet.setDuration(300)
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animator: Animator) {
                        isRecordsFoundLayoutHided = true
                    }

                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                })
                objectAnimator.start()
                animatorSet.start()
            }


        }
    }

    /**
     * Overridable entry point. markerClickAction calls it with false to hide the bar when the
     * panel anchors for a marker.
     */
    open fun changeRecordsFoundLayoutVisibility(isVisible: Boolean) {
        objectAnimateRecordsFoundLayout(isVisible)
    }

    /**
     * The reverse of the picker's code mapping. Any other code returns -1, which matches no option
     * view.
     */
    private fun getSelectedMapTypeViewId(): Int {
        return when (viewModel.mapType.value) {
            101 -> R.id.maptype_option_satelliteview
            103 -> R.id.maptype_option_terrainview
            100 -> R.id.maptype_option_basicview
            else -> -1
        }
    }

    /**
     * The selected state uses the theme text colour at alpha 30 out of 255, wrapped in a ripple
     * selector with square corners.
     */
    private fun getMapTypeOptionsSelectorDrawable(): Drawable? {
        val selectedDrawable: GradientDrawable = ZCViewUtil.getGradientDrawable(ZCBaseUtilKt.getThemeTextColor(fragmentContext), 0, 0)
        selectedDrawable.setAlpha(30)
        val selectorDrawable = StateListDrawable()
        selectorDrawable.addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
        val resColorId = com.zoho.creator.ui.report.base.R.color.black_ripple_color
        return ZCViewUtil.getRoundedSelector(fragmentContext.getResources().getColor(resColorId), 0, selectorDrawable)
    }

    /**
     * The records bar follows the panel drag. A positive offset (panel moving down) pushes the
     * layout towards 0 (fully shown); a negative one pulls it towards -height.
     */
    private fun changeTranslationYofSlidingLayout(slideOffset: Float) {
        recordsFoundLay.setVisibility(View.VISIBLE)
        // Clamp the new offset between fully hidden (-height) and fully shown (0)
        var translationY = slidingAnimLayout.getTranslationY() + getHeightFromOffset(slideOffset)
        if (translationY > 0) {
            translationY = 0f
        }
        if (translationY < -recordsCountLayoutheight) {
            translationY = -recordsCountLayoutheight.toFloat()
        }
        if (translationY <= 0) {
            slidingAnimLayout.setTranslationY(translationY)
        }

    }

    /**
     * Converts a fraction of the panel slide into pixels using the map container's bottom edge.
     * Example: 0.1 × 1600 px = 160 px.
     */
    private fun getHeightFromOffset(slideOffset: Float): Float {
        return mapViewContainer.bottom * slideOffset
    }

    /**
     * Dragging is disabled when the panel is collapsed over an empty result, so an empty list
     * cannot be pulled up. A null zcRecords leaves dragging enabled.
     */
    private fun setSlidingLayoutTouch() {
        slidingLayout.setTouchEnabled(true)
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED
            && (zcRecords != null && zcRecords!!.size == 0)) {
            slidingLayout.setTouchEnabled(false)
        }

    }

    /**
     * Widens the bar, then waits 100 ms before giving the field focus and showing the overlay over
     * the map.
     */
    private fun expandLocSearchBar() {
        callAfterHidden = false
        animateLocationSearchBar(false)
        if (!locationText.hasFocus()) {
            locationText.setFocusableInTouchMode(true)
            locationText.postDelayed({
                locationText.requestFocus()
                locationText.isClickable = false
                autoCompleteListLay.visibility = View.VISIBLE
                mapViewContainer.visibility = View.INVISIBLE
            }, 100)
        }
    }

    /**
     * Classic theme only. When the button is showing, it fades out over 300 ms and its label is
     * reset from "searching" back to "search this area" for next time.
     */
    private fun searchingFadeOutAnim() {
        if (isNewTheme().not()) {
            if ((searchThisArea.getVisibility() == View.VISIBLE)) {
                val alpha = AlphaAnimation(1f, 0f)
                alpha.setInterpolator(AccelerateInterpolator())
                alpha.setDuration(300)
                alpha.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        searchThisArea.setVisibility(View.GONE)
                        searchThisAreaTextView.setText(R.string.mapview_message_searchthisarea)
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                })
                searchThisArea.startAnimation(alpha)
            }
        }
    }

    /**
     * Classic theme only. reduceSize true shrinks the search bar to the icon's width and brings
     * back the current-location and map type buttons. false grows it to the full header width and
     * hides them. Each direction is skipped when the bar already has the target width, and the
     * "search this area" button's visibility is saved on expand and restored on shrink.
     */
    protected open fun animateLocationSearchBar(reduceSize: Boolean) {
        if (isNewTheme().not()) {
            if (locationSearchLayoutWidth == 0) {
                locationSearchLayoutWidth = mapHeaderLayout.width
            }

            if (reduceSize) {
                if ((searchIconLay.width != locationSearchLayout.width)) {
                    islocationTextvisible = false
                    if (searchCancelLay.visibility == View.VISIBLE) {
                        searchCancelLay.visibility = View.GONE
                    }
                    currentLocationLay.visibility = View.VISIBLE
                    mapTypeLayout.visibility = View.VISIBLE
                    searchIconImg.setTextColor(ZCBaseUtilKt.getThemeTextColor(fragmentContext))
                    val anim = ResizeWidthAnimation(locationSearchLayout, searchIconLay.width)
                    anim.duration = 300
                    locationSearchLayout.startAnimation(anim)
                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            searchThisArea.visibility = searchThisAreaVisibility
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            locationText.setText("")
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }
                    })
                }
            } else {
                if (locationSearchLayoutWidth != locationSearchLayout.width) {
                    islocationTextvisible = true
                    currentLocationLay.visibility = View.GONE
                    mapTypeLayout.visibility = View.GONE
                    if (searchCancelLay.visibility == View.GONE && locationText.text!!.isNotEmpty()) {
                        searchCancelLay.visibility = View.VISIBLE
                    }
                    searchIconImg.setTextColor(ContextCompat.getColor(fragmentContext, R.color.map_report_location_search_close_icon_color))
                    val anim = ResizeWidthAnimation(locationSearchLayout, locationSearchLayoutWidth)
                    anim.duration = 300
                    locationSearchLayout.startAnimation(anim)
                    anim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            searchThisAreaVisibility = searchThisArea.visibility
                            searchThisArea.visibility = View.INVISIBLE
                        }

                        override fun onAnimationEnd(animation: Animation) {
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }
                    })
                }
            }
        }
    }

    /**
     * A tap on empty map drops the marker selection and closes an anchored panel to collapsed.
     */
    protected open fun mapClickAction() {
        revertSelectedMarker()
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
        }
    }

    /**
     * Does nothing without a selected marker. Otherwise it resets the marker icon, turns off the
     * report's location-only flag and clears the selection. The classic list and count then go
     * back to every record.
     */
    protected open fun revertSelectedMarker() {
        if (selectedMarkerLoc != null) {
            val reportFromLiveData: ZCMapReport = viewModel.requireReportFromLiveData()
            revertMarkerIcon()
            reportFromLiveData.setRecInSpecificLocOFMap(false)
            setSelectedMarkerAsNull()
            if (isNewTheme().not()) {
                zcRecords = ZCViewUtil.getRecords(reportFromLiveData)
                updateAdapter(zcRecords!!)
                setRecordsFoundText()
            }
        }
    }

    /**
     * Fades the label out over 100 ms, swaps in the "searching..." text and fades it back in over
     * 200 ms.
     */
    private fun searchingTextAnim() {
        val alpha = AlphaAnimation(1f, 0f)
        alpha.setDuration(100)
        val otherAlpha = AlphaAnimation(0f, 1f)
        otherAlpha.setDuration(200)
        alpha.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                searchThisAreaTextView.setText(fragmentContext.getResources().getString(R.string.mapview_message_searching) + "...")
                searchThisAreaTextView.startAnimation(otherAlpha)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        searchThisAreaTextView.startAnimation(alpha)
    }

    /**
     * Reads the on-tap action of the first quick-view datablock. The result is true only when its
     * first action is RECORD_SUMMARY; missing datablocks or an empty action list give false.
     */
    private fun isTapActionIsViewRecord(): Boolean {
        val quickviewRecordAction = viewModel.getReportFromLiveData()?.quickViewDatablocksList?.firstOrNull()?.datablockActionsMap?.get(com.zoho.creator.framework.model.components.report.ZCDatablock.ON_TAP_ACTION)
        if (quickviewRecordAction != null && quickviewRecordAction.actions.size > 0) {
            if (quickviewRecordAction.actions[0].type == ZCActionType.RECORD_SUMMARY) {
                return true
            }
        }
        return false
    }

    // ---- from MapReportFragment.7.kt


    //Variables used to maintain the context of the class

    //Context variables used to maintain app state

    // Set when the camera is moved for a marker tap, so the next idle event is ignored

    //Variables used to show the slide up panel

    //UI variables

    protected open fun hideKeyboard() {
        // Does nothing when no view in the activity has focus, since a window token is needed to
        // hide the keyboard.
        if (mActivity.currentFocus != null) {
            val manager = mActivity.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(mActivity.currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Without a selection the text uses the report's full record count and the subclass's marker
     * count. Example: 7 records on 3 markers picks the "in locations" text with 7 and 3; 7 records
     * on 7 markers picks the plain results text. With a selected marker it shows zcRecords' size
     * for that one location. Nothing is written when the report or its records are null.
     */
    protected open fun setRecordsFoundText() {
        val report = viewModel.getReportFromLiveData()
        report?.records?.apply {
            val markersSize = getMarkersSize()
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

    /**
     * Measures one bound first row with unspecified specs to size the panel. In the activity
     * container the anchor leaves a square map on top: for example, bottom 1800, width 1080 and
     * panel 100 give 620 px, so the anchor point is 620 / 1700 ≈ 0.36. Elsewhere the anchor is one
     * row plus the panel height. Empty or null records leave the panel as it is.
     */
    private fun showRecordsAfterFetch() {
        zcRecords?.let {
            if (zcRecords!!.isNotEmpty()) {
                val adapter = listViewImplHelperForRecyclerView!!.getAdapter()
                val viewHolderType = adapter!!.getItemViewType(0)
                val viewHolder = adapter.onCreateViewHolder(swipeMenuListView, viewHolderType)
                adapter.onBindViewHolder(viewHolder, 0)
                viewHolder.itemView.measure(0, 0)
                var height = viewHolder.itemView.measuredHeight
                var anchorHeight: Int
                if (zcRecords!!.size > 2) {
                    height = (height * 2.5).toInt()
                } else if (zcRecords!!.size == 2) {
                    height *= 2
                }
                if (viewContainer?.type === ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER) {
                    anchorHeight = mapViewContainer.bottom - screenWidth - slidingLayout.panelHeight
                    if (height > anchorHeight) {
                        height = anchorHeight
                    }
                } else {
                    height = viewHolder.itemView.measuredHeight + slidingLayout.panelHeight
                    anchorHeight = height
                }
                slidingLayout.setParallaxOffset(mapViewContainer.bottom / 2 + slidingLayout.panelHeight * 2)
                slidingLayout.anchorPoint = (anchorHeight / (mapViewContainer.bottom - slidingLayout.panelHeight).toFloat())
            }
        }
    }

    /**
     * A single record whose tap action is a summary is shown in full inside
     * summary_fragment_layout. This goes through the activity's fragment manager, and
     * commitAllowingStateLoss avoids an exception when the state has already been saved.
     */
    private fun loadSummaryIfRequired() {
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
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    @SuppressLint("CheckResult")
    private fun initiateBackgroundRefresh() {
        // The observer is tied to the fragment's lifecycle, not the view's. Success dismisses the
        // refresh bar and re-posts the report to reportLiveData as a non-cache result, so the
        // normal success path renders it. Errors post a failure, and loading shows the refresh
        // bar. The fetch task starts after the observer is attached.
        viewModel.updatedReport.observerEvent(this) {
            val asyncProperties = asyncProperties(viewModel) {
                setShowLoading(false)
            }
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    if (activity != null) {
                        val report = it.data
                        ZCViewUtil.dismissRefreshBar(fragmentContext, cacheRefreshView)
                        if (report != null && isAdded) {
                            viewModel.reportLiveData.value = Resource.success(
                                ReportBaseViewModel.ReportObjectHolder(report as ZCMapReport, false),
                                asyncProperties
                            )
                            ZCViewUtil.notifyReportUpdateObservers(report as ZCReport)
                        }
                    }
                }
                ResourceStatus.ERROR -> {
                    ZCViewUtil.dismissRefreshBar(fragmentContext, cacheRefreshView)
                    viewModel.reportLiveData.value = Resource.failure(it.zcException!!, asyncProperties)
                }
                ResourceStatus.LOADING -> {
                    cacheRefreshView.visibility = View.VISIBLE
                }
            }
        }
        viewModel.executeReportFetchTask()
    }

    /**
     * The records argument is only used for the empty check. The adapter reloads its data through
     * the list helper. An empty result collapses the panel, and the single-record summary check
     * runs 400 ms later, after the list has settled.
     */
    protected open fun updateAdapter(records: List<ZCRecord>?) {
            listViewImplHelperForRecyclerView?.apply {
                updateRecordsInAdapter()
                getAdapter()?.let {
                    it.notifyDataSetChanged()
                }
                if (records == null || records.isEmpty()) {
                    slidingLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                }
                Handler().postDelayed(Runnable { loadSummaryIfRequired() }, 400)
            }

    }

    /**
     * Consumes the one-shot flag set before programmatic camera moves. For moves made by the user,
     * the new theme offers area search only while the record count is showing, so loaders are not
     * replaced; the classic theme shows the "search this area" button.
     */
    protected open fun cameraIdleListenerAction() {
        if (doNotConsiderMapMovement) {
            doNotConsiderMapMovement = false
        } else {
            if (isNewTheme()) {
                if (viewModel.floatingBottomUi.value === MapFloatingBottomUi.RECORD_COUNT) {
                    viewModel.setFloatingBottomUi(MapFloatingBottomUi.AREA_SEARCH)
                }
            } else {
                searchThisArea.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The first record's position stands for the tapped location. Camera-idle handling is paused,
     * the camera zooms there over 500 ms, the report is limited to that location and zcRecords is
     * narrowed to match. The new theme opens a record-list bottom sheet; the classic theme fills
     * the list, anchors the panel and hides the records bar.
     */
    protected open fun markerClickAction(records: List<ZCRecord>?) {
        val report = viewModel.getReportFromLiveData()
        records?.let {
            if (report != null && records.isNotEmpty()) {
                val currentRecord = records[0]
                doNotConsiderMapMovement = true
                animateCameraToPosition(currentRecord.latitude, currentRecord.longitude!!, getZoomForSelectedMarker().toDouble(), 500)
                report.latitude = currentRecord.latitude
                report.longitude = currentRecord.longitude!!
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
                    if (slidingLayout.panelState != SlidingUpPanelLayout.PanelState.ANCHORED) {
                        slidingLayout.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
                    }
                    changeRecordsFoundLayoutVisibility(false)
                }
            }
        }
    }

    /**
     * The view model runs the action with the current network state and a loader message for the
     * action type.
     */
    override fun executeReportActionAsync(action: ZCAction) {
        viewModel.executeAction(action, getAsyncPropertiesForActionExecution(action), ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
        viewModel.executeAction(action, records, getAsyncPropertiesForActionExecution(action), ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    /**
     * Loader type 999 with an action-specific message. Errors are shown in an alert dialog.
     */
    private fun getAsyncPropertiesForActionExecution(action: ZCAction) = asyncProperties(viewModel as BaseViewModel) {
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

    /**
     * Map reports have no multi-select mode, so this always throws.
     */
    override fun showOptionForBulkSelection(action: ZCAction) {
        throw UnsupportedOperationException("Bulk Action is not supported for Map Report")
    }

    override fun getListViewModelHelperClass(): String? = ListViewModelImplForMapReport::class.qualifiedName

    // ---- from MapReportFragment.8.kt


    private fun showPermissionDialogIfGeolocationEnabled(reqCode: Int, isActivityOnLoad: Boolean) {
        // Location is requested only once permission is granted. The listener is created on first
        // use, and requestLocationUpdates goes through the fragment container, so mLocation stays
        // null without a container. On the first load the container may intercept the permission
        // request; otherwise a true result from checkAppPermission grants immediately.
        val appPermissionRequestCallback: AppPermissionRequestCallback = object : AppPermissionRequestCallback {
            override fun onPermissionGranted() {
                if (locationListenerInterface == null) {
                    initializeLocationListener()
                }
                val locationListener: MCLocationListener = locationListenerInterface!!
                mLocation = fragmentContainer?.requestLocationUpdates(locationListener, isActivityOnLoad)
            }

            override fun onPermissionRequestDenied() {}
        }
        if (isActivityOnLoad) {
            val fragmentContainer: ZCFragmentContainer? = fragmentContainer
            if (fragmentContainer != null && fragmentContainer.interceptAppPermissionRequest(102, reqCode, appPermissionRequestCallback)) {
                return
            }
        }
        if (AppPermissionsUtil.checkAppPermission(mActivity, this, 102, reqCode, true, false, null, appPermissionRequestCallback)) {
            appPermissionRequestCallback.onPermissionGranted()
        }
    }

    /**
     * Ignores a null location. It plots and zooms to the position (zoom 13, 900 ms), ignores the
     * resulting idle event, and shows the search spinner. About 1100 ms later, once the camera has
     * settled, it either fetches the whole report (after the 3300 error, when online) or reloads
     * records around the new camera centre, and then allows current-location taps again.
     */
    open fun goToCurrentLocation(location: Location?) {
        location?.let {
            searchThisArea.visibility = View.GONE
            viewModel.setFloatingBottomUi(MapFloatingBottomUi.NONE)
            doNotConsiderMapMovement = true
            disableCurrentLoc = true
            searchCancelLay.visibility = View.VISIBLE
            searchProgress.visibility = View.VISIBLE
            searchCancelTxtView.visibility = View.GONE
            plotLocationOnMap(it.latitude, it.longitude, true)
            animateCameraToPosition(it.latitude, it.longitude, 13.0, 900)
            if (isAdded) {
                lifecycleScope.launch {
                    delay(1100)
                    // based on isReportFetchRequired we are setting the markers again
                    if (isReportFetchRequired && ZCBaseUtil.isNetworkAvailable(mActivity)) {
                        fetchReportFromNetwork()
                    } else {
                        setMapValuesAndReloadRecords()
                    }
                    isReportFetchRequired = false
                    disableCurrentLoc = false
                }
            }
        }
    }

    /**
     * The listener removes itself after the first usable location, so each request moves the
     * camera once. Stop and connection-failure events also ask the activity to tear down its
     * MCLocation.
     */
    private fun initializeLocationListener() {
        locationListenerInterface = object : MCLocationListener {
            override fun onLocationChanged(location: Location?) {
                mLocation?.let {
                    mLocation?.removeLocationListener(this)
                    if (location != null) {
                        goToCurrentLocation(location)
                    }
                }
            }

            override fun onGPSEnableRequestCanceled() {
                mLocation?.removeLocationListener(this)
            }

            override fun onLocationRequestStart() {

            }

            override fun onStopLocationUpdates() {
                removeListener()
                (mActivity as ZCBaseActivity).destroyMCLocation(false)
            }

            override fun onConnectionFailed() {
                removeListener()
                (mActivity as ZCBaseActivity).destroyMCLocation(false)
            }

            override fun onMockLocationEnabled() {
                removeListener()
                MCLocation.showAlertDialogForDisablingMockLocation(mActivity as AppCompatActivity, -1)
            }

            // Offers a retry dialog. "Try again" restarts updates with this same listener; the
            // negative button stops listening.
            override fun onLocationUnAvailable() {
                val listener: MCLocationListener = this
                val dialog: AlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(fragmentContext,
                        "", fragmentContext.getString(R.string.mapview_message_retrylocationupdates),
                        fragmentContext.getString(R.string.ui_label_tryagain))
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                    mLocation?.startLocationUpdates(listener, false)
                    dialog.dismiss()
                }
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
                    removeListener()
                    dialog.dismiss()
                }
            }

            private fun removeListener() {
                mLocation?.removeLocationListener(this)
            }
        }
    }

    /**
     * Both variants use action ID 1005. The new theme shows loader type 999, while the classic
     * theme shows no loader and relies on the search-bar spinner instead.
     */
    private fun getDefaultAsyncPropertiesForRecordsRefresh(): AsyncProperties {
        return if (isNewTheme()) {
            asyncProperties(viewModel as BaseViewModel) {
                loaderType = 999
                actionID = 1005
            }
        } else {
            asyncProperties(viewModel as BaseViewModel) {
                showLoading = false
                actionID = 1005
            }
        }
    }

    /**
     * The fragment container can intercept the result first. Script actions or pending URLs come
     * next, and a destroyed view model stops all handling. Default handling then runs, and the
     * request codes below decide whether to redraw from the current data or reload records around
     * the current camera.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragmentContainer: ZCFragmentContainer? = fragmentContainer
        if (fragmentContainer != null && fragmentContainer.interceptOnActivityResult(requestCode, resultCode, data)) {
            return
        }
        val viewModelDestroyed = ReportBaseFragment.isViewModelDestroyed(viewModel)
        if (viewModelDestroyed ||
                ZCReportUIUtil.handleScriptActionsOrPendingUrlsInReport(mActivity, this, requestCode, resultCode, data, viewModel)) {
            return
        }
        ZCBaseUtilKt.executeDefaultHandlingActionsForOnActivityResult(mActivity, this, requestCode, resultCode, data)
        when (requestCode) {
            10 -> {
                // Redraws from the records already held, without a network reload.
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
                // Reloads whatever the result code is, unless the returned intent marks the
                // open-URL as cancelled.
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

    /**
     * Invalidating the menu makes onPrepareOptionsMenu apply the new enable state.
     */
    private fun disableActions() {
        _menuEnableState = false
        mActivity.invalidateOptionsMenu()
    }

    private fun enableActions() {
        _menuEnableState = true
        mActivity.invalidateOptionsMenu()
    }

    /**
     * The action handler may fully handle the result itself. Otherwise the shared response UI runs
     * with a record count that is reported only for multi-record actions: 3 IDs pass 3, one ID
     * passes 0. After confirmation, errors re-enable the actions, and open-URL results stop once
     * the data-change event has been sent. Otherwise it either asks the view model for a network
     * refresh with action ID 1000 or swaps in the refreshed records and rebuilds locally.
     */
    private fun handleActionAfterExecutingZCAction(actionUIHolder: ListReportZCActionUIHolder, isNetworkRefreshNeeded: Boolean,
                                                    asyncProperties: AsyncProperties) {
        if (reportActionHandler!!.handleReportActionResult(actionUIHolder)) {
            return
        }
        val mapReport = viewModel.getReportFromLiveData() as ZCMapReport
        val recordCount = if (actionUIHolder.recordIds.size > 1) actionUIHolder.recordIds.size else 0
        ZCReportUIUtil.handleActionResponse(mActivity, this, mapReport, actionUIHolder.action.type, recordCount,
            actionUIHolder.actionResult!!,
            object : ZCReportUIUtil.HandleActionHandlingCallback {
                override fun onSuccessBtnClick(isError: Boolean, isOpenUrlCase: Boolean) {
                    if (isError) {
                        enableActions()
                        return
                    }
                    onReportDataChangeActionCompleted()
                    if (isOpenUrlCase) {
                        return
                    }
                    if (isNetworkRefreshNeeded) {
                        asyncProperties.actionID = 1000
                        asyncProperties.dismissLoading = true
                        viewModel.onReportActionsExecuted(asyncProperties)
                    } else {
                        if (actionUIHolder.refreshedRecords != null) {
                            viewModel.clearRecords()
                            mapReport.addRecords(actionUIHolder.refreshedRecords!!)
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

    /**
     * Custom properties from the container builder take priority; otherwise defaults are built
     * from the context and the report properties.
     */
    override fun getCustomProperties(reportProperies: ReportProperties?): MapReportCustomProperties {
        return (fragmentContainerUIBuilderImpl?.getReportCustomProperties(reportProperties)
                ?: MapReportCustomProperties(fragmentContext, reportProperties))
    }

    /**
     * Sends the data-change event only when a report is loaded.
     */
    protected open fun onReportDataChangeActionCompleted() {
        val report = viewModel.getReportFromLiveData()
        if (report != null) {
            dispatchReportDataChangeActionEvent(fragmentContext, report)
        }
    }

    /**
     * Scoped to this fragment. onCreate casts containerViewModel back to this type.
     */
    override fun provideContainerViewModel(): ZCComponentContainerViewModel {
        return ViewModelProvider(this).get(MapReportViewModel::class.java)
    }

    /**
     * Classic theme only. An open panel is collapsed first; next, the search overlay is closed and
     * the map restored. Only when neither applies does the default back handling run. Returning
     * true marks the press as consumed.
     */
    override fun interceptBackPressed(callback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        if (isNewTheme() || !this::slidingLayout.isInitialized) {
            //Doesn't have special handling of Map Sliding Panel Open and Auto Complete Panel Open
            return super.interceptBackPressed(callback)
        }
        if (slidingLayout.panelState != SlidingUpPanelLayout.PanelState.COLLAPSED && slidingLayout.panelState != SlidingUpPanelLayout.PanelState.HIDDEN) {
            slidingLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        } else {
            if (autoCompleteListLay.visibility == View.VISIBLE) {
                if (slidingLayout.panelState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                    slidingLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                }
                hideKeyboard()
                locationText.isFocusable = false
                locationText.isClickable = true
                locationText.clearFocus()
                autoCompleteListLay.visibility = View.GONE
                mapViewContainer.visibility = View.VISIBLE
                animateLocationSearchBar(true)
            } else {
                return super.interceptBackPressed(callback)
            }
        }
        return true
    }

    /**
     * Reloads records around the current camera centre and radius.
     */
    override fun reloadComponent() {
        setMapValuesAndReloadRecords()
    }

    override fun getViewToBeFrontForPrint(): View {
        return swipeMenuListView
    }

    /**
     * The open-URLs are appended to the component before the reload. Returning true marks the
     * script refresh as handled.
     */
    override fun handleScriptRefresh(openUrlList: List<ZCOpenUrl>): Boolean {
        val zcComponent = viewModel.zcComponent
        zcComponent?.addOpenUrlList(openUrlList)
        reloadComponent()
        return true
    }

    /**
     * Ignored while the search overlay hides the map, or while a previous current-location move is
     * still waiting to reload.
     */
    override fun onUseCurrentLocationSelected() {
        if (mapViewContainer.visibility == View.VISIBLE && !disableCurrentLoc) {
            showPermissionDialogIfGeolocationEnabled(211, false)
        }
    }

    override fun onLocationSelected(location: CompactAddress) {
        showSelectedLocation(location)
    }

    // ---- from MapReportFragment.9.kt


    private fun fetchRecordsInCurrentArea(aID: Int = 1004) {
        // Clears any marker selection and the location-only flag, then reloads records for the
        // visible area. aID chooses the loader: 1004 for area search, 1006 for the refresh button.
        setSelectedMarkerAsNull()
        viewModel.requireReportFromLiveData().setRecInSpecificLocOFMap(false)
        setMapValuesAndReloadRecords(viewModel.asyncProperties {
            showLoading = false
            actionID = aID
        })
    }

    private fun getQuickFilterUiStyle(): QuickFilterStyle? {
        // Returns null in the classic theme. In the new theme the colours come from the theme
        // config, with fixed paddings of 16, 14, 16 and 2.
        val zcNewThemeConfig = zcNewThemeConfig
        return zcNewThemeConfig?.let {
            QuickFilterStyle(
                null,
                PaddingValues(16,14,16,2),
                QuickFilterItemStyle(
                    it.neutralColor.surface.light,
                    0,
                    0,
                    it.neutralColor.text.extraBold,
                    it.primaryColor.text.default,
                    it.primaryColor.card.subtle,
                    it.neutralColor.border.minimal,
                    2
                )
            )
        }
    }

    override fun getListViewClientHelper(): ListViewImplHelperForRecyclerView.ClientHelper {
        // Returns the same helper instance that the list helper uses, so both share one
        // reportActionHandler slot.
        return clientHelper
    }

    override fun getListViewModelHelper(): ListViewModelHelper {
        return listViewModelHelperImpl
    }

    override val stateRestorationModuleHelper: StateRestorationModuleHelper
        get() = MapReportStateRestorationModuleHelperImpl

    override fun constructCustomScreenNameForAnalytics(): String? {
        // Builds the analytics screen name from the component as a first-level report screen.
        // Returns null when there is no component.
        return viewModel.zcComponent?.run {
            (CreatorAnalyticsScreenNameUtil.ScreenNameBuilder()
                .creatorComponentBuilder()
                .componentType(CreatorAnalyticsScreenNameUtil.CreatorComponentType.REPORT_L1) as com.zoho.creator.ui.base.analytics.customscreentracker.helperimpl.ComponentValueBuilder.ReportValueBuilder)
                .fromZCComponent(this)
                .finalizeValues()
                .screenName(ContextSpecificScreenConstants.Report.L1.REPORT)
                .build()
        }
    }

    /**
     * Called once from onCreateView. The returned view is added to mapViewContainer.
     */
    abstract fun getMapView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    override fun getFragmentView(): View? {
        // This fragment does not expose a separate content view.
        return null
    }

    /**
     * Draws markers for every record in the report.
     */
    abstract fun addMarkers()
    /**
     * Moves the camera over animationTime milliseconds and runs onEnd when done.
     */
    abstract fun animateCameraToPosition(lat: Double, lng: Double, zoomLevel: Double, animationTime: Int, onEnd: (() -> Unit)? = null)
    /**
     * Returns the distance from the given screen point to the centre, which getRadius uses as the
     * search radius.
     */
    abstract fun calculateRadius(screenPoint: Point, centerLatitude: Double, centerLongtitude: Double): Double
    abstract fun getMapLatitude(): Double
    abstract fun getMapLongitude(): Double
    /**
     * Number of markers on the map, which setRecordsFoundText compares with the record count.
     */
    abstract fun getMarkersSize(): Int
    /**
     * onEnd must run once the map is ready; onViewCreated builds the whole UI inside it.
     */
    abstract fun initializeMap(onEnd: (() -> Unit)? = null)
    abstract fun plotLocationOnMap(lat: Double, lon: Double, isCurrentLocation: Boolean)
    abstract fun removeMarkers()
    abstract fun revertMarkerIcon()
    abstract fun setMapListeners()
    abstract fun setSelectedMarkerAsNull()
    abstract fun getZoomForSelectedMarker(): Float
    /**
     * Uses the distance from the top-left screen corner to the camera centre, so the whole visible
     * area falls inside the radius.
     */
    open fun getRadius(): Double = calculateRadius(Point(0, 0), getMapLatitude(), getMapLongitude())
    abstract fun showAllMarkersInScreen()
    /**
     * Returns false when the type is not applied; no preference is saved in that case.
     */
    abstract fun setMapType(maptype: Int): Boolean




}








