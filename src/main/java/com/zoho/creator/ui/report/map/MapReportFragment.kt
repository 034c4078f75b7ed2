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

/**
 * Base for map-based reports. Subclasses supply the concrete map through getMapView, while this
 * class handles permissions, the view model, record-list children and report actions.
 */
abstract class MapReportFragment : ReportBaseFragment<MapReportCustomProperties>(),
    ReportActionClientUIHelper,
    LocationSearchFragmentHelper, RecordListFragmentContainer {

    private inner class MapReportFragmentHelperImpl : ReportFragmentHelper {
        override fun onClickForActionExecution(zcAction: ZCAction) {
            // Does nothing until provideActionHandler has run, because reportActionHandler stays
            // null until then.
            reportActionHandler?.executeAction(zcAction)
        }
    }

    protected var zcRecords: List<ZCRecord>? = null

    protected var selectedMarkerLoc: String? = null

    protected lateinit var locationText: ZCCustomEditText
    protected lateinit var searchCancelLay: LinearLayout
    protected lateinit var autoCompleteListLay: LinearLayout
    protected lateinit var slideupLayout: LinearLayout
    internal var mapTypeLayout: MotionLayout? = null
    protected lateinit var mapViewContainer: LinearLayout
    protected lateinit var slidingLayout: SlidingUpPanelLayout
    protected lateinit var searchThisArea: LinearLayout
    protected lateinit var viewModel: MapReportViewModel
    /**
     * Starts hidden; the search-this-area control shows only after this value changes.
     */
    protected var searchThisAreaVisibility = View.GONE
    private var locationSearchLayout: RelativeLayout? = null

    private var recordsFoundLay: LinearLayout? = null
    private var recordsListLayout: LinearLayout? = null
    private var currentLocationLay: LinearLayout? = null
    private var searchCancelTxtView: ZCCustomTextView? = null
    private var searchProgress: ProgressBar? = null
    private var fragmentContainerUIBuilderImpl: MapReportFragmentContainerUIBuilderHelper? = null
    private var listViewImplHelperForRecyclerView: ListViewImplHelperForRecyclerView? = null
    private var searchIconImg: ZCCustomTextView? = null
    private var recordsFoundTextView: ZCCustomTextView? = null
    private var searchIconLay: LinearLayout? = null
    private var searchThisAreaTextView: ZCCustomTextView? = null
    private var newThemeActionsComposeContainerView: ComposeView? = null
    private var recordListHeaderDividerView: View? = null
    private var mapHeaderLayout: RelativeLayout? = null
    private var slidingAnimLayout: LinearLayout? = null
    private var quickFilterComposeView: ComposeView? = null
    private var quickFilterUiBuilder: QuickFilterListComposeUIBuilder? = null
    private var swipeMenuListView: CustomRecyclerView? = null
    private var cacheRefreshView: View? = null

    override var fragmentContainer: ZCFragmentContainer? = null

    private var isRecordsFoundLayoutHided: Boolean = false
    protected lateinit var fragmentContext: Context
        private set
    var mLocation: MCLocation? = null
    var screenWidth: Int = 0
    var recordsCountLayoutheight: Int = 0
    var locationSearchLayoutWidth: Int = 0
    private var locationListenerInterface: MCLocation.MCLocationListener? = null
    var disableCurrentLoc: Boolean = false
    var islocationTextvisible: Boolean = false
    var markerClicked: Boolean = false
    private var callAfterHidden: Boolean = false
    private var dragViewclicked: Boolean = false
    var doNotConsiderMapMovement: Boolean = false
    private var isReportFetchRequired: Boolean = false
    private var reportActionHandler: ReportActionHandler? = null
    private var _menuEnableState: Boolean = true
    /**
     * Created eagerly with the fragment, but only bound to a view model in onCreate.
     */
    private val listViewModelHelperImpl = ListViewModelImplForMapReport()
    private var clientHelper = object : ListViewImplHelperForRecyclerView.ClientHelper {
        override fun provideActionHandler(report: ZCReport): ReportActionHandler {
            reportActionHandler = ReportActionHandler(
                getMActivity(),
                this@MapReportFragment,
                viewModel.getZcComponent(),
                report,
                this@MapReportFragment,
                getCustomProperties()
            )
            // The handler is also kept in reportActionHandler so that action clicks routed through
            // MapReportFragmentHelperImpl reach the same instance.
            return reportActionHandler!!
        }
    }

    /**
     * Always true, so this fragment's state is saved for restoration.
     */
    override val shouldSaveStateForRestoration: Boolean
        get() = true

    private var fragmentHelper = MapReportFragmentHelperImpl()

    protected val zcNewThemeConfig: ZCNewTheme?
        get() = fragmentContext.getZCNewThemeConfig()

    /**
     * The new theme counts as active exactly when the context yields a ZCNewTheme config. A null
     * config means the older theme.
     */
    protected fun isNewTheme(): Boolean = zcNewThemeConfig != null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set here as well as in onCreate, so zcNewThemeConfig and isNewTheme work as soon as the
        // fragment is attached.
        fragmentContext = requireContext()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fragmentContext = requireContext()
        setHasOptionsMenu(true)

        // The container's view model must be a MapReportViewModel, otherwise this cast throws. The
        // app and component are stored on it before anything reads them, including the action
        // handler built in clientHelper.
        viewModel = getContainerViewModel() as MapReportViewModel
        viewModel.setZcApp(getZCApplication())
        viewModel.setZcComponent(getZCComponent())
        viewModel.setLocationQueryHelper(LocationQueryImpl(fragmentContext, 10))

        // The list helper is bound to the view model once per fragment creation, before any view
        // exists.
        listViewModelHelperImpl.attachToViewModelReport(viewModel)

        // Only the width of the device size is kept, and it is read once at creation.
        screenWidth = ZCBaseUtil.getDeviceSize(fragmentContext).x

        initializeOpenUrlInterceptor(viewModel)
        // Child record lists report back to this fragment; closing a bottom sheet clears the marker selection
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is RecordListFragmentHelper) {
                // Child record lists get this fragment as their container when they attach, so
                // they can call back into it.
                fragment.setRecordListFragmentContainer(this@MapReportFragment)
            }
            if (fragment is ZCBottomSheetFragment) {
                fragment.setDismissListener {
                    // Closing any bottom-sheet child clears the highlighted marker, keeping the
                    // map selection in step with the sheet.
                    revertSelectedMarker()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        if (!ZCBaseUtil.isRequiredPermissionsForMapAvailable(getMActivity() as AppCompatActivity)) {
            val dialog = ZCBaseUtil.showAlertDialog(
                fragmentContext,
                fragmentContext.getResources().getString(R.string.mapview_message_gpserror), ""
            )
            ZCBaseUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL)
                .setOnClickListener { v: View? ->
                    if (ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java).getAppDashboardClass() != getMActivity().javaClass) {
                        getMActivity().finish()
                    }
                    dialog.dismiss()
                }
            // Without the map permissions, no view is built and the fragment shows only the alert.
            // The lateinit views, including mapViewContainer, stay unset, so code reading them
            // later must not assume onCreateView got this far.
            return null
        }
        // A second early exit returns no view when Google Play Services is unavailable. The
        // unable-to-load message is handed to the check, which is expected to inform the user.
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
        // The map view from the subclass is nested inside the inflated layout rather than returned
        // on its own, so the surrounding header, search and panel views stay in place.
        mapViewContainer.addView(getMapView(inflater, container, savedInstanceState))
        return mapViewContainerView
    }

    companion object {
        private const val ACTION_ID__REPORT_ACTION_CACHE_LOADING = 1003
        private const val ACTION_ID__REPORT_ACTION_RELOAD_RECORDS = 1005
        private const val ACTION_ID__REPORT_ACTION_UPDATE = 1000
        private const val ACTION_ID__USER_ACTION_CURRENT_LOCATION_FETCH = 1006
        private const val ACTION_ID__USER_ACTION_REFRESH_RECORDS = 1006
        private const val ACTION_ID__USER_ACTION_SEARCH_RECORDS = 1004
        private const val INITIAL_CAMERA_ANIMATION_TIME = 1500
        private const val TAG = "Map Report"
    }

}
