/*
 * Loads a report component from cache, from the network or for a single record id, off the main
 * thread, and publishes it through reportLiveData. It also keeps the last holder it saw, so
 * callers can still read the report while the live data holds a loading or failure value. All
 * three fetch entry points go through fetchReport into the companion's fetchReportSync. That
 * method also starts a record count fetch through an optional RecordsCountViewModel and runs the
 * subclass hook before the holder is returned and posted. An observer set up in init pushes each
 * successful plain ZCReport into the component UI model holder, which needs zcComponent to be
 * assigned first. Action methods run against the loaded report, and the count helpers need
 * setRecordsCountViewModel to be called after zcApp and zcComponent are set.
 */
package com.zoho.creator.ui.report.base.viewmodels

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ClientHelper
import com.zoho.creator.ui.report.base.RecordsCountViewModel
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.actions.ZCActionUIHolder
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.UIActionInfo
import com.zoho.creator.ui.report.base.zcmodelsession.android.ReportContainerViewModel
import com.zoho.creator.ui.report.base.zcmodelsession.helper.ReportComponentUIModelClientHelperImpl
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import org.json.JSONException

abstract class ReportBaseViewModel<T : ZCBaseReport>(application: Application,savedStateHandle: SavedStateHandle): ReportContainerViewModel(application,savedStateHandle) {

    /**
     * Read with !! by setRecordsCountViewModel, so it must be assigned before that call.
     */
    var zcApp : ZCApplication? = null
    /**
     * Assigned by fetchReport on every fetch. The init observer, fetchRecordCount and
     * getRecordCountLiveData all use it with !!, so they throw if they run before it is set.
     */
    var zcComponent: ZCComponent? = null

    private val helper = ReportComponentUIModelClientHelperImpl()

    override fun getComponentUIHolderClientHelper(): ClientHelper = helper

    private var isInitialFetchCompleted = false

    fun isInitialFetchCompleted() = isInitialFetchCompleted

    fun setInitialFetchCompleted(isCompleted: Boolean) {
        this.isInitialFetchCompleted = isCompleted
    }
    /**
     * Decides how DELETE runs in getZCActionResult: when true, rows are removed from the local
     * offline tables instead of calling the server delete.
     */
    private var isOfflineFlow: Boolean = false

    fun isOfflineFlow(): Boolean = isOfflineFlow

    fun setOfflineFlow(isOfflineFlow: Boolean) {
        this.isOfflineFlow = isOfflineFlow
    }

    /**
     * isFetchedFromOffline is set to the inverse of isNetworkAvailable. isFetchedFromCache mirrors
     * loadFromCache on the normal path and stays false on the cache-failure fallback. When
     * isFetchedFromCache is true, fetchReport skips copying the record count.
     */
    class ReportObjectHolder<T : ZCBaseReport>(
        val report: T,
        val isFetchedFromOffline: Boolean,
        val isFetchedFromCache: Boolean = false
    ) {
        var oldTableNamesList: List<String>? = null
    }

    /**
     * The last non-null holder read from reportLiveData. It lets a later loading or failure
     * Resource, whose data is null, still resolve to the report that was loaded before.
     */
    private var loadedReport : ReportObjectHolder<T>? = null

    /**
     * Success values come from fetchReport. The same live data is also handed to executeAsync in
     * fetchReportInternal.
     */
    val reportLiveData: MutableLiveData<Resource<ReportObjectHolder<T>>> = MutableLiveData()
    val recordsUpdated = MutableLiveData<ViewModelEvent<Resource<ReportDataParsedModel>>>()

    /**
     * Each single-action run from executeAction(action, asyncProperties, ...) posts loading, then
     * either success carrying the action or failure carrying the ZCException, each wrapped in a
     * ViewModelEvent.
     */
    val reportLevelActionLiveData = MutableLiveData<ViewModelEvent<Resource<ZCAction>>>()
    val customSummaryLiveData: MutableLiveData<Resource<File>> = MutableLiveData()


    init {
        // observeForever has no lifecycle owner, so this observer sees every value posted to
        // reportLiveData, including the posts made by this class.
        reportLiveData.observeForever {
            if(it.status == ResourceStatus.SUCCESS){
                it.data?.report?.let { report->
                    if(report is ZCReport && report.baseLookupField == null ) {
                        // Related reports are not kept in the UI model holder
                        if(report !is ZCRelatedReport) {
                            updateReportInComponentUIModelHolder(zcComponent!!, report)
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: if the value is a loading Resource with null data, this returns the earlier holder
     * H. If the value is a success carrying holder K, it stores K and returns K.
     */
    fun getReportObjectHolderFromLiveData(): ReportObjectHolder<T>? {
        return if (reportLiveData.value?.data != null) {
            loadedReport = reportLiveData.value?.data
            loadedReport
        } else {
            loadedReport
        }
    }

    fun getReportFromLiveData(): T? {
        return getReportObjectHolderFromLiveData()?.report
    }

    /**
     * Throws NullPointerException when no report has ever been loaded or posted.
     */
    fun requireReportFromLiveData(): T {
        return getReportFromLiveData()!!
    }

    /**
     * Subclasses return false to stop updateRecordCountFromLiveData from copying a fetched count
     * into the report.
     */
    protected open fun isRecordCountSupportedReport(): Boolean = true

    private var recordsCountViewModel: RecordsCountViewModel? = null

    /**
     * Nothing changes unless a DB helper exists, a saved table name is found and
     * isOfflineViewCanLoad is true. If the download is complete and the user is viewing the
     * offline view, or the flag forces it, the component is marked stored offline with that table.
     * With the download complete, the user not viewing it and no network, the component is marked
     * the same way. With the download complete, the user not viewing it and the network available,
     * the component is left unchanged. An incomplete download clears shouldStoredInOffline and the
     * table name.
     */
    fun configureOfflineDetailsForComponent(
        zcComponent: ZCComponent,
        isOfflineViewCanLoad: Boolean,
        isForceShowOfflineReport: Boolean
        ) {
        val dbHelper = ZOHOCreator.getRecordDBHelper()
        if (dbHelper != null) {
            val tableName = dbHelper.getSavedViewTableName(zcComponent.appLinkName, zcComponent.appOwner, zcComponent.componentLinkName
            )
            if (tableName != null && isOfflineViewCanLoad) {
                val isDownloadCompleted = dbHelper.isDownloadCompletedForView(tableName, true)
                if (isDownloadCompleted) {
                    if (dbHelper.getIsUserViewingOfflineView(tableName) || isForceShowOfflineReport) {
                        zcComponent.isStoredInOffline = true
                        zcComponent.offlineStoredTableName = tableName
                    } else if (!ZCBaseUtil.isNetworkAvailable(getApplication())) {
                        zcComponent.isStoredInOffline = true
                        zcComponent.offlineStoredTableName = tableName
                    }
                } else {
                    zcComponent.shouldStoredInOffline = false
                    zcComponent.offlineStoredTableName = null
                }
            }
        }
    }

    /**
     * Reads the cached copy (loadFromCache true) with no record id and no criteria. A failure
     * falls back to a non-cache load inside fetchReportSync.
     */
    fun fetchReportFromCache(
        component: ZCComponent, isNetworkAvailable: Boolean,
        asyncProperties: AsyncProperties
    ) = fetchReport(component, isNetworkAvailable, asyncProperties, true, null, false)


    /**
     * A network load. When includeReportCriteriaIfReportExists is true and a ZCReport is already
     * loaded, its criteria are sent with the records fetch.
     */
    fun fetchReportFromNetwork(
        component: ZCComponent, isNetworkAvailable: Boolean,
        asyncProperties: AsyncProperties, includeReportCriteriaIfReportExists : Boolean = false
    ) = fetchReport(component, isNetworkAvailable, asyncProperties, false, null, includeReportCriteriaIfReportExists)

    /**
     * A network load through getReport for one record id. The resulting ZCReport is flagged as a
     * notification view selecting that record.
     */
    fun fetchReportUsingRecordId(
        component: ZCComponent,
        isNetworkAvailable: Boolean,
        asyncProperties: AsyncProperties,
        recordId: String
    ) = fetchReport(component, isNetworkAvailable, asyncProperties, false, recordId, false)

    private fun fetchReport(
        component: ZCComponent,
        isNetworkAvailable: Boolean,
        asyncProperties: AsyncProperties,
        loadFromCache: Boolean,
        recordId: String?,
        includeReportCriteriaIfReportExists: Boolean
    ) {
        // Set before launching, so the success observer and the flag copy below read this
        // component.
        zcComponent = component
        viewModelScope.launch {
            // The current report is passed as previousReportObj so its criteria, cached state and
            // count can steer the new fetch. If the call yields null, the apply block below is
            // skipped and nothing is posted from here.
            val rohResource = fetchReportInternal(
                getApplication(),
                component = component,
                isNetworkAvailable = isNetworkAvailable,
                reportLiveData = reportLiveData,
                asyncProperties = asyncProperties,
                loadFromCache = loadFromCache,
                recordId = recordId,
                includeReportCriteriaIfReportExists = includeReportCriteriaIfReportExists,
                previousReportObj = getReportFromLiveData(),
                recordsCountViewModel = recordsCountViewModel,
                actionsToBeDone = {
                    actionsToBeDoneInAsyncAfterReportFetch(it)
                }
            )

            // Copies the offline flags that configureOfflineDetailsForComponent wrote on
            // zcComponent onto the fetched report. The cast throws if the report is not a
            // ZCComponent.
            rohResource?.apply {
                (this.report as ZCComponent).isStoredInOffline = zcComponent!!.isStoredInOffline
                (this.report as ZCComponent).offlineStoredTableName = zcComponent!!.offlineStoredTableName
                reportLiveData.postValue(Resource.success(this, asyncProperties))

                // Cache loads keep whatever count they carry. Network loads pick up a count that
                // has already arrived in the count live data.
                if(!rohResource.isFetchedFromCache){
                    updateRecordCountFromLiveData(this.report)
                }
            }

        }
    }

    /**
     * Runs inside fetchReportSync for the final holder only, before it is returned and posted. A
     * holder produced by the inner retry runs this hook once, inside the retry call.
     */
    abstract suspend fun actionsToBeDoneInAsyncAfterReportFetch(reportObjHolder : ReportObjectHolder<T>)

    fun getCustomRecordSummaryData(asyncProperties: AsyncProperties, zcReport: ZCReport, recordId: String) {
        viewModelScope.launch {
            executeAsync(getApplication(), asyncProperties) {
                customRecordSummaryFetch(zcReport, recordId, asyncProperties)
            }
        }
    }

    /**
     * The report is read before launching, so this throws at once if none is loaded. The custom
     * action runs with an empty record id list. Only ZCException is turned into a failure event;
     * other exceptions are not caught here.
     */
    fun executeAction(action: ZCAction, asyncProperties: AsyncProperties, isNetworkAvailable: Boolean) {
        val report = requireReportFromLiveData() as ZCReport
        viewModelScope.launch {
            reportLevelActionLiveData.postValue(
                    ViewModelEvent(
                            Resource.loading(
                                    asyncProperties
                            )
                    )
            )
            try {
                executeAsync(getApplication(), asyncProperties, null) {
                    ZOHOCreatorReportUtil.executeCustomAction(
                        report,
                        action.customActionId,
                        action.workflowLinkName,
                        ArrayList()
                    )
                }
                reportLevelActionLiveData.postValue(
                        ViewModelEvent(
                                Resource.success(
                                        action, asyncProperties
                                )
                        )
                )
            } catch (e: ZCException) {
                e.printStackTrace()
                reportLevelActionLiveData.postValue(
                        ViewModelEvent(
                                Resource.failure(
                                        e, asyncProperties
                                )
                        )
                )

            }

        }
    }

    abstract fun onReportActionsExecuted(asyncProperties: AsyncProperties)

    protected abstract fun executeActionInBackground(
            action: ZCAction,
            records: List<ZCRecord>,
            asyncProperties: AsyncProperties,
            isNetworkAvailable: Boolean)

    /**
     * Forwards straight to the subclass, which chooses the threading and how results are
     * published.
     */
    fun executeAction(action: ZCAction, records: List<ZCRecord>, asyncProperties: AsyncProperties, isNetworkAvailable: Boolean) {
        executeActionInBackground(action, records, asyncProperties, isNetworkAvailable)
    }

    /**
     * Uses the currently loaded report. It throws if none is loaded or if the report is not a
     * ZCReport.
     */
    suspend fun fetchRelatedDatablockSync(datablock: ZCDatablock, baseRecord: ZCRecord): ZCReport? {
        return ReportBaseViewModel.fetchRelatedDatablockSync(
            getApplication<Application>(),
            getReportFromLiveData()!! as ZCReport,
            datablock,
            baseRecord
        )
    }

    abstract fun provideZCActionUIHolder(action: ZCAction, records : List<String>, actionResult : ZCActionResult?) : ZCActionUIHolder

    /**
     * Runs synchronously on the caller's coroutine. Custom action, delete and duplicate produce an
     * action result. Bulk edit produces a form with a null result, and any other type produces
     * neither. A UI holder is built only when a result or a form exists, with the form attached to
     * it. Otherwise the method returns null. Exceptions from the report utilities propagate to the
     * caller.
     */
    @Throws(ZCException::class, JSONException::class)
    suspend fun getZCActionResult(action: ZCAction, records: List<ZCRecord>, isNetworkAvailable: Boolean) : ZCActionUIHolder?{
        val report = requireReportFromLiveData() as ZCReport
        val recordIDList : List<String> = ZCReportUIUtil.getRecordIDListFromRecords(records)
        var actionResult : ZCActionResult? = null
        var bulkEditForm : ZCForm? = null
        actionResult = when(action.type){
            ZCActionType.CUSTOM_ACTION -> {
                ZOHOCreatorReportUtil.executeCustomAction(
                    report,
                    action.customActionId,
                    action.workflowLinkName,
                    recordIDList.toMutableList()
                )
            }
            ZCActionType.BULK_EDIT ->{
                bulkEditForm = ZOHOCreatorFormUtil.getFormForBulkEditRecords(report, recordIDList)
                null
            }
            ZCActionType.DELETE ->{
                // The offline delete uses only the first record id and throws on an empty list. It
                // returns an empty ZCActionResult even when no DB helper or form was found, so a
                // UI holder is still built.
                if(isOfflineFlow) {
                    val recordDBHelper = ZOHOCreator.getRecordDBHelper()
                    val componentUIModelHolder = getComponentUIModelHolder()
                    val form = componentUIModelHolder?.form
                    if(recordDBHelper != null && form != null){
                        // The table name is "zc_" followed by app link name, owner and component
                        // link name, joined by underscores. For example, app a, owner o and
                        // component c give zc_a_o_c.
                        recordDBHelper.deleteValueFromOfflineSubmissionsTable("zc_"
                            + form.appLinkName+"_"+form.appOwner+"_"+form.componentLinkName, ""+recordIDList[0], ZCOfflineUtil.getDBSyncStatus())
                        recordDBHelper.deleteValueFromOfflineSubmissionsTable("offline_action",""+recordIDList[0], ZCOfflineUtil.getDBSyncStatus())
                    }
                    ZCActionResult()
                } else {
                    ZOHOCreatorReportUtil.deleteRecords(report, recordIDList, isNetworkAvailable)
                }
            }
            ZCActionType.DUPLICATE ->{
                ZOHOCreatorReportUtil.duplicateRecords(report, recordIDList)
            }
            else ->
            {
                null
            }
        }
        if(actionResult!= null || bulkEditForm!= null) {
            return provideZCActionUIHolder(action, recordIDList, actionResult).apply {
                this.bulkEditForm = bulkEditForm
            }
        }
        return null
    }

    /**
     * Reads the network state at call time and hands it to the overridable background method.
     */
    fun executeUIAction(action: ReportUIAction, info: UIActionInfo, asyncProperties: AsyncProperties){
        val context = getApplication<Application>()
        executeUIActionInBackground(action, info , asyncProperties, ZCBaseUtil.isNetworkAvailable(context))
    }

    protected open fun executeUIActionInBackground(action: ReportUIAction, info: UIActionInfo, asyncProperties: AsyncProperties, isNetworkAvailable: Boolean){
        TODO()
    }

    /**
     * Forwards the current report so the companion can decide whether a count fetch is needed.
     * zcComponent!! throws when no component has been set.
     */
    fun fetchRecordCount(
        forceFetch: Boolean = false,
        includeCriteria: Boolean = false
    ) = fetchRecordCount(recordsCountViewModel,zcComponent!!,getReportFromLiveData(),forceFetch,includeCriteria)

    /**
     * A null count is stored as -1, the value the count logic in this class treats as not yet
     * known.
     */
    fun updateRecordsCountInModel(recordCount: Int?) {
        val report: ZCBaseReport? = getReportFromLiveData()
        if (report != null) {
            if (report is ZCReport) {
                (report as ZCReport?)!!.totalNoOfRecords = recordCount ?: -1
            }
        }
    }

    private fun requireRecordCountViewModel() = recordsCountViewModel!!

    fun setRecordsCountViewModel(recordsCountViewModel: RecordsCountViewModel) {
        this.recordsCountViewModel = recordsCountViewModel
        // The count view model is initialised right away, so zcApp and zcComponent must both be
        // non-null before this call.
        requireRecordCountViewModel().init(zcApp!! , zcComponent!!)
    }

    /**
     * Throws if setRecordsCountViewModel has not been called or no count live data exists for the
     * component.
     */
    fun getRecordCountLiveData(): MutableLiveData<Resource<Int>> = requireRecordCountViewModel().getRecordCount(zcComponent!!)!!

    /**
     * Fills the count only while it is still -1, the report is not an integration form and the
     * subclass supports counts. If the count live data is loading, it waits for a later call.
     * Example: a count value of 42 that is not loading sets totalNoOfRecords to 42. If the count
     * live data has no data, the value stays -1.
     */
    private fun updateRecordCountFromLiveData(report: ZCBaseReport){
        if(report is ZCReport){
            if(report.totalNoOfRecords == -1) {
                if(!report.isIntegrationForm() && isRecordCountSupportedReport()) {
                    if(getRecordCountLiveData().value?.status != ResourceStatus.LOADING) {
                        report.totalNoOfRecords = getRecordCountLiveData().value?.data?:-1
                    }
                }
            }
        }
    }

    fun isUserViewingOfflineView(): Boolean {
        return if(zcComponent == null){
            false
        } else{
            ZOHOCreatorReportUtil.isUserViewingOfflineView(zcComponent!!)
        }
    }

    /**
     * The count fetch is forced with criteria before the background fetch starts. Overrides of
     * fetchReportTaskInBackground must set ref.element on success or failureRef.element on
     * failure; if neither is set, ref.element!! throws.
     */
    fun executeReportFetchTask() {
        val ref = Ref.ObjectRef<ZCReport>()
        val asyncProperties = asyncProperties {
            showLoading = false
        }
        // Uses setValue, so this method must be called on the main thread.
        updatedReport.value = ViewModelEvent(Resource.loading(asyncProperties))
        viewModelScope.launch {
            val failureRef = Ref.ObjectRef<ZCException>()
                fetchRecordCount(true, true)
                // Only the subclass fetch runs on the IO dispatcher. Execution returns to the view
                // model scope's dispatcher before updatedReport is set.
                withContext(Dispatchers.IO) {
                    fetchReportTaskInBackground(ref = ref, failureRef)
            }
            if(failureRef.element == null) {
                updateRecordCountFromLiveData(ref.element!!)
                updatedReport.value = ViewModelEvent(Resource.success(ref.element, asyncProperties))
            }
            else
                updatedReport.value = ViewModelEvent(Resource.failure(failureRef.element!!,asyncProperties))
        }


    }

    protected open fun fetchReportTaskInBackground(ref: Ref.ObjectRef<ZCReport>, failureRef: Ref.ObjectRef<ZCException>) {}

    val updatedReport = MutableLiveData<ViewModelEvent<Resource<ZCReport>>>()

    companion object {
        private const val TAG = "ReportBaseViewModel"
        // Wraps fetchReportSync in executeAsync with reportLiveData and the async properties, and
        // returns what executeAsync returns.
        private suspend fun<T : ZCBaseReport> fetchReportInternal(
            application: Application,
            component: ZCComponent,
            isNetworkAvailable: Boolean,
            reportLiveData: MutableLiveData<Resource<ReportObjectHolder<T>>>,
            asyncProperties: AsyncProperties,
            loadFromCache: Boolean,
            recordId: String? = null,
            includeReportCriteriaIfReportExists: Boolean = false,
            previousReportObj : T? = null,
            recordsCountViewModel: RecordsCountViewModel?,
            actionsToBeDone : suspend (reportObjHolder : ReportObjectHolder<T>) -> Unit
        ): ReportObjectHolder<T>? {
            return executeAsync(application, asyncProperties, reportLiveData) {
                fetchReportSync(application, component, isNetworkAvailable, reportLiveData, asyncProperties, loadFromCache, recordId,includeReportCriteriaIfReportExists,previousReportObj,recordsCountViewModel,actionsToBeDone)
            }
        }
        // Returns without a fetch when no count view model exists or a count is already loading,
        // which avoids overlapping requests. With no previous report, or when forced, it fetches
        // with the given criteria flag. Otherwise it fetches, always with criteria, only for a
        // previous non-cached ZCReport whose count is still -1.
        private fun fetchRecordCount(recordsCountViewModel: RecordsCountViewModel?,
                                     zcComponent :ZCComponent,
                                     previousReportObj: ZCBaseReport?,
                                     forceFetch: Boolean = false,
                                     includeCriteria: Boolean = false){
            if(recordsCountViewModel == null){
                return
            }
            val countResource = recordsCountViewModel.getRecordCount(zcComponent)!!

            if(countResource.value?.status == ResourceStatus.LOADING){
                return
            }
            if(previousReportObj == null || forceFetch){
                recordsCountViewModel.fetchRecordCount(zcComponent, previousReportObj as? ZCReport, includeCriteria)
            } else if(previousReportObj is ZCReport && !previousReportObj.isCachedReport && previousReportObj.totalNoOfRecords == -1){
                recordsCountViewModel.fetchRecordCount(zcComponent, previousReportObj, true)
            }
        }

        // Builds criteria parameters from the previous report only when asked. Every non-cache
        // load first forces a count fetch. Any exception on a network load is rethrown, while a
        // cache load that fails falls back to a plain non-cache load.
        internal suspend fun<T : ZCBaseReport> fetchReportSync(
            application: Application,
            component: ZCComponent,
            isNetworkAvailable: Boolean,
            reportLiveData: MutableLiveData<Resource<ReportObjectHolder<T>>>,
            asyncProperties: AsyncProperties,
            loadFromCache: Boolean,
            recordId: String? = null,
            includeReportCriteriaIfReportExists: Boolean = false,
            previousReportObj : T? = null,
            recordsCountViewModel: RecordsCountViewModel?,
            actionsToBeDone : suspend (reportObjHolder : ReportObjectHolder<T>) -> Unit
        ): ReportObjectHolder<T> {
            val criteriaParams =
                if(previousReportObj is ZCReport && includeReportCriteriaIfReportExists) {
                    val params = ArrayList<BasicNameValuePair>()
                    ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(previousReportObj, false, params)
                    params
                } else null
            if(!loadFromCache) {
                fetchRecordCount(recordsCountViewModel,component,previousReportObj,true,includeReportCriteriaIfReportExists)
            }
            val reportObjectHolder = try {
                ZOHOCreator.getComponentRepository().fetchAndSetComponentInfoToComponentIfRequired(component)
                val reportLoadedForOffline = when (recordId) {
                    null -> {
                        ZOHOCreatorReportUtil.getReportNew(isNetworkAvailable, component, -1, loadFromCache, criteriaParams) as T
                    }

                    else -> {
                        ZOHOCreatorReportUtil.getReport(component, isNetworkAvailable, recordId,true) as T
                    }
                }

                val fetchedReportHolder = ReportObjectHolder<T>(reportLoadedForOffline, !isNetworkAvailable, loadFromCache)
                val reportObj = fetchedReportHolder.report
                // A cached report that shouldLoadFromCache rejects is replaced by one retry. The
                // retry is a network load that passes the cached report as the previous report
                // with criteria enabled. It recurses at most once, because the retry runs with
                // loadFromCache false.
                if(recordId == null && loadFromCache && reportObj is ZCReport
                    && reportObj.isCachedReport
                    && !ZCOfflineUtil.shouldLoadFromCache(component, true)){
                   return fetchReportSync(application,component,isNetworkAvailable,reportLiveData,asyncProperties,false,recordId,true,reportObj,recordsCountViewModel,actionsToBeDone)
               }
               if((fetchedReportHolder.report as ZCComponent).isListReportComponent()){
                   ZOHOCreator.getRecordDBHelper()
               }
               // Marks the report as opened for one record, so the view can select that record.
               if(recordId != null && reportLoadedForOffline is ZCReport) {
                   reportLoadedForOffline.isNotificationView = true
                   reportLoadedForOffline.selectedNotificationRecId = recordId
               }

               fetchedReportHolder
           }
           catch (exception : Exception){
               // The fallback holder leaves isFetchedFromCache false, so fetchReport will refresh
               // the count afterwards.
               if(!loadFromCache) {
                   throw exception
               }
               val reportLoadedForOffline =
                   ZOHOCreatorReportUtil.getReportNew(isNetworkAvailable, component, -1, false) as T

               ReportObjectHolder(reportLoadedForOffline, !isNetworkAvailable )
           }

            actionsToBeDone(reportObjectHolder)
            return reportObjectHolder
       }


        // Block type 1 returns the report itself. Block type 2 fetches the related records for the
        // base record's id, using the network state read at call time. Any other type returns
        // null.
        suspend fun fetchRelatedDatablockSync(context: Context, report: ZCReport, datablock: ZCDatablock, baseRecord: ZCRecord) : ZCReport?{
            when(datablock.blockType){
                1 -> {
                    return report
                }
                2 -> {
                    return report.fetchRecordForRelatedDatablock(datablock, baseRecord.recordId, ZCBaseUtil.isNetworkAvailable(context))
                }
                else -> null
            }
            return null
        }

    }
}
