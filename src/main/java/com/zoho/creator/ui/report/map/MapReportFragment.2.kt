package com.zoho.creator.ui.report.map

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.motion.widget.MotionLayout
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.listview.ListViewImplHelperForRecyclerView
import com.zoho.creator.ui.report.base.quickview.RecordListFragmentContainer

/**
 * Map report screen whose view setup depends on viewModel being assigned before onViewCreated,
 * since every lookup there reads it first.
 */
abstract class MapReportFragment : ReportBaseFragment<MapReportCustomProperties>(),
                                   ReportActionClientUIHelper,
                                   LocationSearchFragmentHelper,
                                   RecordListFragmentContainer {

    protected lateinit var viewModel: MapReportViewModel

    /**
     * View Elements
     */
    private var fragmentContainerUIBuilderImpl: MapReportFragmentContainerUIBuilderHelper? = null

    private lateinit var mapHeaderLayout: RelativeLayout
    private lateinit var cacheRefreshView: View

    private lateinit var searchIconLay: LinearLayout

    internal lateinit var mapTypeLayout: MotionLayout

    private lateinit var slidingAnimLayout: LinearLayout
    private lateinit var locationSearchLayout: RelativeLayout
    private lateinit var searchIconImg: ZCCustomTextView

    private lateinit var searchProgress: ProgressBar
    private lateinit var recordsListLayout: LinearLayout

    private lateinit var searchCancelTxtView: ZCCustomTextView
    private lateinit var searchThisAreaTextView: ZCCustomTextView

    private lateinit var swipeMenuListView: com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView

    private lateinit var listViewImplHelperForRecyclerView: ListViewImplHelperForRecyclerView

    private lateinit var quickFilterComposeView: ComposeView
    private lateinit var recordListHeaderDividerView: View
    private lateinit var newThemeActionsComposeContainerView: ComposeView

    // Location Search UI Components
    protected lateinit var autoCompleteListLay: LinearLayout;
    protected lateinit var searchCancelLay: LinearLayout
    protected lateinit var slideupLayout: LinearLayout
    protected lateinit var searchThisArea: LinearLayout
    private lateinit var recordsFoundTextView: ZCCustomTextView
    private lateinit var recordsFoundLay: LinearLayout

    private lateinit var currentLocationLay: LinearLayout


    private val listViewModelHelperImpl = ListViewModelImplForMapReport()

    private lateinit var clientHelper: ListViewImplHelperForRecyclerView.ClientHelper

    override fun getCustomProperties(reportProperies: ReportProperties): MapReportCustomProperties {
        val customProperties = MapReportCustomProperties(reportProperies, viewModel)
        return customProperties
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a component there is nothing to show, so every view lookup, the list helper and
        // the title are skipped and the lateinit views stay unset.
        if (viewModel.getZcComponent() != null) {
            // Reuses a builder kept from an earlier view creation and only asks
            // provideFragmentContainerImpl for one when none exists yet.
            fragmentContainerUIBuilderImpl = fragmentContainerUIBuilderImpl
                ?: provideFragmentContainerImpl()


            // Custom properties are built from viewModel, so this must run after viewModel is
            // available and before views read those properties.
            setCustomProperties(getCustomProperties(getReportProperties()))
            cacheRefreshView = view.findViewById(R.id.reportcache_refreshnow_layout)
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
            // clientHelper is lateinit and is read here, so it must be assigned before
            // onViewCreated reaches this point or construction throws.
            listViewImplHelperForRecyclerView = ListViewImplHelperForRecyclerView(
                mActivity,
                this,
                viewLifecycleOwner,
                swipeMenuListView,
                listViewModelHelperImpl,
                clientHelper)

            // The stored map type preference is pushed into viewModel first, and the map is then
            // set from viewModel.mapType, so that value must be non-null right after setMapType.
            viewModel.setMapType(ZCViewUtil.getMapTypePreference(fragmentContext, 100))
            setMapType(viewModel.mapType.value!!)

            // UI setup, observers and initial handling run only once the map has finished
            // initializing, so none of them can touch an unready map.
            initializeMap {
                if (isNewTheme()) {
                    setupComposeUI()
                } else {
                    setupViews(view)
                }
                addObservers(view)
                doInitialHandling()
            }

            // The parent is cast with as?, so a view without a ViewGroup parent passes null
            // instead of throwing.
            fragmentContainerUIBuilderImpl?.onFragmentViewCreated(view, view.parent as? ViewGroup)
            // Non-null is asserted because the enclosing check already confirmed getZcComponent
            // returns a component.
            fragmentContainerUIBuilderImpl?.configureTitleView(viewModel.getZcComponent()!!.componentName)
        }
    }

    /**
     * New-theme path: the sliding panel and classic header views are disabled and hidden, and
     * every map overlay action is drawn in Compose instead.
     */
    private fun setupComposeUI() {

        // Touch, shadow and panel height are all cleared so the sliding panel neither shows nor
        // can be dragged open.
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
                    mapReportViewModel = viewModel,
                    onSearchClicked = {
                        LocationSearchBottomSheet.getInstance(this).show(childFragmentManager, null)
                    },
                    onCurrentLocationClicked = {
                       onUseCurrentLocationSelected()
                    },
                    onSearchThisAreaClicked = {
                        fetchRecordsInCurrentArea()
                    },
                    onListClicked = {
                        fetchRecordsInCurrentArea(1006)
                    },
                    onMapTypeClicked = {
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
}
