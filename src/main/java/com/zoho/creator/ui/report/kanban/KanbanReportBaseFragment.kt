/*
 * Drives a Kanban report screen, with subclasses supplying the layout, drawing the board and
 * reacting to drops and refreshes. onCreate binds the view model. onViewCreated then decides
 * whether the report comes from fragment arguments, the offline cache or the network, and
 * registers live-data observers. Each successful report load builds the record layout model on an
 * IO thread and creates the action handler before handing the report to performReportUpdate.
 * Record drops, action results, activity results and column paging all go through the view model,
 * and their outcomes return through the observers registered here. viewModel must be set in
 * onCreate before onViewCreated runs, and the layout builder and action handler stay null until
 * the first successful report update.
 */
package com.zoho.creator.ui.report.kanban

import com.zoho.creator.ui.base.analytics.customscreentracker.helperimpl.ComponentValueBuilder
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.analytics.customscreentracker.CreatorAnalyticsScreenNameUtil
import com.zoho.creator.ui.base.analytics.customscreentracker.constants.ContextSpecificScreenConstants
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observerEvent
import com.zoho.creator.ui.base.interfaces.ZCFragmentListenerForContainer
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.base.RecordsCountViewModel
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientInterceptor
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.UIActionInfo
import com.zoho.creator.ui.report.base.quickview.RecordItemLayoutBuilder
import com.zoho.creator.ui.report.base.quickview.ReportFooterMenuLayoutBuilder
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import com.zoho.creator.ui.report.kanban.staterestoration.KanbanReportStateRestorationModuleHelperImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as its own client UI helper and action interceptor, so the ReportActionHandler built for
 * each report calls back into this fragment for intent customisation, UI actions and action
 * interception.
 */
abstract class KanbanReportBaseFragment: ReportBaseFragment<KanbanReportCustomProperties>(), KanbanColumnHelper,
    ReportActionClientUIHelper, ReportActionClientInterceptor {

    /**
     * Assigned in onCreate by casting containerViewModel, which provideContainerViewModel
     * supplies; any use before onCreate throws because the property is lateinit.
     */
    protected lateinit var viewModel:KanbanReportViewModel

    lateinit var fragmentContext:Context
    private lateinit var mFragmentView:View
    /**
     * True while the board shows a report read from the offline cache. It is set on cache loads,
     * cleared once a background refresh succeeds, and passed to the view model when more columns
     * are paged in.
     */
    private var isShowingCachedView:Boolean=false

    /**
     * The "refresh now" bar inside the fragment view; it is shown while a background refresh of a
     * cached report runs and dismissed when that refresh succeeds or fails.
     */
    private var cacheRefreshView:View?=null

    protected var mToolbar:Toolbar?=null
    protected var reportFooterMenuLayoutBuilder:ReportFooterMenuLayoutBuilder?=null

    private var recordItemLayoutBuilder:RecordItemLayoutBuilder?=null
    @JvmField protected var reportActionHandler:ReportActionHandler?=null

    override val shouldSaveStateForRestoration: Boolean = true

    override fun provideContainerViewModel(): ZCComponentContainerViewModel {
        // Scoped to this fragment, so the report and its fetch state survive view recreation but
        // not removal of the fragment.
        return ViewModelProvider(this)[KanbanReportViewModel::class.java]
    }

    override val stateRestorationModuleHelper: StateRestorationModuleHelper get() =
        KanbanReportStateRestorationModuleHelperImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Safe only because provideContainerViewModel returns a KanbanReportViewModel; the
        // superclass is expected to have created containerViewModel before this point.
        viewModel = containerViewModel as KanbanReportViewModel
        val zcComponent=getZCComponent()
        viewModel.zcApp = getZCApplication()
        viewModel.zcComponent = zcComponent
        fragmentContext = requireContext()
        initializeOpenUrlInterceptor(viewModel)
        // The records-count view model is obtained from the activity's ViewModelStore, so other
        // fragments in the same activity share one count. It is only attached when both the app
        // and the component are known.
        if(viewModel.zcApp != null && viewModel.zcComponent != null) {
            viewModel.setRecordsCountViewModel(ViewModelProvider(mActivity as ViewModelStoreOwner)[RecordsCountViewModel::class.java])
        }
    }

    abstract fun getFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept so that onCreateOptionsMenu can hand the root view to the container helper.
        mFragmentView=getFragmentView(inflater,container,savedInstanceState)
        return mFragmentView
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cacheRefreshView = view.findViewById(R.id.reportcache_refreshnow_layout)
        // A clickable, enabled view consumes touches, so taps on the refresh bar do not reach the
        // board beneath it.
        cacheRefreshView?.apply {
            isClickable = true
            isEnabled = true
        }
        val zcComponent=viewModel.zcComponent
        if(zcComponent!=null) {
            // The container helper is created only once per fragment instance and reused when the
            // view is recreated; it must exist before customProperties is computed, because
            // getCustomProperties asks it first.
            if (fragmentContainerUIBuilderImpl == null) {
                fragmentContainerUIBuilderImpl = provideFragmentContainerHelper(zcComponent)
            }
            customProperties = (
                getCustomProperties(reportProperties) as KanbanReportCustomProperties
            )
            fragmentContainerUIBuilderImpl?.onFragmentViewCreated(view,view.parent as? ViewGroup)
            fragmentContainerUIBuilderImpl?.configureTitleView(zcComponent.componentName)
            // A cached load can be requested either by the host activity's intent or by the
            // IS_OFFLINE_VIEW_CAN_LOAD argument; either one is enough.
            var isCachedReport = mActivity.intent.getBooleanExtra("ISCACHED", false)
            val arg = arguments
            var isViewAlreadyFetched = false
            var isOfflineViewCreated = false
            var isForceLoadOfflineView = false
            arg?.let {
                isViewAlreadyFetched = arg.getBoolean("IS_VIEW_ALREADY_FETCHED", false)
                isOfflineViewCreated = arg.getBoolean("IS_FETCHED_VIEW_FROM_CACHE", false)
                isForceLoadOfflineView = arg.getBoolean("IS_FORCE_LOAD_OFFLINE_VIEW", false)
                isCachedReport = isCachedReport || arg.getBoolean("IS_OFFLINE_VIEW_CAN_LOAD", false)
            }

            if(viewModel.zcApp != null){
                registerObservers(view)
                val asyncProp = asyncProperties(viewModel) {
                    progressbarId = R.id.relativelayout_progressbar
                    networkErrorId = R.id.networkerrorlayout
                }
                ZCComponentUtil.customizeLoadingUIForComponent(view, zcComponent, asyncProp)
                var isFetchedFromArgs = false
                // The explicit reportToLoad property from the base class wins. Failing that, when
                // the arguments say the view was already fetched, the report held in the view
                // model's UI model holder is reused; otherwise nothing is preloaded.
                val reportToLoad:ZCKanbanReport?=if(reportToLoad!=null){
                    reportToLoad as ZCKanbanReport
                }else if(isViewAlreadyFetched){
                    viewModel.getComponentUIModelHolder()?.report as ZCKanbanReport?
                }else{
                    null
                }
                // An already-fetched report is published straight to reportLiveData, which skips
                // any fetch. A report that came from cache is tagged with the cache-loading action
                // id so the observer treats it as an offline view.
                if(isViewAlreadyFetched && reportToLoad!=null){
                    handleResourceStatusUpdate(view,Resource.loading<Any>(asyncProp))
                    isFetchedFromArgs = true
                    val reportObjHolder=ReportBaseViewModel.ReportObjectHolder(reportToLoad,false,isOfflineViewCreated)
                    if(isOfflineViewCreated){
                        isShowingCachedView = true
                        asyncProp.actionID = ACTION_ID__REPORT_ACTION_CACHE_LOADING
                    }
                    // The known record count is copied into the report only when counting has
                    // finished. If counting is still running, the report keeps its own total, and
                    // the count observer starts the footer animation only when that total is -1.
                    if(viewModel.getRecordCountLiveData().value?.status != ResourceStatus.LOADING) {
                        (reportObjHolder.report as ZCKanbanReport).totalNoOfRecords=viewModel.getRecordCountLiveData().value?.data ?: -1
                    }
                    viewModel.reportLiveData.postValue(
                        Resource.success(reportObjHolder,asyncProp)
                    )
                }
                viewModel.configureOfflineDetailsForComponent(zcComponent,isCachedReport, isForceLoadOfflineView)
                // postValue does not update value at once, so isFetchedFromArgs is needed to stop
                // a second fetch in the same pass. A non-null value left from an earlier view, for
                // example after a configuration change, also suppresses the fetch.
                if (!isFetchedFromArgs && viewModel.reportLiveData.value == null) {

                    // The cache-or-network choice is made per component. A cache load is tagged
                    // with the cache-loading action id, which the report observer reads back to
                    // tell offline views apart.
                    if (ZCOfflineUtil.shouldLoadFromCache(zcComponent)) {
                        isShowingCachedView = true
                        asyncProp.actionID = ACTION_ID__REPORT_ACTION_CACHE_LOADING
                        viewModel.fetchReportFromCache(zcComponent,ZCBaseUtil.isNetworkAvailable(fragmentContext),asyncProp)
                    } else {
                        viewModel.fetchReportFromNetwork(zcComponent,ZCBaseUtil.isNetworkAvailable(fragmentContext),asyncProp)
                    }
                }

            }
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so each one is dropped when the view is
     * destroyed and registered again by the next onViewCreated.
     */
    protected open fun registerObservers(rootView:View){
        viewModel.getRecordCountLiveData().observe(viewLifecycleOwner){ resource ->
            val reportFromLiveData = viewModel.getReportFromLiveData()
            // Counts still loading are not written into the model. The footer is refreshed either
            // way, so it can show a loading state or the final number.
            if(resource.status != ResourceStatus.LOADING){
                viewModel.updateRecordsCountInModel(resource.data)
            }
            reportFooterMenuLayoutBuilder?.updateRecordsCount()
            if(resource.status == ResourceStatus.LOADING){
                if(reportFromLiveData?.totalNoOfRecords == -1){
                    reportFooterMenuLayoutBuilder?.initiateRecordCountLoadAnimation()
                }
            }else{
                reportFooterMenuLayoutBuilder?.endRecordCountLoadAnimation()
            }
        }
        viewModel.reportLiveData.observe(viewLifecycleOwner){ resource ->
            val isOfflineViewOfReport = resource.asyncProperties.actionID == ACTION_ID__REPORT_ACTION_CACHE_LOADING
            if(resource.status== ResourceStatus.SUCCESS){
                // Without a new-theme configuration, the report is marked to use padding before it
                // is laid out.
                if (fragmentContext.getZCNewThemeConfig() == null) {
                    val reportObject = resource.data as ReportBaseViewModel.ReportObjectHolder<ZCKanbanReport>
                    reportObject.report.setisPadding(true)
                }
                updateReportAsync(resource.data as ReportBaseViewModel.ReportObjectHolder<ZCKanbanReport>){
                    val zcComponent=viewModel.zcComponent!!
                    handleResourceStatusUpdate(rootView,resource)
                    val reportObject = resource.data as ReportBaseViewModel.ReportObjectHolder<ZCKanbanReport>
                    performReportUpdate(reportObject.report,zcComponent)
                    // A report flagged as cached has no freshly fetched data. Such a report is
                    // drawn first and a background refresh is then started; the first-fetch side
                    // effects are held back until a live report arrives.
                    val isOfflineReportWithNoFetchedData = reportObject.report.isCachedReport
                    if(!isOfflineReportWithNoFetchedData && !viewModel.isInitialFetchCompleted()) {
                        ZCBaseUtil.storeZCObjectsForNotificationFlow(mActivity as Activity)
                        // The component's pending open-URL list is opened once, on the first
                        // non-cached load, with request code 25. onActivityResult handles that
                        // code together with 21 and 27.
                        if (viewModel.zcComponent != null && viewModel.zcComponent!!.openUrlList.isNotEmpty()) {
                            ZCBaseUtil.openUrl(
                                "", mActivity as AppCompatActivity, this@KanbanReportBaseFragment,
                                null, ZCOpenUrl.WindowType.NEW_WINDOW, "", 25,
                                (viewModel.zcComponent as ZCComponent).openUrlList
                            )
                        }
                    }
                    if(isOfflineReportWithNoFetchedData){
                        initiateBackgroundRefresh()
                    }
                    // The "first load" flag passed to the listener is true only for the first
                    // non-cached result. setInitialFetchCompleted then records whether a live
                    // report has now been shown, so a cached load leaves it false.
                    dispatchReportLoadedState(fragmentContext, viewModel.getReportFromLiveData(), null,!isOfflineReportWithNoFetchedData && !viewModel.isInitialFetchCompleted())
                    viewModel.setInitialFetchCompleted(!isOfflineReportWithNoFetchedData)
                }
            }else{
                handleResourceStatusUpdate(rootView,resource)
                if(resource.status== ResourceStatus.ERROR){
                    // An error from a cache load is not counted as the first fetch, so a later
                    // successful live load still runs the first-load tasks.
                    dispatchReportLoadedState(fragmentContext, null, resource.zcException,!isOfflineViewOfReport && !viewModel.isInitialFetchCompleted())
                    viewModel.setInitialFetchCompleted(!isOfflineViewOfReport)
                }
            }
        }
        viewModel.reportRefreshEvent.observerEvent(viewLifecycleOwner){
            handleResourceStatusUpdate(rootView,it)
            if(it.status == ResourceStatus.SUCCESS){
                // Passes the refresh's action id through, so the subclass can tell, for example, a
                // load-more-columns refresh from a full refresh.
                updateUIAfterReportRefresh(viewModel.zcReport,it.asyncProperties.actionID)
            }
        }
        // This observer uses plain observe with peekContent instead of observerEvent, so the
        // result is read without going through the event helper used by the other event streams.
        viewModel.recordUpdateEvent.observe(viewLifecycleOwner){ event->
            val updatedEvent=event.peekContent()
            val resource=updatedEvent.resource
            handleResourceStatusUpdate(rootView,resource)
            if(resource.status == ResourceStatus.ERROR ){
                onDroppedRecordUpdateCompleted(true)
            }
            if (resource.status == ResourceStatus.SUCCESS) {

                val status = resource.data
                // A non-null result that is not an error counts as a successful drop. The subclass
                // is told at once, before any dialog is shown.
                if (status != null && !status.isError()) {
                    onDroppedRecordUpdateCompleted(status.isError())
                    val recordUpdateStatus = (status as ZCActionResult).getStatus()
                    // A status containing ", " is treated as a script message: its first nine
                    // characters are cut off and the rest is shown in a dialog. The success tasks
                    // run only after the user presses OK; a plain status runs them immediately.
                    if (recordUpdateStatus.split(", ").size > 1) {

                        //script error
                        var recordUpdateFailedMsg = recordUpdateStatus.substring(9)
                        val alertDialog = ZCBaseUtil.showAlertDialog(
                            fragmentContext, recordUpdateFailedMsg,
                            "", true
                        )
                        val postiveButton = ZCBaseUtil.getAlertDialogButton(
                            alertDialog,
                            DialogInterface.BUTTON_POSITIVE
                        )
                        postiveButton.setOnClickListener(
                            OnClickListener {
                                alertDialog.dismiss()
                                handleSuccessTask(status)
                            }
                        )
                    } else {
                        //successful insertion
                        handleSuccessTask(status)
                    }

                } else {
                    // Starts from a generic drop-failed message. A script-style status replaces it
                    // with its text after the first nine characters, and text containing "*" is
                    // replaced by the invalid-entries string. Html.fromHtml then reduces the final
                    // message to plain text for the dialog.
                    var recordUpdateFailedMsg = ZCViewUtil.getMessage(
                        fragmentContext, viewModel.zcReport as ZCReport,
                        R.string.kanban_drop_recordupdate_failed
                    )
                    val recordUpdateStatus = status?.getStatus()!!
                    if (recordUpdateStatus.split(", ").size > 1) {
                        //script error
                        recordUpdateFailedMsg = recordUpdateStatus.substring(9)
                        if (recordUpdateFailedMsg.contains("*")) {

                            //required field(s) not filled error
                            recordUpdateFailedMsg = fragmentContext.resources.getString(
                                R.string.form_submit_invalidentries
                            )
                        }
                    }
                    val alertDialog = ZCBaseUtil.showAlertDialog(
                        fragmentContext, Html.fromHtml(recordUpdateFailedMsg).toString(),
                        "", true
                    )
                    val postiveButton = ZCBaseUtil.getAlertDialogButton(
                        alertDialog,
                        DialogInterface.BUTTON_POSITIVE
                    )
                    postiveButton.setOnClickListener(
                        OnClickListener {
                            alertDialog.dismiss()
                            // On failure, the subclass is told about the completed drop only after
                            // the user dismisses the dialog, so any board reset waits for that
                            // acknowledgement.
                            onDroppedRecordUpdateCompleted(status.isError())
                            handleInfoAndOpenUrlTasks(status)
                        }
                    )
                }
            }
        }
        viewModel.actionResultEvent.observerEvent(viewLifecycleOwner){
            handleResourceStatusUpdate(rootView,it)
            if(it.status == ResourceStatus.SUCCESS){
                val actionResult=it.data
                // Action results from executeReportActionAsync are handled without a network
                // refresh; a refresh, when needed, comes through the response callback.
                actionResult?.apply { handleActionAfterExecutingZCAction(actionResult,false) }
            }
        }

    }

    /**
     * When the action result carries a success message, it is shown first and the info and
     * open-URL handling waits for OK. With an empty message that handling runs directly.
     */
    private fun handleSuccessTask(status: ZCActionResult) {
        val successMessage = status.actionsSuccessMessage
        if (successMessage.isNotEmpty()) {
            val alertDialog = ZCBaseUtil.showAlertDialog(
                fragmentContext, successMessage,
                "", true
            )
            val postiveButton = ZCBaseUtil.getAlertDialogButton(
                alertDialog,
                DialogInterface.BUTTON_POSITIVE
            )
            postiveButton.setOnClickListener(
                OnClickListener {
                    alertDialog.dismiss()
                    handleInfoAndOpenUrlTasks(status)
                }
            )
        } else {
            handleInfoAndOpenUrlTasks(status)
        }

    }

    /**
     * Turns a drop result into the same shape as an Edit action on the successfully updated
     * record. The shared action-response handling then shows any info messages and opens URLs,
     * with no network refresh requested.
     */
    private fun handleInfoAndOpenUrlTasks(status: ZCActionResult) {
        val zcAction = ZCAction(ZCActionType.EDIT, "Edit", status.successRecordID.toString())
        val zcAcitonResultUIHolder = (viewModel.provideZCActionUIHolder(
            zcAction,
            listOf(status.successRecordID.toString()), status
        )) as KanbanReportZCActionUIHolder
        handleActionAfterExecutingZCAction(zcAcitonResultUIHolder,false)
    }

    /**
     * Runs the shared default screen handling for a resource, such as loading and network-error
     * layouts, and then lets the container helper react, for example in the toolbar.
     */
    private fun handleResourceStatusUpdate(fragmentView:View,resource:Resource<*>){
        ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity,this,fragmentView,resource)
        fragmentContainerUIBuilderImpl?.onResourceStatusUpdate(resource)
    }

    /**
     * Launched in the view lifecycle scope, so the work is cancelled when the view is destroyed.
     * func runs only after the layout builder and action handler are assigned, so
     * performReportUpdate can rely on getRecordItemLayoutBuilder and getReportActionHandler.
     */
    private fun <T : ZCReport> updateReportAsync(reportObjectHolder: ReportBaseViewModel.ReportObjectHolder<T>,func:()->Unit){
        viewLifecycleOwner.lifecycleScope.launch {
            ensureHeaderMenuActions(reportObjectHolder.report as ZCReport)
            recordItemLayoutBuilder = buildLayoutBuilder(reportObjectHolder.report as ZCReport)
            reportActionHandler=provideActionHandler(reportObjectHolder.report as ZCReport)
            func()
        }
    }

    /**
     * Mutates the report in place and keeps only ADD entries in the navigation menu; for example,
     * [ADD, EDIT, DELETE] becomes [ADD]. An iterator is used so items can be removed safely during
     * traversal.
     */
    open fun ensureHeaderMenuActions(report: ZCReport){
        report.navigationMenuAction?.apply {
            val allItr=actions.iterator()
            while(allItr.hasNext()){
                val action = allItr.next()
                if(action.type != ZCActionType.ADD){
                    allItr.remove()
                }
            }
        }
    }

    /**
     * Called with true when a drop update fails, or when its result reports an error after the
     * dialog is dismissed, and with false when the drop succeeds.
     */
    abstract fun onDroppedRecordUpdateCompleted(isRecordUpdateFailed:Boolean)

    private fun provideActionHandler(report:ZCReport):ReportActionHandler{
        val actionHandler=ReportActionHandler(
            mActivity,this as ZCFragment, viewModel.zcComponent,report,
            this, customProperties
        )
        // Setting this fragment as client interceptor routes handleAction and intent customisation
        // through the overrides below.
        actionHandler.clientInterceptor = this
        return actionHandler
    }

    /**
     * The layout model is built on Dispatchers.IO, so the main thread is not blocked; the builder
     * is returned only after buildLayoutModel has finished.
     */
    private suspend fun buildLayoutBuilder(report:ZCReport): RecordItemLayoutBuilder {
        return withContext(Dispatchers.IO){
            val builder = RecordItemLayoutBuilder(fragmentContext,report,1)
            builder.buildLayoutModel()
            builder
        }
    }

    open fun onReportUpdated(){

    }

    abstract fun performReportUpdate(zcReport: ZCKanbanReport, zcComponent: ZCComponent)

    /**
     * The observer is bound to the fragment lifecycle rather than the view lifecycle, and the
     * fetch starts after the observer is attached. A successful result sets reportLiveData
     * synchronously with a non-cache holder, which runs the report observer again with the fresh
     * data.
     */
    private fun initiateBackgroundRefresh(){
        viewModel.updatedReport.observerEvent(this){ resource ->
            val asyncProperties= asyncProperties(viewModel){
                showLoading = false
            }
            when(resource.status){
                ResourceStatus.LOADING->{
                    // A loading resource without a loading indicator lets the container show
                    // progress while the cached board stays visible under the refresh bar.
                    fragmentContainerUIBuilderImpl?.onResourceStatusUpdate(Resource.loading<Any>(asyncProperties))
                    cacheRefreshView?.apply {
                        visibility = View.VISIBLE
                        bringToFront()
                    }
                }
                ResourceStatus.SUCCESS->{
                    val report = resource.data
                    activity?.let { activity ->
                        ZCViewUtil.dismissRefreshBar(fragmentContext,cacheRefreshView)
                        // The fresh report is applied only while the fragment is attached to an
                        // activity and added. The cached-view flag is cleared first, so later
                        // column paging uses the live report.
                        if(report != null && isAdded){
                            isShowingCachedView = false
                            viewModel.reportLiveData.value = Resource.success(
                                ReportBaseViewModel.ReportObjectHolder(report as ZCKanbanReport,false),
                                asyncProperties
                            )
                            ZCViewUtil.notifyReportUpdateObservers(report as ZCReport)
                        }
                    }
                }
                ResourceStatus.ERROR->{
                    ZCViewUtil.dismissRefreshBar(fragmentContext,cacheRefreshView)
                    // Turns a failed background refresh into a report error, which the report
                    // observer passes to handleResourceStatusUpdate and the load listener.
                    viewModel.reportLiveData.value = Resource.failure(resource.zcException!!,asyncProperties)
                }
            }
        }
        viewModel.executeReportFetchTask()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // No menu is built until a report is available; enableActions and disableActions
        // invalidate the menu so this runs again.
        viewModel.getReportFromLiveData()?.let {
            fragmentContainerUIBuilderImpl?.onCreateOptionsMenu(
                menu,inflater, viewModel.zcApp!!, viewModel.zcComponent!!, it,
                mFragmentView,fragmentHelper
            )
        }
    }

    /**
     * Starts false, so every menu item is disabled until a subclass calls enableActions.
     */
    private var isActionsEnabled = false
    private var fragmentHelper = KanbanReportFragmentHelperImpl()

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Applies the flag to every item and to any custom action view, because a custom view does
        // not follow the item's enabled state.
        for (index in 0 until menu.size()) {
            val menuItem = menu.getItem(index)
            menuItem.isEnabled = isActionsEnabled
            menuItem.actionView?.apply {
                isEnabled = isActionsEnabled
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Always invalidates the menu. enableActions invalidates only on a change from disabled to
     * enabled, which avoids redundant menu rebuilds.
     */
    protected fun disableActions() {
        isActionsEnabled = false
        mActivity.invalidateOptionsMenu()
    }
    /**
     * Recursively sets the enabled state on a view and on all its descendants; null is ignored.
     */
    protected fun setEnabledPropertyForView(view : View?, isEnabled : Boolean){
        if (view == null)
        {
            return
        }
        if (view is ViewGroup)
        {
            view.setEnabled(isEnabled)
            val childCount = view.getChildCount()
            for (index in 0 until childCount)
            {
                setEnabledPropertyForView(view.getChildAt(index),isEnabled)
            }

        }
        else
        {
            view.setEnabled(isEnabled)

        }

    }
    protected fun enableActions() {
        if (!isActionsEnabled) {
            isActionsEnabled = true
            mActivity.invalidateOptionsMenu()
        }
    }

    /**
     * Marks the requested column and then looks outward one step at a time, at most size-1 steps,
     * checking the next column before the previous one. Only columns whose fetch has not started
     * are taken, with a cap of four. For example, with six unfetched columns and index 2, the
     * batch is [2,3,1,4]; at distance 2, column 0 hits the cap and stops the loop. Columns already
     * in progress are skipped without using up the cap.
     */
    override fun loadMoreKanbanColumns(zcKanbanColumn:ZCKanbanColumn){
        val allKanbanColumns=viewModel.zcReport.kanbanColumns
        val index=allKanbanColumns.indexOf(zcKanbanColumn)
        val columnsToFetch = mutableListOf<ZCKanbanColumn>()
        // 7011: column fetch in progress, 7010: column fetch not completed
        zcKanbanColumn.columnFetchState = ZCKanbanColumn.COLUMN_FETCH_INITIATED
        columnsToFetch.add(zcKanbanColumn)
        val preFetchingColumnsCount = allKanbanColumns.size
        var count = 1
        while (count < preFetchingColumnsCount){
            var previousKanbanColumn: ZCKanbanColumn? = null
            if ((index - count) >= 0){
                previousKanbanColumn = allKanbanColumns[index - count]
            }
            var nextKanbanColumn: ZCKanbanColumn? = null
            if ((index + count) < allKanbanColumns.size){
                nextKanbanColumn = allKanbanColumns[index + count]
            }
            if ((nextKanbanColumn != null) && (nextKanbanColumn.columnFetchState == ZCKanbanColumn.COLUMN_FETCH_NOT_INITIATED)){
                if (columnsToFetch.size < 4){
                    nextKanbanColumn.columnFetchState = ZCKanbanColumn.COLUMN_FETCH_INITIATED
                    columnsToFetch.add(nextKanbanColumn)
                }else{
                    break
                }
            }
            if ((previousKanbanColumn != null) && (previousKanbanColumn.columnFetchState == ZCKanbanColumn.COLUMN_FETCH_NOT_INITIATED)){
                if (columnsToFetch.size < 4){
                    previousKanbanColumn.columnFetchState = ZCKanbanColumn.COLUMN_FETCH_INITIATED
                    columnsToFetch.add(previousKanbanColumn)
                }else{
                    break
                }
            }
            count++
        }

        val asyncProperties = asyncProperties(viewModel) {
            showLoading = false
            loaderType = 998
        }
        // All chosen columns are already marked as initiated, so a second call for the same column
        // before the fetch finishes does not request it again.
        viewModel.loadMoreKanbanColums(columnsToFetch,asyncProperties,ZCBaseUtil.isNetworkAvailable(fragmentContext),isShowingCachedView)
    }

    /**
     * The steps run in a fixed order: finish the host if the fragment is detached, let the
     * container intercept, stop if the view model is destroyed, let script actions and pending
     * URLs consume the result, run the default handling, and finally branch on the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if(getActivity() == null){
            mActivity.finish()
            return
        }

        fragmentContainer?.apply {
            if(interceptOnActivityResult(requestCode,resultCode,data)){
                return
            }
        }
        if (isViewModelDestroyed(viewModel)) {
            return
        }
        if (ZCReportUIUtil.handleScriptActionsOrPendingUrlsInReport(mActivity, this, requestCode, resultCode, data,viewModel)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data)
        ZCBaseUtilKt.executeDefaultHandlingActionsForOnActivityResult(
            mActivity,this,requestCode,resultCode,data
        )
        // Request code 10 always redraws from the in-memory report without a network fetch. On OK,
        // an intent flagged OPENURL_AND_FINISH_THIS is started and the host activity finished
        // instead; otherwise a data-change event is sent before the redraw.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                if ((data != null) && data.getBooleanExtra("OPENURL_AND_FINISH_THIS", false)) {
                    startActivity(data)
                    mActivity.finish()
                    return
                }
                onReportDataChangeActionCompleted()
                updateUIAfterReportRefresh(viewModel.zcReport)
                return
            }
            updateUIAfterReportRefresh(viewModel.zcReport)
            return
        }
        when (requestCode) {
            // These codes trigger a network refresh only on RESULT_OK, without a data-change
            // event.
            11, 13, 22 ->{
                if (resultCode == Activity.RESULT_OK) {
                    initiateReportRefresh()
                }
                return
            }
            // These codes send a data-change event as well as a refresh, and again only on
            // RESULT_OK.
            15, 16 ->{
                if (resultCode == Activity.RESULT_OK) {
                    onReportDataChangeActionCompleted()
                    initiateReportRefresh()
                }
                return
            }
            // These codes refresh on any result code. The only exception is an intent marked
            // isCancelledOpenUrl that comes back with a result other than OK; a null intent still
            // refreshes.
            21, 25, 27 ->{
                if(data?.getBooleanExtra("isCancelledOpenUrl", false) == true) {
                    if(resultCode != Activity.RESULT_OK){
                        return
                    }
                }
                onReportDataChangeActionCompleted()
                initiateReportRefresh()
                return
            }
        }
    }

    override fun reloadComponent() {
        initiateReportRefresh()
    }

    /**
     * Appends the script's URLs to the component's open-URL list and reloads the report; it always
     * reports the refresh as handled.
     */
    override fun handleScriptRefresh(openUrlList: List<ZCOpenUrl>): Boolean {
        val zcComponent = viewModel?.zcComponent
        zcComponent?.addOpenUrlList(openUrlList)
        reloadComponent()
        return true
    }
    /**
     * Given to the container helper for menu building. Only single actions are forwarded, to the
     * current action handler, and nothing is reported as a bulk action.
     */
    private inner class KanbanReportFragmentHelperImpl:ReportFragmentHelper{
        override fun onClickForActionExecution(zcAction: ZCAction?) {
            zcAction?.let { reportActionHandler?.executeAction(it) }
        }

        override fun onClickForBulkActionExecutionAfterSelection(zcAction: ZCAction) {

        }

        override val bulkActionIfBulkAction: ZCAction?
            get() = null

    }

    private fun handleActionAfterExecutingZCAction(
            actionResultHolder: KanbanReportZCActionUIHolder,
            isNetworkRefreshNeeded: Boolean
    ){
        // A bulk count is passed only for multi-record results; three record ids give 3, while a
        // single id gives 0 and is treated as a single-record action.
        val tempBulkActionCount = if(actionResultHolder.recordIds.size > 1){actionResultHolder.recordIds.size}else{0}
        ZCReportUIUtil.handleActionResponse(
            mActivity,this,viewModel.zcReport as ZCReport,actionResultHolder.action.type,
            tempBulkActionCount,actionResultHolder.actionResult!!,object:ZCReportUIUtil.HandleActionHandlingCallback{
                override fun beforeExecutingOpenUrl() {
                }

                override fun onSuccessBtnClick(
                    isExitCase: Boolean,
                    isOpenUrlCase: Boolean
                ) {
                    // Nothing more happens if the fragment was removed while the dialog was shown,
                    // or if the action leads to an exit.
                    if(!isAdded || isExitCase){
                        return
                    }
                    onReportDataChangeActionCompleted()
                    if (!isOpenUrlCase) {
                        // Without an open URL, the report is either fetched again with the 999
                        // loader or just redrawn from memory, depending on the caller's flag.
                        if(isNetworkRefreshNeeded) {
                            initiateReportRefresh(
                                asyncProperties(viewModel) {
                                    loaderType = 999
                                }
                            )
                        }else{
                            updateUIAfterReportRefresh(viewModel.zcReport)
                        }
                    } else {
                        viewModel.zcReport.apply {

                            // In the open-URL case the current column is looked up again by key in
                            // the report, and it is replaced only when a match is found.
                            val selListPos = getKanbanColumnWithKey(currentKanbanColumn?.kanbanColumnKey)
                            selListPos?.let {
                                currentKanbanColumn = selListPos
                            }
                        }
                    }

                }

                override fun isFromHtmlView(): Boolean = false

            }
        )
    }

    /**
     * Notifies listeners that report data changed, but only when a report has been loaded.
     */
    protected open fun onReportDataChangeActionCompleted(){
        viewModel.getReportFromLiveData()?.apply {
            dispatchReportDataChangeActionEvent(fragmentContext,this)
        }

    }
    /**
     * actionId defaults to -1 when the redraw does not come from a refresh event carrying its own
     * action id.
     */
    abstract fun updateUIAfterReportRefresh(zcReport: ZCKanbanReport, actionId:Int = -1)

    /**
     * Both getters throw until the first successful report update has run updateReportAsync.
     */
    override fun getRecordItemLayoutBuilder(): RecordItemLayoutBuilder = recordItemLayoutBuilder!!
    override fun getReportActionHandler(): ReportActionHandler = reportActionHandler!!

    internal open val defaultAsyncProperties: AsyncProperties
        get() =  viewModel.asyncProperties{
            networkErrorId = R.id.networkerrorlayout
        }

    /**
     * The result of the drop comes back through recordUpdateEvent, which the observer in
     * registerObservers handles.
     */
    fun updateRecordOnDrop(
        fromKanbanColumn:ZCKanbanColumn, toKanbanColumn:ZCKanbanColumn,
        draggedRecord:ZCRecord, asyncProperties: AsyncProperties){
        viewModel.updateRecordOnDrop(
            fromKanbanColumn,toKanbanColumn,draggedRecord,asyncProperties,
            ZCBaseUtil.isNetworkAvailable(fragmentContext)
        )

    }
    protected fun initiateReportRefresh(
        propertiesForRefresh:AsyncProperties? = null
    ){
        // By default the refresh shows the standard progress bar and network-error layouts;
        // callers can pass their own properties, such as a different loader. The result arrives
        // through reportRefreshEvent.
        val asyncProperties=propertiesForRefresh?:asyncProperties(viewModel){
            loaderType = 998
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }
        viewModel.refreshReport(
            asyncProperties,ZCBaseUtil.isNetworkAvailable(fragmentContext)
        )
    }

    override fun showOptionForBulkSelection(action: ZCAction) {

    }


    override fun executeReportActionAsync(action: ZCAction) {}

    /**
     * The loader text depends on the action type, and errors are shown as an alert dialog. The
     * result is delivered through actionResultEvent.
     */
    override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
        val asyncProperties = asyncProperties(viewModel) {
            loaderType = 999
            loaderText = ZCReportUIUtil.getLoaderMessageForAction(fragmentContext,viewModel.zcReport as ZCReport, action.type)
            showAlertDialogForErrorOccurredCase = true
        }
        viewModel.executeAction(action,records,asyncProperties,ZCBaseUtil.isNetworkAvailable(fragmentContext))
    }

    override fun getViewToBeFrontForPrint(): View? = null

    /**
     * Returned as a class name string, not an instance.
     */
    override fun getListViewModelHelperClass(): String? = ListViewModelHelperForKanbanReport::class.qualifiedName

    @Deprecated("Allow user to execute action at any condition")
    override fun canExecuteAction(): Boolean {
        return super.canExecuteAction()
    }

    /**
     * Returning false leaves every action to the default ReportActionHandler flow.
     */
    override fun handleAction(zcAction: ZCAction, records: List<ZCRecord>): Boolean = false

    override fun handleAction(zcAction: ZCAction): Boolean = false

    override fun getCurrentRecordPositionInDetailView(
        zcReport: ZCReport,
        recordTobeOpened: ZCRecord
    ): Int {
        // The position is taken within the current column's records only, so detail navigation
        // moves within one column. indexOf gives -1 when the record is not in that column.
        val kanbanColumn=viewModel.zcReport.currentKanbanColumn
        if(kanbanColumn!=null && kanbanColumn.records != null){
            return kanbanColumn.records.indexOf(recordTobeOpened)
        }
        return super.getCurrentRecordPositionInDetailView(zcReport, recordTobeOpened)
    }

    override fun customizeIntentDataForAction(intentForActionViewer: Intent?, zcAction: ZCAction?) {
        // Delegates explicitly to the ReportActionClientInterceptor default implementation.
        super<ReportActionClientInterceptor>.customizeIntentDataForAction(intentForActionViewer, zcAction)
    }

    override fun getContainerFragment(): ZCFragment = this

    override fun executeReportUIActionAsync(action: ReportUIAction, uiActionInfo: UIActionInfo) {
        super<ReportActionClientUIHelper>.executeReportUIActionAsync(action,uiActionInfo)
    }

    /**
     * The container helper's custom properties win when it supplies them. Otherwise defaults are
     * built from the fragment context and the reportProperties field.
     */
    override fun getCustomProperties(reportProperies: ReportProperties?): KanbanReportCustomProperties {
        fragmentContainerUIBuilderImpl?.let {
            val uiCusProp=it.getReportCustomProperties(reportProperties)
            if(uiCusProp != null) {
                return uiCusProp
            }
        }
        return KanbanReportCustomProperties(fragmentContext,reportProperties)
    }
    /**
     * Set once, in onViewCreated, by provideFragmentContainerHelper. Every use goes through ?., so
     * a null helper quietly turns the container UI calls into no-ops.
     */
    protected var fragmentContainerUIBuilderImpl: KanbanReportFragmentContainerUIBuilderHelper?=null

    override fun constructCustomScreenNameForAnalytics(): String? {
        // No screen name is produced until a component is set on the view model.
        val zcComponent =
            viewModel.zcComponent ?: return null
        return CreatorAnalyticsScreenNameUtil.ScreenNameBuilder()
            .creatorComponentBuilder()
            .componentType<ComponentValueBuilder>(CreatorAnalyticsScreenNameUtil.CreatorComponentType.REPORT_L1)
            .fromZCComponent(
                zcComponent
            )
            .finalizeValues()
            .screenName(
                ContextSpecificScreenConstants.Report.L1.REPORT
            ).build()
    }

    protected open fun provideFragmentContainerHelper(zcComponent: ZCComponent):KanbanReportFragmentContainerUIBuilderHelper?{
        // The activity container is chosen either by container type or by the
        // IS_ACTIVITY_CONTAINER argument, and the argument wins even inside an embed container.
        // Any other container type gets no helper.
        return if(getContainerInfo().type == ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER
            || arguments?.getBoolean("IS_ACTIVITY_CONTAINER", false) == true){
            KanbanReportActivityContainerUIBuilderHelperImpl(mActivity,this as ZCFragmentListenerForContainer)
        }else if (getContainerInfo().type == ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER){
            KanbanReportEmbedContainerUIBuilder(fragmentContext,this as ZCFragment,zcComponent)
        }else{
            null
        }
    }

    companion object{
        /**
         * Used as the actionID on async properties to tag cache loads; the report observer
         * compares against it to tell offline views apart.
         */
        const val ACTION_ID__REPORT_ACTION_CACHE_LOADING = 7003
    }
}
