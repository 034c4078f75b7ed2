/*
 * Shows a calendar report. The report comes from one of three places: a report already fetched and
 * passed in through the arguments, the offline cache, or the network. CalendarReportViewModel
 * delivers it as live data, and this fragment observes that data. After each successful load the
 * fragment fixes the group position and builds a new action handler. It then sets up the title and
 * custom-filter view, plus either the Compose switcher and quick filter or the old-theme footer
 * menu. Finally it swaps a month, week, day or bookings child fragment into
 * R.id.fragment_child_place. A report that came from cache starts a background fetch, and the
 * fresh result replaces the live data value. Action results and activity results lead back into
 * record refreshes, and they rely on the view model assigned in onCreate.
 */
package com.zoho.creator.ui.report.calendarreport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport.CalendarReportType
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ComponentCustomProperties
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtil.isNetworkAvailable
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.analytics.customscreentracker.CreatorAnalyticsScreenNameUtil
import com.zoho.creator.ui.base.analytics.customscreentracker.constants.ContextSpecificScreenConstants
import com.zoho.creator.ui.base.analytics.customscreentracker.helperimpl.ComponentValueBuilder
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.childFragmentManagerIfAdded
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.actions.ui.QuickFilterListComposeUIBuilder
import com.zoho.creator.ui.report.base.actions.ui.QuickFilterStyle
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.UIActionInfo
import com.zoho.creator.ui.report.base.quickview.ReportFooterMenuLayoutBuilder
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import com.zoho.creator.ui.report.calendarreport.bookings.BookingsCalendarFragment
import com.zoho.creator.ui.report.calendarreport.staterestoration.CalendarReportStateRestorationModuleHelperImpl
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.LinkedHashSet

/**
 * Serves as the ReportActionClientUIHelper for its CalendarReportActionHandler and as the
 * CalendarViewEventListener that onAttachFragment hands to every child calendar fragment.
 */
open class CalendarReportFragment : ReportBaseFragment<CalendarReportCustomProperties>(),
    ReportActionClientUIHelper, CalendarViewEventListener {
    /**
     * Created on first access and then reused, so every attached child fragment receives the same
     * container object wrapping this fragment.
     */
    private val childFragmentContainer by lazy {
        CalendarChildFragmentContainer(this)
    }

    fun getZcNewThemeConfig() = fragmentContext.getZCNewThemeConfig()
    /**
     * True whenever the context supplies a new-theme config. onViewCreated, performReportUpdate
     * and the records observer all branch on this value, so it must give the same answer across
     * those calls or the view they expect will be null.
     */
    fun isNewTheme() = getZcNewThemeConfig() != null

    /**
     * Passed to the container's options menu so that menu items can switch the calendar view, read
     * the custom navigation action and run actions through this fragment.
     */
    private var fragmentHelper: CalendarReportFragmentHelper = CalendarReportFragmentHelperImpl()
    /**
     * Only the two Compose views are found in the new theme and only the footer layout in the old
     * theme, so the views belonging to the other theme stay null.
     */
    private var quickFilterComposeView: ComposeView?=null
    private var switcherComposeView: ComposeView?=null
    private var footerActionAndTotalLayout: LinearLayout? = null

    /**
     * Set in onAttach and again in onCreate. It is used for network checks, colours and property
     * building throughout.
     */
    private lateinit var fragmentContext: Context
    /**
     * Assigned in onViewCreated. initiateBackgroundRefresh shows and dismisses it, so a background
     * refresh must not start before the view exists.
     */
    private lateinit var cacheRefreshView: View
    private lateinit var mFragmentView: View

    /**
     * Assigned in onCreate by casting containerViewModel, which provideContainerViewModel creates
     * as a CalendarReportViewModel. The zcComponent getter checks whether it is initialized; most
     * other members read it directly.
     */
    private lateinit var viewModel: CalendarReportViewModel

    /**
     * Stays null when provideFragmentContainerHelper finds neither an activity nor an embed
     * container. In that case every ?. call on it silently skips title, filter, menu and resource
     * handling.
     */
    private var fragmentContainerImpl: CalendarReportFragmentContainerUIBuilderHelper? = null

    /**
     * Rebuilt on each successful report load. The report-level action observer and
     * handleActionAfterExecutingZCAction dereference it with !!, so those paths assume a report
     * has loaded first.
     */
    private var actionHandler: ReportActionHandler? = null

    /**
     * Read from the host intent extra GROUPPOSITION and reset to 0 when the loaded report has too
     * few groups. For example, a position of 3 with a report of 2 groups becomes 0.
     */
    private var groupPosition = 0
    /**
     * Set when a background refresh replaces a cached report. The next loadChildFragment consumes
     * it once, adding HIDE_LOADER_FOR_CACHE_TRANSITION to the child's bundle and skipping the fade
     * animation.
     */
    private var isTransitionFromReportCache = false
    /**
     * Defaults to true unless the arguments say otherwise. It decides whether an already-fetched
     * report is treated as cached.
     */
    private var isFetchedViewFromCache = true
    private var shouldLoadFromReportCache = false
    /**
     * Taken from the arguments and cleared after its first use in onViewCreated, so a recreated
     * view fetches the report instead of reusing the passed one.
     */
    private var isViewAlreadyFetched = false
    /**
     * Tells performReportUpdate which date to open on: the component's default date for a fresh
     * report, or the report's own defaultDate string for a cached one.
     */
    private var isShowingCachedView = false
    /**
     * Stored by setCustomNavigationMenuAction and exposed to the options menu only through
     * fragmentHelper.
     */
    private var mCustomNavigationMenuAction: ZCRecordAction? = null
    private var reportFooterMenuLayoutBuilder : ReportFooterMenuLayoutBuilder?=null
    private var reportQuickFilterListComposeUIBuilder: QuickFilterListComposeUIBuilder? = null

    /**
     * Always true. The base fragment therefore saves state using the helper returned by
     * stateRestorationModuleHelper.
     */
    override val shouldSaveStateForRestoration: Boolean
        get() = true

    /**
     * Passes null to super, so the base class never sees the saved bundle. The view model is cast
     * and stored before the early return, which keeps the zcComponent getter usable even when
     * static objects were cleared.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        fragmentContext = requireContext()
        val viewModel = containerViewModel
        this.viewModel = viewModel as CalendarReportViewModel
        if (ZOHOCreator.isAppStaticObjectsCleared()) {
            return
        }

        // The options menu and the argument flags are set up only when the app's static objects
        // are still present.
        setHasOptionsMenu(true)
        isFetchedViewFromCache = true
        if (arguments != null) {
            isViewAlreadyFetched = arguments!!.getBoolean("IS_VIEW_ALREADY_FETCHED", false)
            isFetchedViewFromCache = arguments!!.getBoolean("IS_FETCHED_VIEW_FROM_CACHE", true)
        }
        val zcComponent = getZCComponent()
        // Cache loading is chosen only for a non-null component that the offline utility marks as
        // cache-loadable. Otherwise the network is used.
        if (zcComponent != null && ZCOfflineUtil.shouldLoadFromCache(zcComponent, false)) {
            shouldLoadFromReportCache = true
        }
        groupPosition = mActivity.intent.getIntExtra("GROUPPOSITION", 0)
        viewModel.zcApp = getZCApplication()
        viewModel.zcComponent = zcComponent
        // This calendar is shared state. setRecordCount compares event months against it, and
        // already-fetched reports receive it as their calendarInstance.
        viewModel.cal = GregorianCalendar.getInstance() as GregorianCalendar
        initializeOpenUrlInterceptor(viewModel)
    }

    /**
     * fragmentContainerImpl is still null on the first attach, so this yields the default
     * CalendarReportCustomProperties. onViewCreated computes the properties again once the
     * container helper exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentContext = requireContext()
        customProperties = getCustomProperties(reportProperties)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mFragmentView = inflater.inflate(R.layout.activity_calender, container, false)
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Passes null saved state to the base class here as well.
        super.onViewCreated(view, null)
        cacheRefreshView = mFragmentView.findViewById(R.id.reportcache_refreshnow_layout)
        // The new theme shows the Compose switcher. The old theme shows the footer with any
        // rotation reset to zero.
        if (isNewTheme()) {
            switcherComposeView = mFragmentView.findViewById(R.id.calendar_switch)
            quickFilterComposeView = mFragmentView.findViewById(R.id.calendar_report_header_quick_filter_compose_view)
            switcherComposeView!!.visibility=View.VISIBLE
        }
        else {
            footerActionAndTotalLayout = mFragmentView.findViewById<View>(R.id.footer_with_actions_and_total) as LinearLayout
            footerActionAndTotalLayout!!.rotation = 0.0f
            footerActionAndTotalLayout!!.visibility = View.VISIBLE
        }
        // The month/day header and the group footer of the shared layout are never used by this
        // fragment, so they are hidden.
        val header_monthyear_layout = mFragmentView.findViewById<View>(R.id.month_and_day_layout)
        header_monthyear_layout.visibility = View.GONE
        mFragmentView.findViewById<View>(R.id.footer_for_group_elements).visibility = View.GONE
        cacheRefreshView.isClickable = true
        cacheRefreshView.isEnabled = true

        // Without a component the layout is prepared but nothing is loaded and no observers are
        // registered.
        if (zcComponent==null) {
            return
        }

        // Created once per fragment instance, so the same helper survives view recreation.
        if (fragmentContainerImpl == null) {
            fragmentContainerImpl = provideFragmentContainerHelper(zcComponent!!)
        }
        // Recomputed here because the container helper may now supply its own custom properties.
        customProperties = getCustomProperties(reportProperties)
        fragmentContainerImpl?.onFragmentViewCreated(view, view.parent as? ViewGroup)
        fragmentContainerImpl?.configureTitleView(viewModel.zcComponent!!.componentName)

        initializeObservers(view)

        // Every load started from onViewCreated uses loader type 998 with the shared progress bar
        // and network-error layout.
        val asyncProperties = asyncProperties(viewModel) {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
            loaderType = 998
        }
        ZCComponentUtil.customizeLoadingUIForComponent(view,zcComponent,asyncProperties)
        // Falls back to the report held by the view model's UI model holder when the base class
        // has no report to load.
        var reportToLoad = reportToLoad
        if (reportToLoad == null) {
            reportToLoad = viewModel.getComponentUIModelHolder()?.report
        }
        val zcReportToLoad = reportToLoad as? ZCCalendarReport
        // Reuses a report that was already fetched and skips any network or cache call. The flag
        // is cleared so that this path runs only once.
        if (isViewAlreadyFetched && zcReportToLoad != null) {
            isShowingCachedView = isFetchedViewFromCache
            isViewAlreadyFetched = false
            val reportHolder = ReportBaseViewModel.ReportObjectHolder(zcReportToLoad, false, isFetchedViewFromCache)
            if (isFetchedViewFromCache) {
                // The action ID marks this load as cache loading, which the report observer reads
                // when deciding how to report an error.
                asyncProperties.setActionID(ACTION_ID__REPORT_ACTION_CACHE_LOADING)
            }
            zcReportToLoad.calendarInstance = viewModel.cal as Calendar?
            ZCBaseUtil.storeZCObjectsForNotificationFlow(mActivity as Activity?)
            // postValue delivers the report asynchronously to the observer registered by
            // initializeObservers just above.
            viewModel.reportLiveData.postValue(Resource.success(reportHolder,asyncProperties))
            return
        }
        val component = viewModel.zcComponent!!
        // Otherwise shouldLoadFromReportCache chooses between a cache fetch and a network fetch.
        // Both receive the current network availability.
        isShowingCachedView = shouldLoadFromReportCache
        if (isShowingCachedView) {
            viewModel.fetchReportFromCache(component, isNetworkAvailable(fragmentContext), asyncProperties)
        }
        else {
            viewModel.fetchReportFromNetwork(component, isNetworkAvailable(fragmentContext), asyncProperties)
        }
    }

    /**
     * Registers four observers against viewLifecycleOwner, so they are removed when the view is
     * destroyed and registered again with the next view.
     */
    private fun initializeObservers(rootView: View) {
        viewModel.reportLiveData.observe(viewLifecycleOwner) { resource ->
            val isCacheLoading =
                resource.asyncProperties.actionID == ACTION_ID__REPORT_ACTION_CACHE_LOADING
            val reportHolder = resource.data
            val report = reportHolder?.report
            if (resource.status == ResourceStatus.SUCCESS) {
                // A SUCCESS resource is assumed to carry a non-null report.
                val isCachedReport = report!!.isCachedReport
                actionHandler = provideActionHandler(report)
                // Clamps the stored group position to the report's group count, as in
                // initiateBackgroundRefresh.
                if (report.getGroups().size > groupPosition) {
                    report.calendarReportGroupPosition = groupPosition
                } else {
                    groupPosition = 0
                    report.calendarReportGroupPosition = 0
                }

                handleResourceStatusUpdate(rootView, resource)

                // A cached report is shown right away and then replaced by the result of a
                // background fetch.
                if (isCachedReport) {
                    initiateBackgroundRefresh()
                }

                // Opens any pending open-URL list on the component after each successful load.
                if (viewModel.zcComponent != null && !viewModel.zcComponent!!.openUrlList.isNullOrEmpty()) {
                    ZCBaseUtil.openUrl(
                        "",
                        mActivity as AppCompatActivity,
                        this,
                        null,
                        ZCOpenUrl.WindowType.NEW_WINDOW,
                        "",
                        25,
                        viewModel.zcComponent!!.openUrlList
                    )
                }
                performReportUpdate()
                // The last argument is true only for the first non-cached load. For example, a
                // cached load passes false and records false, the following network load passes
                // true and records true, and later reloads pass false.
                dispatchReportLoadedState(
                    fragmentContext, viewModel.getReportFromLiveData(),
                    null, !isCachedReport && !viewModel.isInitialFetchCompleted()
                )
                viewModel.setInitialFetchCompleted(!isCachedReport)
            } else {
                handleResourceStatusUpdate(rootView, resource)
                // Only ERROR dispatches a failed load state. LOADING resources only update the
                // screen.
                if (resource.status == ResourceStatus.ERROR) {
                    val zcException = resource.zcException
                    dispatchReportLoadedState(
                        fragmentContext, null, zcException,
                        !isCacheLoading && !viewModel.isInitialFetchCompleted()
                    )
                    viewModel.setInitialFetchCompleted(!isCacheLoading)
                }
            }
            // Runs for every status, including loading and error.
            ZCReportUIUtil.handleUIRelatedActionForReportDataModel(mActivity, viewModel.getReportFromLiveData())
        }

        // peekContent reads the event without consuming it, so the status can be checked twice.
        viewModel.recordsUpdated.observe(viewLifecycleOwner) { resourceEvent ->
            handleResourceStatusUpdate(rootView, resourceEvent.peekContent())
            // After records change, the month's record count is recomputed before the UI updates.
            if (resourceEvent.peekContent().status == ResourceStatus.SUCCESS) {
                val report = viewModel.getReportFromLiveData()
                if (report != null) {
                    setRecordCount(report)
                }
                if(isNewTheme()){
                    // In the new theme the quick filter builder is created in performReportUpdate,
                    // which the Bookings service leaves before it, so it can still be null here.
                    reportQuickFilterListComposeUIBuilder?.updateUI()
                }
            }
            // The old-theme footer refreshes on every status, not only on success.
            if(!isNewTheme())
                reportFooterMenuLayoutBuilder?.refreshLayout()
            ZCReportUIUtil.handleUIRelatedActionForReportDataModel(mActivity, viewModel.getReportFromLiveData())
        }

        // Record-action results arrive here as one-shot events. Only a successful result with data
        // continues to handleActionAfterExecutingZCAction, with no network refresh requested.
        viewModel.actionResultLiveData.observerEvent(viewLifecycleOwner) { resource ->
            handleResourceStatusUpdate(rootView, resource)
            if (resource.status == ResourceStatus.SUCCESS && resource.data != null) {
                handleActionAfterExecutingZCAction(resource.data!!,false,resource.asyncProperties)
            }
        }

        // Report-level action results go to the action handler. When its callback reports true,
        // the options menu is invalidated so onCreateOptionsMenu builds it again.
        viewModel.reportLevelActionLiveData.observerEvent(viewLifecycleOwner) { resource ->
            handleResourceStatusUpdate(rootView, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                actionHandler!!.handleReportLevelActionResult(resource.data!!) {
                    if (it) {
                        mActivity.invalidateOptionsMenu()
                    }
                }
            }
        }
    }

    // Counts the distinct records having events in the month currently selected in the view model's calendar.
    private fun setRecordCount(report: ZCCalendarReport) {
        // Keyed by recordId, so a record that has events on several dates counts once. For
        // example, one date in the selected month listing A and another listing A and B, plus a
        // date in the next month listing C, gives a count of 2. The year is checked too, so the
        // same month in another year is excluded.
        val instance: Calendar = GregorianCalendar.getInstance()
        val records = LinkedHashSet<Any?>()
        for (group in report.getGroups()) {
            for ((eventDate, eventRecords) in group.eventRecordsMap) {
                // Each event date is assumed to be non-null.
                instance.time = eventDate!!
                val year = instance.get(Calendar.YEAR)
                if (year == viewModel.cal.get(Calendar.YEAR) && instance.get(
                        Calendar.MONTH
                    ) == viewModel.cal.get(Calendar.MONTH)
                ) {
                    for (record in eventRecords) {
                        records.add(record.`recordId`)
                    }
                }
            }
        }
        // Overwrites the report's total with the month count. The footer and records observer read
        // this value.
        report.totalNoOfRecords = records.size
    }

    /**
     * Returns the activity builder when the view container is the default activity type or the
     * arguments set IS_ACTIVITY_CONTAINER, the embed builder for the default embed type, and null
     * otherwise. Subclasses may override it.
     */
    protected open fun provideFragmentContainerHelper(zcComponent: ZCComponent): CalendarReportFragmentContainerUIBuilderHelper? {
        if (viewContainer?.type === ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER || ((arguments?.getBoolean(
                "IS_ACTIVITY_CONTAINER", false
            ) ?: false))
        ) {
            return CalendarReportActivityContainerUIBuilderImpl(mActivity, this)
        }
        return if (viewContainer?.type === ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER) {
            CalendarReportEmbedContainerUIBuilderImpl(fragmentContext, this, zcComponent)
        } else null
    }

    /**
     * Every resource first gets the default screen handling for progress and errors and is then
     * forwarded to the container helper.
     */
    private fun handleResourceStatusUpdate(fragmentView: View, resource: Resource<*>) {
        ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, fragmentView, resource)
        fragmentContainerImpl?.onResourceStatusUpdate(resource)
    }

    private fun provideActionHandler(report: ZCReport): ReportActionHandler {
        return CalendarReportActionHandler(
            requireActivity() as ZCBaseActivity,
            this,
            viewModel.zcComponent,
            report,
            this,
            customProperties,
        )
    }

    /**
     * Runs after every successful report load. The title is reset to the component name only when
     * no custom filter is selected.
     */
    private fun performReportUpdate() {
        val report = viewModel.getReportFromLiveData() as ZCCalendarReport
        if (report.selectedCustomFilter == null) {
            fragmentContainerImpl?.configureTitleView(report.componentName)
        }
        // The bookings service always uses a month type and the bookings child fragment. It skips
        // custom filters, theme views and record counting.
        if (ZOHOCreator.isBookingsService) {
            report.calendarReportType = CalendarReportType.MONTH
            loadChildFragment(null)
            return
        }
        // A fresh report opens on the component's default date. A cached report opens on its own
        // defaultDate string, parsed with a year-month-day pattern.
        if (!isShowingCachedView) {
            if (viewModel.zcComponent!!.getDefaultDate() != null) {
                val instance = Calendar.getInstance()
                instance.time = viewModel.zcComponent!!.getDefaultDate()
                report.calendarInstance = instance
            }
        }
        else if (report.defaultDate != null) {
            val instance = Calendar.getInstance()
            instance.time = java.text.SimpleDateFormat("yyyy-MM-dd").parse(report.defaultDate!!)
            report.calendarInstance = instance
        }
        // Starts at MONTH and switches only when the default view type is WEEK or DAY.
        report.calendarReportType = CalendarReportType.MONTH
        if (report.defaultViewType === CalendarReportType.WEEK) {
            report.calendarReportType = CalendarReportType.WEEK
        }
        else if (report.defaultViewType === CalendarReportType.DAY) {
            report.calendarReportType = CalendarReportType.DAY
        }

        // Choosing a custom filter stores it on the report and refetches only the records. The
        // result arrives through recordsUpdated.
        if (report.customFilters.isEmpty()) {
            fragmentContainerImpl?.removeCustomFilterView(report)
        }
        else {
            fragmentContainerImpl?.setCustomFilterView(report) {
                report.selectedCustomFilter = it
                initiateRecordsRefresh()
            }
        }

        if (isNewTheme()) {
            // Built again on every report update with the current action handler, so that handler
            // must already be set by the report observer.
            reportQuickFilterListComposeUIBuilder = QuickFilterListComposeUIBuilder(
                fragmentContext, report, actionHandler!!, quickFilterComposeView!!,
                QuickFilterStyle.getDefaultStyle(requireContext().getZCNewThemeConfig())
            )
            switcherComposeView?.setContent {
                ZCThemeUtil.ZCComposeTheme(report.zcApp) {
                    // Tapping a type in the switcher swaps the child fragment. Tapping today asks
                    // the current child, if it is a CalendarChildFragmentKt, to scroll to today.
                    CalendarSwitcher(
                        context = fragmentContext,
                        report = report,
                        onClick = {
                            loadChildFragment(it)
                        },
                        onTodayClick = {
                            childFragmentManagerIfAdded()?.findFragmentById(R.id.fragment_child_place).run {
                                if(this is CalendarChildFragmentKt){
                                    this.showTodayInCalendar()
                                }
                            }
                        },
                    )
                }
            }
            reportQuickFilterListComposeUIBuilder?.updateUI()
        } else {
            footerActionAndTotalLayout!!.visibility = View.VISIBLE
            // Brought to the front so the footer stays above the child calendar container.
            footerActionAndTotalLayout!!.bringToFront()

            if (ZCTheme.sectionListingType == 100) {
                footerActionAndTotalLayout?.setBackgroundColor(
                    ContextCompat.getColor(fragmentContext, R.color.calendar_bottombar_layout_footer_background_color)
                )
            }
            reportFooterMenuLayoutBuilder = ReportFooterMenuLayoutBuilder(
                fragmentContext, zcComponent!!, report, report.headerMenuAction?.actions, actionHandler!!,
                footerActionAndTotalLayout!!, object : ReportFooterMenuLayoutBuilder.Helper {
                    // Takes the current child's own count when a calendar child is attached and
                    // falls back to the default count otherwise.
                    override fun getTotalRecordCount(report: ZCReport): Int {
                        val childFragment = (childFragmentManagerIfAdded()?.findFragmentById(R.id.fragment_child_place))
                        if (childFragment is CalendarChildFragmentKt) {
                            return childFragment.getCurrentTotalRecordCount()
                        }
                        return super.getTotalRecordCount(report)
                    }
                    // Tapping the record count runs the aggregate summary UI action with an empty
                    // info object.
                    override fun onRecordCountLayoutClicked() {
                        actionHandler?.executeAction(
                            ReportUIAction.VIEW_AGGREGATE_SUMMARY,
                            object : UIActionInfo {}
                        )
                    }
                }
            )
            // initialize must run before buildFromRecordAction fills in the actions.
            reportFooterMenuLayoutBuilder!!.initialize()
            reportFooterMenuLayoutBuilder!!.buildFromRecordAction()
        }

        // The record count is set before the child fragment loads with the chosen view type.
        setRecordCount(report)
        loadChildFragment(report.calendarReportType)
    }

    /**
     * Refetches only the records, not the whole report. The result comes back through
     * recordsUpdated, which recounts and refreshes the footer or quick filter.
     */
    private fun initiateRecordsRefresh() {
        val asyncProperties = asyncProperties(viewModel) {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
            loaderType = 998
        }
        viewModel.fetchRecords(isNetworkAvailable(fragmentContext), asyncProperties)
    }

    /**
     * The bookings service overrides any requested type. A null type or MONTH gives the month
     * view. Nothing happens while the fragment is not added.
     */
    fun loadChildFragment(selectedCalendarType: CalendarReportType?) {
        val newFragment = when {
            ZOHOCreator.isBookingsService -> BookingsCalendarFragment()
            selectedCalendarType == CalendarReportType.WEEK -> CalendarWeekViewFragment()
            selectedCalendarType == CalendarReportType.DAY -> CalendarDayViewFragment()
            else -> CalendarMonthViewFragment()
        }
        if (isAdded) {
            val bundle = Bundle()
            val fragmentTransaction: FragmentTransaction = childFragmentManager.beginTransaction()
                .apply {
                    // Consumes the cache-transition flag so the loader is hidden only on the first
                    // swap after a background refresh. All other swaps use the short fade
                    // animations.
                    if (isTransitionFromReportCache) {
                        isTransitionFromReportCache = false
                        bundle.putBoolean("HIDE_LOADER_FOR_CACHE_TRANSITION", true)
                    } else {
                        setCustomAnimations(R.animator.short_fade_in, R.animator.short_fade_out)
                    }
                }
            // The child's bundle receives the component and app session IDs.
            addZCCompSessionId(bundle)
            addZCAppSessionId(bundle)
            newFragment.arguments = bundle
            fragmentTransaction.replace(R.id.fragment_child_place, newFragment)
            // commitAllowingStateLoss lets the swap happen even after the state has been saved,
            // for example when an action result arrives late.
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    /**
     * Each calendar child is given the UI mode, this fragment as its event listener, the custom
     * properties and the shared child container as soon as it attaches.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is CalendarChildFragmentKt) {
            childFragment.applyUiMode(getUiMode())
            childFragment.calenderViewEventListener = this
            childFragment.customProperties = customProperties
            childFragment.fragmentContainer = childFragmentContainer
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is built only when a report, a component and an app are all present. view!!
        // then assumes the view still exists.
        val reportFromLiveData = viewModel.getReportFromLiveData() ?: return
        if (zcComponent == null) {
            return
        }
        if (viewModel.zcApp == null) {
            return
        }
        fragmentContainerImpl?.onCreateOptionsMenu(
            menu,
            inflater,
            viewModel.zcApp!!,
            viewModel.zcComponent!!,
            reportFromLiveData,
            view!!,
            fragmentHelper
        )
    }

    override fun getFragmentView(): View? {
        return view
    }

    /**
     * Reloading means refetching the records, not the report definition.
     */
    override fun reloadComponent() {
        initiateRecordsRefresh()
    }

    /**
     * Returns null until onCreate has initialized the view model, so it can be called from any
     * lifecycle stage.
     */
    val zcComponent: ZCComponent?
        get() {
            if (!::viewModel.isInitialized) {
                return null
            }
            return viewModel.zcComponent
        }

    /**
     * Uses loader type 999 with a message chosen by action type. The result arrives through
     * actionResultLiveData.
     */
    override fun executeReportActionAsync(action: ZCAction) {
        val report = viewModel.getReportFromLiveData() as ZCCalendarReport
        val asyncProperties = asyncProperties(viewModel) {
            loaderType = 999
            loaderText = ZCReportUIUtil.getLoaderMessageForAction(
                fragmentContext, report, action.type
            )
        }
        viewModel.executeAction(action,asyncProperties,isNetworkAvailable(fragmentContext))
    }

    /**
     * Same as the single-action form, except that an error here is shown as an alert dialog.
     */
    override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
        val report = viewModel.getReportFromLiveData() as ZCCalendarReport
        val asyncProperties = asyncProperties(viewModel) {
            loaderType = 999
            loaderText = ZCReportUIUtil.getLoaderMessageForAction(
                fragmentContext, report, action.type
            )
            setShowAlertDialogForErrorOccurredCase(true)
        }
        viewModel.executeAction(action, records, asyncProperties, isNetworkAvailable(fragmentContext))
    }

    override fun getListViewModelHelperClass(): String? {
        return ListViewModelImplForCalendarReport::class.qualifiedName
    }
    /**
     * Gives the record's index in the flattened calendar record list, or -1 when the record is
     * absent.
     */
    override fun getCurrentRecordPositionInDetailView(zcReport: ZCReport, zcRecord: ZCRecord): Int {
        val calendarReport = zcReport as ZCCalendarReport
        val records = CalendarReportUtils.getCalendarReportRecords(calendarReport)
        return records.indexOf(zcRecord)
    }

    /**
     * Stops when the action handler handles the result itself. Otherwise it passes a count of 0
     * for a single record and the real count otherwise, so 1 record gives 0 and 3 records give 3.
     */
    private fun handleActionAfterExecutingZCAction(
        actionUIHolder: CalendarReportZCActionUIHolder,
        isNetworkRefreshNeeded: Boolean,
        asyncProperties: AsyncProperties
    ) {
        if (actionHandler!!.handleReportActionResult(actionUIHolder)) {
            return;
        }
        val report = viewModel.getReportFromLiveData() as ZCCalendarReport
        val length =
            if (actionUIHolder.recordIds.size > 1) actionUIHolder.recordIds.size else 0
        ZCReportUIUtil.handleActionResponse(mActivity, this, report, actionUIHolder.action.type, length, actionUIHolder.actionResult!!, object : ZCReportUIUtil.HandleActionHandlingCallback {
            // Errors end here. The data-change event is dispatched even for open-URL results,
            // which then stop. Other results either refetch records or merge refreshedRecords into
            // the report and reload the current view.
            override fun onSuccessBtnClick(isError: Boolean, isOpenUrlCase: Boolean) {
                if (isError) {
                    return
                }
                onReportDataChangeActionPerformed()
                if (isOpenUrlCase) {
                    return
                }
                if (isNetworkRefreshNeeded) {
                    val properties = asyncProperties(viewModel) {
                        loaderType = 999
                        progressbarId = R.id.relativelayout_progressbar
                        networkErrorId = R.id.networkerrorlayout
                    }
                    viewModel.fetchRecords(isNetworkAvailable(fragmentContext), properties)
                    return
                }
                if (actionUIHolder.refreshedRecords != null) {
                    report.addRecords(actionUIHolder.refreshedRecords!!)
                }

                loadChildFragment(report.calendarReportType)
            }

            override fun beforeExecutingOpenUrl() {}

            override fun isFromHtmlView(): Boolean {
                return false
            }
        })
    }

    /**
     * Earlier observers are removed first, so repeated cached loads do not stack observers. The
     * fragment is the lifecycle owner here, so the observer outlives a single view.
     */
    private fun initiateBackgroundRefresh() {
        viewModel.updatedReport.removeObservers(this)
        viewModel.updatedReport.observerEvent(this) { resource ->
            val properties = asyncProperties(viewModel) {
                showLoading = false
            }
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    // The refresh bar stays visible while the fetch runs.
                    cacheRefreshView.visibility = View.VISIBLE
                }
                ResourceStatus.SUCCESS -> {
                    // Skipped when the fragment is detached from its activity.
                    if (activity != null) {
                        val report = resource.data as ZCCalendarReport
                        if (report.getGroups().size > groupPosition) {
                            report.calendarReportGroupPosition = groupPosition
                        } else {
                            groupPosition = 0
                            report.calendarReportGroupPosition = 0
                        }
                        // Setting value delivers the fresh report synchronously to the report
                        // observer. That observer runs performReportUpdate, and the report, which
                        // is not cached, starts no further refresh.
                        isShowingCachedView = false
                        ZCViewUtil.dismissRefreshBar(fragmentContext, cacheRefreshView)
                        // Makes the next child swap hide its loader instead of fading.
                        isTransitionFromReportCache = true
                        viewModel.reportLiveData.value = Resource.success(
                            ReportBaseViewModel.ReportObjectHolder(report, false), properties
                        )
                        ZCViewUtil.notifyReportUpdateObservers(report)
                    }
                }
                ResourceStatus.ERROR -> {
                    val zcException = resource.zcException!!
                    ZCViewUtil.dismissRefreshBar(fragmentContext, cacheRefreshView)
                    // Failures are posted with loading turned off, so the cached view is replaced
                    // by the error handling.
                    viewModel.reportLiveData.value = Resource.failure(zcException, properties)
                }
            }
        }
        viewModel.executeReportFetchTask()
    }

    override fun showOptionForBulkSelection(action: ZCAction) {
        // Calendar reports do not support bulk selection, so this always throws.
        throw UnsupportedOperationException("Bulk Action is not supported for Calendar Report")
    }

    override fun getViewToBeFrontForPrint(): View? { return view }

    /**
     * The order matters: finish when detached, then container interception, then a destroyed view
     * model, then script actions or pending URLs, then default handling, and only then the
     * request-code cases below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (activity == null) {
            mActivity?.finish()
            return
        }
        val container = fragmentContainer
        if (container != null) {
            val result = container.interceptOnActivityResult(requestCode, resultCode, data)
            if (result) return
        }
        if (ReportBaseFragment.isViewModelDestroyed(viewModel)) {
            return
        }
        val isHandled = ZCReportUIUtil.handleScriptActionsOrPendingUrlsInReport(
            mActivity, this,
            requestCode,
            resultCode,
            data,
            viewModel
        )

        if (isHandled) {
            return
        }
        ZCBaseUtilKt.executeDefaultHandlingActionsForOnActivityResult(mActivity, this, requestCode, resultCode, data)
        when (requestCode) {
            // For these codes a successful result triggers a records refresh with loader type 998.
            11, 22, 13, 14, 15, 16 -> if (resultCode == Activity.RESULT_OK) {
                val asyncProperties = asyncProperties(viewModel) {
                    progressbarId = R.id.relativelayout_progressbar
                    networkErrorId = R.id.networkerrorlayout
                    loaderType = 998
                }
                viewModel.fetchRecords(isNetworkAvailable(fragmentContext), asyncProperties)
            }

            // For these codes the cancelled-open-URL flag is forwarded to the current calendar
            // child, if one is attached.
            25, 27, 21 -> {
                val isCancelledOpenUrl =
                    data?.getBooleanExtra("isCancelledOpenUrl", false) ?: false
                val childFragment = childFragmentManagerIfAdded()?.findFragmentById(R.id.fragment_child_place)
                if(childFragment is CalendarChildFragmentKt)
                    childFragment.onOpenUrlActionActivityResult(isCancelledOpenUrl)
            }
        }
    }

    @Deprecated("Allow user to execute action at any condition")
    override fun canExecuteAction() = super<ReportActionClientUIHelper>.canExecuteAction()

    /**
     * Adds the URLs to the component, where the report observer reads openUrlList, then reloads
     * the records. It always reports the refresh as handled.
     */
    override fun handleScriptRefresh(openUrlList: List<ZCOpenUrl>): Boolean {
        viewModel.zcComponent?.addOpenUrlList(openUrlList)
        reloadComponent()
        return true
    }

    /**
     * The container helper's properties take precedence. Otherwise defaults are built from the
     * fragment's reportProperties.
     */
    override fun getCustomProperties(reportProperies: ReportProperties?): CalendarReportCustomProperties {
        val properties = fragmentContainerImpl?.getReportCustomProperties(reportProperties)
        if (properties != null) {
            return properties
        }
        return CalendarReportCustomProperties(fragmentContext, reportProperties)
    }

    /**
     * The event is dispatched only when a report has loaded.
     */
    override fun onReportDataChangeActionPerformed() {
        val report = viewModel.getReportFromLiveData()
        if (report != null) {
            dispatchReportDataChangeActionEvent(fragmentContext, report)
        }
    }

    override fun executeReportUIActionAsync(action: ReportUIAction, info: UIActionInfo) { super<ReportActionClientUIHelper>.executeReportUIActionAsync(action, info)}

    /**
     * Only the old-theme footer counts records. In the new theme this call does nothing.
     */
    override fun onRecordsListUpdatedInUI() {
        reportFooterMenuLayoutBuilder?.updateRecordsCount()
    }

    override fun setCustomNavigationMenuAction(recordAction: ZCRecordAction?) {
        mCustomNavigationMenuAction = recordAction
    }

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the view model lives as long as
     * the fragment, not its view.
     */
    override fun provideContainerViewModel(): ZCComponentContainerViewModel {
        return ViewModelProvider(this).get(CalendarReportViewModel::class.java)
    }
    override val stateRestorationModuleHelper: StateRestorationModuleHelper
        get() = CalendarReportStateRestorationModuleHelperImpl

    /**
     * Without a component no screen name is produced. Otherwise it is built as a level-one report
     * screen for that component.
     */
    override fun constructCustomScreenNameForAnalytics(): String? {
        val component = viewModel.zcComponent ?: return null
        return (CreatorAnalyticsScreenNameUtil.ScreenNameBuilder()
            .creatorComponentBuilder()
            .componentType(
                CreatorAnalyticsScreenNameUtil.CreatorComponentType.REPORT_L1
            ) as ComponentValueBuilder.ReportValueBuilder)
            .fromZCComponent(component)
            .finalizeValues()
            .screenName(ContextSpecificScreenConstants.Report.L1.REPORT)
            .build()
    }
    /**
     * Routes menu requests back into this fragment: switching views, reading the stored navigation
     * action and running actions through the current handler when both are present.
     */
    private inner class CalendarReportFragmentHelperImpl : CalendarReportFragmentHelper {
        override fun switchToView(selectedCalendarType: CalendarReportType) {
            loadChildFragment(selectedCalendarType)
        }

        override val customNavigationMenuAction get() = mCustomNavigationMenuAction

        override fun onClickForActionExecution(zcAction: ZCAction?) {
            zcAction?.let { actionHandler?.executeAction(it) }
        }
    }

    companion object {
        /**
         * Set on asyncProperties for already-fetched cached reports so the report observer can
         * recognize a cache load.
         */
        private const val ACTION_ID__REPORT_ACTION_CACHE_LOADING = 1003
        private const val ACTION_ID__REPORT_ACTION_UPDATE = 1000
    }
}
