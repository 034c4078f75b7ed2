/*
 * Shows a report by finding out what kind of report a component is and then putting the matching
 * report fragment in its own place. onCreate reads intent extras and the offline records database
 * to decide whether saved offline data is used, and it sets up a records-count view model scoped
 * to the activity. onCreateView inflates the layout, picks a container helper and decides whether
 * the report cache may be used. It then either loads the list fragment from a report it already
 * holds or fetches the report in lifecycleScope through executeAsync. loadReportFragment fills the
 * child's arguments and fields and replaces this fragment through the parent FragmentManager.
 * Mutable flags such as shouldFetchFromReportCache are shared by these steps, so onCreate must set
 * zcComponent before any fetch runs.
 */
package com.zoho.creator.ui.report.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCPivotReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.ComponentCustomProperties
import com.zoho.creator.ui.base.CoroutineTaskInvoker
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.base.container.ReportFragmentEmbedContainerUIBuilderHelperImpl
import com.zoho.creator.ui.report.base.container.ReportFragmentToActivityContainerUIBuilderHelperImpl
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface
import com.zoho.creator.ui.report.base.interfaces.KanbanReportInterface
import com.zoho.creator.ui.report.base.interfaces.ListReportInterface
import com.zoho.creator.ui.report.base.interfaces.MapReportInterface
import com.zoho.creator.ui.report.base.interfaces.PivotReportInterface
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentContainerUIBuilderHelper
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

import java.util.ArrayList

import kotlinx.coroutines.launch

@Suppress("LeakingThis")
open class ReportFragment : ReportBaseFragment<ReportCustomProperties>(), CoroutineTaskInvoker {
    /**
     * Assigned only in onCreateView; getFragmentView and fetchAndLoadReport read it, so both need
     * the view to have been created first.
     */
    private lateinit var fragmentView:View
    private lateinit var errorTextView: TextView
    /**
     * Set in onCreate from getZCComponent; when that returns null the field stays uninitialized
     * and onCreateView returns the bare layout without loading anything.
     */
    private lateinit var zcComponent:ZCComponent

    /**
     * Public, so a caller can set a helper before the view is created; onCreateView only calls
     * provideFragmentContainerImpl when this is still null.
     */
    var fragmentContainerUIBuilderImpl: ReportFragmentContainerUIBuilderHelper<ReportCustomProperties>? = null
     /**
      * When true, every getReportNew call runs as if the network were down, and record counts and
      * the report cache are skipped.
      */
     var isUserViewingOfflineView = false
    private var isForceListView = false
    private var isOfflineViewCanLoad = false
    private lateinit var recordsCountViewModel: RecordsCountViewModel
    /**
     * Starts false, can be set in onCreateView, and is narrowed on each fetch; once it turns false
     * it is never set back to true.
     */
    var shouldFetchFromReportCache: Boolean = false

    /**
     * Refetches with the component resolved in onCreate, so calling it before onCreate succeeds
     * throws on the lateinit field.
     */
    override fun reloadComponent() {
        fetchAndLoadReport(zcComponent)
    }

    /**
     * The activity helper is checked first, so the IS_ACTIVITY_CONTAINER argument wins even when
     * the container type is embed; any other container type gets no helper. viewContainer must be
     * set before this runs.
     */
    protected open fun provideFragmentContainerImpl(): ReportFragmentContainerUIBuilderHelper<ReportCustomProperties>? {

        if (viewContainer!!.type == ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER ||
            arguments?.getBoolean("IS_ACTIVITY_CONTAINER", false) == true){
            return ReportFragmentToActivityContainerUIBuilderHelperImpl(mActivity as AppCompatActivity)
        } else if (viewContainer!!.type == ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER){
            return ReportFragmentEmbedContainerUIBuilderHelperImpl(mActivity as AppCompatActivity)
        }

        return null
    }

    /**
     * Uses the helper's properties when a helper exists and returns them; otherwise it falls back
     * to default properties built from reportProperties.
     */
    override fun getCustomProperties(reportProperies: ReportProperties?): ReportCustomProperties {
        return (fragmentContainerUIBuilderImpl?.getReportCustomProperties(reportProperties)) ?: ReportCustomProperties(
            reportProperties
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Intent extras only allow offline loading here; the database checks below decide whether
        // it is actually used.
        if (mActivity.intent != null) {
            if (mActivity.intent.hasExtra("FROM") && mActivity.intent.getStringExtra("FROM").equals("MAP")) {
                // forced list view for recordsview from mapfragment.
                isForceListView = true
            }
            if (mActivity.intent.getBooleanExtra("ISCACHED", false)
                || mActivity.intent.getBooleanExtra("FROM_SAVE_OFFLINE", false)
            ) {
                isOfflineViewCanLoad = true
            }
        }

        // An early return here also skips creating recordsCountViewModel, so
        // initiateRecordCountFetchIfRequired must not run for such a fragment.
        zcComponent = getZCComponent() ?: return


        val recordsDBHelper =
            ZOHOCreator.recordDBHelper
        if (recordsDBHelper != null) {
            val tableName =
                recordsDBHelper.getSavedViewTableName(
                    zcComponent.getAppLinkName(),
                    zcComponent.getAppOwner(),
                    zcComponent.componentLinkName
                )
            // Offline data is only considered when a saved table exists for this app, owner and
            // link name and an intent flag allowed it.
            if (tableName != null && isOfflineViewCanLoad) {
                // If download already completed for the view.
                if (recordsDBHelper.isDownloadCompletedForView(
                        tableName,
                        true
                    )
                ) {
                    // With a finished download, offline data is used if the user chose the offline
                    // view or if there is no network; for example, when the user did not choose it
                    // and the network is up, the component loads online.
                    if (recordsDBHelper.getIsUserViewingOfflineView(tableName)) {
                        isUserViewingOfflineView = true
                        zcComponent.isStoredInOffline = true
                        zcComponent.offlineStoredTableName = tableName
                    } else if (!ZCBaseUtil.isNetworkAvailable(context)) {
                        zcComponent.isStoredInOffline = true
                        zcComponent.offlineStoredTableName = tableName
                    }
                } else { // Download not completed
                    //Do not set the offline data
                    zcComponent.shouldStoredInOffline = false
                    zcComponent.offlineStoredTableName = null
                }
            }
        }
            // The provider is scoped to the activity, so fragments in the same activity share one
            // RecordsCountViewModel.
            val factory = ViewModelProvider(requireActivity())
            recordsCountViewModel = factory[RecordsCountViewModel::class.java]
            recordsCountViewModel.init(
                zcComponent.getZCApp(),
                zcComponent
            )
    }

    override fun getFragmentView(): View = fragmentView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.report_fragment_layout, container, false)
        errorTextView = fragmentView.findViewById(R.id.error_textview)

        if (!this::zcComponent.isInitialized){
            return fragmentView
        }
        fragmentContainerUIBuilderImpl = fragmentContainerUIBuilderImpl ?: provideFragmentContainerImpl()
        fragmentContainerUIBuilderImpl?.onFragmentViewCreated(fragmentView, container)

        customProperties = getCustomProperties(reportProperties)

        // Both the offline utility and the custom properties must allow the cache;
        // fetchAndLoadReport also requires network and no offline view.
        if (ZCOfflineUtil.shouldLoadFromCache(zcComponent) && customProperties.loadFromCacheIfAvailable) {
            shouldFetchFromReportCache = true
        }

        // The report comes from reportToLoad, which a parent ReportFragment sets on its child, or
        // else from the container's UI model holder; the cast throws if containerViewModel is of
        // another type.
        val uiModelHolder = (containerViewModel as ZCComponentContainerViewModel).getComponentUIModelHolder() as ReportUIModelHolder?
        var report : ZCReport? = reportToLoad

        if (report == null){
            report = uiModelHolder?.report
        }

        // With a report in hand and a forced list view, the fetch is skipped and the list fragment
        // is built straight from that report.
        if (isForceListView && report != null) { // from MapFragment
            loadReportFragment(zcComponent, ZCComponentType.REPORT, report)
        } else {
            fetchAndLoadReport(zcComponent)
        }

        return fragmentView
    }

    override fun getFragment(): Fragment {
        return this
    }
    private fun fetchAndLoadReport(zcComponent: ZCComponent) {
        // The retry action calls this same method again; the block names the progress and
        // network-error layouts that executeAsync toggles.
        val asyncProp = asyncProperties(this, {
            fetchAndLoadReport(zcComponent)
        }){
            showLoading = true
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }
        ZCComponentUtil.customizeLoadingUIForComponent(fragmentView, zcComponent, asyncProp)

        lifecycleScope.launch {
            var viewType = ZCComponentType.UNKNOWN
            // Re-evaluated on every fetch, so a reload while offline or in offline view turns the
            // cache off.
            shouldFetchFromReportCache =
                shouldFetchFromReportCache && ZCBaseUtil.isNetworkAvailable(mActivity) && !isUserViewingOfflineView

            // For a live fetch the count starts before the report arrives; the cache path starts
            // it later with the cached report, or in the fallback.
            if (!shouldFetchFromReportCache){
                initiateRecordCountFetchIfRequired()
            }
            val report:ZCBaseReport? = executeAsync(context!!, asyncProp) {
                try {
                    val report: ZCBaseReport = try {
                        var report: ZCBaseReport = ZOHOCreatorReportUtil.getReportNew(
                            ZCBaseUtil.isNetworkAvailable(context) && !isUserViewingOfflineView,
                            zcComponent,
                            -1,
                            shouldFetchFromReportCache
                        )!!

                        // A cached ZCReport that may not stand on its own is used to start the
                        // count and to build criteria parameters, and then the report is fetched
                        // live with those parameters. The flag stays true, so the cache argument
                        // later depends on whether the new report is marked cached.
                        if (shouldFetchFromReportCache && report is ZCReport && report.isCachedReport() && !ZCOfflineUtil.shouldLoadFromCache(zcComponent, true)) {
                            initiateRecordCountFetchIfRequired(report)
                            val criteriaParams: ArrayList<BasicNameValuePair> = arrayListOf()
                            ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(
                                zcReport = report,
                                isClearParamNeed = false,
                                params = criteriaParams
                            )
                            report = ZOHOCreatorReportUtil.getReportNew(
                                ZCBaseUtil.isNetworkAvailable(context) && !isUserViewingOfflineView,
                                zcComponent,
                                -1,
                                false,
                                criteriaParams
                            )
                        }
                        report
                    } catch (e: Exception) {
                        // A failed cached fetch falls back to a live fetch.
                        if (!shouldFetchFromReportCache) {
                            // Without the cache there is nothing to fall back to, so the error
                            // goes on to the outer handler.
                            throw e
                        } else {
                            // Clearing the flag here keeps the child from being told that the view
                            // came from cache; the count starts now because it was skipped before
                            // the fetch.
                            shouldFetchFromReportCache = false
                            initiateRecordCountFetchIfRequired()
                            ZOHOCreatorReportUtil.getReportNew(
                                ZCBaseUtil.isNetworkAvailable(context) && !isUserViewingOfflineView,
                                zcComponent,
                                -1,
                                false
                            )!!
                        }
                    }
                    // viewType is captured inside the block so it can be used after executeAsync
                    // returns.
                    viewType = report.viewType
                    return@executeAsync report
                } catch (ex: ZCException) {
                    // Errors from the fallback fetch also land here. Type 3300 turns into a MAP
                    // view with no report, and type 1 with an offline form link turns into a
                    // REPORT view with no report; any other ZCException propagates to
                    // executeAsync.
                    if (ex.type == 3300){
                        viewType = ZCComponentType.MAP
                    } else if (zcComponent.offlineFormLinkName != null && ex.type == 1) {
                        viewType = ZCComponentType.REPORT
                    } else {
                        throw ex
                    }
                }
                return@executeAsync null
            }
            loadReportFragment(zcComponent, viewType, report)
        }
    }

    /**
     * The child fragment comes from the ZCReportUIDelegate helper for the view type; UNKNOWN or
     * any unmapped type gives null, and nothing is shown.
     */
    private fun loadReportFragment(
        zcComponent: ZCComponent, viewType: ZCComponentType,
        report: ZCBaseReport?
    ) {
        val fragmentArgs = Bundle()
        addZCCompSessionId(fragmentArgs)

        val fragment: ZCFragment? = when (viewType) {
            ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY, ZCComponentType.SPREADSHEET -> {
                // A null report or one that is not a ZCReport counts as not a grid view.
                val isGridView = (report as? ZCReport)?.isGridView ?: false
                ZCReportUIDelegate.getHelper(ListReportInterface::class.java)?.getFragmentNew(viewType, isGridView, false)
            }
            ZCComponentType.PIVOT_TABLE, ZCComponentType.PIVOT_CHART -> {
                ZCReportUIDelegate.getHelper(PivotReportInterface::class.java)?.getFragment(viewType, context ?: mActivity)
            }
            ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> {
                ZCReportUIDelegate.getHelper(CalendarReportInterface::class.java)?.getFragment(viewType, context ?: mActivity)
            }
            ZCComponentType.MAP -> {
                ZCReportUIDelegate.getHelper(MapReportInterface::class.java)?.getFragment(viewType, context ?: mActivity)
            }
            ZCComponentType.KANBAN -> {
                ZCReportUIDelegate.getHelper(KanbanReportInterface::class.java)?.getFragment(viewType, context ?: mActivity)
            }
            else -> null
        }

        // Returning here when detached keeps the replace from running against a fragment manager
        // this fragment no longer has.
        if (!isAdded || fragment == null) return

        fragmentArgs.putBoolean("IS_OFFLINE_VIEW_CAN_LOAD", isOfflineViewCanLoad)

        if (report != null) {
            fragmentArgs.putBoolean("IS_VIEW_ALREADY_FETCHED", true)
            // True only when the cache flag is still set and the report is either not a ZCReport
            // or marked cached; for example, a cached report refetched live as non-cached gives
            // false.
            fragmentArgs.putBoolean("IS_FETCHED_VIEW_FROM_CACHE", shouldFetchFromReportCache && (report !is ZCReport || (report.isCachedReport)))
        }

        fragmentArgs.putBoolean(
            "IS_STORED_VIEW",
            mActivity.intent.getBooleanExtra("IS_STORED_VIEW", false)
        )
        fragmentArgs.putBoolean("IS_CACHED", mActivity.intent.getBooleanExtra("IS_CACHED", false))

        // The component type is rewritten from the resolved view type, so the child and
        // initiateRecordCountFetchIfRequired both see the real kind of report.
        zcComponent.type = ZCComponentType.getComponentType(viewType.typeConstant)
        if (report is ZCPivotReport) {

            fragmentArgs.putString("URL_STRING", report.urlString)
        }
        // With no report, as after the map error path, the flag tells the map fragment to use
        // current location; otherwise the report's location settings are copied onto the
        // component.
        if (viewType === ZCComponentType.MAP) {
            fragmentArgs.putBoolean(
                "IS_CURRENT_LOCATION_CONFIGURED_FOR_MAP_REPORT",
                report == null
            )
            if (report != null) {
                zcComponent.isCustomLocation = report.isCustomLocation
                zcComponent.mapRadius = report.mapRadius
                zcComponent.distanceUnit = report.distanceUnit
                zcComponent.latitude = report.latitude
                zcComponent.longitude = report.longitude
            }
        }

        fragment.setArguments(fragmentArgs)
            // A child ReportBaseFragment gets the fetched report and this fragment's container,
            // callback, properties and listeners, so it can render without fetching again.
            if (fragment is ReportBaseFragment<*>) {
                fragment.reportToLoad = report as? ZCReport
                fragment.viewContainer = viewContainer
                fragment.zcResultCallback = zcResultCallback
                fragment.reportProperties = reportProperties

                fragmentStateListeners?.let { fragment.registerFragmentStateListeners(it) }
                componentEventListeners?.let { fragment.registerComponentEventListeners(it) }
            }
            // The child replaces this fragment under the same container id and tag;
            // commitAllowingStateLoss lets the commit go through even after state was saved,
            // though the change can then be lost on restore.
            val fragmentManager = findFragmentManager()
            fragmentManager
                ?.beginTransaction()?.replace(id, fragment, tag)?.commitAllowingStateLoss()

    }


    /**
     * Returns null when detached, since parentFragmentManager throws for a fragment that is not
     * attached.
     */
    private fun findFragmentManager(): FragmentManager? =
            if (!isAdded) null else parentFragmentManager

    /**
     * Counts are fetched only online and outside offline view, and only when the component type is
     * REPORT, GRID, SPREADSHEET or KANBAN; passing a report also sets the third argument to true.
     */
    fun initiateRecordCountFetchIfRequired(report: ZCReport? = null) {
        if (ZCBaseUtil.isNetworkAvailable(context) && !isUserViewingOfflineView) {
            when (zcComponent.type) {
                ZCComponentType.REPORT,
                ZCComponentType.GRID,
                ZCComponentType.SPREADSHEET,
                    ZCComponentType.KANBAN ->
                    recordsCountViewModel.fetchRecordCount(
                            zcComponent, report, report != null
                    )
                else -> {}
            }
        }
    }

    /**
     * Always returns false, so no script refresh is handled at this level.
     */
    override fun handleScriptRefresh(openUrlList: List<ZCOpenUrl>): Boolean {
        return false
    }

    /**
     * Intentionally empty; this fragment keeps no container configuration of its own to update.
     */
    override fun updateContainerConfiguration() {

    }

}
