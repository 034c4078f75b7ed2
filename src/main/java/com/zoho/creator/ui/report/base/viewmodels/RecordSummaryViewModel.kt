/*
 * Backs a record summary screen: it pages through a record list via a ListViewModelHelper chosen
 * at runtime, loads a single subform record's report, and runs record actions and blueprint
 * transitions. Each operation posts a loading, success or failure Resource to its own LiveData.
 * setListViewModelHelper must run before the list, count and action methods, because they
 * dereference the helper with !!. After actions, the refetch path depends on which of
 * recIdForCustomRecSummary and subformDataModel is set. currentRecordViewPosition is passed to
 * every reload.
 */
package com.zoho.creator.ui.report.base.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ClientHelper
import com.zoho.creator.ui.report.base.actions.ReportUIActionHolder
import com.zoho.creator.ui.report.base.actions.SummaryZCActionUIHolder
import com.zoho.creator.ui.report.base.actions.ZCActionUIHolder
import com.zoho.creator.ui.report.base.detailview.ListViewModelHelper
import com.zoho.creator.ui.report.base.detailview.SummaryClientHelperImpl
import com.zoho.creator.ui.report.base.model.BluePrintTransitionInfo
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.UIActionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordSummaryViewModel(application: Application, savedStateHandle: SavedStateHandle) : ReportBaseViewModel<ZCBaseReport>(application, savedStateHandle) {
    override val isModelCanInitializePartially: Boolean = true
    /**
     * Stays null until setListViewModelHelper runs. getRecords, loadMoreRecords and the UI action
     * path tolerate null; the other callers require it to be set.
     */
    private var listViewModelHelper: ListViewModelHelper? = null

    /**
     * Built from the saved state so it survives process recreation;
     * getComponentUIHolderClientHelper hands out this single instance.
     */
    private val clientHelper = SummaryClientHelperImpl(savedStateHandle)

    /**
     * Loads the class by its fully qualified name and builds it through its no-argument
     * constructor. The class must implement ListViewModelHelper or the cast throws. Calling this
     * again replaces and re-attaches the helper.
     */
    fun setListViewModelHelper(className: String) {
        val listViewModelHelperClass: Class<*> =
            Class.forName(className)
        this.listViewModelHelper = listViewModelHelperClass.newInstance() as ListViewModelHelper
        listViewModelHelper!!.attachToViewModelReport(this)
    }

    /**
     * With no helper attached, this returns a fresh empty list rather than null.
     */
    fun getRecords(): MutableList<ZCRecord> {
        return listViewModelHelper?.getRecords() ?: mutableListOf()
    }

    /**
     * The public entry point always passes isReload as false.
     */
    fun fetchRecords(isNetworkAvailable: Boolean, asyncProperties: AsyncProperties) {
        fetchRecords(isNetworkAvailable, asyncProperties, false)
    }

    /**
     * Answers false before a report exists without touching the helper; once a report exists, the
     * helper must be set.
     */
    fun isAllRecordsLoaded(): Boolean {
        return if (getReportFromLiveData() != null) {
            listViewModelHelper!!.isAllRecordsLoaded()
        } else {
            false
        }
    }

    /**
     * Same guard as isAllRecordsLoaded: 0 until a report is loaded.
     */
    fun getTotalRecordsCount(): Int {
        return if (getReportFromLiveData() != null) {
            listViewModelHelper!!.getTotalRecordsCount()
        } else {
            0
        }
    }

    /**
     * Groups every argument of the subform report fetch so the request can be stored in
     * subformDataModel and replayed by onReportActionsExecuted.
     */
    class SubformDataModel(
        val appLinkName: String,
        val viewLinkName: String,
        val viewComponentId: Long,
        val recordId: String,
        val isLinkedSubform: Boolean,
        val isNetworkAvailable: Boolean,
        val baseViewLinkName: String,
        val baseReport: ZCReport,
        val isInlineSubform: Boolean,
        val baseRecordId: String,
        val baseAppLinkName: String,
        val subformField: ZCColumn
    )

    /**
     * When non-null and recIdForCustomRecSummary is null, the screen is in subform mode: actions
     * skip the list reload, and refetches go through fetchSubFormRecordSummary.
     */
    var subformDataModel: SubformDataModel? = null
    /**
     * Takes precedence over subformDataModel in onReportActionsExecuted, and also suppresses the
     * list reload after an action.
     */
    var recIdForCustomRecSummary: String? = null
    /**
     * Forwarded to every reload so the helper can reload around the record currently shown.
     */
    var currentRecordViewPosition = 0
    var subFormReportProperties: SubFormReportProperties? = null

    /**
     * Posts loading, runs the helper's reload inside executeAsync, then posts success with the
     * parsed page. Only ZCException is caught; it is turned into a failure event and ends the
     * coroutine before success is posted.
     */
    private fun fetchRecords(
        isNetworkAvailable: Boolean,
        asyncProperties: AsyncProperties,
        isReload: Boolean
    ) {
        viewModelScope.launch {
            recordsUpdated.postValue(ViewModelEvent(Resource.loading(asyncProperties)))
            var holder: ReportDataParsedModel? = null
            try {
                holder = executeAsync(getApplication(), asyncProperties, null) {
                    listViewModelHelper!!.getReloadRecords(
                        isNetworkAvailable, false,
                        currentRecordViewPosition
                    )
                }
            } catch (e: ZCException) {
                recordsUpdated.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
                return@launch
            }

            recordsUpdated.postValue(
                ViewModelEvent(
                    Resource.success(holder, asyncProperties)
                )
            )
        }
    }

    /**
     * Unpacks the stored model into the positional overload.
     */
    fun fetchSubFormRecordSummary(subformDataModel: SubformDataModel, asyncProperties: AsyncProperties) {
        with(subformDataModel) {
            fetchSubFormRecordSummary(appLinkName, viewLinkName, viewComponentId, recordId, isLinkedSubform, isNetworkAvailable, baseViewLinkName, baseReport, isInlineSubform, baseRecordId, baseAppLinkName, subformField, asyncProperties)
        }
    }

    private fun fetchSubFormRecordSummary(
        appLinkName: String,
        viewLinkName: String,
        viewComponentId: Long,
        recordId: String,
        isLinkedSubform: Boolean,
        isNetworkAvailable: Boolean,
        baseViewLinkName: String,
        baseReport: ZCReport,
        isInlineSubform: Boolean,
        baseRecordId: String,
        baseAppLinkName: String,
        subformField: ZCColumn,
        asyncProperties: AsyncProperties
    ) {
        viewModelScope.launch {
            val holder = executeAsync(getApplication(), asyncProperties) {
                try {
                    // Starts from this view model's own application in case the field has no chain
                    // to walk.
                    var zcApp: ZCApplication? = zcApp
                    var column: ZCColumn? = subformField
                    // Follow the lookup chain up to the application of the outermost base report
                    while (column != null) {
                        // Each pass moves one level up. If subformField's base view A has
                        // baseLookupField f2, whose base view B has none, the loop sets A's app,
                        // then B's app, and stops with B's app.
                        zcApp = column.baseView!!.getZCApp()
                        column = column.baseView!!.baseLookupField
                    }
                    // Loading is posted from inside the async block, only after the application
                    // has been resolved.
                    reportLiveData.postValue(Resource.loading(asyncProperties))
                    val report = ZOHOCreatorReportUtil.getReportForSubformRecord(
                        zcApp!!,
                        appLinkName,
                        viewLinkName,
                        viewComponentId,
                        recordId,
                        isLinkedSubform,
                        isNetworkAvailable,
                        baseViewLinkName,
                        baseReport,
                        isInlineSubform,
                        baseRecordId,
                        baseAppLinkName,
                        subformField
                    )
                    // Stores the fetched report on the field as its lookup view, so later reads of
                    // the field see it.
                    subformField.setLookupView(report)
                    // The report is wrapped with both holder flags set to false.
                    ReportBaseViewModel.ReportObjectHolder(report as ZCBaseReport, false, false)
                } catch (e: ZCException) {
                    // The failure is posted here and then rethrown so executeAsync also sees it. A
                    // null holder below then skips the success post.
                    reportLiveData.postValue(Resource.failure(e, asyncProperties))
                    throw e
                }
            }
            // Success is posted only when executeAsync produced a holder.
            if (holder != null) {
                reportLiveData.postValue(
                    Resource.success(holder, asyncProperties)
                )
            }
        }
    }

    /**
     * Unlike fetchRecords, a missing helper is tolerated here. In that case the block yields null
     * and a success event with a null page is still posted.
     */
    fun loadMoreRecords(isNetworkAvailable: Boolean, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            recordsUpdated.postValue(ViewModelEvent(Resource.loading(asyncProperties)))
            var holder: ReportDataParsedModel? = null
            try {
                holder = executeAsync(getApplication(), asyncProperties, null) {
                    listViewModelHelper?.loadMoreRecords(isNetworkAvailable, false)
                }
            } catch (e: ZCException) {
                recordsUpdated.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
                return@launch
            }

            recordsUpdated.postValue(
                ViewModelEvent(
                    Resource.success(holder, asyncProperties)
                )
            )
        }
    }

    /**
     * The summary needs no extra background work once the report is fetched.
     */
    override suspend fun actionsToBeDoneInAsyncAfterReportFetch(reportObjectHolder: ReportObjectHolder<ZCBaseReport>) {

    }

    override fun executeActionInBackground(
        action: ZCAction,
        records: List<ZCRecord>,
        asyncProperties: AsyncProperties,
        isNetworkAvailable: Boolean
    ) {
        viewModelScope.launch {
            actionResultLiveData.postValue(ViewModelEvent(Resource.loading(asyncProperties)))
            try {
                val zcActionResultHolder = withContext(Dispatchers.IO) {
                    val actionResult =
                        getZCActionResult(action, records, isNetworkAvailable) as SummaryZCActionUIHolder
                    // Records are always cleared after an action. They are refilled here only in
                    // plain list mode; the subform and custom summary modes rely on a refetch
                    // instead.
                    listViewModelHelper!!.clearRecords()
                    if (subformDataModel == null && recIdForCustomRecSummary == null) {
                        listViewModelHelper!!.reloadRecords(
                            isNetworkAvailable,
                            false,
                            currentRecordViewPosition
                        )
                    }
                    actionResult
                }
                actionResultLiveData.postValue(
                    ViewModelEvent(
                        Resource.success(
                            zcActionResultHolder,
                            asyncProperties
                        )
                    )
                )
            } catch (e: ZCException) {
                actionResultLiveData.postValue(
                    ViewModelEvent(
                        Resource.failure(
                            e,
                            asyncProperties
                        )
                    )
                )
            }
        }
    }

    /**
     * Picks the refetch path in a fixed order: custom record id, then subform model, then the
     * plain list. If there is no component, the custom record branch returns without fetching
     * anything.
     */
    override fun onReportActionsExecuted(asyncProperties: AsyncProperties) {
        if (recIdForCustomRecSummary != null) {
            fetchReportUsingRecordId(
                getZCComponent() ?: return,
                ZCBaseUtil.isNetworkAvailable(getApplication()),
                asyncProperties,
                recIdForCustomRecSummary!!
            )
        } else if (subformDataModel != null) {
            fetchSubFormRecordSummary(subformDataModel!!, asyncProperties)
        } else {
            fetchRecords(
                ZCBaseUtil.isNetworkAvailable(getApplication()),
                asyncProperties,
                true
            )
        }
    }

    /**
     * Carries one-shot action outcomes, wrapped in ViewModelEvent, to the summary UI.
     */
    val actionResultLiveData: MutableLiveData<ViewModelEvent<Resource<SummaryZCActionUIHolder>>> =
        MutableLiveData()

    override fun provideZCActionUIHolder(
        action: ZCAction,
        records: List<String>,
        actionResult: ZCActionResult?
    ): ZCActionUIHolder {
        return SummaryZCActionUIHolder(action, records, actionResult)
    }


    /**
     * Merges an already parsed page into the helper's records, with no network call.
     */
    fun addRecords(records: ReportDataParsedModel) {
        listViewModelHelper!!.updateLoadMoreRecords(records)
    }

    override fun executeUIActionInBackground(action: ReportUIAction, info: UIActionInfo, asyncProperties: AsyncProperties, isNetworkAvailable: Boolean) {
        viewModelScope.launch {
            uiActionResultViewModel.postValue(ViewModelEvent(Resource.loading(asyncProperties)))
            // The report is read before the try block, so its absence is not reported through the
            // failure event.
            val report = requireReportFromLiveData() as ZCReport
            try {
                val reportUIActionHolder = withContext(Dispatchers.IO) {
                    // Only BLUEPRINT_TRANSITION does any work, and only when info is a
                    // BluePrintTransitionInfo. Every other case leaves the result null.
                    val result = when(action) {

                        ReportUIAction.BLUEPRINT_TRANSITION -> (info as? BluePrintTransitionInfo)?.let {
                            ZOHOCreatorReportUtil.executeBlueprintTransition(report, it.blueprintInfo.linkName, it.transition.transitionLinkName, it.recordId)
                        }
                        else -> null
                    }
                    ReportUIActionHolder(action, info, result).apply {
                        // The reload runs on the IO dispatcher for every UI action, even one that
                        // did nothing, and finishes before success is posted.
                        listViewModelHelper?.reloadRecords(isNetworkAvailable, false, currentRecordViewPosition)
                    }
                }
                uiActionResultViewModel.postValue(ViewModelEvent(Resource.success(reportUIActionHolder, asyncProperties)))
            } catch (e: ZCException) {
                uiActionResultViewModel.postValue(ViewModelEvent(Resource.failure(e, asyncProperties)))
            }
        }
    }

    val uiActionResultViewModel: MutableLiveData<ViewModelEvent<Resource<ReportUIActionHolder>>> = MutableLiveData()

    /**
     * Holds a comment id until it is consumed once.
     */
    internal var commentId: String? = null

    fun setCommentId(id: String?) {
        commentId = id
    }

    /**
     * Returns the pending id and clears it, so a second call returns null until setCommentId runs
     * again.
     */
    fun getAndResetCommentId(): String? {
        val tempId = commentId
        commentId = null
        return tempId
    }

    override fun isPartialInitializationOkay(): Boolean {
        // Partial initialization is accepted as soon as an app session id is present.
        return appSessionId != null
    }

    override fun getComponentUIHolderClientHelper(): ClientHelper = clientHelper

}
